/*
 * A two-step picker. The list first shows provinces from the city endpoint; tapping one swaps the
 * same list to that province's cities. Tapping a city returns the province and city names and ids
 * to the caller with RESULT_OK. The province field is the mode flag: it is null while provinces
 * show and set while cities show, and showProvinces resets it. Back, from both the title-bar
 * button and the system key, steps from cities back to provinces before leaving.
 */
package com.bravevex.club.education.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.bean.CityListBean;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.utils.Json;
import com.bravevex.club.education.utils.Share;
import com.bravevex.club.education.utils.Urls;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @descrip《选择城市：先选省，再选市》
 */
public class ChooseCityActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * The adapter's backing list. It is final and edited in place because the ArrayAdapter holds
     * this same list object, so clear, add and notifyDataSetChanged redraw the rows.
     */
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Replaced wholesale by the parsed reply; empty until the request succeeds, so the list shows
     * no rows to tap before then.
     */
    private List<CityListBean.ProvinceBean> provinces = new ArrayList<>();
    /**
     * The mode flag: null means province mode, non-null means city mode for this province.
     */
    private CityListBean.ProvinceBean province;//正在显示其城市的省

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosecity);
        ((TextView) findViewById(R.id.title)).setText("选择城市");
        findViewById(R.id.back).setOnClickListener(this);
        ListView lv_city = (ListView) findViewById(R.id.lv_city);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
        lv_city.setAdapter(adapter);
        lv_city.setOnItemClickListener(this);
        // The picker is filled only once per screen; going back to provinces reuses the stored
        // list instead of refetching.
        getCityOkGo();
    }

    private void getCityOkGo() {
        OkGo.<String>post(Urls.URL_SCHOOSECITY)
                .tag(this)
                .cacheKey("city")
                .upJson(new JSONObject())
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
                        Share.d("city" + response.body());
                        JsonResult result = Json.json_message(response.body());
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            // Gson maps the whole body onto CityListBean; the province list sits
                            // under result.list, and each province carries its own city list.
                            CityListBean bean = new Gson().fromJson(response.body(), CityListBean.class);
                            provinces = bean.getResult().getList();
                            showProvinces();
                        } else {
                            showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        showToast(getString(R.string.getokgofail));
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    private void showProvinces() {
        // Clearing province first puts onItemClick back into province mode.
        province = null;
        names.clear();
        for (CityListBean.ProvinceBean p : provinces) {
            names.add(p.getProvinceName());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In province mode, position indexes provinces. For example, tapping row 2 picks
        // provinces.get(2) and refills names with that province's city names.
        if (province == null) {
            province = provinces.get(position);
            names.clear();
            for (CityListBean.CityBean c : province.getCityList()) {
                names.add(c.getCityName());
            }
            adapter.notifyDataSetChanged();
        } else {
            // In city mode, position indexes the chosen province's cityList. These match the rows
            // because names was filled from that list in the same order.
            CityListBean.CityBean city = province.getCityList().get(position);
            Intent intent = new Intent();
            // Four extras go back to the caller: province_name, province_id, city_name and
            // city_id.
            intent.putExtra("province_name", province.getProvinceName());
            intent.putExtra("province_id", province.getProvinceId());
            intent.putExtra("city_name", city.getCityName());
            intent.putExtra("city_id", city.getCityId());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The title-bar back only delegates, so it follows the same two-step rule as the system
        // back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // From the city list, back returns to provinces instead of closing; only in province mode
        // does it leave the screen.
        if (province != null) {
            showProvinces();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the city request if it is still running.
        OkGo.getInstance().cancelTag(this);
    }
}
