/*
 * Lists the schools where classes are held. It posts the saved userid and token to the English
 * school QR-code endpoint with OkGo's StringCallback. On a network_ok state it maps the body with
 * Gson to FaceToTeachSelectBean and feeds its school list to ClassAddressAdapter. A tokenerr state
 * shows the message and opens LoginActivity; other states only show the message.
 */
package com.bravevex.club.education.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravevex.club.education.R;
import com.bravevex.club.education.adapter.ClassAddressAdapter;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.bean.FaceToTeachSelectBean;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.utils.Json;
import com.bravevex.club.education.utils.SPUtils;
import com.bravevex.club.education.utils.Urls;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @descrip《上课地点》 one row per school: name, address, phone
 */
public class ClassAddressActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv_class_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classaddress);
        ((TextView) findViewById(R.id.title)).setText("上课地点");
        findViewById(R.id.back).setOnClickListener(this);
        lv_class_address = (ListView) findViewById(R.id.lv_class_address);
        getSchoolListOkGo();
    }

    private void getSchoolListOkGo() {
        HashMap<String, String> params = new HashMap<>();
        // Empty-string defaults mean a missing login sends empty values rather than null.
        params.put("userId", (String) SPUtils.get(this, "userid", ""));
        params.put("token", (String) SPUtils.get(this, "token", ""));
        // This screen uses a plain callback instead of an Rx chain, with no loading indicator;
        // OkGo delivers onSuccess and onError on the main thread, so the views are set directly.
        OkGo.<String>post(Urls.URL_ENGLISHSCHOOLQRCODE)
                .tag(this)
                .cacheKey("classaddress")
                .upJson(new JSONObject(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JsonResult result = Json.json_message(response.body());
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            FaceToTeachSelectBean bean = new Gson().fromJson(response.body(), FaceToTeachSelectBean.class);
                            // A new adapter is built from the school list on each successful
                            // reply.
                            lv_class_address.setAdapter(new ClassAddressAdapter(ClassAddressActivity.this, bean.getResult().getSchoolList()));
                        } else if (result.getState().equals(getString(R.string.tokenerr))) {
                            showToast(result.getMessage());
                            startActivity(new Intent(ClassAddressActivity.this, LoginActivity.class));
                        } else {
                            showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The base handler runs first, then the generic failure toast; the list
                        // stays empty.
                        super.onError(response);
                        showToast(getString(R.string.getokgofail));
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the school request if it is still pending when the screen closes.
        OkGo.getInstance().cancelTag(this);
    }
}
