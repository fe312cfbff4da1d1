/*
 * A plain holder for one custom item: a numeric id and a name. Its rows live in the custom items
 * table of the database, and the customize list adapter shows them.
 */
package com.renvalio.simplestshoppinglist;

public class CustomItem {

    private int id;
    private String name;

    public CustomItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Used before the item is saved. The id stays 0 until setId is called, for example with the
     * row id that the database insert returns.
     */
    public CustomItem(String name) {
        this.name = name;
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

    @Override
    public String toString() {
        return "CustomItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }
}
