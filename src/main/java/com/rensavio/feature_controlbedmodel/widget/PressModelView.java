/*
 * Shows five pressure bars (head, chest, wrist, leg and foot) and links them to a four-slot level
 * model in which head and foot share slot 0. getModelPercent turns incoming levels of 1..50 into
 * 0..1 fractions for the bars. getModelValue turns fractions dragged by the user back into levels
 * before onSetTarget reports them. mTargetValue holds each slot's target fraction, so
 * setCurrentValue must follow updateTarget for its on-target colouring to compare against fresh
 * targets.
 */
package com.rensavio.feature_controlbedmodel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.rensavio.feature_controlbedmodel.R;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.ThreadPoolUtils;
import com.alibaba.fastjson.JSON;

public class PressModelView extends LinearLayout {
    private final static String TAG = "PressModelView";
    private PressStateView headPressView;
    private PressStateView chestPressView;
    private PressStateView wristPressView;
    private PressStateView legPressView;
    private PressStateView footPressView;
    private TextView tvHeadValue;
    private TextView tvChestValue;
    private TextView tvWristValue;
    private TextView tvLegValue;
    private TextView tvFootValue;
    /**
     * Target fractions per slot: index 0 is head and foot, 1 chest, 2 wrist, 3 leg; mCurrentValue
     * uses the same layout.
     */
    private final float[] mTargetValue = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
    private final float[] mCurrentValue = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
    private IPressSelectListener mIPressSelectListener;

    /**
     * A bar calls this when a drag ends; position is the bar's index 0..4 set in initView.
     */
    private final PressStateView.IScollResultListener mIScollResultListener = new PressStateView.IScollResultListener() {
        @Override
        public void onResult(int position, float value) {
            // Head and foot mirror each other: moving either one moves the other bar's marker, and
            // setTarget does not report back, so no second callback fires.
            if (position == 0) { //head zone
                footPressView.setTarget(value);
            }
            if (position == 4) { //foot zone
                headPressView.setTarget(value);
            }
            if (position == 0) {
                mTargetValue[0] = value;
            } else if (position == 1) {
                mTargetValue[1] = value;
            } else if (position == 2) {
                mTargetValue[2] = value;
            } else if (position == 3) {
                mTargetValue[3] = value;
            } else if (position == 4) {
                mTargetValue[0] = value;
            }
            // All four slots are reported, not only the changed one, so the listener always
            // receives a complete target set.
            int[] resultValue = new int[4];
            for (int i = 0; i < 4; i++) {
                resultValue[i] = getModelValue(mTargetValue[i]);
            }
            if (mIPressSelectListener != null) {
                mIPressSelectListener.onSetTarget(resultValue);
            }
        }
    };

    // Maps a 0..1 percentage to a level of 1..50, never below 5
    private int getModelValue(float value) {
        // Example: 0.5 gives round(24.5) + 1 = 26, and 1 gives 50; any fraction below about 0.07
        // ends at the floor of 5.
        int result = Math.round(value * 49) + 1;
        return result < 5 ? 5 : result;
    }

    public void setmIPressSelectListener(IPressSelectListener mIPressSelectListener) {
        this.mIPressSelectListener = mIPressSelectListener;
    }

    public interface IPressSelectListener {
        void onSetTarget(int[] result);
    }

    public PressModelView(Context context) {
        this(context, null);
    }

    public PressModelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Each bar also hides its thumb when dragging is off.
     */
    public void setSlideable(boolean isDrag){
        headPressView.setSlideable(isDrag);
        chestPressView.setSlideable(isDrag);
        wristPressView.setSlideable(isDrag);
        legPressView.setSlideable(isDrag);
        footPressView.setSlideable(isDrag);
    }
    private void initView(Context context){
        inflate(context, R.layout.view_model_seletor, this);
        headPressView = findViewById(R.id.headPressView);
        chestPressView = findViewById(R.id.chestPressView);
        wristPressView = findViewById(R.id.wristPressView);
        legPressView = findViewById(R.id.legPressView);
        footPressView = findViewById(R.id.footPressView);
        headPressView.setPosition(0);
        chestPressView.setPosition(1);
        wristPressView.setPosition(2);
        legPressView.setPosition(3);
        footPressView.setPosition(4);
        headPressView.setmIScollResultListener(mIScollResultListener);
        chestPressView.setmIScollResultListener(mIScollResultListener);
        wristPressView.setmIScollResultListener(mIScollResultListener);
        legPressView.setmIScollResultListener(mIScollResultListener);
        footPressView.setmIScollResultListener(mIScollResultListener);

        tvHeadValue = findViewById(R.id.tvHeadValue);
        tvChestValue = findViewById(R.id.tvChestValue);
        tvWristValue = findViewById(R.id.tvWristValue);
        tvLegValue = findViewById(R.id.tvLegValue);
        tvFootValue = findViewById(R.id.tvFootValue);
    }

    /**
     * A flowing slot is drawn as off target. Writes cascade: index 0 sets all five bars, then
     * later indices overwrite chest, wrist and leg, so each bar ends with its own slot. Entries
     * past index 3 are skipped.
     */
    public void updateFlowing(boolean[] isFlowing){
        if (isFlowing == null || isFlowing.length < 4) {
            return;
        }
        for (int i = 0; i < isFlowing.length; i++) {
            if(i == 0){
                headPressView.setOnTarget(!isFlowing[i]);
                footPressView.setOnTarget(!isFlowing[i]);

                chestPressView.setOnTarget(!isFlowing[i]);
                wristPressView.setOnTarget(!isFlowing[i]);
                legPressView.setOnTarget(!isFlowing[i]);
                continue;
            }else if(i == 1){
                chestPressView.setOnTarget(!isFlowing[i]);
                wristPressView.setOnTarget(!isFlowing[i]);
                legPressView.setOnTarget(!isFlowing[i]);
                continue;
            }else if(i == 2){
                wristPressView.setOnTarget(!isFlowing[i]);
            }else if(i != 3){
                continue;
            }
            legPressView.setOnTarget(!isFlowing[i]);
        }
    }

    /**
     * The foot bar reuses slot 0, and mTargetValue is refreshed so that later setCurrentValue
     * calls compare against these targets.
     */
    public void updateTarget(int[] defaultValue){
        if(defaultValue == null || defaultValue.length < 4){
            return;
        }
        LogUtil.d(TAG, "updateTarget:"+ JSON.toJSONString(defaultValue));
        headPressView.setTarget(getModelPercent(defaultValue[0]));
        chestPressView.setTarget(getModelPercent(defaultValue[1]));
        wristPressView.setTarget(getModelPercent(defaultValue[2]));
        legPressView.setTarget(getModelPercent(defaultValue[3]));
        footPressView.setTarget(getModelPercent(defaultValue[0]));
        for (int i = 0; i < mTargetValue.length; i++) {
            mTargetValue[i] = getModelPercent(defaultValue[i]);
            LogUtil.d(TAG, "mTargetValue[i]:"+ mTargetValue[i]);
        }
    }

    /**
     * Level 1 in every slot maps to a fraction of 0, which gives empty bars.
     */
    public void setDefault(){
        initDefaultValue(new int[]{ 1, 1, 1, 1, });
    }

    public void initDefaultValue(@Nullable int[] defaultValue){
        // The bars place everything from measured sizes, which are 0 before the first measure
        // pass, so the update is posted to run later on the UI thread. Targets go first so the
        // on-target check uses them; a null array is dropped by both length checks.
        ThreadPoolUtils.postUIDelayed(() -> {
            updateTarget(defaultValue);
            setCurrentValue(defaultValue);
        }, 100);

    }

    public void setCurrentValue(@Nullable int[] currentValue){
        if(currentValue == null || currentValue.length < 4){
            return;
        }
        headPressView.setCurrentState(getModelPercent(currentValue[0]));
        chestPressView.setCurrentState(getModelPercent(currentValue[1]));
        wristPressView.setCurrentState(getModelPercent(currentValue[2]));
        legPressView.setCurrentState(getModelPercent(currentValue[3]));
        footPressView.setCurrentState(getModelPercent(currentValue[0]));

        // Labels show at least 1, even if a level of 0 or less arrives; the foot label repeats
        // slot 0.
        tvHeadValue.setText(String.valueOf(Math.max(currentValue[0], 1)));
        tvChestValue.setText(String.valueOf(Math.max(currentValue[1], 1)));
        tvWristValue.setText(String.valueOf(Math.max(currentValue[2], 1)));
        tvLegValue.setText(String.valueOf(Math.max(currentValue[3], 1)));
        tvFootValue.setText(String.valueOf(Math.max(currentValue[0], 1)));
        for (int i = 0; i < mCurrentValue.length; i++) {
            mCurrentValue[i] = getModelPercent(currentValue[i]);
            // Current 25 (≈0.490) against target 29 (≈0.571) gives a gap of 0.082, which counts as
            // on target; target 30 (≈0.592) gives 0.102, which does not. The threshold of 0.1 is
            // about 4.9 levels.
            boolean isOnPositionOnTarget =
                    Math.abs(mCurrentValue[i] - mTargetValue[i]) < 0.1;

            LogUtil.d(TAG, "i===>" + mCurrentValue[i] + " mTargetValue[i:" + mTargetValue[i] + " isOnPositionOnTarget:" + isOnPositionOnTarget);
            // Same cascade as in updateFlowing: head and foot keep slot 0's result, and every
            // other bar ends with its own slot's.
            switch (i) {
                case 0:
                    headPressView.setOnTarget(isOnPositionOnTarget);
                    footPressView.setOnTarget(isOnPositionOnTarget);

                    chestPressView.setOnTarget(isOnPositionOnTarget);
                    wristPressView.setOnTarget(isOnPositionOnTarget);
                    legPressView.setOnTarget(isOnPositionOnTarget);
                    break;
                case 1:
                    chestPressView.setOnTarget(isOnPositionOnTarget);
                    wristPressView.setOnTarget(isOnPositionOnTarget);
                    legPressView.setOnTarget(isOnPositionOnTarget);
                    break;
                case 2:
                    wristPressView.setOnTarget(isOnPositionOnTarget);
                    legPressView.setOnTarget(isOnPositionOnTarget);
                    break;
                case 3:
                    legPressView.setOnTarget(isOnPositionOnTarget);
                    break;
            }
        }
    }

    /**
     * Inverse of getModelValue without rounding: 1 gives 0, 50 gives 1 and 26 gives about 0.51;
     * levels below 1 give negative fractions.
     */
    private float getModelPercent(int value){
        return (value - 1) * 1.0f/49;
    }
}
