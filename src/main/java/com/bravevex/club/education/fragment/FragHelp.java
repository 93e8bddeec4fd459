/*
 * Collects a feedback text and a phone number and posts them, with the stored user id and token,
 * as a JSON body through OkGo. The phone field is prefilled from the "tel" preference, and onClick
 * checks both fields before getSuggestOkGo sends the request. The network callback only sorts the
 * reply's state into a message code. The handler turns that code into a toast, and may close the
 * host activity or open LoginActivity. The parsed reply is shared between the two through the
 * result field, and requests are tagged with the fragment so onDestroy can cancel them.
 */
package com.bravevex.club.education.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.bravevex.club.education.R;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.ui.LoginActivity;
import com.bravevex.club.education.utils.ClassPathResource;
import com.bravevex.club.education.utils.Json;
import com.bravevex.club.education.utils.SPUtils;
import com.bravevex.club.education.utils.Share;
import com.bravevex.club.education.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

//联系客服
public class FragHelp extends Fragment implements View.OnClickListener {
    /**
     * Root layout kept from onCreateView so initView can look up its children once the activity
     * exists.
     */
    private View view;
    /**
     * help_tel is bound to the view with id help_et1 and is the field read as the phone number.
     */
    private TextView help_et,help_tel;
    private Button help_bt1;
    /**
     * Trimmed inputs from the last submit; getSuggestOkGo reads them again from the views before
     * sending.
     */
    private String suggest,tel;
    /**
     * Reply parsed in onSuccess and read later by the handler; it is set before codes 0, 1 or 3
     * are sent, but not for code 2.
     */
    private JsonResult result;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_help,container,false);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because initValue attaches the click listener to the button it
        // looks up.
        initView();
        initValue();
    }

    private void initView() {
        // A missing preference falls back to an empty string, which fails the phone check on
        // submit unless the user types a number.
        String tels=(String) SPUtils.get(getActivity(),"tel","");
        help_et=view.findViewById(R.id.help_et);
        help_tel=view.findViewById(R.id.help_et1);
        help_bt1=view.findViewById(R.id.help_bt1);
        help_tel.setText(tels);
    }

    private void initValue() {
        help_bt1.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.help_bt1:
                suggest=help_et.getText().toString().trim();
                tel=help_tel.getText().toString().trim();
                // Empty feedback is rejected before the phone is checked, so each click shows at
                // most one toast.
                if (ClassPathResource.isEmptyOrNull(suggest)){
                    ToastUtils.showToast(getActivity(),"请输入投诉内容");
                }else if (!ClassPathResource.isMobileNO2(tel)){
                    ToastUtils.showToast(getActivity(),"请输入正确的手机号");
                }else {
                    getSuggestOkGo();
                }

                break;

        }

    }

    private void getSuggestOkGo() {
        suggest=help_et.getText().toString().trim();
        tel=help_tel.getText().toString().trim();
        // Stored credentials default to empty strings; the request is still sent and the server's
        // state decides the outcome.
        String userid=(String)SPUtils.get(getActivity(),"userid","");
        String token=(String)SPUtils.get(getActivity(),"token","");
        HashMap<String,String> params=new HashMap<>();
        params.put("userId",userid);
        params.put("content",suggest);
        params.put("mobile",tel);
        params.put("token",token);

        // The map becomes a flat JSON object of four string fields, sent as the request body.
        JSONObject jsonObject=new JSONObject(params);
        // Tagging the request with the fragment lets cancelTag in onDestroy find it.
        OkGo.<String>post("http://www.edu-service.example:8010/xdjyAPIService/commonService/createFeedBack")
                .tag(this)
                .cacheKey("suggest")
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Share.d("111"+response.body().toString());
                        result=Json.json_message(response.body().toString());
                        // The state is matched against string resources: success sends code 0, a
                        // token error sends code 3, and any other state sends code 1.
                        if (result.getState().equals(getString(R.string.network_ok))){
                            handler.sendEmptyMessage(0);
                        }else if (result.getState().equals(getString(R.string.tokenerr))){
                            handler.sendEmptyMessage(3);
                        }else {
                            handler.sendEmptyMessage(1);
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Transport failures send code 2, which shows a fixed message and does not
                        // read result.
                        handler.sendEmptyMessage(2);
                    }
                });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    ToastUtils.showToast(getActivity(),result.getMessage().toString());
                    // On success the server message is shown and the host activity is finished.
                    getActivity().finish();
                    break;
                case 1:
                    ToastUtils.showToast(getActivity(),result.getMessage().toString());
                    break;
                case 2:
                    ToastUtils.showToast(getActivity(),"请求失败");
                    break;
                case 3:
                    ToastUtils.showToast(getActivity(),result.getMessage().toString());
                    // On a token error the server message is shown and login is opened, while this
                    // screen stays in the back stack.
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                    break;
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still pending under this fragment's tag.
        OkGo.getInstance().cancelTag(this);
    }


}
