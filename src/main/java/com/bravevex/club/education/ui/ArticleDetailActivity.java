/*
 * Article-detail screen that only runs BaseActivity's onCreate; it sets no layout and reads no
 * extras.
 */
package com.bravevex.club.education.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.bravevex.club.education.base.BaseActivity;

public class ArticleDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }
}
