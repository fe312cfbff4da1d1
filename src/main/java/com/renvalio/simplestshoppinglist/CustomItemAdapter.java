/*
 * Builds the rows of a list of custom items. Each row shows the item's name and has a remove
 * button and an edit button. Neither button changes data here. Each one sends a broadcast carrying
 * the item's id, and whichever receiver is registered for that action does the actual work. The
 * adapter shares the caller's list, so changes made by the activity show up once the adapter is
 * told to refresh.
 */
package com.renvalio.simplestshoppinglist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvalio.simplestshoppinglistpro.R;

import java.util.ArrayList;

public class CustomItemAdapter extends ArrayAdapter<CustomItem> {

    private final Context context;
    private final ArrayList<CustomItem> items;
    private ShoppingListManager manager;

    public CustomItemAdapter(Activity context, ArrayList<CustomItem> items) {
        super(context, R.layout.list_view_item, items);
        this.context = context;
        // The list is kept by reference and is the same one given to super. getView therefore
        // reads the same entries that ArrayAdapter counts.
        this.items = items;
        this.manager = new ShoppingListManager(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is ignored. Each row therefore
        // starts from the layout's default state.
        View rowView = inflater.inflate(R.layout.list_view_customize_item, parent, false);
        TextView textView = rowView.findViewById(R.id.textViewItemName);
        ImageButton buttonRemove = rowView.findViewById(R.id.imageButtonRemove);
        ImageButton buttonEdit = rowView.findViewById(R.id.imageButtonEdit);

        textView.setText(items.get(position).getName());

        /**** BUTTON REMOVE ****/
        buttonRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is read when the button is clicked, not when the row is built. If the
                // list has changed since then, the click uses whatever item is now at that
                // position.
                Intent intentRemoveItem = new Intent();
                intentRemoveItem.setAction("com.renvalio.simplestshoppinglist.REMOVE_SINGLE_ITEM");
                intentRemoveItem.putExtra("item_id", items.get(position).getId());
                context.sendBroadcast(intentRemoveItem);
            }
        });

        /**** BUTTON EDIT ****/
        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the remove button, but with the edit action. The receiver looks
                // the item up by "item_id".
                Intent intentEditItem = new Intent();
                intentEditItem.setAction("com.renvalio.simplestshoppinglist.EDIT_SINGLE_ITEM");
                intentEditItem.putExtra("item_id", items.get(position).getId());
                context.sendBroadcast(intentEditItem);
            }
        });
        return rowView;
    }

}
