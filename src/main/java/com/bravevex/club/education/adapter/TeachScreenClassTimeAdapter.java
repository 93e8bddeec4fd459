/*
 * Class-time filter grid; it adds no behaviour and forwards its list and context to
 * TeachScreenAdapter.
 */
package com.bravevex.club.education.adapter;

import android.content.Context;

import com.bravevex.club.education.bean.GridBean;

import java.util.List;

/**
 * 面授课筛选：上课时间
 */
public class TeachScreenClassTimeAdapter extends TeachScreenAdapter {
    public TeachScreenClassTimeAdapter(List<GridBean> list, Context context) {
        super(list, context);
    }
}
