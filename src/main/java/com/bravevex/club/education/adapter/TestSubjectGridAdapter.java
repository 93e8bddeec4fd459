/*
 * Subject grid for the entrance test; it inherits TestClassGridAdapter's colouring and selection
 * unchanged and only forwards arguments.
 */
package com.bravevex.club.education.adapter;

import android.content.Context;

import com.bravevex.club.education.bean.GridBean;

import java.util.List;

/**
 * 入学测试筛选：学科，与年级同样的格子
 */
public class TestSubjectGridAdapter extends TestClassGridAdapter {

    public TestSubjectGridAdapter(List<GridBean> list, Context context) {
        super(list, context);
    }
}
