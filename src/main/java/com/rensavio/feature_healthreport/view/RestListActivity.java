/*
 * Displays the rest periods of one report day from two intent extras: a JSON array string under
 * REST_LIST and a day label under REPORT_DAY. onCreate applies the window styling and sets the
 * layout before initData, because initData looks up views in that layout. The title bar's click
 * only finishes the activity.
 */
package com.rensavio.feature_healthreport.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.rensavio.feature_healthreport.R;
import com.rensavio.feature_healthreport.bean.RestBean;
import com.rensavio.feature_healthreport.widget.adapter.RestListAdapter;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 休息列表界面
 */
@Route(path = "/healthreport/activity/RestListActivity")
public class RestListActivity extends Activity {
    private static final String TAG = RestListActivity.class.getSimpleName();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this,true);
        setContentView(R.layout.activity_report_rest);
        initData(getIntent());
        initView();
    }

    private void initView() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleBarClickListener(()->{
            this.finish();
        });
    }

    private void initData(Intent intent) {
        // With no intent or an empty REST_LIST the method returns early, which leaves the date
        // label blank and the list without an adapter.
        if (intent==null){
            return;
        }
        String restListString = getIntent().getStringExtra("REST_LIST");
        LogUtil.d(TAG,"restListString1:"+restListString);
        if (TextUtils.isEmpty(restListString)){
            return;
        }
        List<RestBean> restBeanList = new ArrayList<>();

        // Each array element is read as an object whose start and end (longs) and minute (int)
        // fields are copied into a new RestBean, keeping the array's order in the list.
        JSONArray jsonArray = JSON.parseArray(restListString);
        for(int i=0;i<jsonArray.size();i++){
            JSONObject object = jsonArray.getJSONObject(i);
            RestBean restBean = new RestBean();
            restBean.setStart(object.getLong("start"));
            restBean.setEnd(object.getLong("end"));
            restBean.setMinute(object.getInteger("minute"));
            restBeanList.add(restBean);
        }
        LogUtil.d(TAG,"restBeanList2:"+ JSON.toJSONString(restBeanList));

        // The day text is shown exactly as passed, with no date formatting.
        String reportDay = getIntent().getStringExtra("REPORT_DAY");
        TextView tvDate = findViewById(R.id.tvDate);
        tvDate.setText(reportDay);

        ListView lvReport = findViewById(R.id.lvResport);
        // A new adapter is built on each onCreate and filled before it is attached to the
        // ListView.
        RestListAdapter restListAdapter = new RestListAdapter();
        restListAdapter.updateData(restBeanList);
        lvReport.setAdapter(restListAdapter);
    }
}
