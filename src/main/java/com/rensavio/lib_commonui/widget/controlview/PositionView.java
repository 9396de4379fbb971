/*
 * Draws a capsule-shaped track, upright when the measured height is at least the width and
 * horizontal otherwise, with a colored fill from the 0 percent end up to a current position, and
 * lets the user drag a target along it. Callers move the fill by percent, either directly or
 * through setActualPostion, which queues updates that mainHandler replays as successive
 * ValueAnimator runs. Positions are kept in pixels along the active axis: 0 percent is the bottom
 * or left end and 1 is the top or right end. onMeasure must run before any percent conversion,
 * because it sets the track ends. Except for the callbacks made from setResult, listener calls
 * fire only while setConnected(true) is in effect.
 */
package com.rensavio.lib_commonui.widget.controlview;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rensavio.lib_commonui.IConnect;
import com.rensavio.lib_commonui.widget.baseview.MyScrollView;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PositionView extends View implements IConnect {

    private static final String TAG = PositionView.class.getSimpleName();
    private final Paint mPaint = new Paint();
    private int mWidth;
    private int mHeight;
    /**
     * Thickness of the track (12dp), which is also the diameter of its rounded end caps.
     */
    private float mRectWidth;
    private Path mPath;
    /**
     * Holds a y coordinate in vertical mode and an x coordinate in horizontal mode.
     */
    private float currentYPoint = 0;
    /**
     * In vertical mode startYPoint is the bottom (0 percent) and endYPoint is the top; in
     * horizontal mode startYPoint is only the track's vertical center line.
     */
    private float startYPoint;
    private float endYPoint;
    /**
     * In horizontal mode these are the left (0 percent) and right (1) ends; in vertical mode
     * startXPoint is the horizontal center and endXPoint is not set.
     */
    private float startXPoint;
    private float endXPoint;
    /**
     * Pixel coordinate of the target on the active axis, set by a drag or by the percent setters;
     * it is also the center of the ±23dp grab zone.
     */
    private float mTarketPosition = 0;
    /**
     * True when the target lies at a larger coordinate than the fill end had when the target was
     * set, so updatePositionWithPercent knows which crossing counts as passing it.
     */
    private boolean isUp = false;
    private boolean isConnected = false;
    /**
     * FIFO queue of pending percent updates with their animation lengths, drained by mainHandler.
     */
    private List<PercentBean> mPercentList = new ArrayList<>();
    /**
     * True from the first frame of a queued animation until that animation reaches its target;
     * while it is set, the handler starts no new animation.
     */
    private boolean isAnimatoring = false;
    /**
     * Percent where the last animation finished or that was set directly; -1 means unset, and
     * setCurrentTarget then replaces it with its argument.
     */
    private float mCurrentPercent = -1;
    private boolean isUserSelect = false;
    private ValueAnimator animator;
    private IPositionViewListener mIPositionViewListener;
    /**
     * Time in ms of the last setActualPostion call; 0 makes the next gap exceed the cap, so that
     * update animates over the full 1500 ms.
     */
    private long mLastUpdatePercentTime = 0;

    public PositionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PositionView(Context context) {
        this(context, null);
    }

    private void init() {

        mPaint.setAntiAlias(true);
        // A 2-pixel corner radius softens the joins where the straight edges meet the arcs.
        CornerPathEffect cornerPathEffect = new CornerPathEffect(2);
        mPaint.setPathEffect(cornerPathEffect);
        mRectWidth = ConvertUtils.dip2px(getContext(), 12);
    }

    public void setIPositionViewListener(IPositionViewListener listener) {
        this.mIPositionViewListener = listener;
    }

    /**
     * Only a press within 23dp of the target is accepted; returning false on ACTION_DOWN means
     * Android sends no further events of that gesture here, so ACTION_MOVE and ACTION_UP arrive
     * only while the target is held.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {


        float point = motionEvent.getY(0);
        float xPoint = motionEvent.getX(0);
        LogUtil.d(TAG,"xPoint:" + xPoint + " yPoint:" + point + " this:" + this);
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isUserSelect = mHeight > mWidth ? checkIsContains(point) : checkIsContains(xPoint);
                LogUtil.d(TAG,"isUserSelect:" + isUserSelect + " mHeight mWidth:" + mWidth);
                // In vertical mode, grabbing the target clears MyScrollView.isScrollEnable for the
                // drag; ACTION_UP and ACTION_CANCEL set it back to true.
                if(mHeight > mWidth){
                    MyScrollView.isScrollEnable = !isUserSelect;
                    LogUtil.d(TAG,"MyScrollView.isScrollEnable:" + MyScrollView.isScrollEnable);
                }
                return isUserSelect;
            case MotionEvent.ACTION_MOVE:
                actionMove(mHeight > mWidth ? point : xPoint);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                LogUtil.d(TAG,"motionEvent.getAction():"+motionEvent.getRawY());
                setResult(mHeight > mWidth ? point : xPoint);
                MyScrollView.isScrollEnable = true;



                break;
        }

        return true;
    }

    /**
     * Clamps the release point to the track, stores it as the new target and reports both the
     * fraction of the track it marks and a final onMove; these two calls happen even when not
     * connected.
     */
    private void setResult(float point) {
        LogUtil.d(TAG,"setResult point:" + point);
        float result = 0;
        if (mHeight > mWidth) {
            if (point > startYPoint) {
                point = startYPoint;
            }
            if (point < endYPoint) {
                point = endYPoint;
            }
            mTarketPosition = point;
            // The vertical fraction counts up from the bottom: with startYPoint 400 and endYPoint
            // 0, a release at y 100 gives (400 - 100) / 400 = 0.75.
            result = Math.abs((startYPoint - mTarketPosition) / (startYPoint - endYPoint));
            // Compared with the fill end so that later animation frames can tell when the fill
            // crosses the new target.
            if (mTarketPosition > currentYPoint) {
                isUp = true;
            } else {
                isUp = false;
            }
        } else {
            if (point > endXPoint) {
                point = endXPoint;
            }
            if (point < startXPoint) {
                point = startXPoint;
            }
            LogUtil.d(TAG,"mWidth:" + mWidth + " point:" + point);
            mTarketPosition = point;
            // The horizontal fraction counts from the left: with startXPoint 48 and endXPoint 448,
            // a release at x 148 gives 100 / 400 = 0.25.
            result = Math.abs((mTarketPosition - startXPoint) / (endXPoint - startXPoint));
            if (mTarketPosition > currentYPoint) {
                isUp = true;
            } else {
                isUp = false;
            }
        }
        LogUtil.d(TAG,"isUp:" + isUp + " mTarketPosition:" + mTarketPosition + " currentYPoint:" + currentYPoint);
        LogUtil.d(TAG,"setResult:" + result);
        if (mIPositionViewListener != null) {
            mIPositionViewListener.onResult(result);
            mIPositionViewListener.onMove(mTarketPosition, true);
        }
    }

    /**
     * Clamps the drag point to the track and forwards it to the listener without changing the
     * stored target; only the release in setResult commits it.
     */
    private void actionMove(float point) {
        LogUtil.d(TAG,"actionMove1:" + point);

        if (mHeight > mWidth) {
            if (point > startYPoint) {
                point = startYPoint;
            }
            if (point < endYPoint) {
                point = endYPoint;
            }
        } else {
            if (point > endXPoint) {
                point = endXPoint;
            }
            if (point < startXPoint) {
                point = startXPoint;
            }
        }

        LogUtil.d(TAG,"actionMove2:" + point + " endXPoint:" + endXPoint + " startXPoint:" + startXPoint);
        if (mIPositionViewListener != null && isConnected) {
            mIPositionViewListener.onMove(point, true);
        }
    }

    /**
     * Returns true when the coordinate lies within 23dp of the target on either side, bounds
     * included.
     */
    private boolean checkIsContains(float point) {
        LogUtil.d(TAG,"point:" + point + " mTarketPosition:" + mTarketPosition);
        if (point >= (mTarketPosition - ConvertUtils.dip2px(getContext(), 23)) && point <= (mTarketPosition + ConvertUtils.dip2px(getContext(), 23))) {
            return true;
        }
        return false;
    }

    /**
     * Converts a percent clamped to 0..1 into a target pixel position and reports it with
     * isUserTouch false; it requests no redraw and leaves the fill unchanged.
     */
    public void setTargetWithNoAnimotor(float percent) {
        if (percent < 0) {
            percent = 0;
        }
        if (percent > 1) {
            percent = 1;
        }
        if (mHeight > mWidth) {
            // With startYPoint 400, endYPoint 0 and percent 0.25, this gives 0 + 400 * 0.75 = 300,
            // a quarter of the way up from the bottom.
            mTarketPosition = endYPoint + (startYPoint - endYPoint) * (1 - percent);
            LogUtil.d(TAG,"setCurrentTarget:" + percent);
        } else {
            mTarketPosition = startXPoint + (endXPoint - startXPoint) * (percent);
        }
        if (mIPositionViewListener != null && isConnected) {
            mIPositionViewListener.onMove(mTarketPosition, false);
        }
        LogUtil.d(TAG,"postInvalidate 1");

    }

    /**
     * Drops every queued update and pending message and sets the target only; the next
     * setActualPostion call then starts a new run.
     */
    public void setCurrentTarget(float percent) {
        mPercentList.clear();
        mainHandler.removeCallbacksAndMessages(null);
        isAnimatoring = false;
        if (mCurrentPercent < 0) {
            mCurrentPercent = percent;
        }
        LogUtil.d(TAG,"setCurrentTarget:" + percent);
        mLastUpdatePercentTime = 0;
        setTargetWithNoAnimotor(percent);
    }

    /**
     * Moves the target and the fill end to the same percent at once and records that percent, so
     * the next queued animation starts from it.
     */
    public void setTarketPositionPercent(float percent) {

        if (percent < 0) {
            percent = 0;
        }
        if (percent > 1) {
            percent = 1;
        }

        if (mHeight > mWidth) {
            mTarketPosition = endYPoint + (startYPoint - endYPoint) * (1 - percent);
            currentYPoint = mTarketPosition;
        } else {
            mTarketPosition = startXPoint + (endXPoint - startXPoint) * (percent);
            currentYPoint = mTarketPosition;
        }
        LogUtil.d(TAG,"setTarketPositionPercent currentYPoint:" + currentYPoint);
        if (mIPositionViewListener != null && isConnected) {
            mIPositionViewListener.onMove(mTarketPosition, false);
        }
        mCurrentPercent = percent;
        LogUtil.d(TAG,"postInvalidate 2");
        postInvalidate();
    }

    /**
     * Animates the fill from mCurrentPercent to targetPercent over duringTime ms; mCurrentPercent
     * changes only on the frame that lands within 0.00001 of the target.
     */
    public void updateCurrentPositionAnimator(final float targetPercent, long duringTime) {
        final float startPercent = mCurrentPercent;
        animator = ValueAnimator.ofFloat(startPercent, targetPercent);
        animator.setDuration(duringTime);
        LogUtil.d(TAG,"updateCurrentPositionAnimator startPercent:" + startPercent + " targetPercent:" + targetPercent);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                isAnimatoring = true;
                float new_percent = (float) animation.getAnimatedValue();
                // On that final frame the animator is cancelled, the percent is committed and
                // message 1 is posted so mainHandler can start the next queued update.
                if (Math.abs(new_percent - targetPercent) < 0.00001f) {

                    animation.cancel();
                    mCurrentPercent = targetPercent;
                    isAnimatoring = false;
                    // Removing before sending leaves one pending message 1, so repeated wake-ups
                    // do not pile up.
                    mainHandler.removeMessages(1);
                    mainHandler.sendEmptyMessage(1);
                } else {
                    updatePositionWithPercent(new_percent);
                }
            }
        });
        animator.start();
    }

    /**
     * Queues a percent to animate to, with the time since the previous call as the animation
     * length, so the fill keeps pace with how often updates arrive.
     */
    public void setActualPostion(float percent) {
        long duringTime = System.currentTimeMillis() - mLastUpdatePercentTime;
        LogUtil.d(TAG,"Actual:" + duringTime);

        // For example, calls 400 ms apart animate over 400 ms, while the first call after a reset,
        // with mLastUpdatePercentTime at 0, gets the 1500 ms cap.
        if (duringTime > 1500) {
            duringTime = 1500;
        }

        LogUtil.d(TAG,"duringTime:" + duringTime + " percent:" + percent);
        mLastUpdatePercentTime = System.currentTimeMillis();

        // The handler is woken only when nothing is queued or running; otherwise the running
        // animation's final frame posts the next message. On the main thread the message is
        // handled after this method returns, by which time the item below has been added.
        if (mPercentList.size() == 0 && (animator == null || !animator.isRunning())) {
            isAnimatoring = false;
            mainHandler.removeMessages(1);
            mainHandler.sendEmptyMessage(1);
        }
        mPercentList.add(new PercentBean(percent, duringTime));
    }

    // Plays the queued percent updates one animation at a time.
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.d(TAG,"isAnimatoring:" + isAnimatoring + " mPercentList:" + mPercentList.size());
            if (msg.what == 1) {
                if (!isAnimatoring && mPercentList.size() > 0) {
                    PercentBean bean = mPercentList.get(0);
                    mPercentList.remove(0);
                    // An entry equal to the current percent needs no animation, so it is skipped
                    // and the next entry is requested at once.
                    if (bean.percent == mCurrentPercent) {
                        mainHandler.sendEmptyMessage(1);
                    } else {
                        updateCurrentPositionAnimator(bean.percent, bean.time);
                    }
                }
            }
        }
    };

    /**
     * Moves the fill to percent without animation and records it as the start of the next queued
     * animation; the target is unchanged.
     */
    public void updatePositioinWithNoAnimaotor(float percent) {
        mCurrentPercent = percent;
        updatePositionWithPercent(percent);
    }

    /**
     * Maps a clamped percent to the fill end, calls onReachTarget once the fill has moved past the
     * target in the direction given by isUp, and redraws.
     */
    private void updatePositionWithPercent(float percent) {
        if (percent < 0) {
            percent = 0;
        }
        if (percent > 1) {
            percent = 1;
        }
        if (mHeight > mWidth) {
            // Screen y grows downward, so the fill end rises from startYPoint: with ends 400 and
            // 0, a percent of 0.25 gives 300.
            currentYPoint = startYPoint - (startYPoint - endYPoint) * percent;
        } else {
            currentYPoint = startXPoint + (endXPoint - startXPoint) * (percent);
        }
        // Both comparisons are strict; in vertical mode, landing exactly on the target is reported
        // by the check at the end of drawVerticalView.
        if ((!isUp && currentYPoint < mTarketPosition) || (isUp && currentYPoint > mTarketPosition)) {
            if (mIPositionViewListener != null && isConnected) {
                mIPositionViewListener.onReachTarget();
            }
        }

        invalidate();

    }


    /**
     * Returns the fill end in pixels on the active axis, not a percent.
     */
    public float getCurrentYPosition() {
        return currentYPoint;
    }

    /**
     * Takes the spec sizes, falling back to 46 x 234 dp for a size of 0, then derives the track
     * ends; every measure pass also resets the fill to its 0 percent end.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        LogUtil.d(TAG,"onMeasure:" + mWidth + " mHeight:" + mHeight);
        if (mWidth == 0) {
            mWidth = ConvertUtils.dip2px(getContext(), 46);
        }
        if (mHeight == 0) {
            mHeight = ConvertUtils.dip2px(getContext(), 234);
        }

        // In vertical mode 16dp comes off the height, and the track runs from y 0 to the reduced
        // mHeight, centered horizontally.
        if (mHeight >= mWidth) {
            mHeight -= ConvertUtils.dip2px(getContext(), 16);
            endYPoint = ConvertUtils.dip2px(getContext(), 0);
            currentYPoint = startYPoint = mHeight;
            startXPoint = mWidth * 0.5f;
        } else {
            // In horizontal mode 16dp comes off the width, and the track runs from x 16dp to the
            // reduced mWidth minus 16dp, centered vertically, with the target at its left end.
            mWidth -= ConvertUtils.dip2px(getContext(), 16);
            endXPoint = mWidth - ConvertUtils.dip2px(getContext(), 16);
            startXPoint = currentYPoint = ConvertUtils.dip2px(getContext(), 16);
            startYPoint = mHeight * 0.5f;
            mTarketPosition = ConvertUtils.dip2px(getContext(), 16);
            LogUtil.d(TAG,"mTarketPosition:" + mTarketPosition);
        }

        // The stored mWidth and mHeight are reduced, but the measured size is still taken from the
        // unchanged specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mHeight >= mWidth) {
            drawVerticalView(canvas);
        } else {
            drawHorizianalView(canvas);
        }
    }

    /**
     * Builds a capsule from a left semicircle, the top edge, a right semicircle and the bottom
     * edge, strokes it as the outline and fills it as the background, then paints the current fill
     * on top.
     */
    private void drawHorizianalView(Canvas canvas) {

        RectF rectFLeft = new RectF(startXPoint, startYPoint - 0.5f * mRectWidth, startXPoint + mRectWidth, startYPoint + 0.5f * mRectWidth);

        mPath = new Path();
        mPath.moveTo(startXPoint + 0.5f * mRectWidth, startYPoint + 0.5f * mRectWidth);
        // A 180-degree sweep from 90 degrees runs bottom, left, top around the left cap.
        mPath.arcTo(rectFLeft, 90, 180);
        mPath.lineTo(endXPoint - 0.5f * mRectWidth, startYPoint - 0.5f * mRectWidth);
        RectF rectFRight = new RectF(endXPoint - mRectWidth, startYPoint - 0.5f * mRectWidth, endXPoint, startYPoint + 0.5f * mRectWidth);
        mPath.arcTo(rectFRight, 270, 180);
        mPath.lineTo(startXPoint + 0.5f * mRectWidth, startYPoint + 0.5f * mRectWidth);
        mPath.close();

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1f);
        mPaint.setColor(Color.parseColor("#69FFFFFF"));
        canvas.drawPath(mPath, mPaint);


        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#21FFFFFF"));
        canvas.drawPath(mPath, mPaint);


        LogUtil.d(TAG,"currentYPoint:" + currentYPoint + " startXPoint:" + startXPoint + " mRectWidth:" + mRectWidth);
        // The fill appears only once its end passes the center of the left cap.
        if (currentYPoint > startXPoint + 0.5f * mRectWidth) {
            mPaint.setColor(Color.parseColor("#58BFAE"));
            LogUtil.d(TAG,"draw current");
            RectF rectFLeftCurrent = new RectF(startXPoint, startYPoint - 0.5f * mRectWidth, startXPoint + mRectWidth, startYPoint + 0.5f * mRectWidth);

            Path pathCurrent = new Path();
            pathCurrent.moveTo(startXPoint + 0.5f * mRectWidth, startYPoint + 0.5f * mRectWidth);
            pathCurrent.arcTo(rectFLeftCurrent, 90, 180);

            // Past the start of the right cap the whole cap is added and the fill becomes the full
            // capsule; otherwise it ends in a straight edge at currentYPoint.
            if (currentYPoint > endXPoint - 0.5f * mRectWidth) {
                pathCurrent.lineTo(endXPoint - 0.5f * mRectWidth, startYPoint - 0.5f * mRectWidth);
                pathCurrent.lineTo(endXPoint - 0.5f * mRectWidth, startYPoint + 0.5f * mRectWidth);
                RectF rectFRightCurrent = new RectF(endXPoint - mRectWidth, startYPoint - 0.5f * mRectWidth, endXPoint, startYPoint + 0.5f * mRectWidth);

                pathCurrent.arcTo(rectFRightCurrent, 270, 180);
            } else {
                pathCurrent.lineTo(currentYPoint, startYPoint - 0.5f * mRectWidth);
                pathCurrent.lineTo(currentYPoint, startYPoint + 0.5f * mRectWidth);
                LogUtil.d(TAG,"currentYPoint:" + currentYPoint + " startYPoint" + startYPoint + " mRect:" + mRectWidth);
            }
            pathCurrent.lineTo(startXPoint + 0.5f * mRectWidth, startYPoint + 0.5f * mRectWidth);
            pathCurrent.close();
            canvas.drawPath(pathCurrent, mPaint);
        }

    }

    /**
     * Same capsule scheme standing upright, with caps at y 0 and mHeight; the fill grows from the
     * bottom cap upward.
     */
    private void drawVerticalView(Canvas canvas) {
        RectF rectFTop = new RectF(startXPoint - 0.5f * mRectWidth, 0, startXPoint + 0.5f * mRectWidth, mRectWidth);

        mPath = new Path();
        mPath.moveTo(startXPoint - 0.5f * mRectWidth, 0.5f * mRectWidth);
        mPath.arcTo(rectFTop, 180, 180);
        mPath.lineTo(startXPoint + 0.5f * mRectWidth, mHeight - mRectWidth);
        RectF rectFBottom = new RectF(startXPoint - 0.5f * mRectWidth, mHeight - mRectWidth, startXPoint + 0.5f * mRectWidth, mHeight);
        mPath.arcTo(rectFBottom, 0, 180);
        mPath.lineTo(startXPoint - 0.5f * mRectWidth, 0.5f * mRectWidth);
        mPath.close();

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1f);
        mPaint.setColor(Color.parseColor("#69FFFFFF"));
        canvas.drawPath(mPath, mPaint);


        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#21FFFFFF"));
        canvas.drawPath(mPath, mPaint);


        // At 0 percent currentYPoint equals mHeight, so no fill is drawn until its end rises above
        // the center of the bottom cap.
        if (currentYPoint <= (mHeight - 0.5f * mRectWidth)) {

            Path pathCurrent = new Path();


            mPaint.setColor(Color.parseColor("#58BFAE"));


            RectF rectFBottomCurrent = new RectF(startXPoint - 0.5f * mRectWidth, mHeight - mRectWidth, startXPoint + 0.5f * mRectWidth, mHeight);
            pathCurrent.moveTo(startXPoint + 0.5f * mRectWidth, mHeight - 0.5f * mRectWidth);
            pathCurrent.arcTo(rectFBottomCurrent, 0, 180);


            // Above the center of the top cap the whole top cap is added and the fill becomes the
            // full capsule.
            if (currentYPoint < 0.5f * mRectWidth) {
                pathCurrent.lineTo(startXPoint - 0.5f * mRectWidth, 0.5f * mRectWidth);
                pathCurrent.lineTo(startXPoint + 0.5f * mRectWidth, 0.5f * mRectWidth);
                RectF rectFTopCurrent = new RectF(startXPoint - 0.5f * mRectWidth, 0, startXPoint + 0.5f * mRectWidth, mRectWidth);
                pathCurrent.arcTo(rectFTopCurrent, 180, 180);
            } else {
                pathCurrent.lineTo(startXPoint - 0.5f * mRectWidth, currentYPoint);
                pathCurrent.lineTo(startXPoint + 0.5f * mRectWidth, currentYPoint);
            }


            pathCurrent.close();
            canvas.drawPath(pathCurrent, mPaint);

        }
        // Reports the target as reached when the fill end equals it, and repeats this on every
        // redraw while the two stay equal.
        if (Math.abs(mTarketPosition - currentYPoint) < 0.00001f) {
            if (mIPositionViewListener != null && isConnected) {
                LogUtil.d(TAG,"drawCurrentView onReachTarget");
                mIPositionViewListener.onReachTarget();
            }
        }

    }

    @Override
    public void setConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }

    /**
     * Cancels any running animation and discards every queued update; mCurrentPercent keeps its
     * last committed value, so the next animation starts from there.
     */
    public void stopAnimator() {
        mainHandler.removeCallbacksAndMessages(null);
        mPercentList.clear();
        isAnimatoring = false;
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * onMove receives a pixel coordinate on the active axis and whether it came from touch;
     * onResult receives the released position as a 0..1 fraction of the track.
     */
    public interface IPositionViewListener {
        void onMove(float point, boolean isUserTouch);

        void onReachTarget();

        void onResult(float result);
    }

    /**
     * One queued update: the target percent and the animation length in ms.
     */
    static class PercentBean {
        public float percent;
        public long time;

        public PercentBean(float percent, long time) {
            this.percent = percent;
            this.time = time;
        }
    }

}
