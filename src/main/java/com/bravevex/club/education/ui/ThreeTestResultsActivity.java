/*
 * Shows one finished test paper: its score, an answer-sheet list and the paper photos. onCreate
 * reads the paper id and calls load, which posts the user's id, token and that id; showResult then
 * fills the score, the sheet adapter and imageList. Picking photos leads to upload for each file
 * and then save, and a long press on a photo leads to delete. Both save and delete go through
 * photoOkGo, which calls load again on success, so the screen always shows the server's list.
 */
package com.bravevex.club.education.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.bravevex.club.education.R;
import com.bravevex.club.education.adapter.SheetAdapter;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.bean.ThreeTestResultBean.OrderDataHelper;
import com.bravevex.club.education.bean.ThreeTestResultBean.TestsResultsDetailBean;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.utils.Json;
import com.bravevex.club.education.utils.SPUtils;
import com.bravevex.club.education.utils.Share;
import com.bravevex.club.education.utils.ToastUtils;
import com.bravevex.club.education.utils.Urls;
import com.bravevex.club.education.wxpic.MainConstant;
import com.bravevex.club.education.wxpic.PictureSelectorConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测试结果：分数、答题卡和试卷照片
 */
public class ThreeTestResultsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back, ll_photo;
    private TextView title, result_score, add_photo;
    private RelativeLayout right_tv_click;
    private TextView right_tv;
    private RecyclerView rv_sheet;
    /**
     * The user test paper id from the launching Intent; it is sent with every load and photo
     * request and passed on to the share screen.
     */
    private String id;
    /**
     * Holds the parsed state and message of the latest response from any request; toLogin shows
     * its message, so it must be assigned before toLogin runs.
     */
    private JsonResult result;
    private TestsResultsDetailBean testsResultsDetailBean;
    /**
     * Photo URLs of the current paper as last returned by load; its size limits how many more
     * photos can be picked or uploaded.
     */
    private List<String> imageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_threetestresults);
        id = getIntent().getStringExtra("id");
        initView();
        load();
    }

    private void initView() {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        result_score = findViewById(R.id.result_score);
        ll_photo = findViewById(R.id.ll_photo);
        add_photo = findViewById(R.id.add_photo);
        rv_sheet = findViewById(R.id.rv_sheet);
        title.setText("测试结果");
        right_tv_click = findViewById(R.id.right_tv_click);
        right_tv = findViewById(R.id.right_tv);
        right_tv.setText("分享");
        right_tv_click.setVisibility(View.VISIBLE);
        right_tv_click.setOnClickListener(this);
        rv_sheet.setLayoutManager(new LinearLayoutManager(this));
        back.setOnClickListener(this);
        add_photo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add_photo:
                // Only the remaining slots are offered to the picker; with a limit of, say, 9 and
                // 3 photos shown, it allows 6 more.
                PictureSelectorConfig.initMultiConfig(this, MainConstant.MAX_SELECT_PIC_NUM - imageList.size());
                break;
            case R.id.right_tv_click:
                //分享卡片，分享完成后回到本页
                startActivity(new Intent(this, EnglishCampShareActivity.class).putExtra("id", id));
                finish();
                break;
        }
    }

    /**
     * 试卷详情
     */
    private void load() {
        String userid = (String) SPUtils.get(this, "userid", "");
        String token = (String) SPUtils.get(this, "token", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userid);
        params.put("token", token);
        params.put("userTestPaperId", id);
        JSONObject jsonObject = new JSONObject(params);
        // The tag lets onDestroy cancel this request.
        OkGo.<String>post(Urls.URL_MYTESTLISTDETAIL)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        result = Json.json_message(response.body());
                        Share.d("测试结果" + response.body());
                        // The server's state string is compared with resource strings: network_ok
                        // parses the full body, tokenerr sends the user to login, and any other
                        // state shows the server's message.
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson = new Gson();
                            testsResultsDetailBean = gson.fromJson(response.body(), new TypeToken<TestsResultsDetailBean>() {
                            }.getType());
                            // A null result leaves the previous score, sheet and photos on screen.
                            if (testsResultsDetailBean.getResult() != null) {
                                showResult(testsResultsDetailBean.getResult());
                            }
                        } else if (result.getState().equals(getString(R.string.tokenerr))) {
                            toLogin();
                        } else {
                            ToastUtils.showToast(ThreeTestResultsActivity.this, result.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtils.showToast(ThreeTestResultsActivity.this, getString(R.string.getokgofail));
                    }
                });
    }

    private void showResult(TestsResultsDetailBean.ResultBean bean) {
        // For example, a score of 85 is shown as 85分.
        result_score.setText(bean.getScore() + "分");
        if (bean.getTopicTypeList() != null) {
            rv_sheet.setAdapter(new SheetAdapter(this, OrderDataHelper.getDataAfterHandle(bean.getTopicTypeList())));
        }
        // A missing image list becomes an empty one, so showPhotos and the slot counts in onClick
        // and onActivityResult never see null.
        imageList = bean.getImageList() != null ? bean.getImageList() : new ArrayList<String>();
        showPhotos();
    }

    /**
     * 试卷照片，长按删除
     */
    private void showPhotos() {
        // Clearing first is what lets each reload after a save or delete rebuild the row without
        // duplicate thumbnails.
        ll_photo.removeAllViews();
        // Thumbnails are 70 dp squares converted to pixels, for example 210 px at density 3.0.
        int size = (int) (70 * getResources().getDisplayMetrics().density);
        RequestOptions options = new RequestOptions().error(R.mipmap.no_image);
        for (final String url : imageList) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(this).load(url).apply(options).into(imageView);
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Deletes on the server at once, with no confirmation; the thumbnail
                    // disappears only when the following load returns.
                    delete(url);
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
            ll_photo.addView(imageView);
        }
        // The add button hides once the list reaches MAX_SELECT_PIC_NUM and reappears after a
        // delete brings it below that.
        add_photo.setVisibility(imageList.size() < MainConstant.MAX_SELECT_PIC_NUM ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 188 with RESULT_OK is handled; cancelled picks and other requests are
        // ignored.
        if (requestCode == 188 && resultCode == RESULT_OK) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // Room is recomputed here and caps the loop, so at most that many selected files are
            // uploaded however many come back.
            int room = MainConstant.MAX_SELECT_PIC_NUM - imageList.size();
            for (int i = 0; i < selectList.size() && i < room; i++) {
                // Each file goes up in its own request, so each one triggers its own save and
                // reload.
                upload(selectList.get(i).getPath());
            }
        }
    }

    /**
     * 上传图片，得到地址后保存到试卷
     */
    private void upload(String path) {
        OkGo.<String>post(Urls.URL_BITPHOTO)
                .tag(this)
                .params("1", new File(path))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        result = Json.json_message(response.body());
                        // On success, the body's result field holds the stored image address,
                        // which save attaches to this paper; a state other than ok is dropped with
                        // no message.
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            try {
                                String url = new JSONObject(response.body()).optString("result");
                                save(url);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtils.showToast(ThreeTestResultsActivity.this, getString(R.string.getokgofail));
                    }
                });
    }

    /**
     * save and delete differ only in the endpoint; both send the same JSON through photoOkGo.
     */
    private void save(String url) {
        photoOkGo(Urls.URL_ADDMYTESTLISTDETAILPHOTO, url);
    }

    private void delete(String url) {
        photoOkGo(Urls.URL_DETELEMYTESTLISTDETAILPHOTO, url);
    }

    /**
     * 保存或删除试卷照片，成功后重新加载
     */
    private void photoOkGo(String requestUrl, String imageUrl) {
        // Builds the same user, token and paper fields as load, plus imageUrl naming the photo to
        // add or remove.
        String userid = (String) SPUtils.get(this, "userid", "");
        String token = (String) SPUtils.get(this, "token", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userid);
        params.put("token", token);
        params.put("userTestPaperId", id);
        params.put("imageUrl", imageUrl);
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<String>post(requestUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        result = Json.json_message(response.body());
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            // Success reloads the whole paper instead of editing imageList
                            // locally, so the photo row and the add button follow the server.
                            load();
                        } else if (result.getState().equals(getString(R.string.tokenerr))) {
                            toLogin();
                        } else {
                            ToastUtils.showToast(ThreeTestResultsActivity.this, result.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtils.showToast(ThreeTestResultsActivity.this, getString(R.string.getokgofail));
                    }
                });
    }

    /**
     * Opens LoginActivity without finishing this screen, so coming back from login returns here.
     */
    private void toLogin() {
        ToastUtils.showToast(this, result.getMessage());
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every pending OkGo request tagged with this activity, including uploads and
        // photo updates.
        OkGo.getInstance().cancelTag(this);
    }
}
