/*
 * Callback that receives the int position of a chosen item.
 */
package com.bravevex.club.education.interfaces;

public interface Item_Choose {
    void myItemClickChoose(int position);
}
