/*
 * Draws one vertical bar with a bottom-anchored fill for the current value, a bottom-anchored
 * target marker and a thumb image centred on the marker's top edge. Fractions 0..1 map onto
 * heights between a minimum (16 dp or half the width, whichever is smaller) and the full measured
 * height, so every calculation needs a measured view. A drag that starts on the thumb moves the
 * marker. On release or cancel, the bar reports the new fraction and its position to
 * IScollResultListener.
 */
package com.rensavio.feature_controlbedmodel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Constraints;

import com.rensavio.feature_controlbedmodel.R;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.LogUtil;

public class PressStateView extends ConstraintLayout {
    private final static String TAG = "PressStateView";
    /**
     * 16 dp in pixels, read once from the app context when the class loads.
     */
    private static final float MIN_WIDTH = ConvertUtils.dip2px(ContextUtil.getContext(),16);
    private int position;

    public interface IScollResultListener {
        void onResult(int position, float result);
    }
    private View viewCurrentState;
    private View viewSelectPosition;
    private ImageView ivScroll;
    private IScollResultListener mIScollResultListener;
    /**
     * getCurrentViewHeight reads this fill fraction; both setCurrentState and actionMove overwrite
     * it.
     */
    private float mCurrentPercent = 0.0f;
    private boolean isSlideAble = true;

    public void setPosition(int position) {
        this.position = position;
    }

    public PressStateView(Context context) {
        this(context, null);
    }

    public PressStateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_pump_press, this);
        viewCurrentState = findViewById(R.id.viewCurrentState);
        viewSelectPosition = findViewById(R.id.viewSelectPosition);
        ivScroll = findViewById(R.id.ivScroll);
    }

    public void setmIScollResultListener(IScollResultListener mIScollResultListener) {
        this.mIScollResultListener = mIScollResultListener;
    }

    /**
     * Example: with MIN_WIDTH of 48 px and a bar 60 px wide, the result is 30.
     */
    private int getMinViewHeight() {
        float minWidth = MIN_WIDTH;
        float currentWidth = (float)(getMeasuredWidth() * 0.5);
        return (int) (currentWidth > minWidth ? minWidth : currentWidth);
    }

    /**
     * Example: a height of 400, a minimum of 30 and a fraction of 0.5 give 30 + 185 = 215.
     */
    private int getCurrentViewHeight() {
        int minHeight = getMinViewHeight();
        return minHeight + (int) ((getMeasuredHeight() - minHeight) * mCurrentPercent);
    }

    private int getCurrentViewYPosition() {
        return getMeasuredHeight() - getCurrentViewHeight();
    }

    /**
     * Puts the marker top where the fill top would sit at this fraction: 400, 30 and 0.5 give y
     * 185, so the marker is 215 high.
     */
    public void setTarget(float percent) {
        float currentY = (getMeasuredHeight() - getMinViewHeight()) * percent;
        float position = getMeasuredHeight() - currentY - getMinViewHeight();
        setTargetPosition(position);
    }

    public void setCurrentState(float percent) {
        mCurrentPercent = percent;
        int viewHeight = getCurrentViewHeight();
        LogUtil.d(TAG, "viewHeight:" + viewHeight + " min:" + getMinViewHeight());
        ConstraintLayout.LayoutParams layoutParams = new Constraints.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        layoutParams.startToStart = ConstraintSet.PARENT_ID;
        layoutParams.endToEnd = ConstraintSet.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintSet.PARENT_ID;
        layoutParams.height = viewHeight;
        viewCurrentState.setLayoutParams(layoutParams);
        // The thumb is resized only when half the width reaches MIN_WIDTH. Binding both its top
        // and bottom to the marker's top centres it on that edge as a square of 2 * MIN_WIDTH.
        if(getMinViewHeight() >= MIN_WIDTH){
            ConstraintLayout.LayoutParams targetViewLayoutParams = (LayoutParams) ivScroll.getLayoutParams();
            targetViewLayoutParams.startToStart = ConstraintSet.PARENT_ID;
            targetViewLayoutParams.endToEnd = ConstraintSet.PARENT_ID;
            targetViewLayoutParams.topToTop = viewSelectPosition.getId();
            targetViewLayoutParams.bottomToTop = viewSelectPosition.getId();
            targetViewLayoutParams.width = (int)(2 * MIN_WIDTH);
            LogUtil.d(TAG, "min width:" + targetViewLayoutParams.width);
            targetViewLayoutParams.dimensionRatio="1:1";
            ivScroll.setLayoutParams(targetViewLayoutParams);
        }else{
            LogUtil.d(TAG, "current width:");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event to the parent.
        if(!isSlideAble){
            return false;
        }
        float yCurrentPosition = event.getY();
        float xCurrentPosition = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A gesture is taken only if it starts on the thumb; returning false on
                // ACTION_DOWN stops Android from sending this view the rest of that gesture.
                boolean checkIsPressed = checkIsContains(xCurrentPosition, yCurrentPosition);
                LogUtil.d(TAG, "checkPressed:" + checkIsPressed);
                return checkIsPressed;
            case MotionEvent.ACTION_MOVE:
                actionMove(yCurrentPosition);
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Cancel is handled like release, so an interrupted drag still reports where it
                // stopped.
                float currentValue = actionMove(yCurrentPosition);
                if (mIScollResultListener != null) {
                    mIScollResultListener.onResult(position, currentValue);
                }
                break;
            default:
                return true;
        }
        return true;
    }

    private void setTargetPosition(float position) {
        // Clamps the marker top so that the marker is never shorter than MIN_WIDTH.
        if(position < 0){
            position = 0;
        }else if(position > getMeasuredHeight() - MIN_WIDTH){
            position = getMeasuredHeight() - MIN_WIDTH;
        }
        ConstraintLayout.LayoutParams layoutParams = new Constraints.LayoutParams(
                0,
                0);
        layoutParams.startToStart = ConstraintSet.PARENT_ID;
        layoutParams.endToEnd = ConstraintSet.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintSet.PARENT_ID;
        layoutParams.height =(int)(getMeasuredHeight() - position);
        LogUtil.d(TAG, "setTargetPosition:"+getMeasuredHeight()+ " position:" + position + " layoutParams.height:" + layoutParams.height);
        viewSelectPosition.setLayoutParams(layoutParams);
    }

    private float actionMove(float yCurrentPosition) {
        int minHeight = getMinViewHeight();
        // A touch within the minimum height of the bottom, or below it, snaps the marker to its
        // lowest place and reports 0; mCurrentPercent keeps its old value in this case.
        if (getMeasuredHeight() - yCurrentPosition < minHeight) {
            setTargetPosition(getMeasuredHeight() - MIN_WIDTH);
            return 0.0f;
        }
        float currentState = (float)(getMeasuredHeight() - yCurrentPosition);
        // A touch above the top counts as full height, which gives 1. Example: height 400, minimum
        // 30 and y 185 give (215 − 30) / 370 = 0.5.
        if(yCurrentPosition <= 0){
            currentState = getMeasuredHeight();
        }
        mCurrentPercent =
                (currentState - minHeight) / (getMeasuredHeight() - minHeight);
        setTargetPosition(yCurrentPosition);
        return mCurrentPercent;
    }

    /**
     * Circle hit test centred at mid-width on the marker's top edge, with the minimum height as
     * radius. Example: a marker 215 high in a 400 bar puts the centre at (30, 185), so a touch at
     * (30, 200) is 15 away and hits.
     */
    private boolean checkIsContains(float xPoint, float yPoint) {
        float viewHeight = getCurrentTargetViewYPosition();
        float circleX = getMeasuredWidth() * 0.5f;
        float circleRadio = getMinViewHeight();
        LogUtil.d(TAG, "viewHeight:" + viewHeight + " circleX:" + circleX + " circleRadio:" + circleRadio);
        LogUtil.d(TAG, "yPoint:" + yPoint + " xPoint:" + xPoint);
        double result =
                Math.pow(xPoint -circleX, 2) + Math.pow(yPoint -viewHeight, 2);
        return Math.sqrt(result) <= circleRadio;
    }

    private float getCurrentTargetViewYPosition() {
        return (float)(getMeasuredHeight() - viewSelectPosition.getMeasuredHeight());
    }

    /**
     * The first drawable is used when on target, the second otherwise.
     */
    public void setOnTarget(boolean isOnTarget){
        viewCurrentState.setBackgroundResource(isOnTarget ? R.drawable.shape_round_rect_white60_12 : R.drawable.shape_round_rect_golden);
    }

    public void setSlideable(boolean isSlideable){
        this.isSlideAble = isSlideable;
        ivScroll.setVisibility(isSlideable ? VISIBLE : GONE);
    }
}
