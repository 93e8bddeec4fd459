/*
 * Builds the signed-in user's profile tab. The fragment inflates its layout, makes every row open
 * a matching screen, and on each resume fetches the profile and the points for the stored user id.
 * Network callbacks parse the JSON replies with Gson into bean fields, then post a numbered
 * message to one shared Handler, which does all view updates and navigation. Feature flags from
 * the profile reply are saved through SPUtils and read back, so the visible section reflects fresh
 * server data or, when a request fails, the last saved values. A scan started from the header's
 * left button returns text that is shown in a dialog, and closing that dialog reloads the data.
 */
package com.bravevex.club.education.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.bravevex.club.education.R;
import com.bravevex.club.education.bean.EnglishPointsBean;
import com.bravevex.club.education.bean.OrTestName;
import com.bravevex.club.education.bean.PersonalMessageBean;
import com.bravevex.club.education.chat.activity.CommonScanActivity;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.ui.AlreadyLessonActivity;
import com.bravevex.club.education.ui.HelpFeedbackActivity;
import com.bravevex.club.education.ui.LexicalJieXiActivity;
import com.bravevex.club.education.ui.LexicalZhiShiActivity;
import com.bravevex.club.education.ui.LoginActivity;
import com.bravevex.club.education.ui.MyPointsActivity;
import com.bravevex.club.education.ui.PersonalMessageActivity;
import com.bravevex.club.education.ui.SettingActivity;
import com.bravevex.club.education.ui.StudentManageActivity;
import com.bravevex.club.education.ui.StudentsExamineActivity;
import com.bravevex.club.education.ui.ThreeTestActivity;
import com.bravevex.club.education.ui.ThreeTestResultsActivity;
import com.bravevex.club.education.ui.ThreeWeeksTestListActivity;
import com.bravevex.club.education.utils.ClassPathResource;
import com.bravevex.club.education.utils.Json;
import com.bravevex.club.education.utils.SPUtils;
import com.bravevex.club.education.utils.Share;
import com.bravevex.club.education.utils.StatusBarUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as the single click listener for every tappable view it owns; onClick dispatches on the
 * view id, so a new row needs both a setOnClickListener call in initValue and a case there.
 */
public class FragFours extends Fragment implements View.OnClickListener {

    private View view;
    private LinearLayout frg_four_back,zicha_ll,cifa_ll,sance_ll;
    private ImageView frag_left_iv;
    private TextView frg_four_title,minie_points,english_time;
    private RelativeLayout frg_four_rightBtn,already_buy,student_mangement,help_feed,my_points,zhishi,
            jiexi,three_test,zicha;
    private CircleImageView frg_four_iv;
    private TextView frg_four_name;
    private Button frg_four_login;
    /**
     * Shared by all onClick branches; each branch builds a fresh Intent before starting it, so no
     * extra from an earlier click carries over.
     */
    private Intent intent;
    /**
     * Status wrapper from whichever callback ran last; all three requests overwrite it, so it is
     * only read inside the callback that just set it.
     */
    private JsonResult result;
    /**
     * imageUrl keeps the last non-empty avatar URL, so a later profile reply without one still
     * loads the previous image. point holds the points text passed to MyPointsActivity and stays
     * null until a points reply arrives.
     */
    private String testPaperId,imageUrl,point;
    /**
     * These beans are written by network callbacks right before the message that reads them is
     * sent, and each Handler case assumes its bean is already set.
     */
    private EnglishPointsBean englishPointsBean;
    private PersonalMessageBean personalMessageBean;
    private OrTestName orTestName;
    /**
     * Boxed values loaded from SharedPreferences in Handler cases 0 and 1 and null before either
     * runs; only isLexicalTense changes the UI, the other two are only logged.
     */
    private Boolean isLexicalTense,isCheckSelf,isThreeTests;
    /**
     * Request code for the scanner launch in onClick, matched again in onActivityResult.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;

    /**
     * Created with the no-argument constructor while the fragment is built on the main thread, so
     * handleMessage runs on the main thread and may touch views posted from network callbacks.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes: 0 profile loaded, 1 a request failed, 2 token rejected, 3 to 5 weekly test
            // outcomes, 6 points loaded.
            switch (msg.what) {
                case 0:
                    // The avatar is replaced only by a non-empty URL; if none ever arrives
                    // imageUrl stays null and the error image set below is what the view is left
                    // with when loading fails.
                    if (!ClassPathResource.isEmptyOrNull(personalMessageBean.getResult().getAvatarUrl())) {
                        imageUrl = personalMessageBean.getResult().getAvatarUrl();
                    }

                    // The nickname is written only when the reply carries a non-empty mobile
                    // value; otherwise the label keeps its earlier text.
                    if (!ClassPathResource.isEmptyOrNull(personalMessageBean.getResult().getMobile())) {
                        frg_four_name.setText(personalMessageBean.getResult().getNickName());
                    }
                    Share.i("imageUrl" + imageUrl);
                    RequestOptions requestOptions = new RequestOptions()
                            .error(R.mipmap.no_image_header);
                    Glide.with(getActivity()).load(imageUrl).apply(requestOptions).into(frg_four_iv);


                    // Each flag is removed and rewritten under a fixed key, then all three are
                    // read back below, so case 0 and case 1 share one read path. Example:
                    // lexicalTense false in the reply stores false under "isLexicalTense", and
                    // cifa_ll becomes GONE.
                    if (!ClassPathResource.isEmptyOrNull(String.valueOf(personalMessageBean.getResult().getLexicalTense()))) {
                        if (personalMessageBean.getResult().getLexicalTense()) {
                            SPUtils.remove(getActivity(),"isLexicalTense");
                            SPUtils.put(getActivity(), "isLexicalTense", true);
                        } else {
                            SPUtils.remove(getActivity(),"isLexicalTense");
                            SPUtils.put(getActivity(), "isLexicalTense", false);
                        }
                    }
                     if (!ClassPathResource.isEmptyOrNull(String.valueOf(personalMessageBean.getResult().getCheckSelf()))) {
                        if (personalMessageBean.getResult().getCheckSelf()) {
                            SPUtils.remove(getActivity(),"isCheckSelf");
                            SPUtils.put(getActivity(), "isCheckSelf", true);
                        } else {
                            SPUtils.remove(getActivity(),"isCheckSelf");
                            SPUtils.put(getActivity(), "isCheckSelf", false);
                        }
                     }
                     if (!ClassPathResource.isEmptyOrNull(String.valueOf(personalMessageBean.getResult().getThreeTests()))) {
                        if (personalMessageBean.getResult().getThreeTests()) {
                            SPUtils.remove(getActivity(),"isThreeTests");
                            SPUtils.put(getActivity(), "isThreeTests", true);
                        } else {
                            SPUtils.remove(getActivity(),"isThreeTests");
                            SPUtils.put(getActivity(), "isThreeTests", false);
                        }
                    }
                    // The default false applies when a key was never written, so on a first launch
                    // with a failed profile request the lexical section stays hidden.
                    isLexicalTense= (Boolean) SPUtils.get(getActivity(), "isLexicalTense",false);
                    isCheckSelf= (Boolean) SPUtils.get(getActivity(), "isCheckSelf",false);
                    isThreeTests= (Boolean) SPUtils.get(getActivity(), "isThreeTests",false);
                    if(isLexicalTense){
                        cifa_ll.setVisibility(View.VISIBLE);
                    }else{
                        cifa_ll.setVisibility(View.GONE);
                    }

                    Share.i("isLexicalTense=" +String.valueOf(isLexicalTense));
                    Share.i("isCheckSelf=" +String.valueOf(isCheckSelf));
                    Share.i("isThreeTests=" +String.valueOf(isThreeTests));
                    break;
                // Sent from onError of either request: no new data, so the flags saved by an
                // earlier successful reply decide the section's visibility.
                case 1:
                    isLexicalTense= (Boolean) SPUtils.get(getActivity(), "isLexicalTense",false);
                    isCheckSelf= (Boolean) SPUtils.get(getActivity(), "isCheckSelf",false);
                    isThreeTests= (Boolean) SPUtils.get(getActivity(), "isThreeTests",false);
                    if(isLexicalTense){
                        cifa_ll.setVisibility(View.VISIBLE);
                    }else{
                        cifa_ll.setVisibility(View.GONE);
                    }
                    Share.i("isLexicalTense=" +String.valueOf(isLexicalTense));
                    Share.i("isCheckSelf=" +String.valueOf(isCheckSelf));
                    Share.i("isThreeTests=" +String.valueOf(isThreeTests));
                    break;
                // Sent when a reply's state equals the tokenerr string; the login screen opens on
                // top while this fragment stays in place.
                case 2:
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                    break;
                case 3:
                    // Code 3 means a paper is available; its id goes under the "id" extra that
                    // ThreeTestActivity reads.
                    testPaperId=orTestName.getResult().getTestPaperId();
                    Intent intent=new Intent(getActivity(), ThreeTestActivity.class);
                    intent.putExtra("id",testPaperId);
                    startActivity(intent);
                    break;
                case 4:
                    Intent noTestIntent=new Intent(getActivity(), ThreeTestActivity.class);
                    // The literal "no" travels under the same "id" key, so ThreeTestActivity
                    // always receives a string and has to tell this case apart by value.
                    noTestIntent.putExtra("id","no");
                    startActivity(noTestIntent);
                    break;
                case 5:
                    // Code 5 uses the user's own paper id, not the test paper id, to open the
                    // results screen.
                    String userTestPaperId=orTestName.getResult().getUserTestPaperId();
                    Intent resultsIntent=new Intent(getActivity(), ThreeTestResultsActivity.class);
                    resultsIntent.putExtra("id",userTestPaperId);
                    startActivity(resultsIntent);
                    break;
                case 6:
                    // String.valueOf turns the points into text, so a value of 0 is shown as "0";
                    // the end date is shown with the expiry suffix appended.
                    if (!ClassPathResource.isEmpty(String.valueOf(englishPointsBean.getResult().getPoints()))) {
                        point = String.valueOf(englishPointsBean.getResult().getPoints());
                        minie_points.setText(point);
                    }
                    if(!ClassPathResource.isEmpty(englishPointsBean.getResult().getTrainingEndTime())) {
                        english_time.setText(englishPointsBean.getResult().getTrainingEndTime() + "到期");
                    }

                    break;
            }
        }
    };
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The status bar is made transparent and, from Lollipop on, the navigation bar is
        // coloured, since setNavigationBarColor does not exist below that API level.
        StatusBarUtil.transparencyBar(getActivity());
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            // 设置虚拟导航栏颜色
            getActivity().getWindow().setNavigationBarColor(Color.parseColor("#000408"));
        }

        // The root is kept in view because initView looks up every child through it after the
        // activity is created.
        view = inflater.inflate(R.layout.fragment_fours, container,false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so view is set; initView must come before initValue, which
        // attaches listeners to the views it found.
        super.onActivityCreated(savedInstanceState);
        initView();
        initValue();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is fetched on every resume rather than once, so changes made in the screens this
        // fragment opens show up when the user comes back.
        initEvent();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again only logs; reloading happens in onResume and after the scan
        // dialog.
        if (!hidden){
            Share.i("11111");
        }
    }

    /**
     * Every cast must match the widget type in the layout for that id, or the lookup throws
     * ClassCastException.
     */
    private void initView() {
        frg_four_back= (LinearLayout) view.findViewById(R.id.back);
        frag_left_iv=(ImageView) view.findViewById(R.id.frag_left_iv);
        frg_four_title=(TextView) view.findViewById(R.id.title);
        frg_four_rightBtn=(RelativeLayout) view.findViewById(R.id.rightBtn);
        frg_four_iv=(CircleImageView) view.findViewById(R.id.frg_four_iv);
        frg_four_name=(TextView) view.findViewById(R.id.frg_four_tv1);
        already_buy=(RelativeLayout) view.findViewById(R.id.already_buy);
        student_mangement=(RelativeLayout) view.findViewById(R.id.student_mangement);
        help_feed=(RelativeLayout) view.findViewById(R.id.help_feed);
        my_points=(RelativeLayout) view.findViewById(R.id.my_points);
        zhishi=(RelativeLayout) view.findViewById(R.id.zhishi);
        jiexi=(RelativeLayout) view.findViewById(R.id.jiexi);
        three_test=(RelativeLayout) view.findViewById(R.id.three_test);
        zicha=(RelativeLayout) view.findViewById(R.id.zicha);
        cifa_ll=(LinearLayout) view.findViewById(R.id.cifa_ll);
        zicha_ll=(LinearLayout) view.findViewById(R.id.zicha_ll);
        sance_ll=(LinearLayout) view.findViewById(R.id.sance_ll);
        minie_points=(TextView) view.findViewById(R.id.minie_points);
        english_time=(TextView) view.findViewById(R.id.english_time);
    }

    private void initValue() {
        frg_four_iv.setOnClickListener(this);
        frg_four_rightBtn.setOnClickListener(this);
        // The shared header is reused here: the left container shows the scan icon and opens the
        // scanner, and the right button opens settings.
        frg_four_title.setText("我的");
        frg_four_rightBtn.setVisibility(View.VISIBLE);
        frg_four_back.setVisibility(View.VISIBLE);
        frag_left_iv.setImageResource(R.mipmap.home_scan);

        already_buy.setOnClickListener(this);
        student_mangement.setOnClickListener(this);
        help_feed.setOnClickListener(this);
        frg_four_back.setOnClickListener(this);
        my_points.setOnClickListener(this);
        zhishi.setOnClickListener(this);
        jiexi.setOnClickListener(this);
        three_test.setOnClickListener(this);
        zicha.setOnClickListener(this);

    }

    private void initEvent() {
        String userid= (String) SPUtils.get(getActivity(), "userid", "");
        String tel= (String) SPUtils.get(getActivity(), "tel", "");
        Share.d("userid"+userid);
        // Without a stored user id nothing is requested, and the view keeps its layout defaults
        // and any values from earlier loads.
        if(!ClassPathResource.isEmptyOrNull(userid)){
            getPersonalDataOkGo();
            getPointsOkGo();
        }

    }

    private void getPointsOkGo() {
        String token= (String) SPUtils.get(getActivity(),"token","");
        String userid= (String) SPUtils.get(getActivity(),"userid","");
        Share.d("id"+userid);
        // Both values are sent as a JSON body; an empty token still goes out and is left for the
        // server to reject.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userid);
        params.put("token", token);
        JSONObject jsonObject = new JSONObject(params);

        // Tagging with this fragment lets onDestroy cancel the call, and the cache key keeps this
        // reply apart from the other two requests.
        OkGo.<String>post("http://api.example:8010/xdjyAPIService/userService/getUserInfoIndex")
                .tag(this)
                .cacheKey("points")
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Share.d("points"+response.body().toString());
                        result= Json.json_message(response.body().toString());
                        // States other than success and token error are dropped without a message,
                        // so the points fields keep their current text.
                        if (result.getState().equals(getString(R.string.network_ok))){
                            Gson gson = new Gson();
                            englishPointsBean = gson.fromJson(response.body().toString(),
                                    new TypeToken<EnglishPointsBean>() {
                                    }.getType());
                            // Code 6 is sent only when result is present, because case 6 reads
                            // fields of getResult() directly.
                            if (englishPointsBean.getResult()!=null){
                                handler.sendEmptyMessage(6);
                            }
                        }else if(result.getState().equals(getString(R.string.tokenerr))){
                            handler.sendEmptyMessage(2);
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A failed points call also sends 1, so the flag refresh runs whichever
                        // request fails.
                        handler.sendEmptyMessage(1);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rightBtn:
                intent=new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.back:
                intent = new Intent(getActivity(), CommonScanActivity.class);
                intent.putExtra("ScanMode",512);
                intent.setClass(getActivity(),CommonScanActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Started through the fragment, so the scanner's result comes back to this
                // fragment's onActivityResult under SCANNIN_GREQUEST_CODE.
                startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                break;
            case R.id.frg_four_iv:
                intent=new Intent(getActivity(), PersonalMessageActivity.class);
                startActivity(intent);
                break;
            case R.id.three_test:
                intent=new Intent(getActivity(), ThreeWeeksTestListActivity.class);
                startActivity(intent);
                break;
            case R.id.my_points:
                intent=new Intent(getActivity(), MyPointsActivity.class);
                // If the points reply has not arrived yet, point is null and the extra is null as
                // well.
                intent.putExtra("point",point);
                startActivity(intent);
                break;
            case R.id.zhishi:
                intent=new Intent(getActivity(), LexicalZhiShiActivity.class);
                startActivity(intent);
                break;
            case R.id.jiexi:
                intent=new Intent(getActivity(), LexicalJieXiActivity.class);
                startActivity(intent);
                break;
            case R.id.zicha:
                intent=new Intent(getActivity(), StudentsExamineActivity.class);
                startActivity(intent);
                break;
            case R.id.already_buy:
                intent=new Intent(getActivity(), AlreadyLessonActivity.class);
                startActivity(intent);
                break;
            case R.id.student_mangement:
                intent=new Intent(getActivity(), StudentManageActivity.class);
                startActivity(intent);
                break;
            case R.id.help_feed:
                intent=new Intent(getActivity(), HelpFeedbackActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Asks for the user's weekly test status and maps the reply state to Handler codes: success to
     * 3, "107" to 4, "117" to 5, token error to 2; any other state and network errors send
     * nothing.
     */
    private void getDataOkGo() {
        String userid= (String) SPUtils.get(getActivity(), "userid", "");
        String token= (String) SPUtils.get(getActivity(),"token","");
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userid);
        params.put("token", token);
        JSONObject jsonObject = new JSONObject(params);

        OkGo.<String>post("http://api.example:8010/xdjyAPIService/testpaperService/getTestWeekThreeTimeInfo")
                .tag(this)
                .cacheKey("ortest")
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        result= Json.json_message(response.body().toString());
                        Share.d("是否考试"+response.body().toString());
                        if (result.getState().equals(getString(R.string.network_ok))){
                            Gson gson = new Gson();
                            orTestName = gson.fromJson(response.body().toString(),
                                    new TypeToken<OrTestName>() {
                                    }.getType());
                            handler.sendEmptyMessage(3);
                        }else if(result.getState().equals("107")){
                            // State "107" sends code 4 without parsing the body, so orTestName
                            // keeps whatever it held before.
                            handler.sendEmptyMessage(4);
                        }else if(result.getState().equals("117")){
                            //117 为该测试已经完成
                            Gson gson = new Gson();
                            orTestName = gson.fromJson(response.body().toString(),
                                    new TypeToken<OrTestName>() {
                                    }.getType());
                            handler.sendEmptyMessage(5);

                        }else if(result.getState().equals(getString(R.string.tokenerr))){
                            handler.sendEmptyMessage(2);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 获取个人数据
     */
    private void getPersonalDataOkGo() {
        // Sends the same userId and token body as the points request, under its own cache key; a
        // successful reply with a non-null result triggers code 0, and a failure sends 1 so saved
        // flags are applied.
        String token= (String) SPUtils.get(getActivity(),"token","");
        String userid= (String) SPUtils.get(getActivity(),"userid","");
        Share.d("id"+userid);
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userid);
        params.put("token", token);
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<String>post("http://api.example:8010/xdjyAPIService/userService/getUserInfo")
                .tag(this)
                .cacheKey("frgfour")
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Share.d("four"+response.body().toString());
                        result= Json.json_message(response.body().toString());
                        // Any state other than success or token error is ignored, leaving the
                        // profile views as they were.
                        if (result.getState().equals(getString(R.string.network_ok))){
                            Gson gson = new Gson();
                            personalMessageBean = gson.fromJson(response.body().toString(),
                                    new TypeToken<PersonalMessageBean>() {
                                    }.getType());
                            if (personalMessageBean.getResult()!=null){
                                handler.sendEmptyMessage(0);
                            }
                        }else if(result.getState().equals(getString(R.string.tokenerr))){
                            handler.sendEmptyMessage(2);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        handler.sendEmptyMessage(1);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this fragment, so no callback calls getString or posts
        // to the handler after the fragment is destroyed.
        OkGo.getInstance().cancelTag(this);
    }

    //处理扫描结果（在界面的onActivityResult中接收扫描结果）
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                // Only a RESULT_OK reply from the scanner is handled, and its "result" string
                // extra is read from the returned Intent's extras.
                if (resultCode == Activity.RESULT_OK) {
                    showDeleteAlert(data.getExtras().getString("result"));
                }
                break;
        }
    }
    //弹出提示框
    private void showDeleteAlert(String result) {
        AlertDialog dlg;
        // The dialog is shown before its window gets the custom layout, because AlertDialog sets
        // up its own content when first shown and would replace a layout set earlier.
        dlg = new AlertDialog.Builder(getActivity()).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.scan_alert);
        RelativeLayout ok = (RelativeLayout) window .findViewById(R.id.tv_ok);
        TextView tv_alert=(TextView) window .findViewById(R.id.tv_alert);
        // The scanned text is shown as it is, with no parsing.
        tv_alert.setText(result);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the dialog also calls initEvent, so profile and points are fetched again
                // after a scan.
                dlg.dismiss();
                initEvent();
            }
        });
    }

}
