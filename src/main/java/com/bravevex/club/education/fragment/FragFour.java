/*
 * Drives the account tab: on every resume it reads the stored user id and either fetches the
 * user's profile from the server or opens the login screen. The two network calls (profile fetch
 * and logout) store their parsed results in fields and post a code to the handler, which does all
 * view work on the main thread: 0 draws the avatar and name, 1 finishes a logout, 2 handles a
 * rejected token. The view is inflated in onCreateView, then initView finds the child views and
 * initValue wires listeners to them in onActivityCreated, so that order must hold. Requests are
 * tagged with this fragment, and onDestroyView cancels them by that tag.
 */
package com.bravevex.club.education.fragment;

import android.annotation.SuppressLint;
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

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.bravevex.club.education.R;
import com.bravevex.club.education.bean.PersonalMessageBean;
import com.bravevex.club.education.chat.utils.SharePreferenceManager;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.ui.AlreadyLessonActivity;
import com.bravevex.club.education.ui.AlreadyPaymentActivity;
import com.bravevex.club.education.ui.CheckPointsActivity;
import com.bravevex.club.education.ui.ForPaymentActivity;
import com.bravevex.club.education.ui.HelpFeedbackActivity;
import com.bravevex.club.education.ui.LoginActivity;
import com.bravevex.club.education.ui.PersonalMessageActivity;
import com.bravevex.club.education.ui.SettingActivity;
import com.bravevex.club.education.ui.StudentManageActivity;
import com.bravevex.club.education.utils.ClassPathResource;
import com.bravevex.club.education.utils.Json;
import com.bravevex.club.education.utils.SPUtils;
import com.bravevex.club.education.utils.Share;
import com.bravevex.club.education.utils.StatusBarUtil;
import com.bravevex.club.education.utils.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A single click listener serves every clickable view here; onClick tells them apart by view id.
 */
public class FragFour extends Fragment implements View.OnClickListener {
    private LinearLayout frg_four_back;
    private TextView frg_four_title;
    private View view;
    private RelativeLayout frg_four_rightBtn;
    private Button frg_four_login;
    private TextView frg_four_name;
    private CircleImageView frg_four_iv;
    private Intent intent;
    /**
     * Each icon has a matching label among frg_four_tv2 to tv7, and onClick sends both views of a
     * pair to the same activity.
     */
    private ImageView alreadylesson, nopay, pay, check, management, help;
    /**
     * Holds the status of the most recent response from either request; handler case 2 reads its
     * message, so it must be set before code 2 is posted.
     */
    private JsonResult result;
    private TextView frg_four_tv2, frg_four_tv3, frg_four_tv4, frg_four_tv5, frg_four_tv6, frg_four_tv7;
    /**
     * Loaded from preferences in initEvent and sent as userId by both requests; an empty value
     * means nobody is signed in.
     */
    private String userid;
    /**
     * Only used to pass "tel" to LoginActivity when the token is rejected.
     */
    private String tel;
    /**
     * Survives between loads: if a new profile has an empty avatar URL, the previous URL is loaded
     * again.
     */
    private String imageUrl;
    private RequestOptions options;
    /**
     * Written by the profile callback just before code 0 is posted, and read only by handler case
     * 0.
     */
    private PersonalMessageBean personalMessageBean;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Only a non-empty avatar URL replaces imageUrl; on a first load with no
                    // avatar, Glide gets null and shows the no_image_header error image.
                    if (!ClassPathResource.isEmptyOrNull(personalMessageBean.getResult().getAvatarUrl())) {
                        imageUrl = personalMessageBean.getResult().getAvatarUrl();
                    }
                    // The check tests the mobile field but the text shown is the nickname, so a
                    // profile without a mobile keeps the old name on screen.
                    if (!ClassPathResource.isEmptyOrNull(personalMessageBean.getResult().getMobile())) {
                        frg_four_name.setText(personalMessageBean.getResult().getNickName());
                    }
                    Share.i("imageUrl" + imageUrl);
                    // The options object is kept in a field because case 1 reuses it for its own
                    // avatar load.
                    options = new RequestOptions();
                    options.error(R.mipmap.no_image_header);
                    Glide.with(getActivity()).load(imageUrl).apply(options).into(frg_four_iv);
                    break;
                case 1:
                    // Case 1 runs only after the server confirms logout. Removing password, userid
                    // and token means the next initEvent finds no user id and goes to login.
                    frg_four_name.setText("");
                    SPUtils.remove(getActivity(), "password");
                    SPUtils.remove(getActivity(), "userid");
                    SPUtils.remove(getActivity(), "token");
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    Glide.with(getActivity()).load(imageUrl+"11").apply(options).into(frg_four_iv);
                    // After the stored keys are cleared, this signs out of JMessage and drops the
                    // WEIXIN authorization; authListener ignores the outcome.
                    Logout();
                    UMShareAPI.get(getActivity()).deleteOauth(getActivity(), SHARE_MEDIA.WEIXIN, authListener);
                    break;
                case 2:
                    // Case 2 means the server rejected the token. It shows the server's message
                    // and opens login with the saved phone number. Unlike case 1, the stored keys
                    // are left in place.
                    ToastUtils.showToast(getActivity(), result.getMessage().toString());
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("tel", tel);
                    startActivity(intent);
                    Logout();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Every callback is empty, so the result of deleteOauth in handler case 1 is never acted on.
     */
    UMAuthListener authListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Makes the status bar transparent and, on API 21 and above where setNavigationBarColor
        // exists, sets the navigation bar color before the layout is inflated.
        StatusBarUtil.transparencyBar(getActivity());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setNavigationBarColor(Color.parseColor("#000408"));
        }

        // Kept in a field because initView finds every child view through it.
        view = inflater.inflate(R.layout.fragment_four, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initView must come first; initValue attaches listeners to the fields it fills and would
        // hit nulls otherwise.
        super.onActivityCreated(savedInstanceState);
        initView();
        initValue();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not once, so coming back from LoginActivity or the profile screen
        // reloads the profile with the current stored user id.
        initEvent();
    }

    @Override
    public void onDestroyView() {
        // Cancels requests still in flight for this fragment so their callbacks do not post to a
        // view that is being torn down.
        OkGo.getInstance().cancelTag(this);
        super.onDestroyView();
    }


    private void initView() {
        frg_four_back = (LinearLayout) view.findViewById(R.id.back);
        frg_four_title = (TextView) view.findViewById(R.id.title);
        frg_four_rightBtn = (RelativeLayout) view.findViewById(R.id.rightBtn);

        frg_four_iv = (CircleImageView) view.findViewById(R.id.frg_four_iv);
        frg_four_login = (Button) view.findViewById(R.id.frg_four_bt1);
        frg_four_name = (TextView) view.findViewById(R.id.frg_four_tv1);

        alreadylesson = (ImageView) view.findViewById(R.id.frg_four_iv2);
        nopay = (ImageView) view.findViewById(R.id.frg_four_iv3);
        pay = (ImageView) view.findViewById(R.id.frg_four_iv4);
        check = (ImageView) view.findViewById(R.id.frg_four_iv5);
        management = (ImageView) view.findViewById(R.id.frg_four_iv6);
        help = (ImageView) view.findViewById(R.id.frg_four_iv7);

        frg_four_tv2 = (TextView) view.findViewById(R.id.frg_four_tv2);
        frg_four_tv3 = (TextView) view.findViewById(R.id.frg_four_tv3);
        frg_four_tv4 = (TextView) view.findViewById(R.id.frg_four_tv4);
        frg_four_tv5 = (TextView) view.findViewById(R.id.frg_four_tv5);
        frg_four_tv6 = (TextView) view.findViewById(R.id.frg_four_tv6);
        frg_four_tv7 = (TextView) view.findViewById(R.id.frg_four_tv7);

    }

    private void initValue() {

        frg_four_iv.setOnClickListener(this);
        frg_four_rightBtn.setOnClickListener(this);
        frg_four_login.setOnClickListener(this);

        alreadylesson.setOnClickListener(this);
        nopay.setOnClickListener(this);
        pay.setOnClickListener(this);
        check.setOnClickListener(this);
        management.setOnClickListener(this);
        help.setOnClickListener(this);

        frg_four_tv2.setOnClickListener(this);
        frg_four_tv3.setOnClickListener(this);
        frg_four_tv4.setOnClickListener(this);
        frg_four_tv5.setOnClickListener(this);
        frg_four_tv6.setOnClickListener(this);
        frg_four_tv7.setOnClickListener(this);

        frg_four_title.setText("我的");
        frg_four_rightBtn.setVisibility(View.VISIBLE);
        frg_four_back.setVisibility(View.INVISIBLE);
    }

    private void initEvent() {
        // An empty default means a missing key reads as "not signed in".
        userid = (String) SPUtils.get(getActivity(), "userid", "");
        tel = (String) SPUtils.get(getActivity(), "tel", "");

        Share.d("userid" + userid);
        // With a user id, the button reads as logout and the profile is fetched. Without one,
        // LoginActivity opens, and this happens again on each resume until an id is stored.
        if (!ClassPathResource.isEmptyOrNull(userid)) {
            frg_four_login.setText("退出登录");
            getPersonalDataOkGo();
        } else {
            frg_four_login.setText("登录");
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    @Override
    public void onClick(View view) {
        // Icon and label cases are listed separately but lead to the same screens, for example
        // frg_four_iv3 and frg_four_tv3 both open ForPaymentActivity.
        switch (view.getId()) {
            case R.id.rightBtn:
                intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.frg_four_iv:
                intent = new Intent(getActivity(), PersonalMessageActivity.class);
                startActivity(intent);
                break;
            case R.id.frg_four_iv2:
                intent = new Intent(getActivity(), AlreadyLessonActivity.class);
                startActivity(intent);
                break;
            case R.id.frg_four_iv3:
                intent = new Intent(getActivity(), ForPaymentActivity.class);
                startActivity(intent);
                break;
            case R.id.frg_four_iv4:
                intent = new Intent(getActivity(), AlreadyPaymentActivity.class);
                startActivity(intent);
                break;
            case R.id.frg_four_tv2:
                intent = new Intent(getActivity(), AlreadyLessonActivity.class);
                startActivity(intent);
                break;
            case R.id.frg_four_tv3:
                intent = new Intent(getActivity(), ForPaymentActivity.class);
                startActivity(intent);
                break;
            case R.id.frg_four_tv4:
                intent = new Intent(getActivity(), AlreadyPaymentActivity.class);
                startActivity(intent);
                break;
            case R.id.frg_four_iv5:
                intent = new Intent(getActivity(), CheckPointsActivity.class);
                startActivity(intent);
                break;
            case R.id.frg_four_iv6:
                intent = new Intent(getActivity(), StudentManageActivity.class);
                startActivity(intent);
                break;
            case R.id.frg_four_iv7:
                intent = new Intent(getActivity(), HelpFeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.frg_four_tv5:
                intent = new Intent(getActivity(), CheckPointsActivity.class);
                startActivity(intent);
                break;
            case R.id.frg_four_tv6:
                intent = new Intent(getActivity(), StudentManageActivity.class);
                startActivity(intent);
                break;
            case R.id.frg_four_tv7:
                intent = new Intent(getActivity(), HelpFeedbackActivity.class);
                startActivity(intent);
                break;
            // The bottom button always opens the logout confirmation, whatever its current label.
            case R.id.frg_four_bt1:
                showExitLoginAlert();
                break;
            default:
                break;
        }

    }

    /**
     * 退出登录接口
     */
    private void getExitOkGo() {
        // The map becomes a JSON body of userId plus a blank token. Only userid is taken from
        // state, so initEvent must have run.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userid);
        params.put("token", "");
        JSONObject jsonObject = new JSONObject(params);
        // tag(this) is what onDestroyView cancels by; the cache key "exit" keeps this request
        // apart from the profile request's "frgfour".
        OkGo.<String>post("http://api.eduhost.example:8010/apiService/userService/loginOut").tag(this).cacheKey("exit").upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Share.d("exit" + response.body().toString());
                result = Json.json_message(response.body().toString());
                // Only the success status leads to the toast and handler code 1; any other status,
                // and onError, leave the user signed in with no message.
                if (result.getState().equals(getString(R.string.network_ok))) {
                    ToastUtils.showToast(getActivity(), "退出成功");
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);

            }
        });
    }

    /**
     * 获取用户个人数据的接口
     */
    private void getPersonalDataOkGo() {
        // The token is read fresh on each call rather than kept in a field, so a token saved by
        // the login screen is picked up on the next resume.
        final String token = (String) SPUtils.get(getActivity(), "token", "");
        Share.d("id" + userid);
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userid);
        params.put("token", token);
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<String>post("http://api.eduhost.example:8010/apiService/userService/getUserInfo").tag(this)
                .cacheKey("frgfour").upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Share.d("four" + response.body().toString());
                result = Json.json_message(response.body().toString());
                // The body is parsed twice: Json.json_message gives the status, then Gson maps the
                // whole body into PersonalMessageBean for display.
                if (result.getState().equals(getString(R.string.network_ok))) {
                    Gson gson = new Gson();
                    personalMessageBean = gson.fromJson(response.body().toString(), new TypeToken<PersonalMessageBean>() {
                    }.getType());
                    // A success response with no result object posts nothing, so the screen keeps
                    // whatever it showed before.
                    if (personalMessageBean.getResult() != null) {
                        handler.sendEmptyMessage(0);
                    }
                } else if (result.getState().equals(getString(R.string.tokenerr))) {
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
     * 退出极光IM登录，并缓存用户名和头像路径
     */
    public void Logout() {
        // When the IM client has no signed-in user this returns null and the method does nothing.
        UserInfo info = JMessageClient.getMyInfo();
        if (null != info) {
            // The username and avatar path are saved before JMessageClient.logout() runs, while
            // getMyInfo still returns them.
            SharePreferenceManager.setCachedUsername(info.getUserName());
            if (null != info.getAvatarFile()) {
                SharePreferenceManager.setCachedAvatarPath(info.getAvatarFile().getAbsolutePath());
            }
            JMessageClient.logout();
        }
    }

    // 显示退出登录对话框
    private void showExitLoginAlert() {
        // show() is called before getWindow() so the window exists when its content is replaced
        // with the close_program layout.
        final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
        dlg.show();
        Window window = dlg.getWindow();
        // 加载布局文件
        window.setContentView(R.layout.close_program);
        // 添加按钮

        TextView tv_no = (TextView) window.findViewById(R.id.tv_no);
        // Reuses the tv_no view of the close_program layout to hold the confirmation prompt.
        tv_no.setText("你确定要退出吗");
        LinearLayout ok = (LinearLayout) window.findViewById(R.id.tv_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog closes at once; whether logout completes depends on the server reply
                // handled in getExitOkGo.
                dlg.dismiss();
                getExitOkGo();
            }
        });
        LinearLayout cancel = (LinearLayout) window.findViewById(R.id.tv_cancel);
        // 按钮的点击事件
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel only closes the dialog and changes no stored or displayed state.
                dlg.cancel();
            }
        });
    }
}
