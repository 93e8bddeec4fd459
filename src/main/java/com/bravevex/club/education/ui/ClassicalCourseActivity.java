/*
 * Shows a paged, filterable and searchable list of courses. Each load builds a JSON request from
 * the current filter fields, the page number and the search box text, posts it through OkGo as an
 * RxJava observable, and passes the parsed outcome to MyHandler as a message code. Message 1
 * replaces or appends to the shown list depending on the page, 0 and 4 handle failure and expired
 * login, and 3 clears the list and starts a refresh once the filter screen returns. The refresh
 * layout's pull and load-more callbacks drive the page counter, and click_search decides which
 * empty-state view appears when nothing is listed.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.bravevex.club.education.R;
import com.bravevex.club.education.adapter.CourseListAdapter;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.bean.CourseListBean;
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

public class ClassicalCourseActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener
{

	private ListView lv_classical_course;
	private LinearLayout back;
	private TextView right_tv;
	private RelativeLayout right_tv_click;
	/**
	 * Request code that onActivityResult matches to pick up the values returned by the filter
	 * screen.
	 */
	private static final int FILTER_REQUEST_CODE = 1;
	/**
	 * Filter values sent as request fields; type starts at "3" and the others stay empty until the
	 * filter screen returns them, and a returned "0" type becomes an empty string.
	 */
	private String type = "3";
	private String subject = "";
	private String grade = "";
	private String teach_class = "";
	private String time = "";
	private String address = "";
	/**
	 * One-based page number sent as startNum; reset to 1 on refresh and search, raised on
	 * load-more and lowered again when a load-more fails.
	 */
	private int page = 1;
	private LinearLayout courseno;
	private SmartRefreshLayout refresh;
	/**
	 * tempList holds the latest page's items between onNext and message 1; List is the adapter's
	 * backing data that item clicks index into.
	 */
	private List<CourseListBean.ResultBean.ListBean> tempList = new ArrayList<>();
	private List<CourseListBean.ResultBean.ListBean> List = new ArrayList<>();
	private CourseListAdapter adapter;
	private CourseListBean courseListBean;
	private JsonResult result;
	private EditText search_video;
	private TextView search;
	private RelativeLayout search_rl;
	private String keyword = "";
	private LinearLayout searchno;
	/**
	 * Set when the search button is pressed and cleared when filter values arrive; with an empty
	 * list it picks the "no search result" view over the "no course" view.
	 */
	private boolean click_search;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 5.0及以上版本修改导航栏和状态栏颜色
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			getWindow().setNavigationBarColor(Color.parseColor("#000408"));
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = getWindow();
			// Let the window draw the system bar backgrounds
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// Update the status bar color to match the app theme
			window.setStatusBarColor(getResources().getColor(R.color.backaround_main));
		}
		setContentView(R.layout.activity_classicalcourse);
		// initView must run before initValue and the first request, since both use the found
		// views; initRefresh is set after the first request starts, so that first load does not go
		// through the refresh listener.
		initView();
		initValue();
		getClassicalCourseOkGo();
		initRefresh();
	}

	/**
	 * 初始化控件
	 */
	private void initView()
	{
		back = (LinearLayout) findViewById(R.id.back);
		right_tv = (TextView) findViewById(R.id.right_tv);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("精品课");
		right_tv.setText("筛选");
		lv_classical_course = (ListView) findViewById(R.id.lv_classical_course);
		right_tv_click = (RelativeLayout) findViewById(R.id.right_tv_click);
		right_tv_click.setVisibility(View.VISIBLE);
		courseno = (LinearLayout) findViewById(R.id.courseno);

		refresh = (SmartRefreshLayout) findViewById(R.id.refresh);

		search_video = (EditText) findViewById(R.id.search_video);
		search = (TextView) findViewById(R.id.search);
		search_rl = (RelativeLayout) findViewById(R.id.search_rl);
		searchno = (LinearLayout) findViewById(R.id.searchno);

	}

	/**
	 * 设置点击监听
	 */
	private void initValue()
	{
		back.setOnClickListener(this);
		right_tv_click.setOnClickListener(this);
		search.setOnClickListener(this);
	}


	@Override
	protected void onResume()
	{
		super.onResume();
	}

	private void initRefresh()
	{
		// Lets load-more trigger even when the first page does not fill the screen.
		refresh.setEnableLoadmoreWhenContentNotFull(true);

		refresh.setOnRefreshListener(new OnRefreshListener()
		{
			@Override
			public void onRefresh(RefreshLayout refreshlayout)
			{
				// A pull-to-refresh always restarts from page 1, so message 1 will replace List
				// rather than append to it.
				page = 1;
				getClassicalCourseOkGo();
			}
		});

		refresh.setOnLoadmoreListener(new OnLoadmoreListener()
		{
			@Override
			public void onLoadmore(RefreshLayout refreshlayout)
			{
				// page is raised before the request goes out; onError lowers it again so a failed
				// load-more asks for the same page next time.
				page++;
				getClassicalCourseOkGo();
			}
		});
	}

	/**
	 * Sends every filter field, empty ones included, with the paging values and the userid and
	 * token read from SPUtils. The search box text is read again here, so whatever is typed at
	 * request time is sent even if search was not pressed.
	 */
	private void getClassicalCourseOkGo()
	{
		Share.i("type" + type);
		String userid = (String) SPUtils.get(this, "userid", "");
		String token = (String) SPUtils.get(this, "token", "");
		keyword = search_video.getText().toString();
		Map<String, String> map = new HashMap<>();
		map.put("startNum", String.valueOf(page));
		map.put("pageSize", Urls.PAGESIZE);
		map.put("userId", userid);
		map.put("classType", type);
		map.put("gradeId", grade);
		map.put("subjectId", subject);
		map.put("classLevel", teach_class);
		map.put("weekDay", time);
		map.put("schoolId", address);
		map.put("token", token);
		map.put("keyword", keyword);
		JSONObject jsonObject = new JSONObject(map);

		// The request runs on the io scheduler and the observer callbacks are delivered on the
		// main thread; the subscription is handed to addDisposable from BaseActivity.
		OkGo.<String>post("http://www.eduservice.example:8010/xdjyAPIService/classService/getClassesBySearch").tag(this).cacheKey("classcourse").upJson(jsonObject).converter(new StringConvert()).adapt(new ObservableResponse<String>()).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>()
		{
			@Override
			public void accept(@NonNull Disposable disposable) throws Exception
			{
				showLoading();
			}
		}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<String>>()
		{
			@Override
			public void onSubscribe(@NonNull Disposable d)
			{
				addDisposable(d);
			}

			@Override
			public void onNext(@NonNull Response<String> stringResponse)
			{
				// The state string is compared with string resources: network_ok leads to parsing
				// and message 1, tokenerr to message 4, and anything else to message 0 plus a
				// toast of the server message.
				result = Json.json_message(stringResponse.body().toString());
				Share.d("精品课" + stringResponse.body().toString());

				if (result.getState().equals(getString(R.string.network_ok)))
				{

					Gson gson = new Gson();

					courseListBean = gson.fromJson(stringResponse.body().toString(), new TypeToken<CourseListBean>()
					{
					}.getType());
					if (courseListBean.getResult().getList() != null)
					{
						// If the result list is null no message is sent, so the screen stays
						// unchanged and onComplete only stops the loading indicators.
						handler.sendEmptyMessage(1);
					}
				} else if (result.getState().equals(getString(R.string.tokenerr)))
				{
					//handler调用方法   登录过期
					handler.sendEmptyMessage(4);

				} else
				{
					//handler调用方法   获取数据状态出错
					handler.sendEmptyMessage(0);
					ToastUtil.shortToast(ClassicalCourseActivity.this, result.getMessage());
				}

			}

			@Override
			public void onError(@NonNull Throwable e)
			{
				e.printStackTrace();
				dismissLoading();
				// Both finish calls are made because the failed request may have come from either
				// a pull refresh or a load-more.
				refresh.finishLoadmore();
				refresh.finishRefresh();
				// Example: a load-more that raised page from 2 to 3 and failed puts it back to 2;
				// page 1 is never lowered.
				if (page > 1)
				{
					page--;
				}
				showToast(getResources().getString(R.string.getokgofail));
				handler.sendEmptyMessage(0);

			}

			@Override
			public void onComplete()
			{
				dismissLoading();
				refresh.finishLoadmore();
				refresh.finishRefresh();
			}
		});
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Bundle bundle = new Bundle();
		// position indexes List directly, since the adapter is built over the same list.
		bundle.putString("classid", List.get(position).getClassId());
		openActivity(CoursesDetailActivity.class, bundle);
	}

	//添加点击事件
	private void initEnent()
	{

		// Item clicks are enabled only once there is data; with an empty list, after a search the
		// search bar stays with a "no result" view, otherwise the whole search area is hidden
		// behind the "no course" view.
		if (List.size() > 0)
		{
			lv_classical_course.setOnItemClickListener(this);
			search_rl.setVisibility(View.VISIBLE);
			searchno.setVisibility(View.GONE);
			courseno.setVisibility(View.GONE);
		} else
		{
			if (click_search)
			{
				searchno.setVisibility(View.VISIBLE);
				courseno.setVisibility(View.GONE);
				search_rl.setVisibility(View.VISIBLE);
			} else
			{
				searchno.setVisibility(View.GONE);
				courseno.setVisibility(View.VISIBLE);
				search_rl.setVisibility(View.GONE);
			}

		}
	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back:
				finish();
				break;
			case R.id.right_tv_click:
				Intent intent = new Intent();
				intent.setClass(this, FaceToTeachScreenActivity.class);
				// The filter screen is started for a result; the chosen values come back through
				// onActivityResult under FILTER_REQUEST_CODE.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, FILTER_REQUEST_CODE);
				break;
			case R.id.search:
				keyword = search_video.getText().toString();
				page = 1;
				// autoRefresh fires the refresh listener after 400 ms, which resets page and sends
				// the request with the current search text.
				refresh.autoRefresh(400);
				click_search = true;

				break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case FILTER_REQUEST_CODE:
				// 根据上面发送过去的请求吗来区别
				if (resultCode == RESULT_OK)
				{
					// Extras are read only when resultCode is RESULT_OK, so a cancelled filter
					// screen leaves the previous filters in place.
					Bundle bunde = data.getExtras();

					type = bunde.getString("type");
					if (type.equals("0"))
					{
						type = "";

					}
					subject = bunde.getString("subject");
					grade = bunde.getString("grade");
					teach_class = bunde.getString("teach_class");
					time = bunde.getString("time");
					address = bunde.getString("address");
					// Message 3 clears the list and starts a delayed refresh; the search box is
					// emptied right after, so the request that follows goes out with an empty
					// keyword.
					handler.sendEmptyMessage(3);
					search_video.setText("");
					click_search = false;
					keyword = "";
				}
				break;
		}
	}

	/**
	 * Turns message codes into screen updates: 0 failure, 1 new data, 3 filter change, 4 expired
	 * login. Messages are ignored once the weak reference no longer returns the activity.
	 */
	public class MyHandler extends Handler
	{
		private WeakReference<Activity> reference;

		public MyHandler(Activity activity)
		{
			reference = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			if (reference.get() != null)
			{
				switch (msg.what)
				{
					case 0:

						//获取失败
						if (List.size() > 0)
						{
							break;
						}
						if (click_search)
						{
							searchno.setVisibility(View.VISIBLE);
							courseno.setVisibility(View.GONE);
							search_rl.setVisibility(View.VISIBLE);
						} else
						{
							searchno.setVisibility(View.GONE);
							courseno.setVisibility(View.VISIBLE);
							search_rl.setVisibility(View.GONE);
						}
						keyword = "";
						break;
					case 1:
						//获取成功
						if (courseListBean.getResult().getList().size() > 0)
						{
							tempList = courseListBean.getResult().getList();
						}

						// Page 1 replaces List and builds a new adapter; later pages append to
						// List and notify the existing adapter. Load-more is reopened on page 1
						// and closed whenever the server marks the page as the last.
						if (ClassicalCourseActivity.this.page == 1)
						{
							List.clear();
							List.addAll(tempList);
							tempList.clear();
							refresh.setLoadmoreFinished(false);
							adapter = new CourseListAdapter(ClassicalCourseActivity.this, List);
							lv_classical_course.setAdapter(adapter);
							initEnent();
							if (courseListBean.getResult().isIsLastPage())
							{
								refresh.setLoadmoreFinished(true);
							}

						} else
						{
							if (courseListBean.getResult().isIsLastPage())
							{
								refresh.setLoadmoreFinished(true);
							}
							List.addAll(tempList);
							adapter.setList(List);
							adapter.notifyDataSetChanged();
							initEnent();
							tempList.clear();
						}
						break;
					case 3:
						Share.d("回调信息" + type + subject + grade + teach_class + time + address);
						// adapter is null before the first successful load, so clearing is skipped
						// then.
						if (adapter != null)
						{
							List.clear();
							adapter.notifyDataSetChanged();
						}

						refresh.autoRefresh(400);

						break;
					case 4:
						//登录过期
						ToastUtils.showToast(ClassicalCourseActivity.this, result.getMessage().toString());
						// After the toast the login screen is opened on top, and this activity
						// stays in the back stack.
						Intent intent = new Intent(ClassicalCourseActivity.this, LoginActivity.class);
						startActivity(intent);
						break;

				}
			}
		}
	}

	/**
	 * Built when the activity is constructed, so it exists before onCreate sends the first
	 * request.
	 */
	private final MyHandler handler = new MyHandler(this);


}
