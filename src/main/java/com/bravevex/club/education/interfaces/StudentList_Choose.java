/*
 * Single-method callback that takes an int list position.
 */
package com.bravevex.club.education.interfaces;

public interface StudentList_Choose {
    void myStudentListChoose(int position);

}
