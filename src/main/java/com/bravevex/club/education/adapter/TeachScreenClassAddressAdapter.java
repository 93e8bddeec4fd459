/*
 * Class-location filter grid; all binding and selection are inherited from TeachScreenAdapter,
 * with the constructor arguments passed through unchanged.
 */
package com.bravevex.club.education.adapter;

import android.content.Context;

import com.bravevex.club.education.bean.GridBean;

import java.util.List;

/**
 * 面授课筛选：上课地点
 */
public class TeachScreenClassAddressAdapter extends TeachScreenAdapter {
    public TeachScreenClassAddressAdapter(List<GridBean> list, Context context) {
        super(list, context);
    }
}
