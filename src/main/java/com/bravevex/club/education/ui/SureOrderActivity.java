/*
 * Shows an order confirmation screen filled from intent extras, lets the user pick a bound student
 * and a payment method, then runs a chain of requests that ends in WeChat Pay or Alipay. Each
 * request runs on an RxJava io thread and is observed on the main thread. It stores its parsed
 * bean in a field, then posts a numbered message to handler, whose handleMessage reads that field
 * and starts the next step. The student list posts message 3; tapping pay sends the order (message
 * 1), then a signature request chosen by payMethod (message 2 for WeChat, 4 for Alipay). Message 0
 * marks a failed step and does nothing.
 */
package com.bravevex.club.education.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.bravevex.club.education.R;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.bean.PlaceOrderBean;
import com.bravevex.club.education.bean.SignatureBean;
import com.bravevex.club.education.bean.StudentListBean;
import com.bravevex.club.education.bean.ZhifuBaoBean;
import com.bravevex.club.education.chat.utils.ToastUtil;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.fragment.OrderDialogFragment;
import com.bravevex.club.education.utils.ClassPathResource;
import com.bravevex.club.education.utils.Json;
import com.bravevex.club.education.utils.SPUtils;
import com.bravevex.club.education.utils.Share;
import com.bravevex.club.education.utils.ToastUtils;
import com.bravevex.club.education.wxapi.WXPayUtils;
import com.bravevex.club.education.zhifubao.PayResult;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the single click listener for every clickable row. It implements FragmentInteraction so
 * that OrderDialogFragment can report the chosen student back through process.
 */
public class SureOrderActivity extends BaseActivity implements View.OnClickListener,OrderDialogFragment.FragmentInteraction {

    private LinearLayout back;
    private RelativeLayout order_user,pay_wei,pay_zhi;
    private TextView username,pay_money,order_price,pay,title,order_type,order_name,order_teacher;

    /**
     * Holds the state and message envelope of the latest student-list or order response; both
     * callbacks overwrite it before branching on its state.
     */
    private JsonResult result;
    private StudentListBean studentListBean;
    /**
     * Starts as an empty list rather than null and is replaced only when message 3 sees at least
     * one student; process and the order_name click index into it.
     */
    private List<StudentListBean.ResultBean.ListBean> list = new ArrayList<>();
    /**
     * Order values copied from the launching intent. stuId can later be replaced by the first
     * bound student or by the dialog choice. totalMoney, paytype, dno, userid, channel and stuId
     * must all be non-empty before the order is sent.
     */
    private String totalMoney,paytype,dno,userid,channel,stuId,type,name,teacher;
    /**
     * payId is set by message 1 from the order response before either signature request reads it.
     * payMethod is either "weChat" or "alipay" and selects which signature request message 1
     * starts.
     */
    private String payId,payMethod;
    private SignatureBean signatureBean;
    private PlaceOrderBean placeOrderBean;
    private RadioButton pay_iv3,pay_iv4;
    private IWXAPI api;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 只是改变虚拟按键颜色，不改变背景色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#000408"));
        }
        // 设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to have any
            // effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.backaround_main));
        }
        // The layout must be inflated before initView, because every findViewById there depends on
        // it.
        setContentView(R.layout.activity_sureorder);

        initView();
        // 获取用户已绑定的学生信息
        onResume();
        // Listeners are attached only after initView has looked up the views they go on. payMethod
        // is set to weChat here so it matches the initial selection when the user never taps a
        // payment row.
        initValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from AddStudentManageDetailActivity reloads the list
        // and re-selects the first student.
        getStudentListOkGo();
    }

    /**
     * Reads every order value from the launching intent and fills the summary views. The intent
     * must carry type, because it is compared below; the other extras may be missing, which the
     * pay check later catches.
     */
    private void initView(){
        pay_wei = findViewById(R.id.pay_wei);
        pay_zhi = findViewById(R.id.pay_zhi);
        Intent intent = getIntent();
        totalMoney = intent.getStringExtra("totalMoney");
        paytype = intent.getStringExtra("paytype");
        dno = intent.getStringExtra("dno");
        userid = intent.getStringExtra("userid");
        channel = intent.getStringExtra("channel");
        stuId = intent.getStringExtra("stuId");
        type = intent.getStringExtra("type");
        name = intent.getStringExtra("name");
        teacher = intent.getStringExtra("teacher");

        Share.i("订单信息="+"totalMoney="+ totalMoney+"    paytype="+paytype+"   dno="+dno+"   userid="+userid+"   channel="+channel+"   stuId=="+stuId);

        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        order_type = findViewById(R.id.order_tv1);
        order_name = findViewById(R.id.coursemore_tv2);
        order_teacher = findViewById(R.id.order_tv4);
        order_price = findViewById(R.id.pay_price);
        pay = findViewById(R.id.pay);
        pay_money = findViewById(R.id.pay_tv1);
        order_user = findViewById(R.id.order_name);
        username = findViewById(R.id.username);
        pay_iv3 = findViewById(R.id.pay_iv3);
        pay_iv4 = findViewById(R.id.pay_iv4);

        title.setText("确认订单");
        order_type.setText(type);
        order_name.setText(name);
        order_teacher.setText(teacher);
        order_price.setText(totalMoney);
        pay_money.setText(totalMoney);
        // Online orders hide the student row. For them stuId comes from the extra or from the
        // first student that message 3 sets.
        if(type.equals("线上")){
            order_user.setVisibility(View.GONE);
        }else {
            order_user.setVisibility(View.VISIBLE);
        }

    }

    private void initValue(){
        back.setOnClickListener(this);
        order_user.setOnClickListener(this);
        pay.setOnClickListener(this);
        pay_wei.setOnClickListener(this);
        pay_zhi.setOnClickListener(this);
        payMethod = "weChat";
    }

    /** 监听对话框里面的button点击事件, 弹出窗口接口回调*/
    @Override
    public void process(String backValue) {
        // backValue is the chosen student's position as a decimal string; for example "1" selects
        // list.get(1) and copies its stuId and name. It must parse as an int within the list's
        // bounds. A null value leaves the current student unchanged.
        if(backValue != null) {
            int a = Integer.valueOf(backValue);
            stuId = list.get(a).getStuId();
            username.setText(list.get(a).getStuName());
            username.setTextColor(getResources().getColor(R.color.text_bule));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pay_wei:
                // 微信支付
                payMethod = "weChat";
                // The two rows behave as a radio pair, one checked and one unchecked. payMethod is
                // read only when message 1 arrives, so switching between tapping pay and the order
                // response changes which signature request runs.
                pay_iv3.setBackground(getResources().getDrawable(R.mipmap.order_check));
                pay_iv4.setBackground(getResources().getDrawable(R.mipmap.order_uncheck));
                break;

            case R.id.pay_zhi:
                // 支付宝支付
                payMethod = "alipay";
                pay_iv3.setBackground(getResources().getDrawable(R.mipmap.order_uncheck));
                pay_iv4.setBackground(getResources().getDrawable(R.mipmap.order_check));
                break;

            case R.id.pay:
                // 判断下单信息
                if(ClassPathResource.isEmptyOrNull(totalMoney) || ClassPathResource.isEmptyOrNull(paytype) ||
                        ClassPathResource.isEmptyOrNull(dno) || ClassPathResource.isEmptyOrNull(userid) ||
                        ClassPathResource.isEmptyOrNull(channel) || ClassPathResource.isEmptyOrNull(stuId)){
                    ToastUtils.showToast(this,"订单信息不全，请您确认订单详细信息");
                } else {
                    // All six checked values go into the order request. For example, a user with
                    // no bound students and no stuId extra is stopped here with a toast.
                    getSureOrderOkGo();
                }
                break;
            case R.id.order_name:
                // 跳转选择学生列表
                if(list == null || username.getText().toString().equals("请选择")){
                    ToastUtils.showToast(SureOrderActivity.this,"您还没有添加学生信息，请您添加");
                    openActivity(AddStudentManageDetailActivity.class);
                }else {
                    // Preselects the first student before the dialog opens; process replaces it if
                    // the user picks another one.
                    stuId = list.get(0).getStuId();
                    showDialog();
                }
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Posts the stored userid and token, read from SPUtils with an empty-string default, as a JSON
     * body. On a success state it parses the whole body as StudentListBean and posts message 3.
     * Note that it uses the stored userid, not the userid intent extra.
     */
    private void getStudentListOkGo(){
        String userid = (String) SPUtils.get(this, "userid", "");
        String token = (String) SPUtils.get(this, "token", "");
        final HashMap<String,String> params = new HashMap<>();
        params.put("userId", userid);
        params.put("token", token);
        JSONObject jsonObject = new JSONObject(params);
        Observable<Response<String>> observable = OkGo.<String>post("http://www.school.example:8010/xdjyAPIService/studentService/getStudentsList")
                .tag(this)
                .cacheKey("addstudent")
                .upJson(jsonObject)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>());
        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        // The loading indicator appears when the request subscribes and is
                        // dismissed in onComplete or onError.
                        showLoading();
                    }
                })
                //在主线程中处理结果
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addDisposable(d);
                    }
                    @Override
                    public void onNext(@NonNull Response<String> response) {
                        Share.d("studentlist"+response.body().toString());
                        // Json.json_message extracts the envelope. A state equal to the network_ok
                        // string resource counts as success; any other state toasts the server's
                        // message.
                        result = Json.json_message(response.body().toString());
                        //根据返回码判断请求结果是否成功
                        if(result.getState().equals(getString(R.string.network_ok))){
                            Gson gson = new Gson();
                            studentListBean = gson.fromJson(response.body().toString(), new TypeToken<StudentListBean>() {
                            }.getType());
                            // A null list posts no message, so the student row keeps whatever text
                            // it already shows.
                            if(studentListBean.getResult().getList() != null){
                                handler.sendEmptyMessage(3);
                            }
                        } else {
                            ToastUtil.shortToast(SureOrderActivity.this,result.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        showToast(getResources().getString(R.string.getokgofail));
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /**
     * The dialog reports the chosen position back through process.
     */
    public void showDialog() {
        OrderDialogFragment dialog = new OrderDialogFragment();
        dialog.show(getFragmentManager(), "EditNameDialog");
    }

    /**
     * Sends the intent's order values plus the stored token. A success state parses PlaceOrderBean
     * and posts message 1; a failed state or a network error posts message 0, which ends the flow.
     */
    private void getSureOrderOkGo(){
        String token = (String) SPUtils.get(this, "token", "");
        final HashMap<String, String> params = new HashMap<>();
        params.put("userId", userid);
        params.put("totalMoney", totalMoney);
        params.put("payType", paytype);
        params.put("dno", dno);
        params.put("channel", channel);
        params.put("stuId", stuId);
        params.put("token", token);
        JSONObject jsonObject = new JSONObject(params);
        Observable<Response<String>> observable = OkGo.<String>post("http://www.school.example:8010/xdjyAPIService/payService/payOrder")
                .tag(this)
                .cacheKey("sureorder")
                .upJson(jsonObject)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>());
        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                //在主线程中处理结果
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addDisposable(d);
                    }
                    @Override
                    public void onNext(@NonNull Response<String> response) {
                        result = Json.json_message(response.body().toString());
                        Share.i("下单"+response.body().toString());
                        //根据返回码判断请求结果是否成功
                        if(result.getState().equals(getString(R.string.network_ok))){
                            Gson gson = new Gson();
                            placeOrderBean = gson.fromJson(response.body().toString(), new TypeToken<PlaceOrderBean>() {
                            }.getType());
                            // placeOrderBean is assigned before the message is posted, and both
                            // run on the main thread, so case 1 always reads this response.
                            handler.sendEmptyMessage(1);
                        } else {
                            ToastUtil.shortToast(SureOrderActivity.this,result.getMessage());
                            handler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        dismissLoading();
                        showToast(getResources().getString(R.string.getokgofail));
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /**
     * Sends payId and payMethod with the fixed channel "xdjy" to the payment service. The whole
     * body is parsed as SignatureBean and message 2 then launches WeChat. An empty body posts
     * nothing, so the flow stops silently.
     */
    private void getWeChatSignatureOkGo(){
        String token = (String) SPUtils.get(this, "token", "");
        final HashMap<String, String> params = new HashMap<>();
        params.put("orderInfoId", payId);
        params.put("payMethod", payMethod);
        params.put("channel", "xdjy");
        params.put("token", token);
        JSONObject jsonObject = new JSONObject(params);
        Observable<Response<String>> observable = OkGo.<String>post("http://www.school.example:8030/payGeneralService/payService/payOrder")
                .tag(this)
                .cacheKey("signature")
                .upJson(jsonObject)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>());
        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                    }
                })
                //在主线程中处理结果
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addDisposable(d);
                    }
                    @Override
                    public void onNext(@NonNull Response<String> response) {
                        Share.i("签名"+response.body().toString());
                        // Only a non-empty body is parsed; no state envelope is checked here,
                        // unlike the order request.
                        if(response.body() != null && response.body().length()>0){
                            Gson gson = new Gson();
                            signatureBean = gson.fromJson(response.body().toString(), new TypeToken<SignatureBean>() {
                            }.getType());
                            handler.sendEmptyMessage(2);
                        }
                    }
                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        dismissLoading();
                        showToast(getResources().getString(R.string.getokgofail));
                        handler.sendEmptyMessage(0);
                    }
                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /**
     * Sends the same request as the WeChat variant, with payMethod "alipay". The result field of
     * ZhifuBaoBean becomes the order string that message 4 hands to PayTask.
     */
    private void getAlipaySignatureOkGo(){
        String token = (String) SPUtils.get(this, "token", "");
        final HashMap<String, String> params = new HashMap<>();
        params.put("orderInfoId", payId);
        params.put("payMethod", payMethod);
        params.put("channel", "xdjy");
        params.put("token", token);
        JSONObject jsonObject = new JSONObject(params);
        Observable<Response<String>> observable = OkGo.<String>post("http://www.school.example:8030/payGeneralService/payService/payOrder")
                .tag(this)
                .cacheKey("signature")
                .upJson(jsonObject)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>());
        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                    }
                })
                //在主线程中处理结果
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addDisposable(d);
                    }
                    @Override
                    public void onNext(@NonNull Response<String> response) {
                        Share.i("支付宝"+response.body().toString());
                        if(response.body() != null && response.body().length()>0){
                            Gson gson = new Gson();
                            ZhifuBaoBean zhifuBaoBean = gson.fromJson(response.body().toString(), new TypeToken<ZhifuBaoBean>() {
                            }.getType());
                            // zhifuorderInfo must be set before message 4 is posted, because the
                            // pay thread reads it.
                            zhifuorderInfo = zhifuBaoBean.getResult().toString();
                            handler.sendEmptyMessage(4);
                        }
                    }
                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        dismissLoading();
                        showToast(getResources().getString(R.string.getokgofail));
                        handler.sendEmptyMessage(0);
                    }
                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /**
     * Equals 1 like the order-success message, but the two do not clash: this value is sent only
     * to mHandler, a separate Handler.
     */
    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(SureOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(SureOrderActivity.this,OrderSucessFinishedActivity.class);
                        startActivity(intent);
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(SureOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(SureOrderActivity.this, OrderFailFinishedActivity.class);
                        startActivity(intent);
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    /**
     * Written by the Alipay request callback on the main thread and read by the pay thread started
     * in message 4.
     */
    private String zhifuorderInfo;

    /**
     * Being an inner class, it reads and writes the activity's fields directly. The weak reference
     * only decides whether a message is processed at all; once the activity has been collected,
     * messages are dropped.
     */
    public class MyHandler extends Handler {

        private WeakReference<Activity> reference;

        public MyHandler(Activity activity) {
            reference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
           if(reference.get()!=null){
               switch (msg.what) {
                   case 0:
                       break;

                   case 1:
                       // A null payId ends the flow with no message. Otherwise, the payMethod
                       // value at this moment picks the signature request.
                       if(placeOrderBean.getResult().getPayId() != null){
                           payId = placeOrderBean.getResult().getPayId();
                           Share.i("payId="+payId);
                           if(payMethod.equals("weChat")){
                               getWeChatSignatureOkGo();
                           } else if(payMethod.equals("alipay")){
                               getAlipaySignatureOkGo();
                           }
                       }
                       break;

                   case 2:
                       // Copies the server-signed fields from SignatureBean unchanged into the
                       // WXPayUtils builder, tagged with the form value "course".
                       String appid = signatureBean.getAppid();
                       String partnerid = signatureBean.getPartnerid();
                       String prepayid = signatureBean.getPrepayid();
                       String aPackage = signatureBean.getPackageX();
                       String noncestr = signatureBean.getNoncestr();
                       String timestamp = signatureBean.getTimestamp();
                       String sign = signatureBean.getSign();
                       WXPayUtils.WXPayBuilder builder = new WXPayUtils.WXPayBuilder();
                       builder.setAppId(appid)
                               .setPartnerId(partnerid)
                               .setPrepayId(prepayid)
                               .setPackageValue(aPackage)
                               .setNonceStr(noncestr)
                               .setTimeStamp(timestamp)
                               .setSign(sign)
                               .setForm("course")
                               .build().toWXPayNotSign(SureOrderActivity.this,"YOUR_WECHAT_APP_ID");
                       break;

                   case 3:
                       // A non-empty list shows the first student and takes its stuId. An empty
                       // one shows the 请选择 placeholder, which the order_name click treats as "no
                       // students".
                       if(studentListBean.getResult().getList().size()>0){
                           list  = studentListBean.getResult().getList();
                           username.setText(list.get(0).getStuName());
                           username.setTextColor(getResources().getColor(R.color.text_bule));
                           stuId = studentListBean.getResult().getList().get(0).getStuId();
                       }else {
                           username.setText("请选择");
                       }
                       break;

                   case 4:
                       // payV2 blocks until the user leaves the payment UI, so it runs on a new
                       // thread. Its result map comes back to mHandler as SDK_PAY_FLAG, so the UI
                       // work happens on the main thread.
                       Runnable payRunnable = new Runnable() {

                           @Override
                           public void run() {
                               PayTask alipay = new PayTask(SureOrderActivity.this);
                               Map<String, String> result = alipay.payV2(zhifuorderInfo, true);
                               Log.i("msp", result.toString());

                               Message msg = new Message();
                               msg.what = SDK_PAY_FLAG;
                               msg.obj = result;
                               mHandler.sendMessage(msg);
                           }
                       };

                       Thread payThread = new Thread(payRunnable);
                       payThread.start();
                       break;

               }
           }

        }
    }
    /**
     * Created during construction, before onCreate starts the first request, so every callback can
     * post to it.
     */
    private final MyHandler handler = new MyHandler(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every OkGo request still tagged with this activity. All four requests here use
        // tag(this).
        OkGo.getInstance().cancelTag(this);
    }
}
