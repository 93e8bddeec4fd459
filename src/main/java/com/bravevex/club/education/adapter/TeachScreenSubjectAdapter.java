/*
 * Subject filter grid; it only forwards its list and context, so it behaves exactly as
 * TeachScreenAdapter.
 */
package com.bravevex.club.education.adapter;

import android.content.Context;

import com.bravevex.club.education.bean.GridBean;

import java.util.List;

/**
 * 面授课筛选：学科
 */
public class TeachScreenSubjectAdapter extends TeachScreenAdapter {
    public TeachScreenSubjectAdapter(List<GridBean> list, Context context) {
        super(list, context);
    }
}
