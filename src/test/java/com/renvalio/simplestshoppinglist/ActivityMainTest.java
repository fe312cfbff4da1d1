/*
 * Checks the main shopping list, launched the way a launcher starts it. Names are seeded and
 * compared in one text form: a trailing star means the item is in the cart. The launchWith helper
 * strips that star and sets the flag, and shown and saved render each item the same way, so
 * on-screen order and stored order compare as plain string lists. The tests cover cart-last
 * loading, suggestions, every way to add, remove and edit with undo, cart toggling and row
 * styling, the bulk menu actions, sharing, sorting, and the round trip to the known-items screen.
 */
package com.renvalio.simplestshoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.renvalio.simplestshoppinglistpro.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActivityMainTest extends AppTestCase {

    private static List<String> shown(Activity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.listViewItems)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ShoppingItem item = (ShoppingItem) adapter.getItem(i);
            // Only an inCart value of exactly 1 gets a star; any other value renders as not in the
            // cart.
            names.add(item.getName() + (item.getInCart() == 1 ? "*" : ""));
        }
        return names;
    }

    /**
     * Uses the same format as shown, so assertEquals(shown, saved) checks that the stored order
     * matches the screen.
     */
    private List<String> saved() {
        List<String> names = new ArrayList<>();
        for (ShoppingItem item : store().getShoppingItems()) {
            names.add(item.getName() + (item.getInCart() == 1 ? "*" : ""));
        }
        return names;
    }

    private Activity launchWith(String... names) throws Exception {
        for (String name : names) {
            boolean inCart = name.endsWith("*");
            // For example, "Eggs*" becomes name Eggs with inCart 1, and "Bread" becomes Bread with
            // inCart 0. Items are stored in the order given.
            store().addShoppingItem(new ShoppingItem(inCart ? name.substring(0, name.length() - 1) : name, inCart ? 1 : 0));
        }
        return launch();
    }

    private static void add(Activity activity, String name) {
        type(activity, R.id.autoCompleteTextViewItemName, name);
        click(activity, R.id.imageButtonAdd);
    }

    @Test
    public void openingLoadsSavedItemsCartLastAndOffersKnownNamesSortedIgnoringCase() throws Exception {
        store().addCustomItem(new CustomItem("avocado"));
        Activity activity = launchWith("Eggs*", "Bread");
        // Eggs was stored before Bread but is shown after it, so loading places cart items last.
        assertEquals(Arrays.asList("Bread", "Eggs*"), shown(activity));
        ListAdapter names = ((AutoCompleteTextView) activity.findViewById(R.id.autoCompleteTextViewItemName)).getAdapter();
        // The suggestions are every built-in name plus each stored known name, and here exactly
        // one is stored.
        assertEquals(activity.getResources().getStringArray(R.array.shopping_items).length + 1, names.getCount());
        assertEquals("Apples", names.getItem(0));
        assertEquals("avocado", names.getItem(1));
        // Lowercase avocado sits between Apples and Bananas, so suggestions sort ignoring case; a
        // case-sensitive order would put it after every capitalised name.
        assertEquals("Bananas", names.getItem(2));
    }

    @Test
    public void anEmptyListShowsTheHintUntilAnItemIsAdded() throws Exception {
        Activity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_list_view).getVisibility());
        add(activity, "Bread");
        assertEquals(View.GONE, activity.findViewById(R.id.empty_list_view).getVisibility());
    }

    @Test
    public void addingSavesTheItemBeforeTheCartAndLearnsOnlyNewNames() throws Exception {
        Activity activity = launchWith("Eggs*");
        add(activity, "Quinoa");
        // The new item lands after the other items not in the cart and before the cart items.
        assertEquals(Arrays.asList("Quinoa", "Eggs*"), shown(activity));
        assertEquals(shown(activity), saved());
        assertTrue(ShadowToast.showedToast("Quinoa was added to the list"));
        assertTrue(ShadowToast.showedToast("Quinoa was added to the known items"));
        // The field is cleared after a successful add.
        assertEquals("", ((TextView) activity.findViewById(R.id.autoCompleteTextViewItemName)).getText().toString());

        add(activity, "Milk");
        // Milk is a built-in name, and Quinoa is now known.
        add(activity, "Quinoa");
        // The list accepts a second Quinoa: duplicates are refused only as known names, not as
        // list rows.
        assertEquals(Arrays.asList("Quinoa", "Milk", "Quinoa", "Eggs*"), shown(activity));
        // Only the first Quinoa was learnt as a known item, and Milk never was.
        assertEquals(1, store().getCustomItems().size());
        assertFalse(ShadowToast.showedToast("Milk was added to the known items"));
    }

    @Test
    public void enterDpadCentreAndPickingASuggestionAddTheItem() throws Exception {
        Activity activity = launch();
        AutoCompleteTextView input = activity.findViewById(R.id.autoCompleteTextViewItemName);
        input.setText("Bread");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.setText("Milk");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        input.setText("Car");
        // Draining the looper lets the suggestion filter finish for "Car" before the drop-down
        // opens.
        idle();
        input.showDropDown();
        // The drop-down list has no public accessor, so the test reaches the text view's private
        // popup field by reflection.
        Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ((ListPopupWindow) popup.get(input)).getListView().performItemClick(null, 0, 0);
        // The click picks match 0; the saved item is Carrots, not the typed "Car", so picking a
        // suggestion adds the chosen name.
        idle();
        // Each path appends in turn: Enter, then D-pad, then the picked suggestion.
        assertEquals(Arrays.asList("Bread", "Milk", "Carrots"), saved());
    }

    @Test
    public void emptyInputShowsTheMessageAndAddsNothing() throws Exception {
        Activity activity = launch();
        add(activity, "");
        assertEquals("Please enter an item name first", ShadowToast.getTextOfLatestToast());
        assertEquals(0, saved().size());
    }

    @Test
    public void removingAnItemOffersUndoThatPutsItBackAtItsPlace() throws Exception {
        Activity activity = launchWith("Bread", "Milk", "Eggs");
        // Row 1 is Milk, and removing it updates the store at once.
        clickInRow(activity, 1, R.id.imageButtonRemove);
        assertEquals(Arrays.asList("Bread", "Eggs"), shown(activity));
        assertEquals(shown(activity), saved());
        assertEquals("Milk was removed from the list", snackbarText(activity));
        clickUndo(activity);
        // Undo puts Milk back at its old place, between Bread and Eggs.
        assertEquals(Arrays.asList("Bread", "Milk", "Eggs"), shown(activity));
        assertEquals(3, saved().size());
        assertEquals("Milk was restored", ShadowToast.getTextOfLatestToast());

        // an edit has since made the list shorter than the removed item's place
        clickInRow(activity, 2, R.id.imageButtonRemove);
        // Removing row 2 (Eggs) left Bread and Milk, and editing Bread leaves only Milk.
        clickInRow(activity, 0, R.id.imageButtonEdit);
        clickUndo(activity);
        // Undo of Eggs at place 2 in a list of size 1 appends it instead of failing.
        assertEquals(Arrays.asList("Milk", "Eggs"), shown(activity));
    }

    @Test
    public void editingMovesTheNameIntoTheInputAndRemovesTheRow() throws Exception {
        Activity activity = launchWith("Bread", "Milk");
        clickInRow(activity, 0, R.id.imageButtonEdit);
        assertEquals("Bread", ((TextView) activity.findViewById(R.id.autoCompleteTextViewItemName)).getText().toString());
        assertEquals(Arrays.asList("Milk"), shown(activity));
        assertEquals(shown(activity), saved());
    }

    @Test
    public void editingWithUnsavedInputAsksWhetherToSaveItFirst() throws Exception {
        Activity activity = launchWith("Bread", "Milk", "Eggs");
        type(activity, R.id.autoCompleteTextViewItemName, "Tea");
        clickInRow(activity, 0, R.id.imageButtonEdit);
        // The positive button saves the unsaved Tea first, then moves Bread into the field and
        // deletes it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Tea is appended after the rows that remain.
        assertEquals(Arrays.asList("Milk", "Eggs", "Tea"), saved());
        assertEquals("Bread", ((TextView) activity.findViewById(R.id.autoCompleteTextViewItemName)).getText().toString());

        // The field now holds the unsaved Bread, and row 0 is Milk.
        clickInRow(activity, 0, R.id.imageButtonEdit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button drops Bread without saving it; only Milk's row is moved into the
        // field.
        assertEquals(Arrays.asList("Eggs", "Tea"), saved());
        assertEquals("Milk", ((TextView) activity.findViewById(R.id.autoCompleteTextViewItemName)).getText().toString());
    }

    @Test
    public void theCartButtonMovesAnItemToTheEndGreyedAndTheNameTapTakesItBack() throws Exception {
        Activity activity = launchWith("Bread", "Milk", "Eggs*");
        clickInRow(activity, 0, R.id.imageButtonInCart);
        // Bread moves to the end, after Eggs, which was already in the cart.
        assertEquals(Arrays.asList("Milk", "Eggs*", "Bread*"), shown(activity));
        assertTrue(saved().contains("Bread*"));
        assertEquals(" 'Bread' was moved to the cart", ShadowToast.getTextOfLatestToast());
        // The list is laid out again, so row 2 is the view now drawn for Bread.
        View row = row(activity, 2);
        TextView name = row.findViewById(R.id.textViewItemName);
        assertTrue((name.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(ContextCompat.getColor(activity, R.color.secondary_text), name.getCurrentTextColor());
        // A cart row hides its remove and edit buttons as INVISIBLE rather than GONE, and swaps
        // the cart button's icon.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.imageButtonRemove).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.imageButtonEdit).getVisibility());
        assertEquals(R.drawable.cart_button_remove, shadowOf(((ImageButton) row.findViewById(R.id.imageButtonInCart))
                .getDrawable()).getCreatedFromResId());

        clickInRow(activity, 2, R.id.textViewItemName);
        // Taking Bread out puts it back at the end of the items not in the cart, just before Eggs.
        assertEquals(Arrays.asList("Milk", "Bread", "Eggs*"), shown(activity));
        assertTrue(saved().contains("Bread"));
        assertEquals(" 'Bread' was taken out of the cart", ShadowToast.getTextOfLatestToast());
        // Once Bread is out of the cart, its row shows the remove button again.
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.imageButtonRemove).getVisibility());
    }

    @Test
    public void removeAllItemsEmptiesListAndDatabaseWithUndo() throws Exception {
        Activity activity = launchWith("Bread", "Eggs*");
        // Removing everything empties the list and the store alike and shows the hint.
        menu(activity, R.id.menu_remove_all_items);
        assertEquals(0, shown(activity).size());
        assertEquals(0, saved().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_list_view).getVisibility());
        assertEquals("All items removed", snackbarText(activity));
        clickUndo(activity);
        // Undo restores both items in their old order, with the cart item still in the cart.
        assertEquals(Arrays.asList("Bread", "Eggs*"), shown(activity));
        assertEquals(shown(activity), saved());

        menu(activity, R.id.menu_remove_all_items);
        // The second remove-all finds nothing, so it gives a toast instead.
        menu(activity, R.id.menu_remove_all_items);
        assertEquals("There are no items in the list", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removeCartItemsRemovesOnlyThoseWithUndoInTheirOrder() throws Exception {
        Activity activity = launchWith("Bread", "Eggs*", "Milk*");
        menu(activity, R.id.menu_remove_cart_items);
        // Only cart items go; Bread stays on screen and in the store.
        assertEquals(Arrays.asList("Bread"), shown(activity));
        assertEquals(shown(activity), saved());
        assertEquals("Cart items removed", snackbarText(activity));
        clickUndo(activity);
        // Undo returns Eggs and Milk to the cart in their old order.
        assertEquals(Arrays.asList("Bread", "Eggs*", "Milk*"), shown(activity));
        assertEquals(shown(activity), saved());

        // Row 1 is Eggs, which is in the cart, so its button takes it out; the list becomes Bread,
        // Eggs, Milk*.
        clickInRow(activity, 1, R.id.imageButtonInCart);
        // Row 2 is now Milk, which is also taken out, leaving nothing in the cart.
        clickInRow(activity, 2, R.id.imageButtonInCart);
        menu(activity, R.id.menu_remove_cart_items);
        // With an empty cart the action only warns, and all three items stay stored.
        assertEquals("There are no items in the cart yet", ShadowToast.getTextOfLatestToast());
        assertEquals(3, saved().size());
    }

    @Test
    public void sendListSharesTheItemsNotInTheCart() throws Exception {
        Activity activity = launchWith("Bread", "Milk", "Eggs*");
        menu(activity, R.id.menu_send_list);
        // Sharing goes through a chooser wrapping an ACTION_SEND intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The text lists only items not in the cart, in list order, one "- " line each under a
        // heading; Eggs is left out.
        assertEquals("Please buy:\n- Bread\n- Milk", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sendListWithNothingToBuyShowsWhyInstead() throws Exception {
        Activity activity = launch();
        menu(activity, R.id.menu_send_list);
        assertEquals("The list is empty: nothing to send", ShadowToast.getTextOfLatestToast());
        add(activity, "Bread");
        clickInRow(activity, 0, R.id.imageButtonInCart);
        menu(activity, R.id.menu_send_list);
        assertEquals("All items are in the cart: nothing to send", ShadowToast.getTextOfLatestToast());
        // Neither refusal started an activity, so no share intent is pending.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sortOrdersByNameWithCartItemsLastSavesItAndUndoRestoresTheOldOrder() throws Exception {
        Activity activity = launchWith("Milk", "Cheese*", "Bread", "Apples*");
        menu(activity, R.id.menu_sort_items);
        // Items not in the cart are sorted by name, then cart items are sorted by name.
        assertEquals(Arrays.asList("Bread", "Milk", "Apples*", "Cheese*"), shown(activity));
        assertEquals(shown(activity), saved());
        // The sorted order is written to the store.
        assertEquals("Items sorted", snackbarText(activity));
        clickUndo(activity);
        // Undo restores the order as loaded, which is the seeding order with cart items moved
        // last.
        assertEquals(Arrays.asList("Milk", "Bread", "Cheese*", "Apples*"), shown(activity));
        assertEquals(shown(activity), saved());

        menu(activity, R.id.menu_remove_all_items);
        // Sorting an empty list gives a toast instead of a snackbar.
        menu(activity, R.id.menu_sort_items);
        assertEquals("There are no items in the list", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editCustomItemsOpensTheKnownItemsScreenAndTheListLearnsItsChanges() throws Exception {
        store().addCustomItem(new CustomItem("Quinoa"));
        Activity activity = launch();
        menu(activity, R.id.menu_edit_custom_items);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The menu item starts the known-items screen with an explicit component.
        assertEquals(ActivityCustomItems.class.getName(), started.getComponent().getClassName());

        // Pausing the main activity first follows the platform's order for starting another
        // screen.
        mainController.pause();
        ActivityController<ActivityCustomItems> known = Robolectric.buildActivity(ActivityCustomItems.class, started).setup();
        // The test removes Quinoa and adds Tahini on the known-items screen.
        clickInRow(known.get(), 0, R.id.imageButtonRemove);
        type(known.get(), R.id.autoCompleteTextViewCustomItemName, "Tahini");
        click(known.get(), R.id.imageButtonAdd);
        click(known.get(), R.id.buttonDoneManagingCustomItems);
        assertTrue(known.get().isFinishing());
        // The finished screen is torn down, then the main activity resumes, which is when it is
        // expected to pick up the changed known names.
        known.pause().stop().destroy();
        mainController.resume();

        ListAdapter names = ((AutoCompleteTextView) activity.findViewById(R.id.autoCompleteTextViewItemName)).getAdapter();
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < names.getCount(); i++) {
            offered.add((String) names.getItem(i));
        }
        // The suggestions now include Tahini and no longer include Quinoa, so the list reloads its
        // suggestions after the other screen changes them.
        assertTrue(offered.contains("Tahini"));
        assertFalse(offered.contains("Quinoa"));
    }
}
