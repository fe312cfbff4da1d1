// Test-side host behaviour, not app code: on Android (for this target SDK) Toast.makeText gives a
// toast with a view, which ShoppingListManager.positionToast measures; Robolectric's gives none.
// This shadow adds a TextView holding the text, as the platform does.
package com.renvalio.simplestshoppinglist;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class ShadowToastWithView extends ShadowToast {
    /**
     * Replaces Toast.makeText wherever this shadow is active.
     */
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        // The toast is built through the base shadow so everything else stays as before; only a
        // view carrying the same text is added.
        Toast toast = ShadowToast.makeText(context, text, duration);
        TextView view = new TextView(context);
        view.setText(text);
        toast.setView(view);
        return toast;
    }
}
