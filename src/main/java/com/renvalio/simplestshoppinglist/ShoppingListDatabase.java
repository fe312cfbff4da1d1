/*
 * Stores shopping items and custom items in two SQLite tables through one shared helper. Callers
 * get it through getInstance, which creates the helper once. Each public method opens the
 * database, runs a single insert, query, update or delete, and closes it again. Lookups build
 * items by reading columns by position in the order id, name, inCart. When a lookup finds no row
 * it returns a placeholder object with id 0 instead of null. Schema changes go through onUpgrade,
 * which runs each step from the old version up to the current one.
 */
package com.renvalio.simplestshoppinglist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class ShoppingListDatabase extends SQLiteOpenHelper {

    /**
     * One helper is shared by every caller. Every ShoppingListManager therefore works against the
     * same SQLiteOpenHelper.
     */
    private static ShoppingListDatabase instance = null;

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the old version on existing
     * installs.
     */
    private static final int DATABASE_VERSION    = 2;
    private static final String DATABASE_NAME    = "shoppingListDB";
    private static final String TABLE_ITEMS      = "shoppingItems";
    private static final String TABLE_ITEMS_CUST = "customItems";

    // Shopping items table fields
    private static final String KEY_ID           = "id";
    private static final String KEY_NAME         = "name";
    private static final String KEY_IN_CART      = "inCart";

    // Custom items table fields
    private static final String CUST_KEY_ID      = "id";
    private static final String CUST_KEY_NAME    = "name";

    private ShoppingListDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static ShoppingListDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's context. The static
            // singleton therefore does not hold on to an Activity after that Activity is gone.
            instance = new ShoppingListDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh install creates both tables at once, so onUpgrade never runs for them.
        String CREATE_ITEMS_TABLE = "CREATE TABLE " + TABLE_ITEMS + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_NAME + " TEXT,"
                + KEY_IN_CART + " INTEGER" + ")";
        db.execSQL(CREATE_ITEMS_TABLE);

        // IF NOT EXISTS uses the same statement as createCustomItemsTable, so running both does no
        // harm.
        String CREATE_CUST_ITEMS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_ITEMS_CUST + "(" +
                CUST_KEY_ID + " INTEGER PRIMARY KEY," + CUST_KEY_NAME + " TEXT" + ")";
        db.execSQL(CREATE_CUST_ITEMS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db,
                          int oldVersion,
                          int newVersion) {
        // The cases have no break, so upgrading falls through. From version 1, the custom table is
        // created, then the version-2 step runs, then default.
        switch (oldVersion) {
            case 1:
                createCustomItemsTable(db);
            case 2:
                upgradeFromVersion2(db);
            default:
                //Do Nothing.
                break;
        }
    }

    private void createCustomItemsTable(SQLiteDatabase db) {
        String CREATE_CUSTOM_ITEMS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_ITEMS_CUST + "(" +
                CUST_KEY_ID + " INTEGER PRIMARY KEY," + CUST_KEY_NAME + " TEXT" + ")";
        db.execSQL(CREATE_CUSTOM_ITEMS_TABLE);
    }

    private void upgradeFromVersion2(SQLiteDatabase db) {

    }

    // Adding new shopping item to database
    public int addShoppingItem(ShoppingItem item) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_NAME, item.getName());
        contentValues.put(KEY_IN_CART, item.getInCart());

        // Inserting Row
        int itemId = (int) db.insert(TABLE_ITEMS, null, contentValues);
        db.close();
        return itemId;
    }

    // Getting a shopping item from database
    public ShoppingItem getShoppingItem(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Selecting by "id=?" with a bound argument matches at most one row, since id is the
        // primary key.
        Cursor cursor = db.query(TABLE_ITEMS, new String[]{KEY_ID, KEY_NAME, KEY_IN_CART}, KEY_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        ShoppingItem item;

        if (cursor != null && cursor.moveToFirst()) {
            item = new ShoppingItem(Integer.parseInt(cursor.getString(0)),
                    cursor.getString(1), Integer.parseInt(cursor.getString(2)));
            cursor.close();
            db.close();
        }
        else {
            // When no row is found, an item with id 0, an empty name and inCart 0 stands in for
            // it. Callers cannot tell it apart from a real item except by its id.
            item = new ShoppingItem(0, "", 0);
            if (cursor != null) {
                cursor.close();
            }
        }

        return item;
    }

    // Getting all shopping items from database
    public ArrayList<ShoppingItem> getShoppingItems() {
        ArrayList<ShoppingItem> itemsList = new ArrayList<>();
        // Items that are not in the cart (0) come before items in the cart (1). Within each group
        // the order is by id, which is insertion order.
        String selectQuery = "SELECT * FROM " + TABLE_ITEMS + " ORDER BY " + KEY_IN_CART + " ASC, " + KEY_ID + " ASC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // SELECT * returns the columns in their table order, so indexes 0, 1 and 2 are id,
                // name and inCart.
                ShoppingItem item = new ShoppingItem(Integer.parseInt(cursor.getString(0)),
                        cursor.getString(1), Integer.parseInt(cursor.getString(2)));
                itemsList.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return itemsList;
    }

    public int updateShoppingItem(ShoppingItem item) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME, item.getName());
        values.put(KEY_IN_CART, item.getInCart());

        // Returns the number of rows changed. The result is 0 when no row has the item's id, for
        // example an unsaved item whose id is still 0.
        int updated = db.update(TABLE_ITEMS, values, KEY_ID + "=?",
                new String[] { String.valueOf(item.getId()) });
        db.close();
        return updated;
    }

    public void clearShoppingItems() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes every row in the table.
        db.delete(TABLE_ITEMS, null, null);
        db.close();
    }

    public void deleteShoppingItem(int itemId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ITEMS, KEY_ID + "=?",
                new String[] { String.valueOf(itemId) });
        db.close();
    }

    public int addCustomItem(CustomItem item) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(CUST_KEY_NAME, item.getName());

        // Inserting Row
        int itemId = (int) db.insert(TABLE_ITEMS_CUST, null, contentValues);
        db.close();
        return itemId;
    }

    public CustomItem getCustomItem(int id) {
        CustomItem item;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ITEMS_CUST, new String[]{CUST_KEY_ID, CUST_KEY_NAME}, CUST_KEY_ID + "=?",
            new String[] { String.valueOf(id) }, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
            item = new CustomItem(Integer.parseInt(cursor.getString(0)),
                    cursor.getString(1));
            cursor.close();
            db.close();
        }
        else {
            item = new CustomItem(0, "");
            if (cursor != null) {
                cursor.close();
            }
        }
        return item;
    }

    public ArrayList<CustomItem> getCustomItems() {
        ArrayList<CustomItem> itemsList = new ArrayList<>();

        // SQLite's default collation is case-sensitive, so for example "Zucchini" sorts before
        // "apple".
        String selectQuery = "SELECT * FROM " + TABLE_ITEMS_CUST + " ORDER BY " + CUST_KEY_NAME + " ASC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Column 0 is id and column 1 is name, matching the two-column custom table.
                CustomItem item = new CustomItem(Integer.parseInt(cursor.getString(0)), cursor.getString(1));
                itemsList.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return itemsList;
    }

    public void clearCustomItems() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ITEMS_CUST, null, null);
        db.close();
    }

    public void deleteCustomItem(int itemId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ITEMS_CUST, CUST_KEY_ID + "=?",
                new String[] { String.valueOf(itemId) });
        db.close();
    }
}
