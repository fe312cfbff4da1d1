/*
 * Lets the user manage the custom "known item" names kept in ShoppingListManager, listing them
 * through CustomItemAdapter and keeping a merged, sorted array of preset names (the shopping_items
 * resource) plus custom names for duplicate checks. New names come from the text field via Enter,
 * D-pad center or the add button. Single-item remove and edit requests arrive as broadcasts
 * carrying an "item_id" extra, and are handled only between onResume and onPause. Every change is
 * applied to both the adapter and the store, and reloadKnownNames must run after each one so
 * duplicate checks see the current names. Removals keep a copy of what was deleted so an undo
 * Snackbar can re-add it with fresh IDs from the store.
 */
package com.renvalio.simplestshoppinglist;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.renvalio.simplestshoppinglistpro.R;

import java.util.ArrayList;

public class ActivityCustomItems extends AppCompatActivity {
    private BroadcastReceiver itemReceiver;
    private String removeAction;
    private String editAction;
    private IntentFilter removeFilter;
    private IntentFilter editFilter;
    private ListView itemList;
    private AutoCompleteTextView itemInput;
    private Context context;
    private Button doneButton;
    private ArrayList<CustomItem> knownItems;
    private ShoppingListManager itemStore;
    private CustomItemAdapter adapter;
    /**
     * The last single removal, kept for undoRemoveListener; a later removal overwrites it, so only
     * the newest one can be undone.
     */
    private CustomItem removedItem;
    private int removedPosition;
    /**
     * Preset names merged with custom names and sorted ignoring case; rebuilt by reloadKnownNames
     * and read here only by containsKnownName.
     */
    private String[] knownNames;
    private String[] shoppingItems;
    private View.OnClickListener undoRemoveListener;
    private View.OnClickListener undoClearListener;
    private CoordinatorLayout coordinatorLayout;
    private Snackbar snackbar;
    private int snackbarDuration;
    private ImageButton addButton;
    /**
     * Copy of the list taken by removeAllItems; restoreAllItems re-adds everything from it.
     */
    private ArrayList<CustomItem> removedItems;
    /**
     * Pixel size of the m_spacing dimension, passed to positionToast together with
     * buttonContainer.
     */
    private int spacing;
    private LinearLayout buttonContainer;

    // a reusable Snackbar with an undo action
    private void showUndoSnackbar(String text, int duration, String buttonText, View.OnClickListener undoClickListener) {
        // A snackbarDuration of 5000 is a custom length in milliseconds; the instance is kept in
        // the field so dismissSnackbar can close it later.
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
        // The comparison is exact and case-sensitive, so a name that differs from a known one only
        // in letter case is not treated as a duplicate.
        for (String knownName : knownNames) {
            if (knownName.equals(name)) {
                containsKnownName = true;
                break;
            }
        }
        return containsKnownName;
    }

    private void removeItem(int itemId) {
        // removes a single CustomItem from the ListView and deletes it from the database
        removedItem = itemStore.getCustomItem(itemId);
        // The item and its list position are both read before deleteItem runs, while the item is
        // still stored and listed; restoreItem later relies on both.
        removedPosition = findListIndex(itemId);
        deleteItem(itemId);
        // Reloading drops the removed name from knownNames, so the same name can be typed and
        // saved again.
        reloadKnownNames();
        showUndoSnackbar(removedItem.getName() + " " + getResources()
                .getString(R.string.removed_from_the_list), snackbarDuration,
                getResources().getString(R.string.undo), undoRemoveListener);
    }

    // a reusable Toast to show short messages over the interface elements at the bottom
    private void showMessage(String message) {
        // dismiss current Snackbar to avoid Snackbars showing after each other
        try {
            dismissSnackbar();
        } catch (Exception nothingToDismiss) {
        }
        Toast messageToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // show Toast above bottom elements of interface
        itemStore.positionToast(messageToast, buttonContainer, getWindow(), 0, spacing);
        messageToast.show();
    }

    private void deleteItem(int itemId) {
        // The adapter row is found by id and removed before the store row is deleted; callers only
        // pass ids already in the adapter, because the broadcast receiver checks this first.
        adapter.remove(adapter.getItem(findAdapterIndex(itemId)));
        adapter.notifyDataSetChanged();
        itemStore.deleteCustomItem(itemId);
    }

    private int findListIndex(int itemId) {
        // looks for and returns the current ArrayList index of a CustomItem based on its unique ID
        int index;
        boolean found = false;
        int foundIndex = -1;
        // Linear search over knownItems by id that returns the first match, or -1 if none; for
        // example, ids [7, 3, 9] and itemId 9 give 2.
        for (index = 0; index < knownItems.size(); index++) {
            if (knownItems.get(index).getId() == itemId) {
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
        // looks for and returns the current Adapter index of a CustomItem based on its unique ID
        int index;
        boolean found = false;
        int foundIndex = -1;
        // Same search over the adapter's current rows, which is what deleteItem and the receiver
        // guard need, since adapter positions decide which row gets removed.
        for (index = 0; index < adapter.getCount(); index++) {
            if (adapter.getItem(index).getId() == itemId) {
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
        CustomItem item = itemStore.getCustomItem(itemId);
        // With pending text the user chooses: Yes saves it as a new known name first, No lets
        // fillEditor overwrite it, so the unsaved text is lost.
        if (!TextUtils.isEmpty(itemInput.getText())) {
            // the 'add item' prompt already contains some text
            AlertDialog promptToSave = new AlertDialog.Builder(this)
                    .setMessage("You already entered '" + itemInput.getText() + "' but didn't save it yet. " + "Do you want to save it before editing '" + item.getName() + "'")
                    .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            saveNewItem();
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
     * Puts the item's name in the input with the cursor at its end, then deletes the item; editing
     * is therefore a delete followed by a new save, so the edited name gets a new id and is
     * appended at the end.
     */
    private void fillEditor(int itemId) {
        CustomItem item = itemStore.getCustomItem(itemId);
        itemInput.setText(item.getName());
        itemInput.setSelection(itemInput.length());
        deleteItem(itemId);
        // Reloading removes the old name from knownNames, so saving it unchanged is not rejected
        // as a duplicate.
        reloadKnownNames();
    }

    private void reloadKnownNames() {
        // For example, presets [Milk, bread] and custom names [Apples] end up sorted ignoring case
        // as [Apples, bread, Milk].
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
    }

    /**
     * Only names not already known are added, and either way the input is cleared; empty input
     * only shows an error message.
     */
    private void saveNewItem() {
        // saves new (non-existing) item in the Known Items list / collection / DB table
        if (!TextUtils.isEmpty(itemInput.getText())) {
            // Emptiness is checked on the raw text, while the stored name is trimmed, so " Tea "
            // is saved and compared as "Tea".
            CustomItem item = new CustomItem(itemInput.getText().toString().trim());
            if (!containsKnownName(item.getName())) {
                // add new item to DB and save the resulting unique ID along with the new item
                item.setId(itemStore.addCustomItem(item));
                reloadKnownNames();
                // adding an item automatically appends it at the end of the list
                adapter.add(item);
                adapter.notifyDataSetChanged();
                showMessage(item.getName() + " " + getResources().getString(R.string.added_to_known_items));
            } else {
                // item name already in the Known Items list / collection / DB table
                showMessage(item.getName() + " " + getResources().getString(R.string.item_already_in_known_items_list));
            }
            // reset item input / prompt
            itemInput.setText("");
        } else {
            showMessage(getResources().getString(R.string.empty_input_error_message));
        }
    }

    private void restoreItem() {
        // re-creating the removed item
        removedItem.setId(itemStore.addCustomItem(removedItem));
        // Reloading makes the name count as known again; for the insert below, an item removed
        // from position 4 while two rows remain is placed by Math.min(4, 2) at index 2, the end.
        reloadKnownNames();
        // restoring the removed item based on its stored ArrayList index, or at the end if the
        // list has become shorter since (e.g. by an edit)
        adapter.insert(removedItem, Math.min(removedPosition, adapter.getCount()));
        adapter.notifyDataSetChanged();
        showMessage(removedItem.getName() + " " +
                getResources().getString(R.string.restored));
    }

    /**
     * snackbar is null until the first undo Snackbar is shown, and calling dismiss on null throws
     * a NullPointerException, which the catch swallows along with any other exception.
     */
    private void dismissSnackbar() {
        try {
            snackbar.dismiss();
        } catch (Exception nothingToDismiss) {
        }
    }

    /**
     * Re-adds every item from the last removeAllItems batch to the store with fresh ids and
     * appends them in their previous order; names are reloaded once, after the loop.
     */
    private void restoreAllItems() {
        for (CustomItem item : removedItems) {
            // re-creating the removed items
            item.setId(itemStore.addCustomItem(item));
            adapter.add(item);
        }
        reloadKnownNames();
        adapter.notifyDataSetChanged();
    }

    private void removeAllItems() {
        // first check for items in the list, too
        if (knownItems.size() > 0) {
            // set up backup ArrayList to be able to restore last batch of removed items
            removedItems = new ArrayList<>();
            removedItems.addAll(knownItems);
            // The adapter is cleared before the store, so the list view empties at once; after the
            // reload, knownNames holds the preset names only.
            adapter.clear();
            adapter.notifyDataSetChanged();
            itemStore.clearCustomItems();
            reloadKnownNames();
            updateEmptyView();
            // undoClearListener runs restoreAllItems on the backup taken above.
            showUndoSnackbar(getResources().getString(R.string.items_removed),
                    snackbarDuration, getResources()
                            .getString(R.string.undo), undoClearListener);
        } else {
            showMessage(getResources().getString(R.string.no_items_in_list));
        }
    }

    private void closeScreen() {
        // closing this screen
        finish();
    }

    private void updateEmptyView() {
        // To get help text to show when there are no items in the list
        itemList.setEmptyView(findViewById(R.id.empty_list_view));
    }

    /**
     * Only defers to the default handling, which finishes this activity just as the Done button
     * does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_custom_items);

        // collection of activity objects / variables / classes
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        itemInput = findViewById(R.id.autoCompleteTextViewCustomItemName);
        addButton = findViewById(R.id.imageButtonAdd);
        itemList = findViewById(R.id.listViewItems);
        buttonContainer = findViewById(R.id.doneButtonContainer);
        doneButton = findViewById(R.id.buttonDoneManagingCustomItems);
        // The application context is used for the store, Toasts and colors, while dialogs are
        // built with the activity itself.
        context = getApplicationContext();
        itemStore = new ShoppingListManager(context);
        // Loaded once here; later changes are applied to the adapter and the store separately
        // rather than reloaded.
        knownItems = itemStore.getCustomItems();
        spacing = getResources().getDimensionPixelSize(R.dimen.m_spacing);
        adapter = new CustomItemAdapter(this, knownItems);

        // broadcast actions for single item changes
        removeAction = "com.renvalio.simplestshoppinglist.REMOVE_SINGLE_ITEM";
        // ActivityMain registers the same remove and edit action strings, but each activity only
        // receives them while resumed.
        editAction = "com.renvalio.simplestshoppinglist.EDIT_SINGLE_ITEM";
        removeFilter = new IntentFilter(removeAction);
        editFilter = new IntentFilter(editAction);
        shoppingItems = getResources().getStringArray(R.array.shopping_items);
        snackbarDuration = 5000;
        // Must run before any input handler can fire, so knownNames is not null when
        // containsKnownName reads it.
        reloadKnownNames();

        // handles remove / edit requests for single items
        itemReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // a repeated or stale request for an item that is no longer listed is ignored
                if (intent.getExtras() != null && findAdapterIndex(intent.getExtras().getInt("item_id")) != -1) {
                    int itemId = intent.getExtras().getInt("item_id");
                    // Both filters deliver to this one receiver, so the action string decides
                    // which handler runs.
                    if (intent.getAction().equals(removeAction)) {
                        removeItem(itemId);
                    } else if (intent.getAction().equals(editAction)) {
                        editItem(itemId);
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
                    // Only the key-down event is consumed; the matching key-up falls through to
                    // return false, so one press saves once.
                    switch (keyCode) {
                        // D-pad center and Enter keys
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            saveNewItem();
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
        itemList.setAdapter(adapter);
        // show a handy little hint if the list is empty
        updateEmptyView();

        // creating Undo Snackbar listeners
        undoRemoveListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                restoreItem();
            }
        };

        // Used by removeAllItems and restores the whole last batch.
        undoClearListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                restoreAllItems();
            }
        };

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveNewItem();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeScreen();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity__custom_items, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // Both handled menu ids return true; any other id goes to the default handling.
        if (id == R.id.menu_remove_all_items) {
            removeAllItems();
        } else if (id == R.id.menu_back_to_shopping_list) {
            closeScreen();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registrations in onResume; while paused, remove and edit broadcasts are
        // not received.
        unregisterReceiver(itemReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // One receiver is registered under two filters, and the single unregisterReceiver call in
        // onPause removes both.
        registerReceiver(itemReceiver, removeFilter);
        registerReceiver(itemReceiver, editFilter);
    }
}
