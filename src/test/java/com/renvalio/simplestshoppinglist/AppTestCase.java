/*
 * Base for the app's Robolectric tests. It keeps the launched main activity's controller so
 * subclasses can pause and resume it around other screens. Its helpers type, click, pick menu
 * items, reach list rows and read the snackbar. Each acting helper drains the main looper
 * afterwards, so toasts, dialogs, snackbars and list updates posted by the action exist before a
 * test asserts.
 */
package com.renvalio.simplestshoppinglist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvalio.simplestshoppinglistpro.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** Starts the app as a launcher does, on a fresh database for each test, and drives its views. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Set by launch, so it is null until a test launches the app.
     */
    protected ActivityController<? extends Activity> mainController;

    @Before
    public void freshDatabase() throws Exception {
        // the static instance would otherwise keep the previous test's database
        Field instance = ShoppingListDatabase.class.getDeclaredField("instance");
        // The field is private, so access has to be opened before it can be set; the receiver is
        // null because the field is static.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    protected Activity launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the launch intent's component, so the tests start whichever
        // activity is declared for the launcher instead of naming one.
        Class<? extends Activity> activityClass =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        mainController = Robolectric.buildActivity(activityClass, launch).setup();
        return mainController.get();
    }

    protected static ShoppingListManager store() {
        // Each call builds a new manager on the application context; tests use it to seed data and
        // to read back what was persisted.
        return new ShoppingListManager(RuntimeEnvironment.getApplication());
    }

    protected static void type(Activity activity, int inputId, String text) {
        ((TextView) activity.findViewById(inputId)).setText(text);
    }

    protected static void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
    }

    /** Picks an item of the activity's own options menu, as it stands in appcompat's action bar. */
    protected static void menu(Activity activity, int itemId) {
        Toolbar bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        bar.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** Clicks a view in the row that the list shows at the given position. */
    protected static void clickInRow(Activity activity, int position, int viewId) {
        row(activity, position).findViewById(viewId).performClick();
        idle();
    }

    protected static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.listViewItems);
        list.measure(0, 0);
        // Robolectric does not lay out views by itself; an explicit layout 4000 pixels tall lets
        // the list create a child for each row the tests use.
        list.layout(0, 0, 480, 4000);
        // Child indexes count from the first visible row, so the adapter position is shifted by
        // it.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The text of the snackbar showing on the screen, or null. */
    protected static String snackbarText(Activity activity) {
        View text = activity.findViewById(R.id.snackbar_text);
        // Returns null when no snackbar view is currently in the activity.
        return text == null ? null : ((TextView) text).getText().toString();
    }

    protected static void clickUndo(Activity activity) {
        click(activity, R.id.snackbar_action);
    }

    protected static void idle() {
        // Runs every task queued on the main looper, including work posted by clicks and dialogs.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
