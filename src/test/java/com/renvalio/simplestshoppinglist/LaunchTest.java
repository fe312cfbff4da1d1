/*
 * Checks that the launcher's activity is the shopping list, and that typing a name and pressing
 * add puts it at the top of the list.
 */
package com.renvalio.simplestshoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.renvalio.simplestshoppinglistpro.R;

import org.junit.Test;

public class LaunchTest extends AppTestCase {
    @Test
    public void launcherStartsTheShoppingListAndAnItemCanBeAdded() throws Exception {
        Activity activity = launch();
        // Launch resolves the activity from the launcher intent, so this confirms the manifest
        // points at ActivityMain.
        assertTrue(activity instanceof ActivityMain);
        type(activity, R.id.autoCompleteTextViewItemName, "Milk");
        click(activity, R.id.imageButtonAdd);
        ListView list = activity.findViewById(R.id.listViewItems);
        assertEquals("Milk", ((ShoppingItem) list.getAdapter().getItem(0)).getName());
    }
}
