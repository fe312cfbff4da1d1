/*
 * Checks the known-items screen end to end. Each test saves known names through the store,
 * launches the shopping list, and opens this screen from the shopping list's menu. It then types,
 * clicks and picks menu items. The shown and saved helpers read names from the list adapter and
 * from the store, so each check compares what is on screen with what was persisted. The screen
 * keeps new rows in entry order, while the store returns names sorted.
 */
package com.renvalio.simplestshoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvalio.simplestshoppinglistpro.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActivityCustomItemsTest extends AppTestCase {

    /** Saves the given known items, then opens their screen from the shopping list's menu. */
    private Activity openWith(String... names) throws Exception {
        for (String name : names) {
            // Items are stored before anything launches, so the screen finds them when it is
            // created.
            store().addCustomItem(new CustomItem(name));
        }
        // The screen is only reached through the main activity's menu, so the main activity has to
        // run first.
        Activity main = launch();
        menu(main, R.id.menu_edit_custom_items);
        // Pausing the main activity follows the platform's order, in which the caller pauses
        // before the started screen resumes.
        mainController.pause();
        // The screen is built from the exact intent the main activity started, so it receives
        // whatever that intent carries; setup drives it through create, start and resume.
        return Robolectric.buildActivity(ActivityCustomItems.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Lists names in adapter order, which is the order the rows appear on screen.
     */
    private static List<String> shown(Activity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.listViewItems)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((CustomItem) adapter.getItem(i)).getName());
        }
        return names;
    }

    /**
     * Lists names in the order the store returns them, which the tests expect to be sorted by name
     * regardless of on-screen order.
     */
    private List<String> saved() {
        List<String> names = new ArrayList<>();
        for (CustomItem item : store().getCustomItems()) {
            names.add(item.getName());
        }
        return names;
    }

    /**
     * The click helper drains the main looper, so the resulting toast is already posted when the
     * caller asserts.
     */
    private static void add(Activity activity, String name) {
        type(activity, R.id.autoCompleteTextViewCustomItemName, name);
        click(activity, R.id.imageButtonAdd);
    }

    /**
     * Reads the name field, which edits fill with the name taken from a row.
     */
    private static String input(Activity activity) {
        return ((TextView) activity.findViewById(R.id.autoCompleteTextViewCustomItemName)).getText().toString();
    }

    @Test
    public void openingListsTheKnownItemsSortedByName() throws Exception {
        // Tahini is stored before Quinoa.
        Activity activity = openWith("Tahini", "Quinoa");
        // Quinoa is shown first, so opening must sort by name rather than keep the stored order.
        assertEquals(Arrays.asList("Quinoa", "Tahini"), shown(activity));
        // With at least one row, the empty-list hint must be hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.empty_list_view).getVisibility());
    }

    @Test
    public void openingWithNoKnownItemsShowsTheHint() throws Exception {
        Activity activity = openWith();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_list_view).getVisibility());
    }

    @Test
    public void addButtonEnterAndDpadCentreSaveANewName() throws Exception {
        Activity activity = openWith();
        add(activity, "Quinoa");
        assertEquals("Quinoa was added to the known items", ShadowToast.getTextOfLatestToast());
        TextView input = activity.findViewById(R.id.autoCompleteTextViewCustomItemName);
        input.setText("Tahini");
        // Enter on the field must add the typed name, just as the add button does.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.setText("Miso");
        // D-pad centre is a third way to add.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // On screen, new rows are appended in the order they were entered.
        assertEquals(Arrays.asList("Quinoa", "Tahini", "Miso"), shown(activity));
        // The store returns the same three names sorted alphabetically.
        assertEquals(Arrays.asList("Miso", "Quinoa", "Tahini"), saved());
    }

    @Test
    public void knownNamesAndEmptyInputSaveNothing() throws Exception {
        // Only Quinoa is stored here, so the Milk rejection below shows the duplicate check also
        // covers names that are known without being stored.
        Activity activity = openWith("Quinoa");
        add(activity, "Milk");
        assertEquals("Milk is already in the known items list", ShadowToast.getTextOfLatestToast());
        add(activity, "Quinoa");
        assertEquals("Quinoa is already in the known items list", ShadowToast.getTextOfLatestToast());
        // Empty input is refused with a prompt and saves nothing, which the final check confirms.
        add(activity, "");
        assertEquals("Please enter an item name first", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Quinoa"), saved());
    }

    @Test
    public void removingOneOffersUndoAndKnownNamesFollowBoth() throws Exception {
        Activity activity = openWith("Quinoa", "Tahini");
        // Removing a row deletes it from the store right away, not only from the list.
        clickInRow(activity, 0, R.id.imageButtonRemove);
        assertEquals(Arrays.asList("Tahini"), shown(activity));
        assertEquals(Arrays.asList("Tahini"), saved());
        assertEquals("Quinoa was removed from the list", snackbarText(activity));
        // Undo puts the name back in both the list and the store.
        clickUndo(activity);
        assertEquals(Arrays.asList("Quinoa", "Tahini"), shown(activity));
        assertEquals(Arrays.asList("Quinoa", "Tahini"), saved());
        // Adding Quinoa again saves nothing, which shows the restored item counts as known once
        // more.
        add(activity, "Quinoa");
        assertEquals(Arrays.asList("Quinoa", "Tahini"), saved());

        // Without undo the removal stands, so Quinoa is new again and gets saved.
        clickInRow(activity, 0, R.id.imageButtonRemove);
        add(activity, "Quinoa");
        assertEquals("Quinoa was added to the known items", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Quinoa", "Tahini"), saved());

        // an edit has since made the list shorter than the removed item's place
        clickInRow(activity, 1, R.id.imageButtonRemove);
        clickInRow(activity, 0, R.id.imageButtonEdit);
        clickUndo(activity);
        // Trace: the list holds Tahini and Quinoa. Removing row 1 leaves Tahini, and editing
        // Tahini leaves the list empty. Undo then has place 1 in a list of size 0, and must bring
        // Quinoa back as the only row instead of failing.
        assertEquals(Arrays.asList("Quinoa"), shown(activity));
    }

    @Test
    public void editingMovesTheNameIntoTheInputAndRemovesTheRow() throws Exception {
        Activity activity = openWith("Quinoa", "Tahini");
        // Row 1 is Tahini, because opening sorted the names.
        clickInRow(activity, 1, R.id.imageButtonEdit);
        assertEquals("Tahini", input(activity));
        assertEquals(Arrays.asList("Quinoa"), shown(activity));
        // Editing deletes the name from the store at once, not only from the list.
        assertEquals(Arrays.asList("Quinoa"), saved());
    }

    @Test
    public void editingWithUnsavedInputAsksWhetherToSaveItFirst() throws Exception {
        Activity activity = openWith("Quinoa", "Tahini");
        // The field holds Miso, which is not saved yet, so editing a row must ask before replacing
        // it.
        type(activity, R.id.autoCompleteTextViewCustomItemName, "Miso");
        clickInRow(activity, 0, R.id.imageButtonEdit);
        // The positive button saves Miso first, then moves Quinoa into the field and deletes it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's click handler and the work it posts run only once the looper is drained.
        idle();
        assertEquals("Quinoa", input(activity));
        assertEquals(Arrays.asList("Miso", "Tahini"), saved());

        // The field now holds Quinoa, which is unsaved, and row 0 is Tahini.
        clickInRow(activity, 0, R.id.imageButtonEdit);
        // The negative button drops Quinoa without saving it, so only Miso is left stored.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("Tahini", input(activity));
        assertEquals(Arrays.asList("Miso"), saved());
    }

    @Test
    public void removeAllEmptiesTheKnownItemsWithUndoAndKnownNamesFollowBoth() throws Exception {
        Activity activity = openWith("Quinoa", "Tahini");
        // Removing everything empties the list and the store at once and shows the hint.
        menu(activity, R.id.menu_remove_all_items);
        assertEquals(0, shown(activity).size());
        assertEquals(0, saved().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_list_view).getVisibility());
        assertEquals("All items removed", snackbarText(activity));
        clickUndo(activity);
        assertEquals(Arrays.asList("Quinoa", "Tahini"), shown(activity));
        // After undo, Tahini is known again, so adding it saves nothing.
        add(activity, "Tahini");
        assertEquals(Arrays.asList("Quinoa", "Tahini"), saved());

        menu(activity, R.id.menu_remove_all_items);
        // After a second remove-all without undo, Tahini is stored anew as the only name.
        add(activity, "Tahini");
        assertEquals(Arrays.asList("Tahini"), saved());
        clickInRow(activity, 0, R.id.imageButtonRemove);
        // Removing everything from an already empty list gives a toast instead of a snackbar.
        menu(activity, R.id.menu_remove_all_items);
        assertEquals("There are no items in the list", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doneAndTheMenuBackItemCloseTheScreen() throws Exception {
        Activity activity = openWith();
        click(activity, R.id.buttonDoneManagingCustomItems);
        assertTrue(activity.isFinishing());
        // A second openWith starts a fresh shopping list and screen, because the first screen is
        // finishing.
        activity = openWith();
        menu(activity, R.id.menu_back_to_shopping_list);
        assertTrue(activity.isFinishing());
    }
}
