/*
 * Eagerly created, process-wide singleton that holds one Item_Detele callback. Code that sets the
 * callback and code that reads it share the same listener.
 */
package com.bravevex.club.education.interfaces;

public class Interfaces_Utils {

    private static Interfaces_Utils instance = new Interfaces_Utils();

    private Interfaces_Utils() {}

    public static synchronized Interfaces_Utils getInstance() {
        return instance;
    }
    private Item_Detele item_detele;

    public Item_Detele getItem_detele() {
        return item_detele;
    }

    public void setItem_detele(Item_Detele item_detele) {
        this.item_detele = item_detele;
    }

}
