/*
 * Template for fragments: onCreateView calls four subclass hooks in a fixed order and returns the
 * inflated view, and destruction cancels OkGo requests tagged with the fragment.
 */
package com.bravevex.club.education.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravevex.club.education.utils.ToastUtils;
import com.lzy.okgo.OkGo;

/**
 * @descrip《碎片基类》
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = loadViewLayout(inflater, container);
        // The order matters: views must be inflated before they are bound, and bound before the
        // logic and listeners use them.
        bindViews(view);
        processLogic();
        setListener();
        return view;
    }

    protected abstract View loadViewLayout(LayoutInflater inflater, ViewGroup container);

    protected abstract void bindViews(View view);

    protected abstract void processLogic();

    protected abstract void setListener();

    public void showToast(String msg) {
        // getActivity() is null when the fragment is not attached, and that null is what
        // ToastUtils then receives.
        ToastUtils.showToast(getActivity(), msg);
    }

    /** Requests tagged with the fragment end with it, so that no answer reaches a fragment that is gone. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }
}
