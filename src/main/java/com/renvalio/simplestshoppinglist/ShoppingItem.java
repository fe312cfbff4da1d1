/*
 * A plain holder for one shopping list entry: id, name and a cart flag. The adapter treats inCart
 * == 1 as in the cart. The database sorts by this value in ascending order, so entries with 0 come
 * first.
 */
package com.renvalio.simplestshoppinglist;

public class ShoppingItem {

    private int id;
    private String name;
    private int inCart;

    public ShoppingItem(int id, String name, int inCart) {
        this.id = id;
        this.name = name;
        this.inCart = inCart;
    }

    /**
     * For items that are not yet saved. The id stays 0 until setId is given the row id that the
     * insert returns.
     */
    public ShoppingItem(String name, int inCart) {
        this.name = name;
        this.inCart = inCart;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /**
     * Changes only this object. The new status reaches storage only after the item is passed to
     * updateShoppingItem.
     */
    public void setInCart(int status) {
        this.inCart = status;
    }

    public int getInCart() {
        return inCart;
    }

    @Override
    public String toString() {
        return "ShoppingItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", inCart=" + inCart +
                '}';
    }
}
