/*
 * Shows and edits the signed-in user's profile: avatar, city, nickname and login account. onCreate
 * wires the views, prepares the TakePhoto crop and compression settings, then asks the server for
 * the profile once. Every network callback stores its parsed reply in a field and posts a numbered
 * message to the Handler, which updates the views and, for city and avatar, starts the follow-up
 * upload. Changing the avatar runs in a fixed order: pick and crop, upload the file, then a second
 * request that saves the returned link. City and nickname come back from other activities through
 * onActivityResult.
 */
package com.bravevex.club.education.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.bravevex.club.education.R;
import com.bravevex.club.education.bean.PersonalMessageBean;
import com.bravevex.club.education.bean.QiNiuPicBean;
import com.bravevex.club.education.chat.utils.SharePreferenceManager;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.utils.ClassPathResource;
import com.bravevex.club.education.utils.Json;
import com.bravevex.club.education.utils.SPUtils;
import com.bravevex.club.education.utils.Share;
import com.bravevex.club.education.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Extends TakePhotoActivity so the base class supplies getTakePhoto() and reports picker outcomes
 * to takeSuccess, takeFail and takeCancel.
 */
public class PersonalMessageActivity extends TakePhotoActivity implements View.OnClickListener{
    private LinearLayout per_message_back;//返回按钮
    private TextView per_message_title;//中间标题
    private TextView per_message_account;//登陆账号
    private RelativeLayout persongalmeaasge_image;//头像
    private RelativeLayout persongalmeaasge_city;//城市
    private RelativeLayout persongalmeaasge_loginaccount;//登陆账号
    private RelativeLayout persongalmeaasge_qrcode;//二维码
    private RelativeLayout persongalmeaasge_name;//名称
    private LinearLayout choose_image;
    private TextView choose_camera;
    private TextView choose_libaray;
    private TextView choose_cancel;
    private CircleImageView mine_iv_head;//图像
    private TextView persongalmeaasge_city1;//城市
    private TextView persongalmeaasge_tv7;//昵称
    /**
     * Shared by every launch in onClick and rebuilt each time, so no extras carry over between
     * launches.
     */
    private Intent intent ;
    /**
     * Request codes that onActivityResult matches to route replies; they must stay distinct.
     */
    private static final int CITY_REQUEST_CODE =1;
    private static final int NAME_GREQUEST_CODE =2;
    private Uri imageUri;//图片名称
    /**
     * Last parsed reply from any of the four requests, overwritten by each callback; handler case
     * 4 reads its message, so that message comes from whichever reply was stored last.
     */
    private JsonResult result;
    private TakePhoto takePhoto;
    private CropOptions cropOptions;//裁剪相关
    private CompressConfig compressConfig;//压缩相关
    /**
     * These four city values and change_name are set in onActivityResult before handler message 0
     * or 3 reads them.
     */
    private String province_name;
    private String province_id;
    private String city_name;
    private String city_id;
    private String change_name;
    /**
     * Set in takeSuccess and read by getPhotoUrl when it builds the upload file.
     */
    private String iconPath; //图片路径
    private QiNiuPicBean qiNiuPicBean;
    /**
     * Filled by handler case 1 from the upload reply, then sent by getUpHeadOkGo.
     */
    private String avatarUrl;
    private PersonalMessageBean personalMessageBean;//个人信息的bean类
    /**
     * Filled by getPersonalDataOkGo; the other requests read the token from SPUtils again instead
     * of using this field.
     */
    private String token;

    //个人信息
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Dispatches on msg.what: 0 city picked, 1 upload returned a link, 2 profile loaded, 3
        // nickname changed, 4 token rejected. Each sender stores the fields its case reads before
        // sending.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0://改变城市
                    // The text must be set before getUpCityOkGo, which reads the city back from
                    // this TextView; for example province "A" and city "B" show and upload as "A
                    // B", with three spaces.
                    persongalmeaasge_city1.setText(province_name+"   "+city_name);
                    getUpCityOkGo();
                   break;
                case 1://得到七牛头像图片链接
                    // With a null link the server keeps the old avatar, although takeSuccess has
                    // already previewed the new image.
                    if(qiNiuPicBean.getResult()!=null){
                        avatarUrl=qiNiuPicBean.getResult();
                        getUpHeadOkGo();//修改头像链接
                    }
                    break;
                  case 2://得到个人信息
                    // The sender posts 2 only when getResult() is non-null, so the calls below can
                    // read it directly.
                    Glide.with(PersonalMessageActivity.this).load(personalMessageBean.getResult().getAvatarUrl()).into(mine_iv_head);
                    // An empty or null city shows the "请选择" prompt instead.
                    if(ClassPathResource.isEmptyOrNull(personalMessageBean.getResult().getCity())){
                        persongalmeaasge_city1.setText("请选择");
                    }else {
                        persongalmeaasge_city1.setText(personalMessageBean.getResult().getCity());
                    }

                    per_message_account.setText(personalMessageBean.getResult().getMobile());
                    persongalmeaasge_tv7.setText(personalMessageBean.getResult().getNickName());
                    break;
                case 3://修改昵称
                    // An empty returned name keeps the nickname already shown.
                    if(change_name.length()>0){
                        persongalmeaasge_tv7.setText(change_name);
                    }
                    break;
                case 4://token过期
                    // Shows the message of the reply stored in result, opens the login screen,
                    // then ends the JMessageClient session.
                    ToastUtils.showToast(PersonalMessageActivity.this, result.getMessage().toString());
                    startActivity(new Intent(PersonalMessageActivity.this,LoginActivity.class));//重新登录
                    Logout();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system bar colour calls exist only from Lollipop on, so older devices keep their
        // default bars.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#000408"));
        }
        if(android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.LOLLIPOP){
            Window window= getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.backaround_main));
        }
        // Order matters: the layout must be set before initView finds the views, initValue needs
        // those views, and initData must run before any photo click because onClick uses takePhoto
        // and cropOptions.
        setContentView(R.layout.activity_personalmessage);
        initView();
        initValue();
        initData();
        getPersonalDataOkGo();//生命周期内部只调用一次的方法
    }
    private void initView(){
        per_message_back=(LinearLayout)findViewById(R.id.back);
        per_message_title=(TextView)findViewById(R.id.title);
        per_message_account=(TextView)findViewById(R.id.persongalmeaasge_tv1);
        persongalmeaasge_image=(RelativeLayout)findViewById(R.id.persongalmeaasge_image);
        persongalmeaasge_city=(RelativeLayout)findViewById(R.id.persongalmeaasge_city);
        persongalmeaasge_loginaccount=(RelativeLayout)findViewById(R.id.persongalmeaasge_loginaccount);
        persongalmeaasge_qrcode=(RelativeLayout)findViewById(R.id.persongalmeaasge_qrcode);
        choose_image=(LinearLayout)findViewById(R.id.choose_image);
        choose_camera=(TextView)findViewById(R.id.choose_camera);
        choose_libaray=(TextView)findViewById(R.id.choose_libaray);
        choose_cancel=(TextView)findViewById(R.id.choose_cancel);
        mine_iv_head=(CircleImageView)findViewById(R.id.frg_four_iv);
        persongalmeaasge_city1=(TextView)findViewById(R.id.persongalmeaasge_tv5);
        persongalmeaasge_name=(RelativeLayout)findViewById(R.id.persongalmeaasge_name);
        persongalmeaasge_tv7=(TextView)findViewById(R.id.persongalmeaasge_tv7);
    }
    private void initValue(){
        per_message_back.setOnClickListener(this);
        per_message_account.setOnClickListener(this);
        persongalmeaasge_image.setOnClickListener(this);
        choose_camera.setOnClickListener(this);
        choose_libaray.setOnClickListener(this);
        choose_cancel.setOnClickListener(this);
        persongalmeaasge_loginaccount.setOnClickListener(this);
        persongalmeaasge_city.setOnClickListener(this);
        persongalmeaasge_name.setOnClickListener(this);
        per_message_title.setText("个人信息");
        // The phone number stored under "tel" is shown until handler case 2 replaces it with the
        // mobile from the server.
        String accout=(String) SPUtils.get(this,"tel","");
        if (accout.toString().length()>0&&accout!=null){
            per_message_account.setText(accout);
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                this.finish();
                break;
            case R.id.persongalmeaasge_image:  // 头像框
                // The toast only informs; the chooser panel opens whether or not camera and
                // storage permissions are granted.
                if(ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED
                        ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                !=PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(this,"请在应用管理中打开“读写存储”和“相机”访问权限！",Toast.LENGTH_SHORT).show();
                }
                bottomIn();
                break;
            case R.id.persongalmeaasge_name://所在名称
                intent = new Intent();
                // Passes the shown nickname under "name"; the reply comes back under "change_name"
                // with NAME_GREQUEST_CODE.
                intent.putExtra("name",persongalmeaasge_tv7.getText().toString());
                intent.setClass(this, ChangeNameActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent,NAME_GREQUEST_CODE);
                break;
           case R.id.persongalmeaasge_city://所在城市
                intent = new Intent();
                intent.setClass(this,ChooseCityActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent,CITY_REQUEST_CODE);
                break;
            case R.id.persongalmeaasge_loginaccount:
                intent =new Intent(PersonalMessageActivity.this,LoginActivity.class);
                break;
            case R.id.choose_camera:
                // Each pick gets a new timestamped file as the crop target, and the panel is
                // hidden as soon as the picker starts.
                imageUri = getImageCropUri();
                takePhoto.onPickFromCaptureWithCrop(imageUri, cropOptions);//拍照的方法
                bottomOut();
                break;
            case R.id.choose_libaray:
                imageUri = getImageCropUri();
                takePhoto.onPickFromGalleryWithCrop(imageUri, cropOptions);//相册的方法
                bottomOut();
                break;
            case R.id.choose_cancel:
                bottomOut();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call lets the TakePhotoActivity base handle camera and gallery replies, which
        // also arrive here.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
               case CITY_REQUEST_CODE:
                   if(resultCode ==RESULT_OK){
                      // On RESULT_OK the returned Intent is read as carrying extras; all four city
                      // values are stored first, then message 0 updates the view and uploads.
                      Bundle bundle =data.getExtras();
                      province_name=bundle.getString("province_name");
                      province_id=bundle.getString("province_id");
                      city_name=bundle.getString("city_name");
                      city_id=bundle.getString("city_id");
                      handler.sendEmptyMessage(0);
                   }
                   break;
               case NAME_GREQUEST_CODE:
                  if (resultCode==RESULT_OK){
                      change_name=data.getExtras().getString("change_name");
                      handler.sendEmptyMessage(3);
                  }
                  break;
            default:
                break;
        }
    }
    //注销
    public void Logout(){
        // 缓存用户名和头像路径后断开极光IM连接
        final UserInfo myInfo = JMessageClient.getMyInfo();
        if (myInfo != null) {
            SharePreferenceManager.setCachedUsername(myInfo.getUserName());
            if (myInfo.getAvatarFile() != null) {
                SharePreferenceManager.setCachedAvatarPath(myInfo.getAvatarFile().getAbsolutePath());
            }

            JMessageClient.logout();
        }
    }
    //上传城市
    private void getUpCityOkGo(){
        // Sends userId, the city text as displayed, and the token as a JSON body; only a reply
        // whose state equals network_ok shows its message, and other states stay silent.
        String userId=(String)SPUtils.get(this,"userid","");//获取用户id
        String city=persongalmeaasge_city1.getText().toString();//那地区
        String token=(String)SPUtils.get(this,"token","");
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("city", city);
        params.put("token", token);
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<String>post("http://www.service.example:8010/xdjyAPIService/userService/updateCity")
                .tag(this)
                .cacheKey("city")
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Share.d("four"+response.body().toString());
                        result = Json.json_message(response.body().toString());
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            ToastUtils.showToast(PersonalMessageActivity.this, result.getMessage().toString());//直接转换成字符串
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtils.showToast(PersonalMessageActivity.this, getString(R.string.getokgofail));
                    }
                });
    }
    //得到个人信息
    private void getPersonalDataOkGo(){
        String userId=(String)SPUtils.get(this,"userid","");//获取用户id
        // Kept in the token field as well as sent, unlike the other requests, which use a local
        // copy.
        token=(String)SPUtils.get(this,"token","");
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("token", token);
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<String>post("http://www.service.example:8010/xdjyAPIService/userService/getUserInfo")
                .tag(this)
                .cacheKey("Personal")
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Share.d("four"+response.body().toString());
                        result = Json.json_message(response.body().toString());
                        // The body is parsed twice, first into JsonResult for the state and then
                        // fully into PersonalMessageBean; a tokenerr state posts message 4
                        // instead.
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson=new Gson();
                            personalMessageBean=gson.fromJson(response.body().toString(),new TypeToken<PersonalMessageBean>(){}.getType());
                            if(personalMessageBean.getResult()!=null){
                                handler.sendEmptyMessage(2);
                            }
                        } else if (result.getState().equals(getString(R.string.tokenerr))) {
                            handler.sendEmptyMessage(4);
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtils.showToast(PersonalMessageActivity.this, getString(R.string.getokgofail));
                    }
                });
    }
    //上传头像图片，得到图片的地址
    private void getPhotoUrl() {
        // Sends the picked file as a multipart part named "1"; on network_ok the body becomes
        // QiNiuPicBean and message 1 saves its link through getUpHeadOkGo.
        OkGo.<String>post("http://www.service.example:8010/xdjyAPIService/fileService/uploadResource")
                .tag(this)
                .params(1 + "", new File(iconPath))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        result = Json.json_message(response.body().toString());
                        if (result.getState().equals(getString(R.string.network_ok))) {
                           Gson gson =new Gson();
                            qiNiuPicBean=gson.fromJson(response.body().toString(),new TypeToken<QiNiuPicBean>(){}.getType());
                            handler.sendEmptyMessage(1);//更新头像
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtils.showToast(PersonalMessageActivity.this, getString(R.string.getokgofail));
                    }
                });
    }
    //上传个人信息的图片地址
    private void getUpHeadOkGo(){
        String userId=(String)SPUtils.get(this,"userid","");//获取用户id
        String token=(String)SPUtils.get(this,"token","");
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // avatarUrl holds the link that handler case 1 took from the upload reply.
        params.put("avatarUrl", avatarUrl);
        params.put("token", token);
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<String>post("http://www.service.example:8010/xdjyAPIService/userService/updateAvatarUrl")
                .tag(this)
                .cacheKey("avatarUrl")
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Share.i("avatarUrl"+response.body().toString());
                        result = Json.json_message(response.body().toString());
                        // The state is checked, but success takes no further step, since the new
                        // image is already on screen.
                        if (result.getState().equals(getString(R.string.network_ok))) {
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtils.showToast(PersonalMessageActivity.this, getString(R.string.getokgofail));
                    }
                });
    }
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // The original path of the picked image is previewed at once and then uploaded, so the
        // preview appears before the server confirms.
        iconPath = result.getImage().getOriginalPath();//得到路径
        Glide.with(this).load(iconPath).into(mine_iv_head);//信息成功得到路径加载图片
        getPhotoUrl();//得到图片的链接
    }
    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        Toast.makeText(this, "Error:" + msg, Toast.LENGTH_SHORT).show();
    }
    @Override
    public void takeCancel() {
        super.takeCancel();
    }
    private void bottomOut() {
        // The panel is hidden first and the scale-out animation then plays on it; bottomIn below
        // shows the panel and plays scale-in.
        choose_image.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale_out_2);
        choose_image.startAnimation(animation);
    }
    private void bottomIn() {
        choose_image.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale_in_2);
        choose_image.startAnimation(animation);
    }
    private void initData() {
        takePhoto = getTakePhoto();
        // A square 1:1 crop with setWithOwnCrop(false); compression uses a size cap of 50 × 1024 =
        // 51200 and a pixel cap of 800.
        cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(false).create();
        compressConfig = new CompressConfig.Builder().setMaxSize(50 * 1024).setMaxPixel(800).create();
        takePhoto.onEnableCompress(compressConfig, true);
    }
    /**
     * 生成裁剪后图片保存的临时文件路径
     */

    private Uri getImageCropUri() {
        // Builds temp/<millis>.jpg under the external storage root, so a clock value of 12345
        // gives temp/12345.jpg; only the folder is created here, and the picker writes the file.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");

        // Creates the temp folder on first use so the crop has a directory to write into.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return Uri.fromFile(file);
    }
    @Override
    protected void onDestroy() {//在onDestroy回调中取消
        super.onDestroy();
        // All four requests carry this activity as their tag, so cancelling it stops pending calls
        // whose callbacks would touch the destroyed views.
        OkGo.getInstance().cancelTag(this);
    }
}
