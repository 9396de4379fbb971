/*
 * Shows a monthly sleep health report and acts as the view side of a presenter. On creation it
 * hands the presenter the user id, device id and report day from ReportDetailActivity. The
 * presenter then calls the update methods to fill the score, vital-sign cards, sleep time, per-day
 * chart, suggestions and tips, or to switch to the no-report layout. Taps on the horizontal month
 * strip and picks in the month dialog both send a year and month to the presenter, and updateMonth
 * or updateCurrentDate re-select and scroll the strip. Page scrolling moves and fades a Lottie
 * avatar above the score block; its animation follows the pause/resume lifecycle and its caches
 * are cleared on destroy and before each new animation load.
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
import com.rensavio.feature_healthreport.adapter.MonthOfYearAdapter;
import com.rensavio.feature_healthreport.bean.DaySleepData;
import com.rensavio.feature_healthreport.model.MonthReportModel;
import com.rensavio.feature_healthreport.presenter.MonthReportPresenter;
import com.rensavio.feature_healthreport.widget.BaseHealthCardView;
import com.rensavio.feature_healthreport.widget.BaseTipView;
import com.rensavio.feature_healthreport.widget.HealthScoreView;
import com.rensavio.feature_healthreport.widget.MonthSleepReportView;
import com.rensavio.feature_healthreport.widget.dialog.MonthSelectDlg;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_mvp.view.support.BaseFragment;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.DateUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.base.CacheableAnimationImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.alibaba.fastjson.JSON;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class MonthReportFragment extends BaseFragment<MonthReportPresenter, MonthReportModel.Callback> implements MonthReportModel.Callback {
    private static final String TAG = "MonthReportFragment";
    /**
     * Created once with the fragment and reused by every month update; updateSelectMonth on it
     * sets both the highlighted month and the value getScollPosition returns.
     */
    private final MonthOfYearAdapter mCurrentMonthAdapter = new MonthOfYearAdapter();

    private HealthScoreView mHealthScoreView;
    private View clHasReport, clHaveNoReport;
    private RecyclerView rlDaySelect;
    private NestedScrollView scrollView;
    private MonthSleepReportView monthSleepReportView;
    private View llSelectDateview;
    private View rlScore, clDateControl;
    private ImageView ivExample;
    private View tvToConfig;
    private LottieAnimationView ivUser;

    private BaseHealthCardView bcvHeartBeat, bcvBreathe, bcvSnore, bcvBodyMove;
    private TextView tvHeartBeat, tvBreathe, tvBodyMove;
    private TextView tvSnore;
    private TextView tvYear;
    private TextView tvSleepHourValue, tvSleepMinuteValue;
    private LinearLayoutManager mSelectMonthLayoutManager;
    private TextView tvScore;
    private TextView tvSleepTip;
    private LinearLayout llSuggestDetail;
    /**
     * Four fixed tip slots found in initView; updateSleepTip fills them from index 0 and hides the
     * ones it has no text for.
     */
    private TextView[] sleepTipArray = new TextView[4];


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_month_report, null);
        // The host is cast to ReportDetailActivity, so the fragment can only live inside that
        // activity. The presenter is set up before initView because initView reads getmReportMonth
        // and getDefaultMonth from it.
        getPresenter().initData(((ReportDetailActivity) getActivity()).getmUid(), ((ReportDetailActivity) getActivity()).getDevId(), ((ReportDetailActivity) getActivity()).getReportDay());
        initView(view);
        return view;
    }

    private void initView(View view) {
        // 睡眠质量评估
        tvSleepTip = view.findViewById(R.id.tvSleepTip);
        sleepTipArray[0] = view.findViewById(R.id.tvSleepTip1);
        sleepTipArray[1] = view.findViewById(R.id.tvSleepTip2);
        sleepTipArray[2] = view.findViewById(R.id.tvSleepTip3);
        sleepTipArray[3] = view.findViewById(R.id.tvSleepTip4);
        scrollView = view.findViewById(R.id.scrollView);
        rlScore = view.findViewById(R.id.rlScore);
        clDateControl = view.findViewById(R.id.clDateControl);
        ivExample = view.findViewById(R.id.ivExample);
        tvToConfig = view.findViewById(R.id.tvToConfig);
        ClickHelper.setCheckNetAntiShakeClick(tvToConfig, v -> getPresenter().gotoConfigNetwork());
        ivUser = view.findViewById(R.id.ivUser);
        clHaveNoReport = view.findViewById(R.id.clHaveNoReport);
        tvHeartBeat = view.findViewById(R.id.tvHeartRateValue);
        tvBreathe = view.findViewById(R.id.tvBreatheValue);
        tvSnore = view.findViewById(R.id.tvSnoreValue);
        tvBodyMove = view.findViewById(R.id.tvBodyMoveValue);
        tvSleepHourValue = view.findViewById(R.id.tvSleepHour);
        tvSleepMinuteValue = view.findViewById(R.id.tvSleepMinute);
        mHealthScoreView = view.findViewById(R.id.healthScoreView);
        tvScore = view.findViewById(R.id.tvScore);
        clHasReport = view.findViewById(R.id.rlHasReport);
        tvYear = view.findViewById(R.id.tvYear);
        mHealthScoreView = view.findViewById(R.id.healthScoreView);
        monthSleepReportView = view.findViewById(R.id.monthSleepReportView);
        rlDaySelect = view.findViewById(R.id.rlDaySelect);
        // Kept in a field because the scroll listener needs its visible positions and the update
        // methods use it to smooth-scroll.
        mSelectMonthLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        rlDaySelect.setLayoutManager(mSelectMonthLayoutManager);
        // Strip taps pass false to updateYearAndMonth while dialog picks pass true, so the
        // presenter can tell which control chose the month.
        mCurrentMonthAdapter.setIItemClickListener((year, month) -> getPresenter().updateYearAndMonth(false, year, month));
        rlDaySelect.setAdapter(mCurrentMonthAdapter);
        mCurrentMonthAdapter.updateSelectMonth(getPresenter().getmReportMonth(), getPresenter().getDefaultMonth());
        // The strip starts scrolled to its last item.
        rlDaySelect.scrollToPosition(mCurrentMonthAdapter.getItemCount() - 1);
        rlDaySelect.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // On every scroll step the years of the first and last visible items go to the
                // presenter, which compares them against the current month.
                int firstVisible = mSelectMonthLayoutManager.findFirstVisibleItemPosition();
                int lastVisible = mSelectMonthLayoutManager.findLastVisibleItemPosition();
                getPresenter().checkIfScrollToCurrentMonth(mCurrentMonthAdapter.getPositionYear(firstVisible), mCurrentMonthAdapter.getPositionYear(lastVisible));
            }
        });
        llSuggestDetail = view.findViewById(R.id.llSuggestDetail);
        llSelectDateview = view.findViewById(R.id.llSelectDate);
        ClickHelper.setCheckNetAntiShakeClick(llSelectDateview, v -> getPresenter().initDialog());
        bcvHeartBeat = view.findViewById(R.id.bcvHeartRate);
        // Each card opens HealthDetailActivity as a month report (IS_DAY_REPORT false) with its
        // own health_type (1 heart rate, 2 breathe, 3 snore, 4 body move) and the presenter's
        // current health data string. The detail page therefore shows the same data as this page.
        ClickHelper.setAntiShakeClick(bcvHeartBeat, v -> {
            Intent i = new Intent(getContext(), HealthDetailActivity.class);
            i.putExtra("IS_DAY_REPORT", false);
            i.putExtra("health_type", 1);
            i.putExtra("HEALTH_DATA", getPresenter().getHealthDataStr());
            startActivity(i);
        });
        bcvBreathe = view.findViewById(R.id.bcvBreathe);
        ClickHelper.setAntiShakeClick(bcvBreathe, v -> {
            Intent i = new Intent(getContext(), HealthDetailActivity.class);
            i.putExtra("IS_DAY_REPORT", false);
            i.putExtra("health_type", 2);
            i.putExtra("HEALTH_DATA", getPresenter().getHealthDataStr());
            startActivity(i);
        });
        bcvSnore = view.findViewById(R.id.bcvSnore);
        ClickHelper.setAntiShakeClick(bcvSnore, v -> {
            Intent i = new Intent(getContext(), HealthDetailActivity.class);
            i.putExtra("IS_DAY_REPORT", false);
            i.putExtra("health_type", 3);
            i.putExtra("HEALTH_DATA", getPresenter().getHealthDataStr());
            startActivity(i);
        });
        bcvBodyMove = view.findViewById(R.id.bcvBodyMove);
        ClickHelper.setAntiShakeClick(bcvBodyMove, v -> {
            Intent i = new Intent(getContext(), HealthDetailActivity.class);
            i.putExtra("IS_DAY_REPORT", false);
            i.putExtra("health_type", 4);
            i.putExtra("HEALTH_DATA", getPresenter().getHealthDataStr());
            startActivity(i);
        });
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // margin is how far the score block's top sits below the scrolled edge. Example:
                // rlScore top 800px and scrollY 300 give margin 500. It turns negative once the
                // block has scrolled past.
                int top = rlScore.getTop();
                int margin = top - scrollY;
                checkIfUserMarginTop(margin);
                boolean hasScrollDown = top < scrollY;
                // The avatar is paused once the score block has passed the top; scrolling back
                // does not restart it here, only onResume does.
                if (hasScrollDown && ivUser.isAnimating()) {
                    ivUser.pauseAnimation();
                }
                setUserTranparent(margin);
            }
        });
    }


    /**
     * topMargin = margin − date selector height − 100dp, clamped to the range 0 to 60dp. At
     * density 3 (100dp = 300px, 60dp = 180px) with a selector height of 120: margin 500 gives
     * 80px, and margin 700 gives 280, capped to 180. The method returns early when detached
     * because dip2px needs a context.
     */
    private void checkIfUserMarginTop(int margin) {
        if (getContext() == null) {
            return;
        }
        int marginTop = margin - llSelectDateview.getHeight() - ConvertUtils.dip2px(getContext(), 100);
        if (marginTop < 0) {
            marginTop = 0;
        }
        marginTop = Math.min(ConvertUtils.dip2px(getContext(), 60), marginTop);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivUser.getLayoutParams();
        layoutParams.topMargin = marginTop;
        ivUser.setLayoutParams(layoutParams);
    }

    /**
     * Alpha is margin / 42dp once margin is at or below 42dp, otherwise 1, and never below 0.1.
     * maxHeight is a float, so the division is not integer division. At density 3 (126px), margin
     * 63 gives 0.5 and any negative margin gives 0.1.
     */
    private void setUserTranparent(int margin) {
        float maxHeight = ConvertUtils.dip2px(ContextUtil.getContext(), 42);
        float alpha = margin > maxHeight ? 1f : ((margin / maxHeight));
        alpha = alpha < 0.1f ? 0.1f : alpha;
        ivUser.setAlpha(alpha);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter's init runs on every resume, not just once after creation.
        getPresenter().init();
        // ivUser stays null until initView has run from onCreateView.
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

    @Override
    public MonthReportPresenter createPresenter() {
        return new MonthReportPresenter();
    }

    @Override
    public void updateSleepSuggest(List<String> sleepSuggest) {
        // Old tips are removed first so repeated calls rebuild the list instead of stacking. Every
        // tip after the first gets a 9dp top gap.
        llSuggestDetail.removeAllViews();
        for (int i = 0; i < sleepSuggest.size(); i++) {
            String value = sleepSuggest.get(i);
            BaseTipView baseTipView = new BaseTipView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                layoutParams.topMargin = ConvertUtils.dip2px(getContext(), 9);
            }
            baseTipView.setLayoutParams(layoutParams);
            baseTipView.updateTip(value);
            llSuggestDetail.addView(baseTipView);
        }
    }

    @Override
    public void updateMonth(int year, int month) {
        tvYear.setText(String.valueOf(year));
        // The selection comes from the presenter's report month rather than from the arguments, so
        // the presenter must already hold the new month when it calls this.
        mCurrentMonthAdapter.updateSelectMonth(getPresenter().getmReportMonth(), getPresenter().getDefaultMonth());
        LogUtil.d(TAG, "updateMonth:" + mCurrentMonthAdapter.getScollPosition());
        mSelectMonthLayoutManager.smoothScrollToPosition(rlDaySelect, null, mCurrentMonthAdapter.getScollPosition());
    }

    @Override
    public void showMonthCalendarDlg(int year, int month) {
        MonthSelectDlg monthSelectDlg = new MonthSelectDlg(getContext(), year, month);
        // Dialog picks pass true to updateYearAndMonth, unlike strip taps.
        monthSelectDlg.setISelectMonth((selectYear, selectMonth) -> getPresenter().updateYearAndMonth(true, selectYear, selectMonth));
        monthSelectDlg.show();
    }

    @Override
    public void showHealthView() {
        clHaveNoReport.setVisibility(View.GONE);
        clHasReport.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateScore(int monthScore) {
        tvScore.setText(String.valueOf(monthScore));
        mHealthScoreView.updateScore(monthScore);
    }

    @Override
    public void updateCurrentDate(String date) {
        LogUtil.d(TAG, "updateCurrentDate:" + date);
        // date must parse as yyyy-MM; only its year part is shown, and the full string re-selects
        // the strip.
        tvYear.setText(DateUtil.dateTostr(DateUtil.strToDate(date, "yyyy-MM"), "yyyy"));
        mCurrentMonthAdapter.updateSelectMonth(date, getPresenter().getDefaultMonth());
        LogUtil.d(TAG, "updateMonth:" + mCurrentMonthAdapter.getScollPosition());
        mSelectMonthLayoutManager.smoothScrollToPosition(rlDaySelect, null, mCurrentMonthAdapter.getScollPosition());
    }

    @Override
    public void updateHeartRate(int value) {
        // The same value goes to both the card title and the value text.
        bcvHeartBeat.updateTitle(String.valueOf(value));
        tvHeartBeat.setText(String.valueOf(value));
    }

    @Override
    public void updateBreathe(int value) {
        bcvBreathe.updateTitle(String.valueOf(value));
        tvBreathe.setText(String.valueOf(value));
    }

    @Override
    public void updateSnore(int value) {
        bcvSnore.updateTitle(String.valueOf(value));
        tvSnore.setText(String.valueOf(value));
    }

    @Override
    public void updateBodyMove(int value) {
        bcvBodyMove.updateTitle(String.valueOf(value));
        tvBodyMove.setText(String.valueOf(value));
    }

    @Override
    public void updateDaySleepData(List<DaySleepData> daySleepData, int dayInMonth) {
        monthSleepReportView.updateHealthData(daySleepData, dayInMonth);
    }

    @Override
    public void updateNoReport(boolean isExample) {
        // In example mode the configure-network button is hidden; for a real empty report it is
        // shown. Either way the avatar is hidden along with the report block.
        if (isExample) {
            tvToConfig.setVisibility(View.GONE);
        } else {
            tvToConfig.setVisibility(View.VISIBLE);
        }
        clHaveNoReport.setVisibility(View.VISIBLE);
        clHasReport.setVisibility(View.GONE);
        ivUser.setVisibility(View.GONE);
    }

    @Override
    public void updateSleepTime(int hour, int minute) {
        tvSleepHourValue.setText(String.valueOf(hour));
        tvSleepMinuteValue.setText(String.valueOf(minute));
    }

    @Override
    public void showExampleView(boolean isExample) {
        // Example mode shows the sample image and hides the date controls; the two are always
        // opposite.
        ivExample.setVisibility(isExample ? View.VISIBLE : View.GONE);
        clDateControl.setVisibility(isExample ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
        cleartLottieCache();
    }

    @Override
    public void startAnimator(String[] strArray) {
        LogUtil.d(TAG, "startAnimator");
        playInAnimaor(strArray);
    }

    @Override
    public void updateSleepTip(String[] strSleepTips) {
        if (getActivity() == null) {
            return;
        }
        LogUtil.d(TAG, "strSleepTips:" + JSON.toJSONString(strSleepTips));
        // Tips beyond the array's length become INVISIBLE, so they keep their space, and entries
        // past the fourth are ignored. Example: two tips fill slots 0 and 1, and slots 2 and 3 go
        // invisible.
        for (int i = 0; i < sleepTipArray.length; i++) {
            TextView textView = sleepTipArray[i];
            if (i >= strSleepTips.length) {
                textView.setVisibility(View.INVISIBLE);
            } else {
                textView.setVisibility(View.VISIBLE);
                LogUtil.d(TAG, "set text:" + strSleepTips[i]);
                textView.setText(strSleepTips[i]);
            }
        }
    }

    @Override
    public void updateSleepQualityTip(String[] strSleepQuality) {
        // Only the first entry is used; a null, empty or blank-first array leaves the previous
        // text in place.
        if (strSleepQuality == null || strSleepQuality.length == 0 || TextUtils.isEmpty(strSleepQuality[0])) {
            return;
        }
        tvSleepTip.setText(strSleepQuality[0]);
    }

    @Override
    public void updateYear(int year) {
        tvYear.setText(String.valueOf(year));
    }

    /**
     * Stops the view's animation, then clears the static Lottie composition cache for the whole
     * process and the image delegate singleton's data, not just this view's state.
     */
    public void cleartLottieCache() {
        ivUser.cancelAnimation();
        ivUser.clearAnimation();
        LottieCompositionFactory.clearCache(ContextUtil.getContext());
        CacheableAnimationImageAssetDelegate.getInstance().clearData();
    }

    /**
     * strArray[0] names a drawable shown at once as a still image; strArray[1] is a file path to a
     * Lottie JSON. An empty path stops after the still image.
     */
    private void playInAnimaor(String[] strArray) {
        if (strArray == null || strArray.length == 0) {
            return;
        }
        String defaultImg = strArray[0];
        if (!TextUtils.isEmpty(defaultImg)) {
            Drawable imageResourceById = ActivityUtils.getImageResourceByName(ContextUtil.getContext(), defaultImg);
            if (imageResourceById != null) {
                ivUser.setImageDrawable(imageResourceById);
            }
        }
        if (TextUtils.isEmpty(strArray[1])) {
            return;
        }
        String firstInUrl = strArray[1];
        // The cache is cleared before loading so the path key does not return an earlier
        // composition.
        cleartLottieCache();
        CacheableAnimationImageAssetDelegate cacheableAnimationImageAssetDelegate = CacheableAnimationImageAssetDelegate.getInstance();
        ivUser.setImageAssetDelegate(cacheableAnimationImageAssetDelegate);
        // Repeat count 0 plays the animation once.
        ivUser.setRepeatCount(0);
        try {
            // The file path is also the cache key. The load completes later through the listener,
            // and a missing file ends in the IOException branch with the still image left showing.
            LottieCompositionFactory.fromJsonInputStream(new FileInputStream(firstInUrl), firstInUrl)
                    .addListener(new LottieListener<LottieComposition>() {
                        @Override
                        public void onResult(LottieComposition lottieComposition) {
                            LogUtil.d(TAG, "on load ivUser1 data: " + firstInUrl);
                            // The result arrives asynchronously, so it is dropped if the fragment
                            // has since been removed or detached, or its activity destroyed.
                            if (isRemoving() || !isAdded() || (getActivity() != null && getActivity().isDestroyed())) {
                                return;
                            }
                            if (ivUser != null) {
                                ivUser.setComposition(lottieComposition);
                                ivUser.playAnimation();
                            }
                        }
                    });
        } catch (final IOException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public MonthReportModel.Callback getUiImplement() {
        return this;
    }
}
