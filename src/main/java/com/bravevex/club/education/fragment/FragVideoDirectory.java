/*
 * Shows the videos of one course section and lets the user pick one to play. onActivityCreated
 * reads the section id from the arguments and posts a JSON request with the stored user id and
 * token. The success callback parses the reply into lbVideoDetailBean and signals the handler,
 * which fills the ListView and installs the item click listener. A chosen video's URL and name go
 * to the host activity through FragmentInteraction, which onAttach requires the host to implement.
 * The handler reads both lbVideoDetailBean and lv_directory, so the reply must be parsed and the
 * views bound before message 1 is handled.
 */
package com.bravevex.club.education.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.bravevex.club.education.R;
import com.bravevex.club.education.adapter.VideoDirectoryAdapter;
import com.bravevex.club.education.base.BaseApplication;
import com.bravevex.club.education.base.BaseFragment;
import com.bravevex.club.education.bean.LbVideoDetailBean;
import com.bravevex.club.education.chat.utils.ToastUtil;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.utils.Json;
import com.bravevex.club.education.utils.SPUtils;
import com.bravevex.club.education.utils.Share;
import com.bravevex.club.education.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FragVideoDirectory extends BaseFragment implements View.OnClickListener {
    private List<LbVideoDetailBean.ResultBean.VideoListBean> list = new ArrayList<>();
    private View view;//根布局view
    private TextView video_des;
    private ListView lv_directory;
    private Context context;
    /**
     * Holds the last parsed reply. The success callback writes it, and the handler and the click
     * listener read it, so a click judges purchase state from the most recent reply.
     */
    private LbVideoDetailBean lbVideoDetailBean;
    private String sectionid;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = BaseApplication.getInstance();
        Bundle bundle = getArguments();
        if(bundle != null){
            sectionid  = bundle.getString("sectionid");
            Share.i("sectionid"+sectionid);
        }
        getVideoDetailOkGo();
    }
    /**
     * Moves results from the network callbacks onto the looper of the thread that built the
     * fragment. What 0 reports a failed request with a toast; what 1 means lbVideoDetailBean holds
     * a result with a non-null video list.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    showToast(getResources().getString(R.string.getokgofail));
                    break;
                case 1:
                    if(lbVideoDetailBean.getResult().getVideoList() != null){
                        list = lbVideoDetailBean.getResult().getVideoList();
                        // A new adapter is built for each reply, with the teacher name from the
                        // same result. The click listener below captures this instance, so
                        // selection marks go to the list now on screen.
                        final VideoDirectoryAdapter adapter = new VideoDirectoryAdapter(getActivity(),list,lbVideoDetailBean.getResult().getTeacherName());
                        lv_directory.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        lv_directory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                                // Purchase state is compared with two string resources; when it
                                // matches neither, a click does nothing.
                                if(lbVideoDetailBean.getResult().getIsBuy().equals(getString(R.string.isbuy))){
                                    // For a bought course, the chosen video's URL and name go to
                                    // the host, which does the switch; listterner is set only
                                    // while the fragment is attached.
                                    listterner.process(list.get(i).getVideoUrl(),list.get(i).getVideoName());
                                    adapter.setSelectPosition(i);
                                    ToastUtils.showToast(getActivity(),"切换成功，点击播放");
                                }else if (lbVideoDetailBean.getResult().getIsBuy().equals(getString(R.string.nobuy))){
                                    // Without purchase, only position 0 can be selected, and it is
                                    // only marked, never passed to the host; any other position
                                    // shows a toast asking the user to buy.
                                    if(i == 0){
                                        adapter.setSelectPosition(i);
                                    }else {
                                        ToastUtils.showToast(getActivity(),"请购买课程");
                                    }
                                }
                            }
                        });
                    }
                    break;
            }
        }
    };
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity is the only receiver of video choices, so attaching to any other
        // activity fails at once with IllegalArgumentException.
        if (activity instanceof FragmentInteraction){
            //初始化接口对象
            listterner = (FragmentInteraction)activity;
        }else {
            throw  new IllegalArgumentException("activity must implements FragmentInteraction");
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        listterner = null;
    }
    private FragmentInteraction listterner;
    public interface FragmentInteraction{
        void process(String videoUrl,String videoName);
    }
    private void getVideoDetailOkGo(){
        // User id and token come from stored preferences and default to empty strings, so the
        // request is still sent when nothing is stored.
        String userid= (String) SPUtils.get(getActivity(),"userid","");
        String token= (String) SPUtils.get(getActivity(),"token","");
        HashMap<String,String> params = new HashMap<>();
        params.put("userId",userid);
        params.put("sectionId",sectionid);
        params.put("token",token);
        JSONObject jsonObject = new JSONObject(params);
        // The evaluation and introduction fragments use the same endpoint and the same cache key.
        // tag(this) ties the request to this fragment so it can be cancelled by that tag.
        OkGo.<String>post("http://api.example:8010/appAPIService/sectionService/getSectionDetail")
                .tag(this) // 请求的 tag, 主要用于取消对应的请求
                .cacheKey("videodetail")    // 设置当前请求的缓存key,建议每个不同功能的请求设置一个
                .upJson(jsonObject)//这里可以上传任意json类型串
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JsonResult jsonResult=Json.json_message(response.body().toString());
                        if(jsonResult.getState().equals(getString(R.string.network_ok))){
                            Gson gson = new Gson();
                            //Specify the real type of T
                            lbVideoDetailBean= gson.fromJson(response.body().toString(), new TypeToken<LbVideoDetailBean>() {}.getType());
                            // Message 1 is sent only when both the result and its video list
                            // exist, which covers the handler's calls on getResult; otherwise the
                            // shown list stays as it was.
                            if(lbVideoDetailBean.getResult() != null){
                                if(lbVideoDetailBean.getResult().getVideoList() != null){
                                    handler.sendEmptyMessage(1);
                                }
                            }

                        }else {
                            ToastUtil.shortToast(getActivity(),jsonResult.getMessage());
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Transport failures are not toasted here; they go through the handler as
                        // message 0.
                        handler.sendEmptyMessage(0);
                    }

                });
    }
    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_videodirectory, container, false);
        return view;
    }

    @Override
    protected void bindViews(View view) {
        video_des = (TextView) view.findViewById(R.id.video_des);
        lv_directory = (ListView)view.findViewById(R.id.lv_directory);

    }

    @Override
    protected void processLogic() {

    }


    @Override
    protected void setListener() {

    }


    @Override
    public void onClick(View view) {
    }
}
