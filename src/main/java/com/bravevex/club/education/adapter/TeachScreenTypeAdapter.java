/*
 * Class-type filter grid; the constructor passes its arguments to TeachScreenAdapter, which does
 * all the work.
 */
package com.bravevex.club.education.adapter;

import android.content.Context;

import com.bravevex.club.education.bean.GridBean;

import java.util.List;

/**
 * 面授课筛选：班级类型
 */
public class TeachScreenTypeAdapter extends TeachScreenAdapter {
    public TeachScreenTypeAdapter(List<GridBean> list, Context context) {
        super(list, context);
    }
}
