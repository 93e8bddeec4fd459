/*
 * Grade filter grid; TeachScreenAdapter supplies all binding and selection, and this class only
 * forwards constructor arguments.
 */
package com.bravevex.club.education.adapter;

import android.content.Context;

import com.bravevex.club.education.bean.GridBean;

import java.util.List;

/**
 * 面授课筛选：年级
 */
public class TeachScreenGradeAdapter extends TeachScreenAdapter {
    public TeachScreenGradeAdapter(List<GridBean> list, Context context) {
        super(list, context);
    }
}
