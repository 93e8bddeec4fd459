/*
 * Shows a test-result dialog and offers the next step based on whether the server matched the
 * student to a class. onActivityCreated reads the question name, uqId and wrong-answer count from
 * the arguments, binds the views and then posts the request. The network callback parses the reply
 * into matchClassBean and posts message 1 to the handler. The handler then fills in the score,
 * picks the success or failure panel, stores classid and uqId, and wires the buttons. Each button
 * opens class details, the wrong-answer review or the entrance test, then dismisses. The request
 * is tagged with this fragment so onDestroy can cancel it.
 */
package com.bravevex.club.education.fragment;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.bravevex.club.education.R;
import com.bravevex.club.education.bean.MatchClassBean;
import com.bravevex.club.education.chat.utils.ToastUtil;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.ui.CoursesDetailActivity;
import com.bravevex.club.education.ui.EntranceTestActivity;
import com.bravevex.club.education.ui.WrongParsingActivity;
import com.bravevex.club.education.utils.ClassPathResource;
import com.bravevex.club.education.utils.Json;
import com.bravevex.club.education.utils.SPUtils;
import com.bravevex.club.education.utils.Share;
import com.bravevex.club.education.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 成绩弹窗
 */
public class MyDialogFragment extends DialogFragment implements View.OnClickListener {

    private ImageView mydialog_dismiss;
    private LinearLayout mydialog_ll, mydialog_fail_ll;
    /**
     * Status wrapper for the last reply; its state is compared with the network_ok string before
     * the body is trusted.
     */
    private JsonResult result;
    private TextView good_name, good_points, err_name, err_points, login_good_parsing, login_fail_parsing, good_gradename;
    private String questionsName;
    private Button login_good_go, login_fail_go;
    private Intent intent;
    /**
     * Set only by the handler, and only when the reply has a non-empty class id; the "enter class"
     * button does nothing while it is empty.
     */
    private String classid;
    /**
     * Total score text from the reply, shown with the 分 suffix on both panels.
     */
    private String num;
    /**
     * First taken from the arguments, then overwritten by the reply's uqId if that is non-empty;
     * it is the value passed to WrongParsingActivity.
     */
    private String uqId;
    private View view;
    /**
     * The "falseNum" argument must be present, because initView calls equals on it.
     */
    private String falsenum;
    private MatchClassBean matchClassBean;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The score and panel are updated only when a total score is present.
                    if (!ClassPathResource.isEmptyOrNull(matchClassBean.getResult().getTotalScoreNum())) {
                        num = matchClassBean.getResult().getTotalScoreNum();
                        // This local copy decides which panel shows; the field of the same name is
                        // set separately below.
                        String classid = matchClassBean.getResult().getClassId();
                        // No class id selects the failure panel (entrance test). Otherwise the
                        // success panel shows. INVISIBLE keeps the hidden panel's space in the
                        // layout.
                        if(ClassPathResource.isEmptyOrNull(classid)){
                            mydialog_fail_ll.setVisibility(View.VISIBLE);
                            mydialog_ll.setVisibility(View.INVISIBLE);
                        }else{
                            mydialog_fail_ll.setVisibility(View.INVISIBLE);
                            mydialog_ll.setVisibility(View.VISIBLE);
                        }
                        Share.i("num" + num);
                        err_points.setText(num + "分");
                        good_points.setText(num + "分");

                    }

                    if (!ClassPathResource.isEmptyOrNull(matchClassBean.getResult().getClassId())) {
                        classid = matchClassBean.getResult().getClassId();
                    }
                    if (!ClassPathResource.isEmptyOrNull(matchClassBean.getResult().getUqId())) {
                        uqId = matchClassBean.getResult().getUqId();
                    }

                    // Click listeners are attached only after a result arrives, so the buttons do
                    // nothing before the reply.
                    if (matchClassBean.getResult().toString().length() > 0) {
                        initValue();
                    }
                    if (!ClassPathResource.isEmptyOrNull(matchClassBean.getResult().getClassName())) {
                        // The span starts at index 4, the length of the four-character prefix, so
                        // only the class name is red. For example, name "A1" gives length 6 and
                        // colours characters 4 to 5.
                        SpannableString span = new SpannableString("推荐班级" + matchClassBean.getResult().getClassName());
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF0000"));
                        span.setSpan(colorSpan, 4, span.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        good_gradename.setText(span);
                    }


                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The title bar and the default background are removed so that only the inflated layout is
        // visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view = inflater.inflate(R.layout.fragment_mydialog, container);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments are required; a missing bundle makes these getString calls fail.
        questionsName = bundle.getString("questionsName");
        uqId = bundle.getString("uqId");
        falsenum = bundle.getString("falseNum");
        // Must run after onCreateView has set view, and before the request, because the handler
        // writes into these views.
        initView();
        mydialog_dismiss = (ImageView) view.findViewById(R.id.mydialog_iv);
        mydialog_dismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Started last so that every view the callback touches is already bound.
        getClassData();
    }


    private void getClassData() {//获取班级
        // Credentials come from shared preferences and default to empty strings when absent.
        String userid = (String) SPUtils.get(getActivity(), "userid", "");
        String token = (String) SPUtils.get(getActivity(), "token", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("uqId", uqId);
        params.put("userId", userid);
        params.put("token", token);
        JSONObject jsonObject = new JSONObject(params);
        // tag(this) is what onDestroy uses to cancel this request.
        PostRequest<String> request = OkGo.<String>post("http://api.school.example:8010/xdjyAPIService/classService/getQuestionsInfo").
                tag(this)
                .cacheKey("MATCHCLASS");

        request.upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The body is read once as a generic status; only on success is it parsed
                        // again into the typed bean.
                        result = Json.json_message(response.body().toString());
                        Share.i("对应班级" + response.body().toString());
                        if (result.getState().equals(MyDialogFragment.this.getString(R.string.network_ok))) {
                            Gson gson = new Gson();
                            matchClassBean = gson.fromJson(response.body().toString(), new TypeToken<MatchClassBean>() {
                            }.getType());
                            if (matchClassBean.getResult() != null) {
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(0);

                            }

                        } else {
                            ToastUtil.shortToast(getActivity(), result.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        handler.sendEmptyMessage(0);
                        ToastUtils.showToast(getActivity(), getString(R.string.getokgofail));
                    }
                });
    }

    private void initView() {
        mydialog_ll = (LinearLayout) view.findViewById(R.id.mydialog_ll);
        good_name = (TextView) view.findViewById(R.id.good_name);
        good_points = (TextView) view.findViewById(R.id.good_points);
        login_good_go = (Button) view.findViewById(R.id.login_good_go);
        login_good_parsing = (TextView) view.findViewById(R.id.login_good_parsing);
        good_gradename = (TextView) view.findViewById(R.id.good_gradename);
        good_name.setText(questionsName);

        mydialog_fail_ll = (LinearLayout) view.findViewById(R.id.mydialog_fail_ll);
        err_name = (TextView) view.findViewById(R.id.err_name);
        err_points = (TextView) view.findViewById(R.id.err_points);
        login_fail_go = (Button) view.findViewById(R.id.login_fail_go);
        login_fail_parsing = (TextView) view.findViewById(R.id.login_fail_parsing);
        err_name.setText(questionsName);
        // A wrong-answer count of "0" hides both review links, since there is nothing to review.
        if (falsenum.equals("0")) {
            login_good_parsing.setVisibility(View.GONE);
            login_fail_parsing.setVisibility(View.GONE);
        } else {
            login_good_parsing.setVisibility(View.VISIBLE);
            login_fail_parsing.setVisibility(View.VISIBLE);
        }
    }

    private void initValue() {
        login_good_parsing.setOnClickListener(this);
        login_fail_go.setOnClickListener(this);
        login_fail_parsing.setOnClickListener(this);
        login_good_go.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_good_go://直接进入班级
                // Without a class id the click is ignored and the dialog stays open.
                if (!ClassPathResource.isEmptyOrNull(classid)) {
                    intent = new Intent(getActivity(), CoursesDetailActivity.class);
                    intent.putExtra("classid", classid);
                    startActivity(intent);
                    dismiss();
                }
                break;
            // Both review links open the same screen with the same uqId.
            case R.id.login_good_parsing: {//查看错题解析
                intent = new Intent(getActivity(), WrongParsingActivity.class);
                intent.putExtra("uqId", uqId);
                startActivity(intent);
                dismiss();
            }
            break;
            case R.id.login_fail_go: //参加入学测试
                intent = new Intent(getActivity(), EntranceTestActivity.class);
                startActivity(intent);
                dismiss();
                break;
            case R.id.login_fail_parsing: //查看错题解析
            {
                intent = new Intent(getActivity(), WrongParsingActivity.class);
                intent.putExtra("uqId", uqId);
                startActivity(intent);
                dismiss();
            }
            break;
        }
    }


    @Override
    public void onStart() { //此方法用于设置dialog的大小
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Width is 90% of the screen: 1080 px gives 1080 − 108 = 972. The height keeps the
        // window's current value.
        getDialog().getWindow().setLayout(dm.widthPixels - (int) (dm.widthPixels * 0.1f),
                getDialog().getWindow().getAttributes().height);
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending request tagged with this fragment so its callback cannot update a
        // destroyed dialog.
        OkGo.getInstance().cancelTag(this);
    }

}
