/*
 * Base screen that registers each instance with ActivityStackManager for its lifetime and adds
 * four shared tools: intent shortcuts, one progress dialog that any thread can show, an RxJava
 * container whose subscriptions can be cleared, and toasts.
 */
package com.bravevex.club.education.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.bravevex.club.education.R;
import com.bravevex.club.education.utils.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * @descrip《页面基类》
 */
public class BaseActivity extends FragmentActivity {
    private ProgressDialog loading;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager.getManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissing before the activity is torn down keeps the dialog from outliving the window
        // it is attached to.
        dismissLoading();
        ActivityStackManager.getManager().removeActivity(this);
        super.onDestroy();
    }

    public void openActivity(Class<?> cls) {
        // Passing null means the intent is started with no extras.
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void showLoading() {
        // Posting to the UI thread lets background callbacks call this; the check also runs there,
        // so two quick calls still create only one dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || (loading != null && loading.isShowing())) {
                    return;
                }
                loading = new ProgressDialog(BaseActivity.this);
                loading.setMessage(getString(R.string.loading));
                loading.show();
            }
        });
    }

    public void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            try {
                loading.dismiss();
            } catch (IllegalArgumentException e) {
                //窗口已经不在
            }
        }
        // Cleared even when dismiss failed, so the next showLoading builds a fresh dialog instead
        // of finding a stale one.
        loading = null;
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void dispose() {
        // clear() disposes every held subscription but keeps the container usable, so
        // addDisposable still works afterwards.
        disposables.clear();
    }

    public void showToast(String msg) {
        ToastUtils.showToast(this, msg);
    }
}
