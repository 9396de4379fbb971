/*
 * Shows one day's sleep and health report as the view half of a presenter pair, and receives every
 * update through the DayReportModel.Callback methods it implements. onCreateView inflates the
 * layout, binds the widgets and passes the host activity's report parameters to the presenter's
 * initData. onResume calls the presenter's init on every return. The presenter then pushes values
 * back: scores, metrics, tips, the report or no-report panels, the layout for the report type, and
 * the calendar dialog. Day picks from the horizontal day strip and from the calendar both go to
 * selectDay. The avatar Lottie animation fades and shifts as the report scrolls, and its caches
 * are cleared before each new load and on destroy.
 */
package com.rensavio.feature_healthreport.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensavio.feature_healthreport.R;
import com.rensavio.feature_healthreport.adapter.CurrentMonthAdapter;
import com.rensavio.feature_healthreport.bean.HealthStateBean;
import com.rensavio.feature_healthreport.bean.SleepData;
import com.rensavio.feature_healthreport.model.DayReportModel;
import com.rensavio.feature_healthreport.presenter.DayReportPresenter;
import com.rensavio.feature_healthreport.widget.BaseHealthCardView;
import com.rensavio.feature_healthreport.widget.BaseTipView;
import com.rensavio.feature_healthreport.widget.HealthScoreView;
import com.rensavio.feature_healthreport.widget.SleepPostureView;
import com.rensavio.feature_healthreport.widget.SleepTimeRadianView;
import com.rensavio.feature_healthreport.widget.SleepTipView;
import com.rensavio.feature_healthreport.widget.dialog.HealthCalendarDlg;
import com.rensavio.feature_healthreport.widget.dialog.HealthLoadingDialog;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.calendar.CalendarView;
import com.rensavio.lib_mvp.view.support.BaseFragment;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.DateUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.ToastUtils;
import com.rensavio.lib_util.base.CacheableAnimationImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.alibaba.fastjson.JSON;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Passes itself as the callback, so getUiImplement returns this and the presenter's view updates
 * land directly on the methods below.
 */
public class DayReportFragment extends BaseFragment<DayReportPresenter, DayReportModel.Callback>
        implements DayReportModel.Callback {
    private static final String TAG = "DayReportFragment";
    private View rlReport;
    private View rlScore;
    private NestedScrollView scrollView;
    private TextView tvGotoBedTime, tvWakeTime;
    private TextView tvFastMove, tvLightSleep, tvDeepSleep, tvWakeSleep;
    private TextView tvHeartBeat, tvBreathe, tvSnore, tvBodyMove;
    private TextView tvSleepHourValue, tvSleepMinuteValue,tvScore;
    private TextView tvSleepHour2, tvSleepMinute2;
    private TextView tvMonth;
    private TextView tvSleepTip;
    private View tvSnoreUnit;
    private HealthScoreView mHealthScoreView;
    private SleepTimeRadianView sleepTimeView;
    private RecyclerView rlDaySelect;
    private LinearLayoutManager mCurrentMonthLayoutManager;
    /**
     * Built with the fragment instance rather than in initView, so the same adapter is reattached
     * if the view is inflated again.
     */
    private final CurrentMonthAdapter mCurrentMonthAdapter = new CurrentMonthAdapter();
    private BaseHealthCardView bcvHeartBeat, bcvBreathe, bcvSnore, bcvBodyMove;
    private ImageView ivExample;
    private View clDateControl;
    private LottieAnimationView ivUser;
    private View clHaveNoReport;
    private View rlHasReport;
    private LinearLayout llSuggestDetail;
    private View llSelectDate, tvToConfig;
    private View clSleepSuggest;
    private HealthCalendarDlg healthCalendarDlg;
    // the four sleep tip text views, one per tip line
    private TextView[] sleepTipArray = new TextView[4];
    /**
     * Alternative tip views; updateSleepTip fills these instead of sleepTipArray whenever the
     * presenter's report type is not 1.
     */
    private TextView[] sleepDefaultTipArray = new TextView[4];
    private View viewRest;
    private TextView tvHeartRate;
    private SleepPostureView sleepPostureView;
    private SleepTipView sleepTipView;
    /**
     * Calendar dialog listener. A picked date is formatted as yyyy-MM-dd, highlighted in the day
     * strip first, and then loaded by the presenter with the flag true. The strip's own clicks
     * pass false. Month changes in the dialog go to refreshMonth as the dialog's string.
     */
    private final CalendarView.ISelectDate mISelectDate = new CalendarView.ISelectDate() {
        @Override
        public void onSelectDate(Date date) {
            mCurrentMonthAdapter.updateSelectData(DateUtil.dateTostr(date, "yyyy-MM-dd"));
            getPresenter().selectDay(true, DateUtil.dateTostr(date, "yyyy-MM-dd"));
        }

        @Override
        public void onMonthChange(String date) {
            getPresenter().refreshMonth(date);
        }
    };
    /**
     * Created in initView, so it stays null until the view exists; every use checks for null
     * first.
     */
    private HealthLoadingDialog mHealthLoadingDialog = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_day_report, container, false);
        initView(view);
        // The host must be ReportDetailActivity, or the cast throws ClassCastException. When no
        // activity is attached, initData is skipped and the screen stays unfilled.
        if (getActivity() != null) {
            getPresenter().initData(((ReportDetailActivity) getActivity()).getmUid(),
                    ((ReportDetailActivity) getActivity()).getDevId(),
                    ((ReportDetailActivity) getActivity()).getReportDay(),
                    ((ReportDetailActivity) getActivity()).getReportType(),
                    ((ReportDetailActivity) getActivity()).getReportData(),
                    ((ReportDetailActivity) getActivity()).getPumpId());
        }
        return view;
    }

    private void initView(View view) {
        tvSleepTip = view.findViewById(R.id.tvSleepTip);
        rlReport = view.findViewById(R.id.rlReport);
        rlScore = view.findViewById(R.id.rlScore);
        scrollView = view.findViewById(R.id.scrollView);
        clDateControl = view.findViewById(R.id.clDateControl);
        tvSleepHour2 = view.findViewById(R.id.tvSleepHour2);
        tvSleepMinute2 = view.findViewById(R.id.tvSleepMinute2);
        tvSnoreUnit = view.findViewById(R.id.tvSnore);
        clSleepSuggest = view.findViewById(R.id.clSleepSuggest);
        tvHeartRate = view.findViewById(R.id.tvHeartRate);
        sleepPostureView = view.findViewById(R.id.sleepPostureView);
        sleepTipView = view.findViewById(R.id.sleepTipView);
        ivExample = view.findViewById(R.id.ivExample);
        ivUser = view.findViewById(R.id.ivUser);
        clHaveNoReport = view.findViewById(R.id.clHaveNoReport);
        rlHasReport = view.findViewById(R.id.rlHasReport);
        tvGotoBedTime = view.findViewById(R.id.tvGotoBedTime);
        tvWakeTime = view.findViewById(R.id.tvWakeTime);
        tvFastMove = view.findViewById(R.id.tvFastMoveTime);
        tvLightSleep = view.findViewById(R.id.tvLightSleepTime);
        tvDeepSleep = view.findViewById(R.id.tvDeepSleepTime);
        tvWakeSleep = view.findViewById(R.id.tvWake);
        tvHeartBeat = view.findViewById(R.id.tvHeartRateValue);
        tvBreathe = view.findViewById(R.id.tvBreatheValue);
        tvSnore = view.findViewById(R.id.tvSnoreValue);
        tvBodyMove = view.findViewById(R.id.tvBodyMoveValue);
        tvSleepHourValue = view.findViewById(R.id.tvSleepHour);
        tvSleepMinuteValue = view.findViewById(R.id.tvSleepMinute);
        tvMonth = view.findViewById(R.id.tvMonth);
        mHealthScoreView = view.findViewById(R.id.healthScoreView);
        sleepTimeView = view.findViewById(R.id.sleepTimeView);
        tvScore=view.findViewById(R.id.tvScore);
        rlDaySelect = view.findViewById(R.id.rlDaySelect);
        mCurrentMonthLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        rlDaySelect.setLayoutManager(mCurrentMonthLayoutManager);
        // On every scroll, the months of the first and last visible day cells go to the presenter
        // so it can compare the visible range against the current month.
        rlDaySelect.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItemPosition = mCurrentMonthLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = mCurrentMonthLayoutManager.findLastVisibleItemPosition();
                getPresenter().checkIfScrollToCurrentMonth(mCurrentMonthAdapter.getPositionMonth(firstVisibleItemPosition), mCurrentMonthAdapter.getPositionMonth(lastVisibleItemPosition));
            }
        });
        mCurrentMonthAdapter.setItemClickListener(mMonthIItemClickListener);
        rlDaySelect.setAdapter(mCurrentMonthAdapter);
        llSuggestDetail = view.findViewById(R.id.llSuggestDetail);
        llSelectDate = view.findViewById(R.id.llSelectDate);
        // Asks the presenter for the current month. The calendar dialog itself is created only in
        // showCalendar, when the presenter calls back.
        ClickHelper.setCheckNetAntiShakeClick(llSelectDate, v -> getPresenter().getCurrentMonth());
        tvToConfig = view.findViewById(R.id.tvToConfig);
        ClickHelper.setAntiShakeClick(tvToConfig, v -> {
            LogUtil.d(TAG,"gotoConfigDevice");
            getPresenter().gotoConfigDevice();
        });
        bcvHeartBeat = view.findViewById(R.id.bcvHeartRate);
        sleepTipArray[0] = view.findViewById(R.id.tvSleepTip1);
        sleepTipArray[1] = view.findViewById(R.id.tvSleepTip2);
        sleepTipArray[2] = view.findViewById(R.id.tvSleepTip3);
        sleepTipArray[3] = view.findViewById(R.id.tvSleepTip4);
        sleepDefaultTipArray[0] = view.findViewById(R.id.tvSleepDefaultTip1);
        sleepDefaultTipArray[1] = view.findViewById(R.id.tvSleepDefaultTip2);
        sleepDefaultTipArray[2] = view.findViewById(R.id.tvSleepDefaultTip3);
        sleepDefaultTipArray[3] = view.findViewById(R.id.tvSleepDefaultTip4);
        // The four metric cards open HealthDetailActivity with health_type 1 for heart rate, 2 for
        // breathe, 3 for snore and 4 for body move. The presenter's health data string is read at
        // click time, so it matches the day shown then.
        ClickHelper.setAntiShakeClick(bcvHeartBeat, v -> {
            Intent intent = new Intent(getContext(), HealthDetailActivity.class);
            intent.putExtra("IS_DAY_REPORT", true);
            intent.putExtra("health_type", 1);
            intent.putExtra("HEALTH_DATA", getPresenter().getHealthDataStr());
            startActivity(intent);
        });
        bcvBreathe = view.findViewById(R.id.bcvBreathe);
        ClickHelper.setAntiShakeClick(bcvBreathe, v -> {
            Intent intent = new Intent(getContext(), HealthDetailActivity.class);
            intent.putExtra("IS_DAY_REPORT", true);
            intent.putExtra("health_type", 2);
            intent.putExtra("HEALTH_DATA", getPresenter().getHealthDataStr());
            startActivity(intent);
        });
        bcvSnore = view.findViewById(R.id.bcvSnore);
        ClickHelper.setAntiShakeClick(bcvSnore, v -> {
            Intent intent = new Intent(getContext(), HealthDetailActivity.class);
            intent.putExtra("IS_DAY_REPORT", true);
            intent.putExtra("health_type", 3);
            intent.putExtra("HEALTH_DATA", getPresenter().getHealthDataStr());
            startActivity(intent);
        });
        bcvBodyMove = view.findViewById(R.id.bcvBodyMove);
        ClickHelper.setAntiShakeClick(bcvBodyMove, v -> {
            Intent intent = new Intent(getContext(), HealthDetailActivity.class);
            intent.putExtra("IS_DAY_REPORT", true);
            intent.putExtra("health_type", 4);
            intent.putExtra("HEALTH_DATA", getPresenter().getHealthDataStr());
            startActivity(intent);
        });
        viewRest = view.findViewById(R.id.viewRest);
        ClickHelper.setAntiShakeClick(viewRest, v -> getPresenter().gotoRestList());
        mHealthLoadingDialog = new HealthLoadingDialog.Builder(getContext()).build();
        // checkpoint is the score block's top inside the scroll content, and checkpoint - scrollY
        // is its distance below the visible top. That distance drives the avatar's offset and
        // alpha. Once it turns negative the animation is paused; this listener never resumes it,
        // only onResume does.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int checkpoint = rlScore.getTop();
                checkIfUserMarginTop(checkpoint - scrollY);
                boolean ifUserHaveScrollToLimit = checkpoint < scrollY;
                if (ifUserHaveScrollToLimit) {
                    if (ivUser.isAnimating()) {
                        ivUser.pauseAnimation();
                    }
                }
                setUserTranparent(checkpoint - scrollY);
            }
        });
    }

    /**
     * Fades the avatar linearly over the last 42dp before the score block reaches the top, and
     * never goes below 0.1. With 42dp = 126px, a margin of 200 gives 1.0, 63 gives 0.5, and -20
     * gives -0.16, which is raised to 0.1.
     */
    private void setUserTranparent(int margin) {
        float i = ConvertUtils.dip2px(ContextUtil.getContext(), 42);
        float alpha;
        if(margin>i){
            alpha=1.0f;
        }else{
            alpha= margin/i;
        }
        if(alpha<0.1f){
            alpha=0.1f;
        }
        ivUser.setAlpha(alpha);
    }

    /**
     * Top margin equals the distance minus the date selector height minus 100dp, clamped to the
     * range 0 to 60dp. At density 1 with a 40px selector: a distance of 300 gives 160, capped to
     * 60; 150 gives 10; and 100 gives -40, raised to 0.
     */
    private void checkIfUserMarginTop(int margin) {
        // Scroll callbacks can arrive after detach, when dip2px has no context to convert with.
        if(getContext()==null){
            return;
        }
        int margin1= margin- llSelectDate.getHeight()-ConvertUtils.dip2px(getContext(),100);
        if(margin1<0){
            margin1=0;
        }
        int margin2 = Math.min(ConvertUtils.dip2px(getContext(), 60), margin1);
        // The cast requires ivUser's parent to be a ConstraintLayout.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ivUser.getLayoutParams();
        params.topMargin = margin2;
        ivUser.setLayoutParams(params);
    }

    @Override
    public DayReportPresenter createPresenter() {
        return new DayReportPresenter();
    }

    @Override
    public DayReportModel.Callback getUiImplement() {
        return this;
    }

    @Override
    public void updateRecentDate(List<HealthStateBean> healthStateBean, String date) {
        mCurrentMonthAdapter.updateData(healthStateBean, date);
    }

    @Override
    public void updateSleepSuggest(List<String> accounts) {
        if (getContext() == null) {
            return;
        }
        // The container is cleared first so repeated calls replace the tips instead of appending.
        // An empty list leaves it empty.
        llSuggestDetail.removeAllViews();
        for (int i = 0; i < accounts.size(); i++) {
            String a = accounts.get(i);
            BaseTipView baseTipView = new BaseTipView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only tips after the first get a 9dp gap above them.
            if (i != 0) {
                params.topMargin = ConvertUtils.dip2px(getContext(), 9);
            }
            baseTipView.setLayoutParams(params);
            baseTipView.updateTip(a);
            llSuggestDetail.addView(baseTipView);

        }
    }

    @Override
    public void showCalendar(Map<String, Integer> datas) {
        if(getContext()==null){
            return;
        }
        // An open calendar is dismissed before a new one is built, so at most one dialog tracked
        // by this field is showing. The new dialog preselects the presenter's report day.
        if (healthCalendarDlg != null && healthCalendarDlg.isShowing()) {
            healthCalendarDlg.dismiss();
        }
        healthCalendarDlg = new HealthCalendarDlg(getContext(), datas, mISelectDate);
        LogUtil.d(TAG, "showCalendar:" + getPresenter().getReportDay());
        healthCalendarDlg.setSelectDate(getPresenter().getReportDay());
        healthCalendarDlg.show();
    }

    @Override
    public void updateCalendar(Map<String, Integer> datas) {
        // Closes the loading dialog, then refreshes the calendar only if it is still open;
        // otherwise the data is dropped.
        if (mHealthLoadingDialog != null && mHealthLoadingDialog.isShowing()) {
            mHealthLoadingDialog.dismiss();
        }
        if (healthCalendarDlg != null && healthCalendarDlg.isShowing()) {
            healthCalendarDlg.updateData(datas);
        }
    }

    @Override
    public void updateSleepTip(String[] texts) {
        if (getActivity() == null) {
            return;
        }
        LogUtil.d(TAG, "updateSleepTip:" + JSON.toJSONString(texts));
        // Always walks all four slots. The slot set is chosen on each pass from the report type.
        // Slots past the end of texts become INVISIBLE, keeping their space, so two texts fill
        // slots 0 and 1 and hide 2 and 3. Texts beyond the fourth are ignored.
        for (int i = 0; i < sleepTipArray.length; i++) {
            TextView textView = null;
            if (getPresenter().getReportType() == 1) {
                textView = sleepTipArray[i];
            } else {
                LogUtil.d(TAG, "sleepDefaultTipArray");
                textView = sleepDefaultTipArray[i];
            }
            if (i >= texts.length) {
                textView.setVisibility(View.INVISIBLE);
            } else {
                textView.setVisibility(View.VISIBLE);
                LogUtil.d(TAG, "set text:" + texts[i]);
                textView.setText(texts[i]);
            }
        }
    }

    @Override
    public void updateDefault(String type) {
        LogUtil.d(TAG, "updateDefault:" + type);
        // A switch on a null String throws NullPointerException, so null is mapped to "". Unlisted
        // types leave the current image unchanged.
        switch (type == null ? "" : type) {
            case "YOUNG_FEMALE":
                ivUser.setImageResource(R.drawable.ic_default_girl);
                break;
            case "YOUNG_MALE":
                ivUser.setImageResource(R.drawable.ic_default_boy);
                break;
            case "FEMALE":
                ivUser.setImageResource(R.drawable.ic_default_mother);
                break;
            case "MALE":
                ivUser.setImageResource(R.drawable.ic_default_father);
                break;
            case "OLDER_WOMEN":
                ivUser.setImageResource(R.drawable.ic_default_grandma);
                break;
            case "OLDER_MEN":
                ivUser.setImageResource(R.drawable.ic_default_grandpa);
                break;
        }
    }

    @Override
    public void updateQuality(String[] texts) {
        // Only the first string is shown. A null, empty or blank-first array keeps the previous
        // quality text.
        if (texts == null || texts.length == 0) {
            return;
        }
        if (TextUtils.isEmpty(texts[0])) {
            return;
        }
        tvSleepTip.setText(texts[0]);
    }

    @Override
    public void updateMonth(String month) {
        tvMonth.setText(month);
    }

    @Override
    public void updateScore(int score) {
        LogUtil.d(TAG, "updateScore:" + score);
        mHealthScoreView.updateScore(score);
        tvScore.setText(String.valueOf(score));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
        // Stops the avatar animation and releases the shared Lottie caches when the fragment goes
        // away.
        cleartLottieCache();
    }

    @Override
    public void updateCurrentDate(String currentDate) {
        // Converts the full yyyy-MM-dd date to yyyy-MM for the month label, then highlights the
        // full date in the day strip.
        tvMonth.setText(DateUtil.dateTostr(DateUtil.strToDate(currentDate, "yyyy-MM-dd"), "yyyy-MM"));
        mCurrentMonthAdapter.updateSelectData(currentDate);
    }

    @Override
    public void updateSleepReport(List<SleepData> sleepData) {
        sleepTimeView.updateSleepData(sleepData);
    }

    @Override
    public void updateHeartRate(int heartRate) {
        // Each metric is written both to its card title and to its summary value text.
        bcvHeartBeat.updateTitle(String.valueOf(heartRate));
        tvHeartBeat.setText(String.valueOf(heartRate));
    }

    @Override
    public void updateBreathe(int breathe) {
        LogUtil.d(TAG, "updateBreathe:" + breathe);
        bcvBreathe.updateTitle(String.valueOf(breathe));
        tvBreathe.setText(String.valueOf(breathe));
    }

    @Override
    public void updateSnore(int snore) {
        bcvSnore.updateTitle(String.valueOf(snore));
        tvSnore.setText(String.valueOf(snore));
    }

    @Override
    public void updateBodyMove(int bodyMove) {
        bcvBodyMove.updateTitle(String.valueOf(bodyMove));
        tvBodyMove.setText(String.valueOf(bodyMove));
    }

    @Override
    public void showLatestData(List<HealthStateBean> datas, String selectData, int position) {
        // Replaces the strip data and selection, then animates to the given position rather than
        // jumping.
        mCurrentMonthAdapter.updateData(datas, selectData);
        mCurrentMonthLayoutManager.smoothScrollToPosition(rlDaySelect, null, position);
    }

    @Override
    public void updateSleepTime(int hour, int minute) {
        // The same hour and minute go to two label pairs in different parts of the layout.
        tvSleepHourValue.setText(String.valueOf(hour));
        tvSleepHour2.setText(String.valueOf(hour));
        tvSleepMinuteValue.setText(String.valueOf(minute));
        tvSleepMinute2.setText(String.valueOf(minute));
    }

    @Override
    public void updateSleepTimeDuration(String fastMove, String lightSleep, String deepSleep, String sleep) {
        LogUtil.d(TAG, "updateSleepTimeDuration:" + fastMove + "  deep:" + deepSleep);
        tvFastMove.setText(fastMove);
        tvLightSleep.setText(lightSleep);
        tvDeepSleep.setText(deepSleep);
        tvWakeSleep.setText(sleep);
    }

    @Override
    public void updateGotoBedTime(String gotoBedTime, String wakeTime) {
        tvGotoBedTime.setText(gotoBedTime);
        tvWakeTime.setText(wakeTime);
    }

    @Override
    public void updateNoReport(boolean isDevConfiged) {
        // The device-setup link appears only when no device is configured. The rest swaps to the
        // empty state, shows a toast and ends any loading dialog.
        if(isDevConfiged){
            tvToConfig.setVisibility(View.GONE);
        }else{
            tvToConfig.setVisibility(View.VISIBLE);
        }
        rlHasReport.setVisibility(View.GONE);
        ToastUtils.showText(getString(R.string.date_no_data));
        clHaveNoReport.setVisibility(View.VISIBLE);
        ivUser.setVisibility(View.GONE);
        if (mHealthLoadingDialog != null && mHealthLoadingDialog.isShowing()) {
            mHealthLoadingDialog.dismiss();
        }
    }

    @Override
    public void showHealthView() {
        rlHasReport.setVisibility(View.VISIBLE);
        clHaveNoReport.setVisibility(View.GONE);
        ivUser.setVisibility(View.VISIBLE);
        if (mHealthLoadingDialog != null && mHealthLoadingDialog.isShowing()) {
            mHealthLoadingDialog.dismiss();
        }
    }

    @Override
    public void showProgressDlg() {
        // Shows the dialog only if it is not already up, so repeated calls don't stack it.
        if (mHealthLoadingDialog != null) {
            if (!mHealthLoadingDialog.isShowing()) {
                mHealthLoadingDialog.show();
            }
        }
    }

    @Override
    public void showExampleView(boolean isExample) {
        ivExample.setVisibility(isExample ? View.VISIBLE : View.GONE);
        clDateControl.setVisibility(!isExample ? View.VISIBLE : View.GONE);
        showRest(false);
    }

    @Override
    public void showRest(boolean isResting) {
        LogUtil.d(TAG, "showRest:" + isResting);
        viewRest.setVisibility(isResting ? View.VISIBLE : View.GONE);
    }

    @Override
    public void startVideo(String[] videoAddr) {
        LogUtil.d(TAG, "startVideo:" + JSON.toJSONString(videoAddr));
        // videoAddr follows the layout described on playInAnimaor.
        playInAnimaor(videoAddr);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPresenter().init();
        if (ivUser != null) {
            ivUser.resumeAnimation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ivUser != null) {
            ivUser.pauseAnimation();
        }
    }

    /**
     * Clicks in the day strip load the day with flag false; the calendar dialog passes true.
     */
    private final CurrentMonthAdapter.IItemClickListener mMonthIItemClickListener = (String date) -> {
        getPresenter().selectDay(false, date);
    };

    /**
     * Cancels the avatar animation, then clears Lottie's composition cache for the app context and
     * the shared image delegate's data.
     */
    public void cleartLottieCache() {
        ivUser.cancelAnimation();
        ivUser.clearAnimation();
        LottieCompositionFactory.clearCache(ContextUtil.getContext());
        CacheableAnimationImageAssetDelegate.getInstance().clearData();
    }

    /**
     * 更新视频文件
     * @param data [0] 底图资源名, [1] 动画 json 文件路径
     */
    private void playInAnimaor(String[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        // The base image is set whenever a drawable with that name exists, even if no animation
        // follows.
        String viewPath = data[0];
        if(!TextUtils.isEmpty(viewPath)){
            Drawable imageResourceByName = ActivityUtils.getImageResourceByName(ContextUtil.getContext(), viewPath);
            if(imageResourceByName!=null){
                ivUser.setImageDrawable(imageResourceByName);
            }
        }
        if (TextUtils.isEmpty(data[1])) {
            return;
        }
        String firstInUrl = data[1];
        // The file path is used both as the input source and as Lottie's cache key.
        final String cacheKey = firstInUrl;
        // The caches are cleared before loading so an earlier composition or its images are not
        // reused. A repeat count of 0 plays the animation once.
        cleartLottieCache();
        ivUser.setImageAssetDelegate(CacheableAnimationImageAssetDelegate.getInstance());
        ivUser.setRepeatCount(0);
        try {
            // Loading is asynchronous. The result is applied only if the fragment is still
            // attached and not being removed and its activity is not destroyed. A missing file
            // raises FileNotFoundException, an IOException: it is logged, and the base image
            // stays.
            LottieCompositionFactory.fromJsonInputStream(new FileInputStream(cacheKey), cacheKey).addListener(new LottieListener<LottieComposition>() {
                @Override
                public void onResult(LottieComposition result) {
                    LogUtil.d(TAG, "on load ivUser1 data: " + cacheKey);
                    if (isRemoving() || !isAdded() || (getActivity() != null && getActivity().isDestroyed())) {
                        return;
                    }
                    if(ivUser==null){
                        return;
                    }
                    ivUser.setComposition(result);
                    ivUser.playAnimation();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updatePumpSuggestView(int awakeTimes, int heartMax, int heartLow, int breatheMax, int breatheLow) {
        LogUtil.d(TAG, "updatePumpSuggestView:" + awakeTimes);
        // These five values feed the tip view that updateReportType shows for type 1.
        sleepTipView.setData(awakeTimes, heartMax, heartLow, breatheMax, breatheLow);
    }

    @Override
    public void updateSleepPosture(int type, int currentPosture, float postureBack, float postureLeft, float postureRight) {
        sleepPostureView.setSleepData(type, currentPosture, postureBack, postureLeft, postureRight);
    }

    @Override
    public void updateReportType(int type) {
        LogUtil.d(TAG, "updateReportType:" + type);
        // Type 1 hides the heart rate and snore widgets and the suggestion list, and shows the tip
        // and posture views. Every other type does the reverse. The breathe card stays visible in
        // both cases.
        if (type == 1) {
            tvSnoreUnit.setVisibility(View.GONE);
            tvHeartRate.setVisibility(View.GONE);
            tvSnore.setVisibility(View.GONE);
            tvHeartBeat.setVisibility(View.GONE);
            bcvHeartBeat.setVisibility(View.GONE);
            bcvSnore.setVisibility(View.GONE);
            bcvBreathe.setVisibility(View.VISIBLE);
            clSleepSuggest.setVisibility(View.GONE);
            sleepTipView.setVisibility(View.VISIBLE);
            sleepPostureView.setVisibility(View.VISIBLE);
        } else {
            tvSnoreUnit.setVisibility(View.VISIBLE);
            tvHeartRate.setVisibility(View.VISIBLE);
            tvSnore.setVisibility(View.VISIBLE);
            tvHeartBeat.setVisibility(View.VISIBLE);
            bcvHeartBeat.setVisibility(View.VISIBLE);
            bcvSnore.setVisibility(View.VISIBLE);
            bcvBreathe.setVisibility(View.VISIBLE);
            clSleepSuggest.setVisibility(View.VISIBLE);
            sleepTipView.setVisibility(View.GONE);
            sleepPostureView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateUI() {
    }
}
