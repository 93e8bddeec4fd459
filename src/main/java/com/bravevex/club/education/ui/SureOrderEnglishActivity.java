/*
 * Shows an order confirmation screen built from a NewCampSingUpBean passed in the Intent, then
 * drives a two-step payment with WeChat or Alipay. The user picks a price option, either through
 * the two fixed checkboxes for list entries 0 and 1 or through the RecyclerView, and can also
 * choose whether points reduce the price. Every such choice rewrites the shared fields pos, dno
 * and isUsePoint and the pay_money text, which is later sent as the order total. Pressing pay
 * posts the order, and `handler` message 1 takes the returned payId and requests a signature for
 * payMethod. That request leads to message 2 (WeChat) or message 3 (Alipay), and the Alipay result
 * returns through mHandler as SDK_PAY_FLAG.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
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
import com.bravevex.club.education.adapter.SureOlderEnglishAdapter;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.bean.NewCampSingUpBean;
import com.bravevex.club.education.bean.PlaceOrderBean;
import com.bravevex.club.education.bean.SignatureBean;
import com.bravevex.club.education.bean.ZhifuBaoBean;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.utils.ClassPathResource;
import com.bravevex.club.education.utils.Json;
import com.bravevex.club.education.utils.SPUtils;
import com.bravevex.club.education.utils.Share;
import com.bravevex.club.education.utils.ToastUtils;
import com.bravevex.club.education.wxapi.WXPayUtils;
import com.bravevex.club.education.zhifubao.PayResult;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Listens to its own views and to the adapter's item clicks. All selection state lives in fields,
 * so the last handler to run (onClick or onItemClick) decides what is ordered.
 */
public class SureOrderEnglishActivity extends BaseActivity implements View.OnClickListener, SureOlderEnglishAdapter.OnItemClickListener {

    private LinearLayout back;
    private TextView title;
    private TextView older_three_money;
    private CheckBox pay_rd_three;
    private TextView older_nine_money;
    private CheckBox pay_rd_nine;
    private TextView older_integral;
    private CheckBox pay_rb_integral;
    private CheckBox pay_weixin;
    private CheckBox pay_zhifubao;
    private TextView pay_money;
    private Button pay;

    //判断订单类型
    private String type;
    private TextView student_type;
    /**
     * Holds the price options. It is replaced in initView by the bean's list, and index pos
     * selects the active entry.
     */
    private List<NewCampSingUpBean.ResultBean.ListBean> listtype = new ArrayList<>();
    /**
     * Holds the money id of the selected option, sent as "dno" in the order request. It is always
     * updated together with pos.
     */
    private String dno;
    /**
     * Always assigned in the same branch that writes pay_money, so the flag sent to the server
     * matches the displayed total.
     */
    private String isUsePoint;  //1使用 2不使用
    private String payMethod;   //支付方式
    /**
     * Filled only by handler message 1 from the order response, then sent as "orderInfoId" to the
     * signature service.
     */
    private String payId;       //订单号   支付使用的
    private RecyclerView pay_two;
    private SureOlderEnglishAdapter sureOlderEnglishAdapter;
    /**
     * Rounds amounts to two decimals before they become BigDecimal, so the subtraction keeps scale
     * 2. For example, a total of "300" and a useable money of "12.5" become 300.00 - 12.50 =
     * 287.50. DecimalFormat rounds half-even by default, so 0.125 formats as "0.12".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Index into listtype of the selected option. The points checkbox uses it to recompute the
     * total.
     */
    private int pos;
    private SignatureBean signatureBean;
    private PlaceOrderBean placeOrderBean;
    /**
     * Order string taken from the Alipay signature response and handed unchanged to PayTask.payV2.
     */
    private String zhifuorderInfo;
    /**
     * What-code for mHandler only. Its value equals handler's case 1, but the two handlers are
     * separate, so the messages never mix.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Last parsed order response. Message 5 in MyHandler also reads its message, so it must have
     * been set by an order request first.
     */
    private JsonResult result;
    /**
     * Read from the "singup" extra. initView dereferences it and its result list without a null
     * check, so the caller must always supply it.
     */
    private NewCampSingUpBean campSingUpBean;

    /**
     * Reads the Intent extras before setContentView, because initView uses campSingUpBean and
     * type. initValue then depends on the views found by initView, so the three calls must stay in
     * this order.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //TODO 判断手机SDK,为SDK 21以上的后对导航进行设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Colours the navigation bar, an API that exists only from Lollipop on.
            getWindow().setNavigationBarColor(Color.parseColor("#000408"));
            //TODO 判断手机SDK,为SDK 21以上的后对状态进行设置
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor only takes effect when the window draws its own system bar
            // backgrounds, so the flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.backaround_main));
        }

        //TODO 获取Intent传递的内容
        Intent intent = getIntent();
        // If the extra is missing this is null, and initView fails on its first use.
        campSingUpBean = (NewCampSingUpBean) intent.getSerializableExtra("singup");
        type = intent.getStringExtra("type");
        setContentView(R.layout.activity_englishsureorder);
        initView();
        initValue();
    }


    /**
     * 控件初始化
     */
    private void initView() {
        // Finds every view and wires the checkboxes and the pay button to onClick. It also binds
        // the price list and sets payMethod to "weChat" as the default choice.
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);

        older_three_money = findViewById(R.id.older_three_money);
        pay_rd_three = findViewById(R.id.pay_rd_three);
        pay_rd_three.setOnClickListener(this);
        older_nine_money = findViewById(R.id.older_nine_money);
        pay_rd_nine = findViewById(R.id.pay_rd_nine);
        pay_rd_nine.setOnClickListener(this);
        older_integral = findViewById(R.id.older_integral);
        pay_rb_integral = findViewById(R.id.pay_rb_integral);
        pay_rb_integral.setOnClickListener(this);
        pay_weixin = findViewById(R.id.pay_weixin);
        pay_zhifubao = findViewById(R.id.pay_zhifubao);
        pay_weixin.setOnClickListener(this);
        pay_zhifubao.setOnClickListener(this);
        pay_money = findViewById(R.id.pay_money);
        pay = findViewById(R.id.pay);
        pay.setOnClickListener(this);
        student_type = findViewById(R.id.student_type);
        // Shows the raw "type" extra as passed in by the caller.
        student_type.setText(type);
        pay_two = findViewById(R.id.pay_two);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        pay_two.setLayoutManager(manager);

        // Replaces the initially empty list, so the adapter and all later index lookups share this
        // one list instance.
        listtype = campSingUpBean.getResult().getList();
        sureOlderEnglishAdapter = new SureOlderEnglishAdapter(this, listtype);
        pay_two.setAdapter(sureOlderEnglishAdapter);
        // Item taps in the list are routed to onItemClick, which applies the same price and points
        // logic as the fixed checkboxes.
        sureOlderEnglishAdapter.setOnItemClickListener(this);

        //TODO 默认为微信支付
        payMethod = "weChat";
    }

    /**
     * 控件内容设置
     */
    private void initValue() {
        // Fills the price, points and total views for option 0, so the screen opens with a
        // complete order even if the user taps nothing.
        back.setOnClickListener(this);
        title.setText("确认订单");
        // With an empty or null list, nothing is filled and dno stays null. The pay guard then
        // sees an empty total.
        if (listtype != null && listtype.size() > 0) {
            //设置三个月价格
            older_three_money.setText("￥" + listtype.get(0).getTotalMoney());
            //设置六个月价格
            if (campSingUpBean.getResult().getList().size() == 2) {
                // The second price appears only when the list has exactly two entries. With one
                // entry, older_nine_money keeps its layout text.
                older_nine_money.setText("￥" + listtype.get(1).getTotalMoney());
            }
            //设置积分相关
            if (listtype.get(0).getUseablePoints().equals("0")) {
                // Only the exact string "0" disables points. The text then shows the total points
                // and the minimum needed to use them.
                older_integral.setText("共" + campSingUpBean.getResult().getTotalPoints() + "积分,满" + campSingUpBean.getResult().getMinUseablePoints() + "可用");
                //禁用积分
                pay_rb_integral.setFocusable(false);
                //不可点击
                pay_rb_integral.setClickable(false);
                //是否选中
                pay_rb_integral.setChecked(false);
                //设置积分背景
                pay_rb_integral.setBackground(getResources().getDrawable(R.mipmap.order_integraluncheck));

                // Without points, the raw total string is shown as-is, not reformatted through df.
                pay_money.setText(campSingUpBean.getResult().getList().get(0).getTotalMoney());

                isUsePoint = "2";
            } else {
                //有积分可用
                older_integral.setText("可用" + campSingUpBean.getResult().getList().get(0).getUseablePoints() + "积分抵用" + campSingUpBean.getResult().getList().get(0).getUseableMoney() + "元");
                // Points are usable here, so the checkbox is enabled and pre-checked, and the
                // total shown is the total money minus the money the points are worth.
                pay_rb_integral.setFocusable(true);
                pay_rb_integral.setClickable(true);
                pay_rb_integral.setChecked(true);
                pay_rb_integral.setBackground(getResources().getDrawable(R.drawable.shape_pay_integral_selector));
                //设置支付总价
                BigDecimal b1 = new BigDecimal(df.format(Double.parseDouble(campSingUpBean.getResult().getList().get(0).getTotalMoney())));
                BigDecimal b2 = new BigDecimal(df.format(Double.parseDouble(campSingUpBean.getResult().getList().get(0).getUseableMoney())));
                // The "" prefix turns the BigDecimal into its plain string, e.g. "287.50".
                pay_money.setText("" + b1.subtract(b2));
                isUsePoint = "1";
            }
            // Selects option 0 by default, matching the prices filled in above.
            dno = campSingUpBean.getResult().getList().get(0).getMoneyId();
            pos = 0;
        }
    }

    @Override
    public void onClick(View v) {
        // Each option branch recomputes the points text, the total, isUsePoint, dno and pos for
        // its fixed index. The payment branches only switch payMethod, and the pay branch sends
        // the current state.
        switch (v.getId()) {
            // Selects list entry 0, with the same points rules as initValue.
            case R.id.pay_rd_three:
                pay_rd_three.setChecked(true);
                pay_rd_nine.setChecked(false);
                if (campSingUpBean.getResult().getList().get(0).getUseablePoints().equals("0")) {
                    older_integral.setText("共" + campSingUpBean.getResult().getTotalPoints() + "积分,满" + campSingUpBean.getResult().getMinUseablePoints() + "可用");
                    //禁用积分
                    pay_rb_integral.setFocusable(false);
                    //不可点击
                    pay_rb_integral.setClickable(false);
                    //是否选中
                    pay_rb_integral.setChecked(false);
                    //设置积分背景
                    pay_rb_integral.setBackground(getResources().getDrawable(R.mipmap.order_integraluncheck));

                    pay_money.setText(campSingUpBean.getResult().getList().get(0).getTotalMoney());

                    isUsePoint = "2";
                } else {
                    //有积分可用
                    older_integral.setText("可用" + campSingUpBean.getResult().getList().get(0).getUseablePoints() + "积分抵用" + campSingUpBean.getResult().getList().get(0).getUseableMoney() + "元");
                    pay_rb_integral.setFocusable(true);
                    pay_rb_integral.setClickable(true);
                    pay_rb_integral.setChecked(true);
                    pay_rb_integral.setBackground(getResources().getDrawable(R.drawable.shape_pay_integral_selector));
                    //设置支付总价
                    BigDecimal b1 = new BigDecimal(df.format(Double.parseDouble(campSingUpBean.getResult().getList().get(0).getTotalMoney())));
                    BigDecimal b2 = new BigDecimal(df.format(Double.parseDouble(campSingUpBean.getResult().getList().get(0).getUseableMoney())));
                    pay_money.setText("" + b1.subtract(b2));
                    isUsePoint = "1";
                }
                dno = campSingUpBean.getResult().getList().get(0).getMoneyId();
                pos = 0;
                break;
            // Selects list entry 1. This branch reads get(1), so the list needs at least two
            // entries.
            case R.id.pay_rd_nine:
                pay_rd_nine.setChecked(true);
                pay_rd_three.setChecked(false);
                if (campSingUpBean.getResult().getList().get(1).getUseablePoints().equals("0")) {
                    older_integral.setText("共" + campSingUpBean.getResult().getTotalPoints() + "积分,满" + campSingUpBean.getResult().getMinUseablePoints() + "可用");
                    //禁用积分
                    pay_rb_integral.setFocusable(false);
                    //不可点击
                    pay_rb_integral.setClickable(false);
                    //是否选中
                    pay_rb_integral.setChecked(false);
                    //设置积分背景
                    pay_rb_integral.setBackground(getResources().getDrawable(R.mipmap.order_integraluncheck));

                    pay_money.setText(campSingUpBean.getResult().getList().get(1).getTotalMoney());

                    isUsePoint = "2";
                } else {
                    //有积分可用
                    older_integral.setText("可用" + campSingUpBean.getResult().getList().get(1).getUseablePoints() + "积分抵用" + campSingUpBean.getResult().getList().get(1).getUseableMoney() + "元");
                    pay_rb_integral.setFocusable(true);
                    pay_rb_integral.setClickable(true);
                    pay_rb_integral.setChecked(true);
                    pay_rb_integral.setBackground(getResources().getDrawable(R.drawable.shape_pay_integral_selector));
                    //设置支付总价
                    BigDecimal b1 = new BigDecimal(df.format(Double.parseDouble(campSingUpBean.getResult().getList().get(1).getTotalMoney())));
                    BigDecimal b2 = new BigDecimal(df.format(Double.parseDouble(campSingUpBean.getResult().getList().get(1).getUseableMoney())));
                    pay_money.setText("" + b1.subtract(b2));
                    isUsePoint = "1";
                }
                dno = campSingUpBean.getResult().getList().get(1).getMoneyId();
                pos = 1;
                break;
            // A CheckBox toggles itself before its click listener runs, so isChecked() already
            // reports the new state. It is only reachable when the current option had usable
            // points, because the other branches make it unclickable.
            case R.id.pay_rb_integral:
                if (pay_rb_integral.isChecked()) {
                    //设置支付总价
                    BigDecimal b1 = new BigDecimal(df.format(Double.parseDouble(listtype.get(pos).getTotalMoney())));
                    BigDecimal b2 = new BigDecimal(df.format(Double.parseDouble(listtype.get(pos).getUseableMoney())));
                    pay_money.setText("" + b1.subtract(b2));
                    // Checked means points are applied: the total becomes the option's total minus
                    // its useable money at pos, as in initValue.
                    isUsePoint = "1";
                } else {
                    //设置支付总价无积分抵扣
                    pay_money.setText(listtype.get(pos).getTotalMoney());
                    // Unchecked means the full raw total of the option at pos is shown and sent.
                    isUsePoint = "2";
                }
                break;
            case R.id.pay_weixin:
                // The two payment checkboxes act as a radio pair. Each click sets payMethod and
                // unchecks the other.
                payMethod = "weChat";
                pay_weixin.setChecked(true);
                pay_zhifubao.setChecked(false);
                break;
            case R.id.pay_zhifubao:
                // "alipay" is the value message 1 in MyHandler checks to route to
                // getAlipaySignatureOkGo.
                payMethod = "alipay";
                pay_zhifubao.setChecked(true);
                pay_weixin.setChecked(false);
                break;
            case R.id.pay:
                /**
                 * 支付
                 */

                String money = pay_money.getText().toString();
                // The order is sent only when the displayed total is non-empty according to
                // ClassPathResource.isEmptyOrNull.
                if (ClassPathResource.isEmptyOrNull(money)) {
                    ToastUtils.showToast(SureOrderEnglishActivity.this, "订单信息不全，请您确认订单详细信息");
                } else {
                    if (ClassPathResource.isEmptyOrNull(money)) {
                        ToastUtils.showToast(SureOrderEnglishActivity.this, "订单信息不全，请您确认订单详细信息");
                    } else {
                        // Starts the chain: order request, then handler message 1, then the
                        // signature request.
                        getSureOrderOkGo();
                    }
                }
                break;
            case R.id.back:
                // Leaves without placing an order.
                finish();
                break;
        }
    }

    /**
     * 确定订单
     */
    private void getSureOrderOkGo() {
        // User id and token come from SPUtils with "" as the default, so a logged-out user still
        // sends the request with empty values.
        String userId = (String) SPUtils.get(this, "userid", "");
        // The total is read back from the on-screen text, so whatever the selection handlers last
        // wrote is what the server receives.
        String totalMoney = pay_money.getText().toString();
        String token = (String) SPUtils.get(this, "token", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("token", token);
        params.put("totalMoney", totalMoney);
        params.put("payType", "T");
        params.put("channel", "xdjy");
        params.put("stuId", "");
        params.put("dno", dno);
        params.put("isUsePoint", isUsePoint);
        // The map becomes the JSON body. "stuId" is always sent as an empty string.
        JSONObject jsonObject = new JSONObject(params);
        // Runs the request on the io scheduler, shows the loading view on subscribe, and delivers
        // the response on the main thread. The tag ties the request to this activity.
        OkGo.<String>post("http://www.school.example:8010/xdjyAPIService/payService/payOrder")
                .tag(this)
                .cacheKey("sureorder")
                .upJson(jsonObject)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Registers the subscription so that dispose() in onDestroy can cancel it.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> response) {
                        // Parses only the status envelope first. The full PlaceOrderBean is parsed
                        // only when the state matches the network_ok string resource.
                        result = Json.json_message(response.body().toString());
                        Share.i("下单" + response.body().toString());
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson = new Gson();
                            placeOrderBean = gson.fromJson(response.body().toString(), new TypeToken<PlaceOrderBean>() {
                            }.getType());
                            // Message 1 makes MyHandler read payId and request a signature.
                            handler.sendEmptyMessage(1);
                        } else {
                            ToastUtils.showToast(SureOrderEnglishActivity.this, result.getMessage());
                            // MyHandler has no case 0, so after the toast nothing further happens.
                            handler.sendEmptyMessage(0);
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        // On error, onComplete is not called, so loading is dismissed here.
                        dismissLoading();
                        showToast(getResources().getString(R.string.getokgofail));
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onComplete() {
                        // Runs right after onNext, so the loading view is gone before the
                        // signature request starts.
                        dismissLoading();
                    }
                });
    }

    /**
     * 获取支付宝数据
     */
    private void getAlipaySignatureOkGo() {
        // Sends the payId from the order response with payMethod "alipay". The endpoint is shared
        // with the WeChat request, and payMethod selects the reply format.
        HashMap<String, String> params = new HashMap<>();
        params.put("orderInfoId", payId);
        params.put("payMethod", payMethod);
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<String>post("http://www.school.example:8030/payGeneralService/payService/payOrder")
                .tag(this)
                .cacheKey("signature")
                .upJson(jsonObject)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    // Does nothing on subscribe, so no loading view is shown during the signature
                    // request.
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> response) {
                        Share.i("支付宝" + response.body().toString());
                        if (response.body() != null && response.body().length() > 0) {
                            Gson gson = new Gson();
                            ZhifuBaoBean zhifuBaoBean = gson.fromJson(response.body().toString(), new TypeToken<ZhifuBaoBean>() {
                            }.getType());
                            // Keeps the bean's result as a string. It is the order info PayTask
                            // needs in message 3.
                            zhifuorderInfo = zhifuBaoBean.getResult().toString();
                            // Message 3 starts the Alipay SDK on a worker thread.
                            handler.sendEmptyMessage(3);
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
     * 获取微信数据
     */
    private void getWeChatSignatureOkGo() {
        // Same request as getAlipaySignatureOkGo, except that the reply is parsed as WeChat
        // payment parameters.
        HashMap<String, String> params = new HashMap<>();
        params.put("orderInfoId", payId);
        params.put("payMethod", payMethod);
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<String>post("http://www.school.example:8030/payGeneralService/payService/payOrder")
                .tag(this)
                .cacheKey("signature")
                .upJson(jsonObject)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> response) {
                        Share.i("签名" + response.body().toString());
                        if (response.body() != null && response.body().length() > 0) {
                            Gson gson = new Gson();
                            // Stores the parsed parameters in a field, because message 2 reads
                            // them from there.
                            signatureBean = gson.fromJson(response.body().toString(), new TypeToken<SignatureBean>() {
                            }.getType());
                            // Message 2 copies these parameters into WXPayUtils to open WeChat
                            // payment.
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
     * 销毁界面的时候请求框也被停止
     */
    @Override
    protected void onDestroy() {
        // Cancels the subscriptions registered through addDisposable, so no callback reaches a
        // destroyed activity.
        super.onDestroy();
        dispose();
    }

    /**
     * Receives the Alipay result posted from the pay thread and handles it on the main thread,
     * where toasts and startActivity are allowed.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map returned by PayTask.payV2, wrapped by PayResult to read
                    // the status fields.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                     */
                    payResult.getResult();//同步返回需要验证的信息
                    // Every status other than "9000", including a cancel, takes the failure
                    // branch.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success it opens the success screen and finishes this one, so Back
                        // does not return to a paid order.
                        Toast.makeText(SureOrderEnglishActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(SureOrderEnglishActivity.this, OrderEnglishSucessFinishedActivity.class);
                        startActivity(intent);
                        finish();

                    } else {
                        // On failure this activity stays open under the failure screen, so the
                        // user can come back and pay again.
                        Toast.makeText(SureOrderEnglishActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(SureOrderEnglishActivity.this, OrderEnglishFailFinishedActivity.class);
                        startActivity(intent);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Item的监听
     *
     * @param pos
     */
    @Override
    public void onItemClick(int pos) {
        // Moves the highlight in the list. The lines below apply the same points and total rules
        // as the fixed checkboxes, for the tapped index.
        sureOlderEnglishAdapter.setSelectPosition(pos);

        //设置积分相关
        if (campSingUpBean.getResult().getList().get(pos).getUseablePoints().equals("0")) {
            // Only the exact string "0" disables points here, as in initValue.
            older_integral.setText("共" + campSingUpBean.getResult().getTotalPoints() + "积分,满" + campSingUpBean.getResult().getMinUseablePoints() + "可用");
            //禁用积分
            pay_rb_integral.setFocusable(false);
            //不可点击
            pay_rb_integral.setClickable(false);
            //是否选中
            pay_rb_integral.setChecked(false);
            //设置积分背景
            pay_rb_integral.setBackground(getResources().getDrawable(R.mipmap.order_integraluncheck));

            // Without points, the raw total of the tapped option is shown and sent.
            pay_money.setText(listtype.get(pos).getTotalMoney());

            isUsePoint = "2";
        } else {
            //有积分可用
            older_integral.setText("可用" + listtype.get(pos).getUseablePoints() + "积分抵用" + listtype.get(pos).getUseableMoney() + "元");
            pay_rb_integral.setFocusable(true);
            pay_rb_integral.setClickable(true);
            pay_rb_integral.setChecked(true);
            pay_rb_integral.setBackground(getResources().getDrawable(R.drawable.shape_pay_integral_selector));
            //设置支付总价
            BigDecimal b1 = new BigDecimal(df.format(Double.parseDouble(listtype.get(pos).getTotalMoney())));
            BigDecimal b2 = new BigDecimal(df.format(Double.parseDouble(listtype.get(pos).getUseableMoney())));
            // With points, for example 199.00 - 20.00 gives "179.00".
            pay_money.setText("" + b1.subtract(b2));
            isUsePoint = "1";
        }
        // The parameter shadows the field, so this.pos is needed to store the selection the points
        // checkbox will use.
        this.pos = pos;
        // Keeps dno in step with pos, so the order request names the tapped option.
        dno = campSingUpBean.getResult().getList().get(pos).getMoneyId();
    }


    /**
     * Drives the steps between network responses on the main looper. It keeps a WeakReference to
     * the activity and drops every message once that reference is cleared.
     */
    public class MyHandler extends Handler {
        private WeakReference<Activity> reference;

        public MyHandler(Activity activity) {
            this.reference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (reference.get() != null) {
                switch (msg.what) {
                    case 1:
                        // Without a payId, the chain stops silently. A payMethod that is neither
                        // "weChat" nor "alipay" also stops it.
                        if (placeOrderBean.getResult().getPayId() != null) {
                            payId = placeOrderBean.getResult().getPayId();
                            Share.i("payId=" + payId);
                            if (payMethod.equals("weChat")) {
                                getWeChatSignatureOkGo();
                            } else {
                                if (payMethod.equals("alipay")) {
                                    getAlipaySignatureOkGo();
                                }
                            }
                        }
                        break;
                    case 2:

                        // Copies the WeChat parameters out of signatureBean so they can be passed
                        // to WXPayUtils.
                        String appId = signatureBean.getAppid();
                        String partnerId = signatureBean.getPartnerid();
                        String prepayId = signatureBean.getPrepayid();
                        String packageValue = signatureBean.getPackageX();
                        String nonceStr = signatureBean.getNoncestr();
                        String timeStamp = signatureBean.getTimestamp();
                        String sign = signatureBean.getSign();

                        // Builds a WeChat pay request from the copied fields, tagged with the form
                        // "english", and sends it through toWXPayNotSign with the app id given
                        // there.
                        WXPayUtils.WXPayBuilder builder = new WXPayUtils.WXPayBuilder();
                        builder.setAppId(appId)
                                .setPartnerId(partnerId)
                                .setPrepayId(prepayId)
                                .setPackageValue(packageValue)
                                .setNonceStr(nonceStr)
                                .setTimeStamp(timeStamp)
                                .setSign(sign)
                                .setForm("english")
                                .build()
                                .toWXPayNotSign(SureOrderEnglishActivity.this, "YOUR_WECHAT_APP_ID");
                        break;
                    case 3:
                        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new
                        // thread rather than the main thread.
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(SureOrderEnglishActivity.this);
                                // The second argument true asks the SDK to show its own loading
                                // view while it works.
                                Map<String, String> result = alipay.payV2(zhifuorderInfo, true);
                                Log.i("msp", result.toString());

                                // Hands the result map back to mHandler with SDK_PAY_FLAG,
                                // returning to the main thread.
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();

                        break;
                    case 5:

                        // Shows the last response's message and opens LoginActivity. It depends on
                        // result having been set by an earlier order request.
                        ToastUtils.showToast(SureOrderEnglishActivity.this, result.getMessage().toString());
                        Intent intent5 = new Intent(SureOrderEnglishActivity.this, LoginActivity.class);
                        startActivity(intent5);
                        break;
                }
            }
        }
    }

    /**
     * Created during field initialisation on the main thread, so this handler uses the main
     * looper. It must exist before any network callback sends it a message.
     */
    private final MyHandler handler = new MyHandler(this);
}
