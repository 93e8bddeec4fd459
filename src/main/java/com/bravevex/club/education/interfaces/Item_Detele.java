/*
 * Single-method callback that receives one int position argument.
 */
package com.bravevex.club.education.interfaces;

public interface Item_Detele {

    void myItemDetele(int position);
}
