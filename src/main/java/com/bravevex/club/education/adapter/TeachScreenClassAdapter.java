/*
 * Class-label filter grid; display and selection come entirely from TeachScreenAdapter, and this
 * only forwards constructor arguments.
 */
package com.bravevex.club.education.adapter;

import android.content.Context;

import com.bravevex.club.education.bean.GridBean;

import java.util.List;

/**
 * 面授课筛选：班级标签
 */
public class TeachScreenClassAdapter extends TeachScreenAdapter {
    public TeachScreenClassAdapter(List<GridBean> list, Context context) {
        super(list, context);
    }
}
