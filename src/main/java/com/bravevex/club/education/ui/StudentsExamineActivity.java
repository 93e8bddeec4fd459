/*
 * Lists lexical-tense items for the logged-in user, fetched page by page with an optional keyword
 * filter. onCreate colours the system bars, binds the views and then wires pull-to-refresh and
 * load-more. Both of those call getExamineOkGo using the shared page and keyword fields. Each POST
 * reply is parsed into result, and a token-error or other failure state is passed to MyHandler,
 * which reads that same result field to show its message. Requests are tagged with the activity so
 * onDestroy can cancel any still in flight.
 */
package com.bravevex.club.education.ui;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.bravevex.club.education.R;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.bean.VideoListModelBean;
import com.bravevex.club.education.chat.utils.ToastUtil;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.utils.Json;
import com.bravevex.club.education.utils.SPUtils;
import com.bravevex.club.education.utils.Share;
import com.bravevex.club.education.utils.ToastUtils;
import com.bravevex.club.education.utils.Urls;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 学生自查
 */
public class StudentsExamineActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private LinearLayout back;
	private TextView     title;
	private SmartRefreshLayout refresh;
	private ListView lv_examine;
	/**
	 * One-based page number sent as startNum: a refresh resets it to 1 and each load-more adds
	 * one.
	 */
	private int     page          = 1;
	/**
	 * Starts empty so the first fetch is unfiltered; only the search button changes it.
	 */
	private String  keyword       = "";
	private TextView search;
	private EditText    search_video;
	/**
	 * Holds the most recent parsed reply; MyHandler reads it when a message arrives, so it must be
	 * assigned before any message is sent.
	 */
	private JsonResult                        result;
	private List<VideoListModelBean.ResultBean.ListBean> List         = new ArrayList<>();
	private List<VideoListModelBean.ResultBean.ListBean> tempList     = new ArrayList<>();
	private final MyHandler handler      = new MyHandler(this);
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setNavigationBarColor(Color.parseColor("#000408"));
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			//设置状态栏颜色
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.backaround_main));
		}
		setContentView(R.layout.activity_studentsexamine);
		initView();
		initValue();
		// Must run after initView, because it uses the refresh field that initView assigns.
		initRefresh();
	}

	private void initView() {
	
		back         = (LinearLayout) findViewById(R.id.back);
		title        = (TextView) findViewById(R.id.title);
		refresh         = (SmartRefreshLayout) findViewById(R.id.refresh);
		lv_examine         = (ListView) findViewById(R.id.lv_examine);
		search         = (TextView) findViewById(R.id.search);
		search_video         = (EditText) findViewById(R.id.search_video);

	}

	private void initValue() {
		back.setOnClickListener(this);
		title.setText("学生自查");
		search.setOnClickListener(this);
		lv_examine.setOnItemClickListener(this);
	}

	private void initRefresh() {
		// Lets load-more fire even when the list does not fill the screen, so a short first page
		// can still be paged forward.
		refresh.setEnableLoadmoreWhenContentNotFull(true);
		refresh.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				page=1;
				getExamineOkGo();
				// The header closes after a fixed 1000 ms delay, not when the response arrives.
				refreshlayout.finishRefresh(1000);
				onPause();
			}
		});
		refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshlayout) {
				// Incremented before the fetch, so after the first page, load-more requests
				// startNum 2.
				page++;
				getExamineOkGo();
				refreshlayout.finishLoadmore(1000);
				onPause();
			}
		});
	}

	private void getExamineOkGo(){
		String userid = (String) SPUtils.get(this, "userid", "");
		String token  = (String) SPUtils.get(this, "token", "");
		HashMap<String, String> params = new HashMap<>();
		params.put("lexicalTensesType","1");
		params.put("userId",userid);
		params.put("startNum",String.valueOf(page));
		params.put("pageSize",Urls.PAGESIZE);
		params.put("token",token);
		params.put("keyword",keyword);
		// The parameter map becomes the JSON body sent by upJson below.
		JSONObject jsonObject = new JSONObject(params);
		// The tag ties this request to the activity so cancelTag in onDestroy can drop it.
		PostRequest<String> postRequest = OkGo.<String>post("http://api.example:8010/xdjyAPIService/knowledgeService/getLexicalTenseList")
				.tag(this)
				.cacheKey("zhishi");
		postRequest.upJson(jsonObject).execute(new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				result = Json.json_message(response.body().toString());
				Share.d("学生自查"+response.body().toString());
				// Three outcomes are handled: the network_ok state, the tokenerr state, which
				// sends message 2, and any other state, which sends message 0.
				if (result.getState().equals(getString(R.string.network_ok))) {
					Gson gson = new Gson();

				} else if (result.getState().equals(getString(R.string.tokenerr))) {
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(0);
				}
			}
			@Override
			public void onError(Response<String> response) {
				super.onError(response);
				// A failed request only shows a toast, and page keeps any increment already made
				// by load-more.
				ToastUtils.showToast(StudentsExamineActivity.this,getString(R.string.getokgofail));
			}
		});

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.search:
				// The keyword is read before the field is cleared below, so clearing the field
				// does not affect this query.
				keyword=search_video.getText().toString();
				page=1;
				// autoRefresh triggers the onRefresh listener, which performs the fetch.
				refresh.autoRefresh(1000);
				search_video.setText("");
				break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
           // Every row opens the same screen; the position and id are not passed on.
           openActivity(StudentsExamineRulesActivity.class);
	}
	private void initEnent() {
		if(List.size()>0){

		}

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		OkGo.getInstance().cancelTag(this);
	}

	public class MyHandler extends Handler {
		/**
		 * The weak reference lets the activity be collected while messages are still queued; once
		 * it is gone, messages are ignored.
		 */
		private WeakReference<Activity> reference;

		public MyHandler(Activity activity) {
			reference = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (reference.get() != null) {
				switch (msg.what) {
					// Token error: shows the server message, then opens the login screen.
					case 2: {
						ToastUtils.showToast(StudentsExamineActivity.this,result.getMessage().toString());
						Intent intent = new Intent(StudentsExamineActivity.this,LoginActivity.class);
						startActivity(intent);
					}
					break;
					case 0:
						// Any other non-ok state only shows the server message.
						ToastUtil.shortToast(StudentsExamineActivity.this, result.getMessage().toString());
						break;
				}
			}
		}
	}
}
