/*
 * Hosts a draggable position indicator (a PositionView) inside a ConstraintLayout that is inflated
 * in a vertical or a horizontal form, and places two 1x1 anchor views, viewTarket and
 * viewPosition, at pixel offsets that PositionView reports. During a drag, PositionView's callback
 * goes to setScollPosition, which moves viewTarket. When the drag is released, calPecent snaps the
 * fraction to a whole step of mMaxValue, hands it to the outside IOnViewMoveListener and sends it
 * back to PositionView as the new target. setSelectedPosition should be called first, because it
 * supplies mMaxValue, which the snapping divides by.
 */
package com.rensavio.lib_commonui.widget.controlview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.rensavio.lib_commonui.IConnect;
import com.rensavio.lib_commonui.R;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.LogUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * description: ScollFollowView
 */
public class ScollFollowView extends ConstraintLayout implements IConnect {
    private static final String TAG = "ScollFollowView";
    private static final int VERTICAL = 0;
    /**
     * Read once from the orientation_type attribute. 0 (VERTICAL) selects the vertical layout and
     * margins and any other value selects the horizontal ones; it stays 0 when no attributes are
     * given.
     */
    private int orientationType;//布局方向
    /**
     * Number of steps the 0..1 fraction is snapped to; it stays 0 until setSelectedPosition sets
     * it.
     */
    private int mMaxValue;

    private View topView;
    private PositionView mPositionView;
    private View viewTarket;
    private ImageView ivScroll;
    private TextView tvCurrent;
    private View viewPosition;
    private IOnViewMoveListener mIOnViewMoveListener;
    /**
     * Outward callbacks for an ongoing drag, for the snapped target fraction after release, and
     * for the indicator reaching its target.
     */
    public interface IOnViewMoveListener {
        void onReachTarget() ;

        void onSetTarket(float percent) ;

        void onMoving();
    }
    public ScollFollowView(Context context) {
        this(context, null);
    }

    /**
     * Any exception from reading attributes or inflating is caught and logged, so construction
     * does not throw; in that case the child view references can remain null.
     */
    public ScollFollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            if(attrs!=null){
                initAttr(context,attrs);
            }
            initView(context);
        } catch (Exception e) {
            LogUtil.d(TAG,"exception:"+e.getMessage());
            e.printStackTrace();
        }
    }

    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScollFollowView);
        orientationType = typedArray.getInt(R.styleable.ScollFollowView_orientation_type, VERTICAL);
        typedArray.recycle();
    }
    public void setIOnViewMoveListener(IOnViewMoveListener listener) {
        this.mIOnViewMoveListener = listener;
    }


    /**
     * Must run after initAttr so that the right layout is inflated, and the ids looked up below
     * have to exist in both layout files.
     */
    private void initView(Context context) {
        if (orientationType == VERTICAL) {
            inflate(context, R.layout.view_vetical_scoll, this);
        } else {
            inflate(context, R.layout.view_horizanol_scoll, this);
        }

        topView = findViewById(R.id.topView);
        mPositionView = findViewById(R.id.positionView);
        viewTarket = findViewById(R.id.viewTarket);
        ivScroll = findViewById(R.id.ivScroll);
        tvCurrent = findViewById(R.id.tvCurrent);
        viewPosition = findViewById(R.id.viewPosition);
        // onMove goes to setScollPosition, onResult snaps and commits the target, and
        // onReachTarget re-anchors viewPosition to PositionView's current offset.
        mPositionView.setIPositionViewListener(new PositionView.IPositionViewListener() {
            @Override
            public void onMove(float y,boolean isNotifyMoving) {
                if(mIOnViewMoveListener!=null&&isNotifyMoving){
                    mIOnViewMoveListener.onMoving();
                }
                LogUtil.d(TAG,"onMove:"+y);
                setScollPosition(y);
            }

            @Override
            public void onResult(float y) {
                float yResult = calPecent(y);
                if(mIOnViewMoveListener!=null){
                    mIOnViewMoveListener.onSetTarket(yResult);
                }
                // The snapped fraction, not the raw one, is sent back without animation, so the
                // indicator rests exactly on a step.
                tinySetTarget(yResult);
            }

            @Override
            public void onReachTarget() {
                if(mIOnViewMoveListener!=null){
                    mIOnViewMoveListener.onReachTarget();
                }

                setTextPosition(mPositionView.getCurrentYPosition());

            }
        });

    }

    private void tinySetTarget(float yResult) {
        mPositionView.setTargetWithNoAnimotor(yResult);
    }

    /**
     * Rounds mMaxValue * y half-up to an integer and divides back. For example, mMaxValue 10 and y
     * 0.36 give 3.6, which rounds to 4 and returns 0.4, while y 0.34 gives 3 and returns 0.3.
     * While mMaxValue is still 0, the float division 0/0 yields NaN.
     */
    private float calPecent(float y) {
        int value = new BigDecimal(mMaxValue*y).setScale(0,RoundingMode.HALF_UP).intValue() ;
        LogUtil.d(TAG,"calPecent:"+value);
        return value*1.0f/mMaxValue;
    }

    public void setDefaultPosition(float v){
        mPositionView.setTarketPositionPercent(v);
    }

    /**
     * Same effect as setActualPosition apart from the log line: the value goes to PositionView,
     * then viewPosition moves to the offset PositionView derives from it.
     */
    public void setCurrentPosition(float y){
        LogUtil.d(TAG,"setCurrentPosition:"+y);
        mPositionView.setActualPostion(y);
        setTextPosition(mPositionView.getCurrentYPosition());
    }

    /**
     * description: 刷新刻度的位置
     * @param y rect 中的点的坐标
     * @return void
     */
    public void setActualPosition(float y) {
        mPositionView.setActualPostion(y);
        setTextPosition(mPositionView.getCurrentYPosition());
    }

    /**
     * Each call replaces viewPosition's layout params with a fresh 1x1 px set, so any constraints
     * from the XML are dropped. Vertical: anchored below topView and to the parent start (0 is the
     * parent id) with a 22 dp start margin, and y becomes the top margin truncated to int, e.g.
     * 123.7 gives 123 px. Horizontal: centred between the parent's top and bottom, and y becomes
     * the start margin.
     */
    private void setTextPosition(float y) {
        LayoutParams viewPositionLayout = new ConstraintLayout.LayoutParams(1, 1);
        if (orientationType == VERTICAL) {
            viewPositionLayout.topToBottom = topView.getId();
            viewPositionLayout.startToStart = 0;
            viewPositionLayout.setMarginStart(ConvertUtils.dip2px(getContext(), 22));
            viewPositionLayout.topMargin = (int) y;
        } else {
            viewPositionLayout.topToTop = 0;
            viewPositionLayout.bottomToBottom = 0;
            viewPositionLayout.startToStart = 0;
            viewPositionLayout.setMarginStart((int) y);
        }
        viewPosition.setLayoutParams(viewPositionLayout);
    }

    /**
     * Same placement rules as setTextPosition, applied to viewTarket, which follows the drag.
     */
    private void setScollPosition(float y) {
        LayoutParams viewTargetLayout = new ConstraintLayout.LayoutParams(1, 1);
        if (orientationType == VERTICAL) {
            viewTargetLayout.topToBottom = topView.getId();
            viewTargetLayout.startToStart = 0;
            viewTargetLayout.setMarginStart(ConvertUtils.dip2px(getContext(), 22));
            viewTargetLayout.topMargin = (int) y;
        } else {
            viewTargetLayout.topToTop = 0;
            viewTargetLayout.bottomToBottom = 0;
            viewTargetLayout.startToStart = 0;
            viewTargetLayout.setMarginStart((int) y);
        }
        viewTarket.setLayoutParams(viewTargetLayout);
    }

    /**
     * Defaults are 54x250 dp when vertical and 300x60 dp when horizontal. Only a dimension
     * declared wrap_content is replaced by its default, while the other keeps its spec size. When
     * neither is wrap_content, the measurement from super stands, and the children keep the sizes
     * super measured.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int defaultWidth;
        int defautHeigth;
        if (orientationType == VERTICAL) {
            defaultWidth = ConvertUtils.dip2px(getContext(), 54);
            defautHeigth = ConvertUtils.dip2px(getContext(), 250);
        } else {
            defaultWidth = ConvertUtils.dip2px(getContext(), 300);
            defautHeigth = ConvertUtils.dip2px(getContext(), 60);
        }
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            //两个都是wrap content
            setMeasuredDimension(defaultWidth, defautHeigth);
        } else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(defaultWidth, heightSize);
        } else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(widthSize, defautHeigth);
        }
    }


    @Override
    public void setConnected(boolean isConected) {
        mPositionView.setConnected(isConected);
    }

    public void setTarget(float target) {
        mPositionView.setCurrentTarget(target);
    }

    /**
     * Order matters: mMaxValue is stored before any snapping, a running animation is stopped
     * before the position jumps without animation, and viewPosition is re-anchored last from the
     * resulting offset.
     */
    public void setSelectedPosition(float current, float position, int maxValue) {
        mMaxValue = maxValue;
        setTarget(current);
        mPositionView.stopAnimator();
        mPositionView.updatePositioinWithNoAnimaotor(position);
        setTextPosition(mPositionView.getCurrentYPosition());
    }
}
