/*
 * Centered dialog that summarises a health report: a greeting, a score, a per-item data view and a
 * grid comparing family members' scores. onCreate inflates and binds the views and sizes the
 * window, and Android runs it on first show or create. updateData uses those bound views, so the
 * dialog must be created before updateData is called. A "don't show again" toggle flips a stored
 * boolean preference and its icon, and the detail link closes the dialog and opens the report
 * detail screen for the given device and today.
 */
package com.rensavio.feature_healthreport.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensavio.feature_healthreport.R;
import com.rensavio.feature_healthreport.widget.HealthDataView;
import com.rensavio.feature_healthreport.widget.adapter.FamilyHealthReportAdapter;
import com.rensavio.lib_commonui.bean.enums.HealthDataEnum;
import com.rensavio.lib_commonui.bean.health.HealthScoreBean;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.helper.HealthReportHelper;
import com.rensavio.lib_storage.api.UserInfoHelper;
import com.rensavio.lib_storage.dao.AidUserBean;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.DateUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.SpUtils;
import com.rensavio.lib_util.TimeUtils;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class HealthyReportDialog extends Dialog {

    private Context mContext;
    private TextView tvHelloWord;
    private TextView tvGetDetail;
    private TextView tvEvaluate2;
    private TextView tvEvaluate;
    private TextView tvHelloWord2;
    private HealthDataView mHealthDataView;
    /**
     * Created with the dialog and first filled by initCompareData, so initView's count check sees
     * it before any report list arrives.
     */
    private final FamilyHealthReportAdapter mFamilyHealthReportAdapter = new FamilyHealthReportAdapter();
    private GridView dataGrid;
    private View llNotVisible;
    private ImageView ivIsVisible;

    public HealthyReportDialog(Context context) {
        super(context, com.rensavio.lib_commonui.R.style.ActionSheetDialogStyle);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View twoBtnDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_report_dialog, null);
        initView(twoBtnDialogView);
        setContentView(twoBtnDialogView);
        // Order matters: setCanceledOnTouchOutside(true) also makes the dialog cancelable, so
        // after both calls back press cancels it too.
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        final Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The width is 90% of the screen, truncated to an int: a 1080 px wide screen gives 972 px.
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        attributes.width = (int) (screenWidth * 0.9);// 设置dialog屏幕宽度
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;// 设置dialog高度自适应内容
        window.setAttributes(attributes);
    }

    private void initView(View rootView) {
        tvHelloWord = rootView.findViewById(R.id.tvHelloWord);
        tvGetDetail = rootView.findViewById(R.id.tvGetDetail);
        tvEvaluate2 = rootView.findViewById(R.id.tvEvaluate2);
        tvEvaluate = rootView.findViewById(R.id.tvEvaluate);
        tvHelloWord2 = rootView.findViewById(R.id.tvHelloWord2);
        mHealthDataView = rootView.findViewById(R.id.healthDataView);
        ClickHelper.setAntiShakeClick(rootView.findViewById(R.id.ivCancel), view -> dismiss());
        ClickHelper.setAntiShakeClick(llNotVisible = rootView.findViewById(R.id.llNotVisible), view -> setNotVisible());
        ivIsVisible = rootView.findViewById(R.id.ivIsVisible);
        // A missing key reads as true; true shows the not-selected icon and false the selected
        // one.
        boolean aBoolean = SpUtils.getBoolean("iS_HEALTH_DIALOG_SHOW", true);
        ivIsVisible.setImageResource(aBoolean ? R.drawable.ic_health_not_select : R.drawable.ic_healthy_select);
        dataGrid = rootView.findViewById(R.id.dataGrid);
        dataGrid.setAdapter(mFamilyHealthReportAdapter);
        // The column count is first set here, from the adapter's count when the view is built.
        // initCompareData sets it again from the report list it receives.
        if (mFamilyHealthReportAdapter.getCount() == 0) {
            dataGrid.setVisibility(View.GONE);
        } else if (mFamilyHealthReportAdapter.getCount() == 1) {
            dataGrid.setVisibility(View.VISIBLE);
            dataGrid.setNumColumns(1);
        } else {
            dataGrid.setVisibility(View.VISIBLE);
            dataGrid.setNumColumns(2);
        }
    }

    private void setNotVisible() {
        // Reads the stored value (default true), inverts and saves it, then redraws the icon with
        // the same mapping as initView. The first tap with nothing stored saves false and shows
        // the selected icon.
        boolean aBoolean = !SpUtils.getBoolean("iS_HEALTH_DIALOG_SHOW", true);
        SpUtils.save("iS_HEALTH_DIALOG_SHOW", aBoolean);
        ivIsVisible.setImageResource(aBoolean ? R.drawable.ic_health_not_select : R.drawable.ic_healthy_select);
        LogUtil.d("HealthyReportDialog", "IS_HEALTH_DIALOG_SHOW:" + SpUtils.getBoolean("iS_HEALTH_DIALOG_SHOW", true));
    }

    public void updateData(Map<HealthDataEnum, Float> data, Map<HealthDataEnum, Integer> count, int evuluateSocre
            , long DeviceId, String reportList, String helloworld2) {
        // The listener is replaced on each updateData, so the latest DeviceId is the one sent.
        ClickHelper.setAntiShakeClick(tvGetDetail, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(getContext(), ReportDetailActivity.class);
                intent.putExtra("DEVICE_DID", DeviceId);
                // The report day is always the current date as a "yyyy-MM-dd" string, not a date
                // taken from the report.
                String nowTime = DateUtil.dateTostr(new Date(System.currentTimeMillis()), "yyyy-MM-dd");
                intent.putExtra("REPORT_DAY", nowTime);
                mContext.startActivity(intent);
            }
        });
        // An empty second greeting keeps whatever text the layout or an earlier call set.
        if (!TextUtils.isEmpty(helloworld2)) {
            tvHelloWord2.setText(helloworld2);
        }
        tvEvaluate2.setText(getContext().getString(R.string.aid_healthy_score3, evuluateSocre));
        // The helper returns a pair of drawables: index 0 backs the score text and index 1 backs
        // the evaluation text.
        int[] healthDrawableByScore = HealthReportHelper.getHealthDrawableByScore(evuluateSocre);
        tvEvaluate2.setBackgroundResource(healthDrawableByScore[0]);
        tvEvaluate.setBackgroundResource(healthDrawableByScore[1]);
        mHealthDataView.updateData(data, count);
        initHelloWord();
        initCompareData(reportList);
    }

    private void initCompareData(String reportList) {
        // A null or empty list string hides the comparison grid.
        if (TextUtils.isEmpty(reportList)) {
            dataGrid.setVisibility(View.GONE);
            return;
        }
        List<HealthScoreBean> healthScoreBeanList = null;
        try {
            // A JSON syntax error is swallowed and leaves the list null, which the next check
            // hides.
            healthScoreBeanList = ContextUtil.getGson().fromJson(reportList, new TypeToken<List<HealthScoreBean>>() {
            }.getType());
        } catch (JsonSyntaxException e) {

        }
        if (healthScoreBeanList == null || healthScoreBeanList.size() == 0) {
            dataGrid.setVisibility(View.GONE);
            return;
        }
        dataGrid.setVisibility(View.VISIBLE);
        // One report fills a single column; two or more are laid out in two columns.
        dataGrid.setNumColumns(healthScoreBeanList.size() == 1 ? 1 : 2);
        mFamilyHealthReportAdapter.updateData(healthScoreBeanList);
    }

    private void initHelloWord() {
        // The nickname and a full-width comma prefix the greeting only when a user is found for
        // the current uid.
        AidUserBean userByUid = UserInfoHelper.getUserByUid(ContextUtil.getUid());
        StringBuilder builder = new StringBuilder();
        if (userByUid != null) {
            builder.append(userByUid.getNick());
            builder.append("，");
        }
        // Periods are tested in order and the first match wins, so a time that falls in two ranges
        // at a shared bound such as 8:30 gets the earlier one. Anything outside 5:00 to 18:00 gets
        // the evening string.
        if (TimeUtils.checkTimeDuring("5:00", "8:30")) {
            builder.append(getContext().getString(R.string.aid_morning1));
        } else if (TimeUtils.checkTimeDuring("8:30", "11:00")) {
            builder.append(getContext().getString(R.string.aid_morning2));
        } else if (TimeUtils.checkTimeDuring("11:00", "14:00")) {
            builder.append(getContext().getString(R.string.aid_afternoon1));
        } else if (TimeUtils.checkTimeDuring("14:00", "18:00")) {
            builder.append(getContext().getString(R.string.aid_afternoon2));
        } else {
            builder.append(getContext().getString(R.string.aid_evening));
        }
        tvHelloWord.setText(builder);
    }
}
