/*
 * Runs the main shopping list. ShoppingItems from ShoppingListManager are shown through
 * ShoppingItemAdapter, with items not in the cart kept ahead of items in the cart, and new names
 * typed or picked from the autocomplete list are inserted just before the first cart item. Row
 * actions (remove, edit, toggle cart) arrive as broadcasts carrying an "item_id" extra and are
 * handled only while the activity is resumed. Every change is made to both the adapter and the
 * store. Bulk actions (clear, remove cart items, sort) save backupItems so an undo Snackbar can
 * rebuild the list with fresh store IDs, and new names also feed the Known Items list that
 * ActivityCustomItems edits.
 */
package com.renvalio.simplestshoppinglist;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.renvalio.simplestshoppinglistpro.R;

import java.util.ArrayList;

public class ActivityMain extends AppCompatActivity {
    private ShoppingItemAdapter itemAdapter;
    private BroadcastReceiver itemReceiver;
    private String removeAction;
    private String editAction;
    private String cartAction;
    private IntentFilter removeFilter;
    private IntentFilter editFilter;
    private IntentFilter cartFilter;
    private ListView itemList;
    private AutoCompleteTextView itemInput;
    private Context context;
    private ArrayList<ShoppingItem> items;
    /**
     * The last bulk batch saved by removeAllItems, removeCartItems or sortItems; each of these
     * replaces it, so undo only knows the newest batch.
     */
    private ArrayList<ShoppingItem> backupItems;
    private ShoppingListManager itemStore;
    /**
     * The last single removal and its list index, used by restoreItem.
     */
    private ShoppingItem removedItem;
    private int removedPosition;
    /**
     * Preset and custom names merged and sorted; also the source of the autocomplete suggestions.
     */
    private String[] knownNames;
    private String[] shoppingItems;
    private View.OnClickListener undoRemoveListener;
    private View.OnClickListener undoClearListener;
    private View.OnClickListener undoSortListener;
    private CoordinatorLayout coordinatorLayout;
    private Snackbar snackbar;
    private int snackbarDuration;
    private ImageButton addButton;
    /**
     * Also the anchor passed to positionToast, so Toasts are placed relative to this view.
     */
    private View adView;
    private int spacing;

    // a reusable Snackbar with an undo action
    private void showUndoSnackbar(String text, int duration, String buttonText, View.OnClickListener undoClickListener) {
        // The instance is kept in the field so showMessage can dismiss it before a Toast appears;
        // 5000 is a custom duration in milliseconds.
        snackbar = Snackbar.make(coordinatorLayout, text, duration);
        snackbar.setAction(buttonText, undoClickListener);
        snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.accent));
        // make the Snackbar text match the Toast style
        snackbar.getView().findViewById(
                R.id.snackbar_text).setPadding(4, 0, 0, 0);
        snackbar.show();
    }

    // check if name to be added to Known Items list is already known
    private boolean containsKnownName(String name) {
        boolean containsKnownName = false;
        // Exact, case-sensitive match, used by addNewItem to decide whether a name goes onto the
        // Known Items list.
        for (String knownName : knownNames) {
            if (knownName.equals(name)) {
                containsKnownName = true;
                break;
            }
        }
        return containsKnownName;
    }

    private void removeItem(int itemId) {
        // removes a single ShoppingItem from the ListView and deletes it from the database
        removedItem = itemStore.getShoppingItem(itemId);
        // The index is read before deleteItem, while the item is still listed; no name reload is
        // needed here because the removed name stays a known item.
        removedPosition = findListIndex(itemId);
        deleteItem(itemId);
        showUndoSnackbar(removedItem.getName() + " " + getResources().getString(R.string.removed_from_the_list), snackbarDuration, getResources().getString(R.string.undo), undoRemoveListener);
    }

    // a reusable Toast to show short messages over the interface elements at the bottom
    private void showMessage(String message) {
        // dismiss current Snackbar to avoid Snackbars showing after each other
        dismissSnackbar();
        // Built with the application context and positioned relative to adView using the spacing
        // offset.
        Toast messageToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // show Toast above bottom elements of interface
        itemStore.positionToast(messageToast, adView, getWindow(), 0, spacing);
        messageToast.show();
    }

    private void deleteItem(int itemId) {
        // Removes the adapter row found by id, then the store row; callers pass only ids that are
        // present in the adapter.
        itemAdapter.remove(itemAdapter.getItem(findAdapterIndex(itemId)));
        itemAdapter.notifyDataSetChanged();
        itemStore.deleteShoppingItem(itemId);
    }

    private int findListIndex(int itemId) {
        // looks for and returns the current ArrayList index of a ShoppingItem based on its unique ID
        int index;
        boolean found = false;
        int foundIndex = -1;
        // Linear search by id in items that returns -1 when absent; for example, ids [4, 8] and
        // itemId 8 give 1.
        for (index = 0; index < items.size(); index++) {
            if (items.get(index).getId() == itemId) {
                found = true;
                foundIndex = index;
                break;
            }
        }
        if (found) {
            return foundIndex;
        } else {
            return -1;
        }
    }

    private int findAdapterIndex(int itemId) {
        // looks for and returns the current Adapter index of a ShoppingItem based on its unique ID
        int index;
        boolean found = false;
        int foundIndex = -1;
        // Same search over adapter positions, which deleteItem, toggleCart and the receiver guard
        // rely on.
        for (index = 0; index < itemAdapter.getCount(); index++) {
            if (itemAdapter.getItem(index).getId() == itemId) {
                found = true;
                foundIndex = index;
                break;
            }
        }
        if (found) {
            return foundIndex;
        } else {
            return -1;
        }
    }

    private void editItem(int itemId) {
        // Copied into a final local because the anonymous dialog listeners below capture it.
        final int finalItemId = itemId;
        ShoppingItem item = itemStore.getShoppingItem(itemId);
        // Yes adds the pending text as a new list item (and possibly a known name) before editing,
        // while No lets fillEditor overwrite the pending text.
        if (!TextUtils.isEmpty(itemInput.getText())) {
            // the 'add item' prompt already contains some text
            AlertDialog promptToSave = new AlertDialog.Builder(this)
                    .setMessage("You already entered '" + itemInput.getText() + "' but didn't save it yet. " + "Do you want to save it before editing '" + item.getName() + "'")
                    .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            addNewItem();
                            fillEditor(finalItemId);
                        }
                    }).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            fillEditor(finalItemId);
                        }
                    }).create();
            promptToSave.show();
        } else {
            fillEditor(itemId);
        }
    }

    /**
     * An edit is a delete plus a later add: the name moves into the input and the item is removed,
     * so saving re-inserts it before the cart rows with a new id and a not-in-cart status.
     */
    private void fillEditor(int itemId) {
        ShoppingItem item = itemStore.getShoppingItem(itemId);
        itemInput.setText(item.getName());
        itemInput.setSelection(itemInput.length());
        deleteItem(itemId);
    }

    /**
     * Flips inCart between 0 and 1, saves it, and moves the row: into the cart it goes to the very
     * end, out of the cart it goes just before the first cart row; for example, rows [A, B, C*]
     * with B toggled give [A, C*, B*], and toggling C then gives [A, C, B*].
     */
    private void toggleCart(int itemId) {
        ShoppingItem item = itemStore.getShoppingItem(itemId);
        if (item.getInCart() == 0) {
            item.setInCart(1);
            itemStore.updateShoppingItem(item);
            itemAdapter.remove(itemAdapter.getItem(findAdapterIndex(itemId)));
            itemAdapter.add(item);
            itemAdapter.notifyDataSetChanged();
            showMessage(" '" + item.getName() + "' " + getResources().getString(R.string.moved_to_cart));
        } else {
            item.setInCart(0);
            itemStore.updateShoppingItem(item);
            itemAdapter.remove(itemAdapter.getItem(findAdapterIndex(itemId)));
            // firstCartIndex is computed after the row is removed, so the item's own old position
            // does not count.
            itemAdapter.insert(item, firstCartIndex());
            itemAdapter.notifyDataSetChanged();
            showMessage(" '" + item.getName() + "' " + getResources().getString(R.string.removed_from_cart));
        }
    }

    private void reloadKnownNames() {
        ArrayList<CustomItem> sourceArrayList = itemStore.getCustomItems();
        String[] sourceArray = new String[sourceArrayList.size()];
        // collecting the names of the custom items
        int index = 0;
        for (CustomItem item : sourceArrayList) {
            sourceArray[index++] = item.getName();
        }
        knownNames = new String[shoppingItems.length + sourceArray.length];
        // merging pre-set strings with custom item strings
        knownNames = itemStore.concatArrays(shoppingItems, sourceArray);
        // sorting the merged names
        knownNames = itemStore.sortIgnoreCase(knownNames);
        // set up auto complete
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, knownNames);
        // A new suggestion adapter is built on every reload, so added or removed names take effect
        // in the autocomplete list immediately.
        itemInput.setAdapter(adapter);
    }

    /**
     * Returns the number of leading rows that are not in the cart, which is the index of the first
     * cart row, or the row count if none is in the cart; for example, [A, B, C*, D] gives 2 and
     * [A, B] gives 2.
     */
    private int firstCartIndex() {
        // counts the items before the first item in the cart
        int index;
        int foundIndex = 0;
        for (index = 0; index < itemAdapter.getCount(); index++) {
            if (itemAdapter.getItem(index).getInCart() == 1) {
                break;
            } else {
                foundIndex++;
            }
        }
        return foundIndex;
    }

    private void addNewItem() {
        if (!TextUtils.isEmpty(itemInput.getText())) {
            // The confirmation is shown before saving, and the raw, untrimmed text becomes the
            // name.
            showMessage(itemInput.getText().toString() + " " + getResources().getString(R.string.added_to_the_list));
            ShoppingItem item = new ShoppingItem(itemInput.getText().toString(), 0);
            // The item is stored first, so its new id is set before it enters the adapter.
            item.setId(itemStore.addShoppingItem(item));
            itemAdapter.insert(item, firstCartIndex());
            itemAdapter.notifyDataSetChanged();
            // Both sides are constant strings, so this test is always true and every new name is
            // checked against knownNames.
            if ("pro".toLowerCase().equals("pro")) {
                String addedName = item.getName();
                if (!containsKnownName(addedName)) {
                    // new item name not yet on the Known Items list
                    CustomItem newKnownItem = new CustomItem(addedName);
                    itemStore.addCustomItem(newKnownItem);
                    // Reloading right away means a second add of the same name is already seen as
                    // known.
                    reloadKnownNames();
                    // additionally notify user that the item was automatically added to the Known Items list
                    showMessage(addedName + " " + getResources().getString(R.string.added_to_known_items));
                }
            }
            itemInput.setText("");
        } else {
            showMessage(getResources().getString(R.string.empty_input_error_message));
        }
    }

    /**
     * The store assigns a new id; for the insert, an item removed from index 5 while only 3 rows
     * remain is placed by Math.min(5, 3) at index 3, the end.
     */
    private void restoreItem() {
        removedItem.setId(itemStore.addShoppingItem(removedItem));
        // at its old place, or at the end if the list has become shorter since (e.g. by an edit)
        itemAdapter.insert(removedItem, Math.min(removedPosition, itemAdapter.getCount()));
        itemAdapter.notifyDataSetChanged();
        showMessage(removedItem.getName() + " " + getResources().getString(R.string.restored));
    }

    /**
     * snackbar is null until the first undo Snackbar is shown, and the catch swallows the
     * resulting NullPointerException along with any other exception.
     */
    private void dismissSnackbar() {
        try {
            snackbar.dismiss();
        } catch (Exception nothingToDismiss) {
        }
    }

    /**
     * Re-adds each backup item with a fresh id and appends it, so items restored after
     * removeCartItems land after the current rows rather than at their old positions.
     */
    private void restoreRemovedItems() {
        for (ShoppingItem item : backupItems) {
            item.setId(itemStore.addShoppingItem(item));
            itemAdapter.add(item);
        }
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the adapter and calls clearShoppingItems, then re-adds the pre-sort backup in its
     * order with new ids, so rows added after sorting are dropped from the adapter.
     */
    private void undoSort() {
        itemStore.clearShoppingItems();
        itemAdapter.clear();
        for (ShoppingItem item : backupItems) {
            item.setId(itemStore.addShoppingItem(item));
            itemAdapter.add(item);
        }
        itemAdapter.notifyDataSetChanged();
    }

    private void removeAllItems() {
        // first check for items in the list, too
        if (items.size() > 0) {
            // set up backup ArrayList to be able to restore last batch of removed items
            backupItems = new ArrayList<ShoppingItem>();
            // Only the item references are copied, so undo re-adds the same objects with new ids.
            backupItems.addAll(items);
            itemAdapter.clear();
            itemAdapter.notifyDataSetChanged();
            // The store is cleared after the adapter; the Snackbar uses undoClearListener, the
            // same listener removeCartItems uses.
            itemStore.clearShoppingItems();
            updateEmptyView();
            showUndoSnackbar(getResources().getString(R.string.items_removed),
                    snackbarDuration, getResources()
                            .getString(R.string.undo), undoClearListener);
        } else {
            showMessage(getResources().getString(R.string.no_items_in_list));
        }
    }

    private void removeCartItems() {
        // first check for items in the cart
        if (hasCartItems()) {
            // keeping backups of removed items to be able to undo removal
            backupItems = new ArrayList<ShoppingItem>();
            // remove them from the adapter in reverse order, to prevent index mixups
            for (int i = itemAdapter.getCount() - 1; i >= 0; i--) {
                // Removing row i shifts only later rows, so walking downward visits every row
                // once, and inserting at the front keeps the backup in list order; for example,
                // [A, B*, C, D*] removes D and then B, giving the backup [B, D] and the rows [A,
                // C].
                if (itemAdapter.getItem(i).getInCart() == 1) {
                    backupItems.add(0, itemAdapter.getItem(i));
                    // The store row is deleted before the adapter removal, so getItem(i) still
                    // returns this item.
                    itemStore.deleteShoppingItem(itemAdapter.getItem(i).getId());
                    itemAdapter.remove(itemAdapter.getItem(i));
                }
            }
            itemAdapter.notifyDataSetChanged();
            updateEmptyView();
            showUndoSnackbar(getResources().getString(R.string.cart_items_removed),
                    snackbarDuration, getResources().
                            getString(R.string.undo), undoClearListener);
        } else {
            showMessage(getResources().getString(R.string.no_items_in_cart_yet));
        }
    }

    private void sortItems() {
        if (items.size() > 0) {
            // creating a backup of the items to undo sorting
            backupItems = new ArrayList<ShoppingItem>();
            backupItems.addAll(items);
            // sort items by their name first, then by 'in cart' status (this way items in cart get sorted, too)
            items = itemStore.sortByName(items);
            items = itemStore.sortByCartStatus(items);
            // The store is emptied and refilled in sorted order; from here on, items refers to the
            // sorted list.
            itemStore.clearShoppingItems();
            // save the sorted items again
            for (ShoppingItem item : items) {
                itemStore.addShoppingItem(item);
            }
            // setup the adapter with the newly sorted items
            itemAdapter.clear();
            // The adapter is refilled from a fresh store read rather than from items, so its rows
            // carry the ids the store assigned when re-adding.
            itemAdapter.addAll(itemStore.getShoppingItems());
            itemAdapter.notifyDataSetChanged();
            // undoSortListener rebuilds the pre-sort order from backupItems.
            showUndoSnackbar(getResources().getString(R.string.items_sorted),
                    snackbarDuration, getResources()
                            .getString(R.string.undo), undoSortListener);
        } else {
            showMessage(getResources().getString(R.string.no_items_in_list));
        }
    }

    private void openCustomItems() {
        Intent editCustomItemsIntent = new Intent(this,
                ActivityCustomItems.class);
        // clearing any activities above an existing Custom Items activity
        editCustomItemsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // taking the user to the Custom Items activity
        startActivity(editCustomItemsIntent);
    }

    /**
     * Builds plain text from only the items not in the cart and hands it to a share chooser; for
     * example, [Milk, Eggs*] gives the please_buy text followed by the line "- Milk".
     */
    private void sendList() {
        if (items.size() > 0) {
            String listString = getResources().getString(R.string.please_buy);
            int counter = 0;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getInCart() == 0) {
                    counter++;
                    listString = listString.concat("\n- " + items.get(i)
                            .getName());
                }
            }
            // counter separates a list whose rows are all in the cart from an empty list, and each
            // case has its own message.
            if (counter > 0) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, listString);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent,
                        getResources().getString(R.string.send_list_using)));
            } else {
                showMessage(getResources().getString(R.string.list_empty_or_all_items_in_cart));
            }
        } else {
            showMessage(getResources().getString(R.string.list_empty_message));
        }
    }

    private void updateEmptyView() {
        // To get help text to show when there are no items in the list
        itemList.setEmptyView(findViewById(R.id.empty_list_view));
    }

    /**
     * Scans items for an inCart value of 1 and gates removeCartItems.
     */
    private boolean hasCartItems() {
        boolean hasCartItems = false;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getInCart() == 1) {
                hasCartItems = true;
                break;
            }
        }
        return hasCartItems;
    }

    /**
     * Tries the store app's details page first; if no activity handles that URI, startActivity
     * throws ActivityNotFoundException and the web page of the same listing opens instead.
     */
    private void openUpgradePage() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "market://details?id=com.renvalio.simplestshoppinglistpro")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "http://play.google.com/store/apps/details?id=com.renvalio.simplestshoppinglistpro")));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // collection of activity objects / variables / classes
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        itemInput = findViewById(R.id.autoCompleteTextViewItemName);
        addButton = findViewById(R.id.imageButtonAdd);
        itemList = findViewById(R.id.listViewItems);
        // The application context is used for the store and Toasts, while dialogs are built with
        // the activity.
        context = getApplicationContext();
        itemStore = new ShoppingListManager(context);
        // Loaded once here; later edits update the adapter and the store separately.
        items = itemStore.getShoppingItems();
        spacing = getResources().getDimensionPixelSize(R.dimen.m_spacing);
        itemAdapter = new ShoppingItemAdapter(this, items);

        // broadcast actions for single item changes
        removeAction = "com.renvalio.simplestshoppinglist.REMOVE_SINGLE_ITEM";
        // Shared with ActivityCustomItems for remove and edit; each activity only receives them
        // while resumed, because registration happens in onResume.
        editAction = "com.renvalio.simplestshoppinglist.EDIT_SINGLE_ITEM";
        cartAction = "com.renvalio.simplestshoppinglist.CART_SINGLE_ITEM";
        removeFilter = new IntentFilter(removeAction);
        editFilter = new IntentFilter(editAction);
        cartFilter = new IntentFilter(cartAction);
        shoppingItems = getResources().getStringArray(R.array.shopping_items);
        snackbarDuration = 5000;
        adView = findViewById(R.id.adView);
        // Must run before any input handler, so knownNames and the autocomplete adapter exist.
        reloadKnownNames();
        // A comparison of constants that is always false here, so AdBanner is never constructed.
        if ("pro".toLowerCase().equals("free")) {
            new AdBanner(context, "ca-app-pub-0000000000000000/0000000000", adView);
        }

        // handles remove / edit / cart requests for single items
        itemReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // a repeated or stale request for an item that is no longer listed is ignored
                if (intent.getExtras() != null && findAdapterIndex(intent.getExtras().getInt("item_id")) != -1) {
                    int itemId = intent.getExtras().getInt("item_id");
                    // The action string selects the handler; a missing item_id reads as 0 from the
                    // Bundle and passes the guard only if an item with id 0 is listed.
                    if (intent.getAction().equals(removeAction)) {
                        removeItem(itemId);
                    } else if (intent.getAction().equals(editAction)) {
                        editItem(itemId);
                    } else if (intent.getAction().equals(cartAction)) {
                        toggleCart(itemId);
                    }
                }
            }
        };

        // add item when pressing the Enter or D-pad center key
        itemInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // for hardware keyboards
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    // Only the key-down event is consumed, so one Enter press adds one item.
                    switch (keyCode) {
                        // D-pad center and Enter keys
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            addNewItem();
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        // creating undo Snackbar listeners
        undoRemoveListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                restoreItem();
            }
        };

        undoClearListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                restoreRemovedItems();
            }
        };

        // Used by sortItems; rebuilds the store and the adapter from the pre-sort backup.
        undoSortListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                undoSort();
            }
        };
        itemList.setAdapter(itemAdapter);
        // show a handy little hint if the list is empty
        updateEmptyView();

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNewItem();
            }
        });

        // Choosing a suggestion puts it into the input before this runs, so picking one adds it at
        // once.
        itemInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addNewItem();
            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if ("pro".toLowerCase().equals("free")) {
            getMenuInflater().inflate(R.menu.menu_activity_main_free, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_activity_main_pro, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The first three ids return true; the remaining ones run their action and then also
        // return the default handler's result.
        if (id == R.id.menu_remove_all_items) {
            removeAllItems();
        } else if (id == R.id.menu_remove_cart_items) {
            removeCartItems();
        } else if (id == R.id.menu_send_list) {
            sendList();
        } else {
            if (id == R.id.menu_edit_custom_items) {
                openCustomItems();
            } else if (id == R.id.menu_sort_items) {
                sortItems();
            } else if (id == R.id.menu_upgrade_to_pro) {
                openUpgradePage();
            }
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the three registrations in onResume.
        unregisterReceiver(itemReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Custom names may have changed on the Custom Items screen, so suggestions and duplicate
        // checks are refreshed on every return.
        reloadKnownNames();
        registerReceiver(itemReceiver, removeFilter);
        registerReceiver(itemReceiver, editFilter);
        registerReceiver(itemReceiver, cartFilter);
    }
}
