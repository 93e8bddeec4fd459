/*
 * Lists the comments of a course section and opens a screen for writing a new one. The section id
 * comes from the arguments in onActivityCreated, but the section detail is fetched in onResume.
 * The comment list therefore reloads every time the fragment resumes, including on return from
 * VideoEvaluationActivity. The success callback parses the reply and posts message 1, and the
 * handler then fills the ListView with the comment list and wires the evaluation button with the
 * section id and the first video's id.
 */
package com.bravevex.club.education.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.bravevex.club.education.R;
import com.bravevex.club.education.adapter.VideoEvaluationAdapter;
import com.bravevex.club.education.base.BaseFragment;
import com.bravevex.club.education.bean.LbVideoDetailBean;
import com.bravevex.club.education.chat.utils.ToastUtil;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.ui.VideoEvaluationActivity;
import com.bravevex.club.education.utils.Json;
import com.bravevex.club.education.utils.SPUtils;
import com.bravevex.club.education.utils.Share;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FragVideoEvaluation extends BaseFragment implements View.OnClickListener {
    private List<LbVideoDetailBean.ResultBean.CommentListBean> list = new ArrayList<>();
    private View view;//根布局view
    private ListView lv_evaluation;
    private LbVideoDetailBean lbVideoDetailBean;
    private String sectionid;
    private ImageView ib_evaluation;
    private TextView video_des;
    /**
     * Id of the first video in the latest reply. The handler sets it before creating the button
     * listener, so a click uses the value from the last handled reply.
     */
    private String videoid;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            sectionid  = bundle.getString("sectionid");
            Share.i("videoid"+sectionid);
        }

    }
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
                    // Comments are shown only when the section has at least one video, because the
                    // button needs the first video's id. With an empty video list, nothing new is
                    // bound and any earlier adapter and listener stay in place.
                    if(lbVideoDetailBean.getResult().getVideoList()!= null && lbVideoDetailBean.getResult().getVideoList().size() > 0){
                        list = lbVideoDetailBean.getResult().getCommentList();
                        VideoEvaluationAdapter adapter = new VideoEvaluationAdapter(getActivity(),list);
                        lv_evaluation.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        videoid = lbVideoDetailBean.getResult().getVideoList().get(0).getVideoId();
                        ib_evaluation.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Opens the writing screen for this section and video; the refetch
                                // in onResume picks up a new comment once the user comes back.
                                Intent intent = new Intent(getActivity(), VideoEvaluationActivity.class);
                                intent.putExtra("sectionid",sectionid);
                                intent.putExtra("videoid",videoid);
                                startActivity(intent);
                            }
                        });
                    }
                    break;
            }
        }
    };
    @Override
    public void onClick(View view) {
    }
    @Override
    public void onResume() {
        super.onResume();
        // Fetching here makes every resume issue a new request. sectionid is already set, because
        // onActivityCreated runs before onResume.
        getVideoDetailOkGo();
    }

    private void getVideoDetailOkGo(){
        // User id and token default to empty strings when nothing is stored.
        String userid= (String) SPUtils.get(getActivity(),"userid","");
        String token= (String) SPUtils.get(getActivity(),"token","");
        HashMap<String,String> params = new HashMap<>();
        params.put("userId",userid);
        params.put("sectionId",sectionid);
        params.put("token",token);
        JSONObject jsonObject = new JSONObject(params);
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
                        // Unlike the handler, this check lets an empty video list through, so
                        // message 1 can arrive with nothing to show and the handler's size check
                        // decides.
                        if(lbVideoDetailBean.getResult() != null && lbVideoDetailBean.getResult().getVideoList()!= null){
                            handler.sendEmptyMessage(1);
                        }
                    }else {
                        // A state other than network_ok shows the server's message and leaves the
                        // current list untouched.
                        ToastUtil.shortToast(getActivity(),jsonResult.getMessage());
                    }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Failures go to the handler as message 0, which toasts the getokgofail
                        // string.
                        handler.sendEmptyMessage(0);
                    }
                });
    }
    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_videoevaluation, container, false);
        return view;
    }
    @Override
    protected void bindViews(View view) {
        lv_evaluation = (ListView)view.findViewById(R.id.lv_evaluation);
        // Both views must be bound before message 1 is handled, since the handler sets the adapter
        // and the button's listener.
        ib_evaluation=(ImageView)view.findViewById(R.id.ib_evaluation) ;
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {

    }



}
