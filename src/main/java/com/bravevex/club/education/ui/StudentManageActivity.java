/*
 * Lists the signed-in user's students and lets each one be deleted. Every resume posts the stored
 * userid and token to the list service. The reply's state is checked, the body is parsed with
 * Gson, and the handler then either binds a swipe adapter or shows the empty view. The adapter
 * calls back into myStudentListChoose with a row position, which picks that row's stuNum from the
 * shown list and posts a delete; when that request completes, the list is fetched again. The
 * network callbacks and the handler share the fields result, studentListBean and list, so each
 * reply is stored before its message is sent.
 */
package com.bravevex.club.education.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.bravevex.club.education.R;
import com.bravevex.club.education.adapter.StudentMySwipeAdapter;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.bean.DeleteStudentBean;
import com.bravevex.club.education.bean.StudentListBean;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.interfaces.StudentList_Choose;
import com.bravevex.club.education.utils.Json;
import com.bravevex.club.education.utils.SPUtils;
import com.bravevex.club.education.utils.Share;
import com.bravevex.club.education.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class StudentManageActivity extends BaseActivity implements View.OnClickListener, StudentList_Choose{
    private LinearLayout back,student_no;
    private RelativeLayout right_tv_click;
    private TextView title, righttv;
    private ListView listView;
    /**
     * The handler's case 0 replaces this list outright with the parsed one, so positions passed to
     * myStudentListChoose index the same list the adapter is showing.
     */
    private List<StudentListBean.ResultBean.ListBean> list=new ArrayList<>();
    private StudentListBean studentListBean;
    private DeleteStudentBean deleteStudentBean;
    /**
     * The stuNum of the row chosen for deletion; myStudentListChoose sets it right before
     * getDeleteOkGo reads it.
     */
    private String itemid;//删除
    /**
     * Holds the last parsed state and message from either request; the handler's toast cases read
     * it, so it is overwritten before each message is sent.
     */
    private JsonResult result;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置导航栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setNavigationBarColor(Color.parseColor("#000408"));
        }
        // The draws-system-bar-backgrounds flag must be set for setStatusBarColor to take effect;
        // both window calls exist only from Lollipop on, hence the version checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(R.color.backaround_main));
        }
        setContentView(R.layout.activity_studentmanage);
        // initView must run before initValue, which attaches listeners to the views that initView
        // looks up.
        initView();
        initValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the list every time the screen comes back
        // to the foreground, such as on return from the add screen.
        getStudentListOkGo();
    }

    private void initView() {
        back=(LinearLayout)findViewById(R.id.back);
        title=(TextView)findViewById(R.id.title) ;
        righttv=(TextView)findViewById(R.id.right_tv);
        right_tv_click=(RelativeLayout)findViewById(R.id.right_tv_click);
        listView=(ListView)findViewById(R.id.studentmange_lv);
        student_no=(LinearLayout)findViewById(R.id.student_no);

        title.setText("学生管理");
        righttv.setText("添加");
    }

    private void initValue() {
        back.setOnClickListener(this);
        // Shows the title bar's right-hand button, labelled 添加 in initView; tapping it opens the
        // add screen.
        right_tv_click.setVisibility(View.VISIBLE);
        right_tv_click.setOnClickListener(this);
    }
    //-----------------------------------获取学生列表
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://显示列表
                    student_no.setVisibility(View.GONE);
                    // Reads the bean that onNext stored just before sending the message; a new
                    // adapter is built on every refresh and given this activity as its choose
                    // callback.
                    list=studentListBean.getResult().getList();
                    StudentMySwipeAdapter swipeAdapter = new StudentMySwipeAdapter(StudentManageActivity.this, list);
                    swipeAdapter.doStudentChoose(StudentManageActivity.this);
                    listView.setAdapter(swipeAdapter);
                    break;
                case 1://显示无学生
                    student_no.setVisibility(View.VISIBLE);
                    break;
                case 2://显示删除成功
                    ToastUtils.showToast(StudentManageActivity.this,result.getMessage().toString());
                    break;
                case 3://显示删除失败
                    ToastUtils.showToast(StudentManageActivity.this,result.getMessage().toString());
                    break;
                case 4://显示token过期
                    ToastUtils.showToast(StudentManageActivity.this,result.getMessage().toString());
                    Intent intent = new Intent(StudentManageActivity.this, LoginActivity.class);
                    startActivity(intent);
                    break;

            }
        }
    };

    /**
     * OkGo请求学生列表
     */
    private void getStudentListOkGo() {
        String userid = (String) SPUtils.get(this, "userid", "");
        String token = (String) SPUtils.get(this, "token", "");

        HashMap<String, String> params = new HashMap<>();
        params.put("userId",userid);
        params.put("token",token);
        // The map becomes a JSON object body with the keys userId and token, which upJson sends as
        // the request body.
        JSONObject jsonObject = new JSONObject(params);
        // Tagged with this activity so that onDestroy's cancelTag can cancel it; the response is
        // converted to a raw string and wrapped as an Observable.
        OkGo.<String>post("http://api.example:8010/appService/studentService/getStudentsList")
                .tag(this)
                .cacheKey("addstudent")
                .upJson(jsonObject)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Hands the subscription to BaseActivity's addDisposable.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> response) {
                        Share.d("studentlist"+response.body().toString());
                        //首先判断state
                        result = Json.json_message(response.body().toString());
                        if(result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson = new Gson();
                            studentListBean = gson.fromJson(response.body().toString(), new TypeToken<StudentListBean>() {}.getType());
                            // There are three outcomes: a non-empty list sends 0, an empty list
                            // sends 1, and a null list sends nothing, which leaves the screen as
                            // it was. For example, a reply with 3 students sends 0 and binds those
                            // 3 rows.
                            if(studentListBean.getResult().getList()!=null){
                                if(studentListBean.getResult().getList().size()>0){
                                    handler.sendEmptyMessage(0);
                                }else{handler.sendEmptyMessage(1); }

                            }
                        }else if(result.getState().equals(getString(R.string.tokenerr))){
                            handler.sendEmptyMessage(4);
                        }else {
                            handler.sendEmptyMessage(1);
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        showToast(getResources().getString(R.string.getokgofail));
                        // A failed request also shows the empty view; onError takes the place of
                        // onComplete, so loading is dismissed here as well.
                        handler.sendEmptyMessage(1);
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any list or delete request still tagged with this activity.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:finish();
                break;
            case R.id.right_tv_click:openActivity(AddStudentManageDetailActivity.class);
                break;
        }
    }

    /**
     * adapter的点击事件监听
     * @param position
     */
    @Override
    public void myStudentListChoose(int position) {
        // position comes from the adapter: tapping the third row gives 2, which reads that row's
        // stuNum from list.
        itemid = list.get(position).getStuNum();
        getDeleteOkGo();

    }

    //---------------------------------删除
    private void getDeleteOkGo() {
        String token = (String) SPUtils.get(this, "token", "");

        HashMap<String, String> params = new HashMap<>();
        // Only stuNum and token are sent; userId is not part of the delete body.
        params.put("stuNum",itemid);
        params.put("token",token);
        JSONObject jsonObject = new JSONObject(params);

        OkGo.<String>post("http://api.example:8010/appService/studentService/deleteStudentInfo")
                .tag(this)
                .cacheKey("deletestudent")
                .upJson(jsonObject)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> response) {
                        Share.d("studentdelete"+response.body().toString());
                        //首先判断state
                        result = Json.json_message(response.body().toString());
                        if(result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson = new Gson();
                            deleteStudentBean = gson.fromJson(response.body().toString(), new TypeToken<DeleteStudentBean>() {}.getType());
                            if(deleteStudentBean!=null){
                                if(deleteStudentBean.getResult().toString().length()>0){
                                    handler.sendEmptyMessage(2);
                                }
                            }

                        }else {
                            handler.sendEmptyMessage(3);
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        // No refresh happens on error, so the list keeps showing the row the user
                        // tried to delete.
                        showToast(getResources().getString(R.string.getokgofail));
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                        // This runs after every delete reply whose stream ends normally, so the
                        // list is fetched again whether the server reported success or not.
                        getStudentListOkGo();//刷新列表
                    }
                });

    }

}
