/*
 * Sits between the screens and storage. Most methods pass straight through to the shared
 * ShoppingListDatabase singleton. The others are helpers: sorting shopping items by name or by
 * cart status in place, sorting and joining string arrays, and placing a Toast over a view. Each
 * manager instance holds the context it was given and that one database reference. Creating
 * several managers, as each adapter does, still leaves them all working on the same database.
 */
package com.renvalio.simplestshoppinglist;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShoppingListManager {

    private Context context;
    private ShoppingListDatabase database;

    public ShoppingListManager(Context context) {
        this.context = context;
        // getInstance hands back the same helper every time, so this is a shared reference and not
        // a new connection.
        database = ShoppingListDatabase.getInstance(context);
    }

    public int addCustomItem(CustomItem item) {
        return database.addCustomItem(item);
    }

    public int addShoppingItem(ShoppingItem item) {
        return database.addShoppingItem(item);
    }

    public ShoppingItem getShoppingItem(int id) {
        return database.getShoppingItem(id);
    }

    public ArrayList<ShoppingItem> getShoppingItems() {
        return database.getShoppingItems();
    }

    /**
     * Sorts the given list in place and returns that same list. String.compareTo is
     * case-sensitive, so uppercase names come before lowercase ones.
     */
    public ArrayList<ShoppingItem> sortByName(ArrayList<ShoppingItem> list) {
        Collections.sort(list, new Comparator<ShoppingItem>() {
            public int compareByName(ShoppingItem f1, ShoppingItem f2) {
                return f1.getName().compareTo(f2.getName());
            }

            @Override
            public int compare(ShoppingItem f1, ShoppingItem f2) {
                return compareByName(f1, f2);
            }
        });
        return list;
    }

    /**
     * Places the toast so it is centred horizontally over the view, with its bottom edge yOffset
     * pixels above the view's bottom. The toast must already have a view, because it is measured
     * here to get its size.
     */
    public void positionToast(Toast toast, View view, Window window, int xOffset, int yOffset) {
        Rect rect = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // The view's window position is made relative to the visible frame, which is the same
        // origin the TOP|START gravity offsets use.
        int viewLeft = location[0] - rect.left;
        int viewTop = location[1] - rect.top;
        DisplayMetrics metrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // UNSPECIFIED lets the toast view measure at its natural size.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.UNSPECIFIED);
        toast.getView().measure(widthMeasureSpec, heightMeasureSpec);
        int viewWidth = toast.getView().getMeasuredWidth();
        int viewHeight = toast.getView().getMeasuredHeight();
        final int gravity = Gravity.TOP | Gravity.START;
        // Example: viewLeft 100, view width 200, toast width 120, xOffset 0 gives 100 + 40 = 140.
        // With viewTop 450, view height 60, toast height 40 and yOffset 10, y is 450 + 60 - 40 -
        // 10 = 460.
        int x = viewLeft + (view.getWidth() - viewWidth) / 2 + xOffset;
        int y = viewTop + view.getHeight() - viewHeight - yOffset;
        toast.setGravity(gravity, x, y);
    }

    /**
     * Returns a new sorted array and leaves the input unchanged. Arrays.asList only wraps the
     * input, and the ArrayList copy is what gets sorted.
     */
    public String[] sortIgnoreCase(String[] list) {
        List<String> tempList = new ArrayList<>(Arrays.asList(list));
        Collections.sort(tempList, String.CASE_INSENSITIVE_ORDER);
        String[] newList = new String[tempList.size()];
        int i = 0;
        for (String str : tempList) {
            newList[i] = str;
            i += 1;
        }
        return newList;
    }

    /**
     * The result holds all of first, then all of second. For example, {"a"} and {"b","c"} give
     * {"a","b","c"}.
     */
    public String[] concatArrays(String[] first, String[] second) {
        int la = first.length;
        int lb = second.length;
        String[] cat = new String[la + lb];
        System.arraycopy(first, 0, cat, 0, la);
        System.arraycopy(second, 0, cat, la, lb);
        return cat;
    }

    /**
     * Sorts in place and returns the same list. Collections.sort is stable, so items with the same
     * status keep their earlier relative order.
     */
    public ArrayList<ShoppingItem> sortByCartStatus(ArrayList<ShoppingItem> list) {
        Collections.sort(list, new Comparator<ShoppingItem>() {
            public int compareByCartStatus(ShoppingItem f1, ShoppingItem f2) {
                // The values are compared as decimal strings. 0 and 1 compare the same way numbers
                // would, but a value such as 10 would sort before 2.
                return Integer.toString(f1.getInCart()).compareTo(Integer.toString(f2.getInCart()));
            }

            @Override
            public int compare(ShoppingItem f1, ShoppingItem f2) {
                return compareByCartStatus(f1, f2);
            }
        });
        return list;
    }

    public void clearShoppingItems() {
        database.clearShoppingItems();
    }

    public void deleteShoppingItem(int itemId) {
        database.deleteShoppingItem(itemId);
    }

    /**
     * The count of updated rows that the database returns is not passed on to the caller.
     */
    public void updateShoppingItem(ShoppingItem item) {
        database.updateShoppingItem(item);
    }

    public CustomItem getCustomItem(int id) {
        return database.getCustomItem(id);
    }

    public ArrayList<CustomItem> getCustomItems() {
        return database.getCustomItems();
    }

    public void clearCustomItems() {
        database.clearCustomItems();
    }

    public void deleteCustomItem(int itemId) {
        database.deleteCustomItem(itemId);
    }

}
