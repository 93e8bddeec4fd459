/*
 * Callback that is handed the int position of a selection.
 */
package com.bravevex.club.education.interfaces;

public interface SelectGrade_Choose {
    void mySelectGradeChoose(int position);
}
