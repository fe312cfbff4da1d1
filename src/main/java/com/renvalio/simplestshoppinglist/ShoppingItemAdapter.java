/*
 * Builds the rows of the shopping list. Each row shows the item's name and has remove, edit and
 * in-cart buttons. Rows whose inCart equals 1 are drawn in a different style: grey and struck
 * through, with remove and edit hidden. Every tap sends a broadcast holding the item's id instead
 * of changing the data directly. The receiver updates storage and the list, and the adapter then
 * redraws rows from the shared list. The in-cart button and a tap on the name send the same
 * action, so either one can be used to toggle an item.
 */
package com.renvalio.simplestshoppinglist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvalio.simplestshoppinglistpro.R;

import java.util.ArrayList;

public class ShoppingItemAdapter extends ArrayAdapter<ShoppingItem> {

        private final Context context;
        private final ArrayList<ShoppingItem> items;
        private ShoppingListManager manager;

        public ShoppingItemAdapter(Activity context, ArrayList<ShoppingItem> items) {
            super(context, R.layout.list_view_item, items);
            this.context = context;
            // This is the same list instance that was passed to super. The activity must change
            // this list and then notify the adapter so that the rows stay in step.
            this.items = items;
            this.manager = new ShoppingListManager(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Because a fresh row is inflated each time, a row that is not in the cart needs no
            // reset. It keeps the layout's default colour, paint flags and visibility, and only
            // the in-cart case below changes them.
            View rowView = inflater.inflate(R.layout.list_view_item, parent, false);
            TextView textView = rowView.findViewById(R.id.textViewItemName);
            ImageButton buttonRemove = rowView.findViewById(R.id.imageButtonRemove);
            ImageButton buttonEdit = rowView.findViewById(R.id.imageButtonEdit);
            ImageButton buttonInCart = rowView.findViewById(R.id.imageButtonInCart);

            textView.setText(items.get(position).getName());

            // Only the value 1 counts as in the cart. Any other value, such as 0, leaves the row
            // in its default style.
            if (items.get(position).getInCart() == 1) {
                textView.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                // The strike-through flag is ORed into the existing paint flags, so any other
                // flags already set stay in place.
                textView.setPaintFlags(textView.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
                rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.material_grey_300));
                // INVISIBLE rather than GONE. The buttons keep their space, so in-cart rows keep
                // the same layout width as other rows.
                buttonRemove.setVisibility(View.INVISIBLE);
                buttonEdit.setVisibility(View.INVISIBLE);
                // In the in-cart state the cart button switches to a different icon. A tap still
                // sends the same CART_SINGLE_ITEM action, so the receiver decides which way to
                // toggle.
                buttonInCart.setImageResource(R.drawable.cart_button_remove);
            }

            /**** BUTTON REMOVE ****/
            buttonRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
                    Intent intentEditItem = new Intent();
                    intentEditItem.setAction("com.renvalio.simplestshoppinglist.EDIT_SINGLE_ITEM");
                    intentEditItem.putExtra("item_id", items.get(position).getId());
                    context.sendBroadcast(intentEditItem);
                }
            });

            /**** BUTTON IN-CART ****/
            buttonInCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentInCartItem = new Intent();
                    // The row gives no status information here. The receiver has to look the item
                    // up by "item_id" to learn its current inCart value.
                    intentInCartItem.setAction("com.renvalio.simplestshoppinglist.CART_SINGLE_ITEM");
                    intentInCartItem.putExtra("item_id", items.get(position).getId());
                    context.sendBroadcast(intentInCartItem);
                }
            });

            /**** LISTENER ITEM ****/
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the name does exactly the same thing as the cart button: same action
                    // and same extra.
                    Intent intentInCartItem = new Intent();
                    intentInCartItem.setAction("com.renvalio.simplestshoppinglist.CART_SINGLE_ITEM");
                    intentInCartItem.putExtra("item_id", items.get(position).getId());
                    context.sendBroadcast(intentInCartItem);
                }
            });

            return rowView;
        }

}
