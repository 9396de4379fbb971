/*
 * Shows a picture of a device with three tappable regions (head, middle, foot) and lets the user
 * pick one by touch. Each region is a polygon given in a 313×252 dp design space and rebuilt in
 * view pixels on every measure pass, with a Lasso used for hit-testing and a marker circle for
 * display. The touch handler stores the chosen region in mCurrentSelect and mCurrentCircle,
 * notifies the IBedControlSelect listener and asks for a redraw. onDraw then draws the markers and
 * outlines the selected polygon. Regions exist only after the first measure, and touches are
 * accepted only after setConnected(true).
 */
package com.rensavio.lib_commonui.widget.controlview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.rensavio.lib_commonui.IConnect;
import com.rensavio.lib_commonui.R;
import com.rensavio.lib_commonui.bean.Lasso;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.LogUtil;

import java.util.Arrays;

public class DeviceView extends AppCompatImageView implements IConnect {
    private static final String TAG = DeviceView.class.getSimpleName();

    /**
     * Both defaults are the design canvas size in pixels, and every hard-coded coordinate below is
     * rescaled against them. They are evaluated once, when the class loads, so ContextUtil must
     * already hold a context at that point.
     */
    private final static float DEFAULT_WIDTH = ConvertUtils.dip2px(ContextUtil.getContext(), 313);
    private final static float DEFAULT_HEIGHT = ConvertUtils.dip2px(ContextUtil.getContext(), 252);
    private float mWidth;
    private float mHeight;
    private final Paint mPaint = new Paint();
    /**
     * Vertex arrays of the tappable regions in view pixels; each is rebuilt on every measure pass
     * together with the Lasso that hit-tests it.
     */
    private PointF[] headPoints;
    private PointF[] footPoints;
    private PointF[] middelPoints;
    private Lasso mHeadLass;
    private Lasso mMiddleLass;
    private Lasso mFootPointLass;
    /**
     * Vertex array of the selected region, or null when nothing is highlighted; onDraw outlines
     * and fills it.
     */
    private PointF[] mCurrentSelect = null;
    /**
     * Marker of the selected region, compared by reference in onDraw to draw it larger;
     * cancelSelect does not reset it.
     */
    private PointF mCurrentCircle = null;
    private PointF mHeadCirclePoint;
    private PointF mMiddleCirclePoint;
    private PointF mFootCirclePoint;
    /**
     * Markers in head, middle, foot order; it stays null until the first measure, and onDraw draws
     * nothing while it is null.
     */
    private PointF[] mCirclePointArray;

    private IBedControlSelect mIBedControlSelect;

    /**
     * Starts false, so presses are refused until setConnected(true) is called.
     */
    private boolean isConnected;

    /**
     * When false, a release in the middle region selects nothing there and its marker is not
     * drawn.
     */
    private boolean isSupportMiddleLass = true;

    public void setSupportMiddleLass(boolean supportMiddleLass) {
        isSupportMiddleLass = supportMiddleLass;
    }

    public void setDeviceResource(int resource) {
        setImageResource(resource);
    }

    public interface IBedControlSelect {
        /**
         * Receives 3 for head, 2 for middle and 1 for foot.
         */
        void onSelect(int position);
    }

    public DeviceView(Context context) {
        this(context, null);
    }

    public DeviceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setAntiAlias(true);
        //设置笔刷转角为圆角
        CornerPathEffect cornnerEffect = new CornerPathEffect(16);
        mPaint.setPathEffect(cornnerEffect);
        // Default picture; setDeviceResource replaces it.
        setImageResource(R.drawable.ic_bed_control_slide);
    }

    public void setIBedControlSelect(IBedControlSelect iBedControlSelect) {
        this.mIBedControlSelect = iBedControlSelect;
    }

    /**
     * 根据密度转换像素获取不同屏幕不同大小点
     */
    private void initData() {
        initHeadPoints();
    }

    /**
     * Each point is a design coordinate in dp scaled by getAboseluteX/Y, so the regions follow the
     * image when the view is resized. Neighbouring regions share almost the same edge, e.g. head
     * (204.5, 120.5) and middle (205.08, 120.07).
     */
    private void initHeadPoints() {
        headPoints = new PointF[]{
                new PointF(getAboseluteX(11.5f), getAboseluteY(87.0f)),
                new PointF(getAboseluteX(13.5f), getAboseluteY(140.5f)),
                new PointF(getAboseluteX(151.5f), getAboseluteY(207.5f)),
                new PointF(getAboseluteX(204.5f), getAboseluteY(180.5f)),
                new PointF(getAboseluteX(204.5f), getAboseluteY(120.5f)),
                new PointF(getAboseluteX(63.5f), getAboseluteY(77.5f))
        };
        mHeadLass = new Lasso(Arrays.asList(headPoints));

        middelPoints = new PointF[]{
                new PointF(getAboseluteX(64.01f), getAboseluteY(76.71f)),
                new PointF(getAboseluteX(205.08f), getAboseluteY(120.07f)),
                new PointF(getAboseluteX(205.56f), getAboseluteY(180.07f)),
                new PointF(getAboseluteX(261.00f), getAboseluteY(151.50f)),
                new PointF(getAboseluteX(261.00f), getAboseluteY(99.50f)),
                new PointF(getAboseluteX(119.78f), getAboseluteY(66.42f))
        };
        mMiddleLass = new Lasso(Arrays.asList(middelPoints));

        footPoints = new PointF[]{
                new PointF(getAboseluteX(118.30f), getAboseluteY(67.05f)),
                new PointF(getAboseluteX(261.52f), getAboseluteY(98.10f)),
                new PointF(getAboseluteX(261.52f), getAboseluteY(150.83f)),
                new PointF(getAboseluteX(304.39f), getAboseluteY(131.12f)),
                new PointF(getAboseluteX(304.39f), getAboseluteY(83.10f)),
                new PointF(getAboseluteX(165.73f), getAboseluteY(58.35f)),
        };
        mFootPointLass = new Lasso(Arrays.asList(footPoints));

        mHeadCirclePoint = new PointF(getAboseluteX(86), getAboseluteY(115));
        mMiddleCirclePoint = new PointF(getAboseluteX(151), getAboseluteY(81));
        mFootCirclePoint = new PointF(getAboseluteX(214), getAboseluteY(63));
        mCirclePointArray = new PointF[]{mHeadCirclePoint, mMiddleCirclePoint, mFootCirclePoint};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            // The selection is decided on release, at the release point, not where the press
            // started. A cancelled gesture selects nothing.
            case MotionEvent.ACTION_CANCEL:
                break;
            // Regions are tested head, then middle, then foot, so a release on a shared edge goes
            // to the earlier region. A hit stores the region and its marker, notifies the listener
            // and redraws. A release outside all regions changes nothing.
            case MotionEvent.ACTION_UP:
                if (mHeadLass.contains(x, y)) {
                    mCurrentSelect = headPoints;
                    mCurrentCircle = mHeadCirclePoint;
                    if (mIBedControlSelect != null) mIBedControlSelect.onSelect(3);
                    postInvalidate();
                    return true;
                } else if (mMiddleLass.contains(x, y) && isSupportMiddleLass) {
                    mCurrentSelect = middelPoints;
                    mCurrentCircle = mMiddleCirclePoint;
                    if (mIBedControlSelect != null) mIBedControlSelect.onSelect(2);
                    postInvalidate();
                    return true;
                } else if (mFootPointLass.contains(x, y)) {
                    mCurrentSelect = footPoints;
                    mCurrentCircle = mFootCirclePoint;
                    if (mIBedControlSelect != null) mIBedControlSelect.onSelect(1);
                    postInvalidate();
                    return true;
                }
                break;
            // Returning false ends delivery for the gesture, so a press while disconnected or
            // outside every region never reaches ACTION_UP. The middle region accepts the press
            // even when it is unsupported.
            case MotionEvent.ACTION_DOWN:
                if(!isConnected) {
                    return false;
                }
                return mHeadLass.contains(x, y) || mMiddleLass.contains(x, y) || mFootPointLass.contains(x, y);
            case MotionEvent.ACTION_MOVE:
                // Consuming moves keeps the gesture alive, so the release still arrives after the
                // finger slides.
                return true;
            default:
                break;
        }
        // Reached for cancels, releases that hit no region and any other action.
        LogUtil.d(TAG, "Action false");
        return false;
    }


    /**
     * Clears only the polygon highlight; mCurrentCircle keeps its value, so that marker stays
     * enlarged.
     */
    public void cancelSelect() {
        mCurrentSelect = null;
        postInvalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // A zero measurement falls back to the design size, giving a scale factor of 1.
        if (mWidth == 0) {
            mWidth = DEFAULT_WIDTH;
        }
        if (mHeight == 0) {
            mHeight = DEFAULT_HEIGHT;
        }
        // Regions and markers are rebuilt from the new size so that touch tests and drawing match
        // the current dimensions.
        initData();
    }

    private float getAboseluteX(float x) {
        // Scales by measured width over DEFAULT_WIDTH; with a view twice the default width, 11.5
        // maps to twice dip2px(11.5). X and Y scale independently, so a different aspect ratio
        // stretches the regions.
        return ConvertUtils.dip2px(getContext(), x) * mWidth / DEFAULT_WIDTH;
    }

    private float getAboseluteY(float y) {
        return ConvertUtils.dip2px(getContext(), y) * mHeight / DEFAULT_HEIGHT;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCirclePointArray == null) {
            return;
        }
        for (int i = 0; i < mCirclePointArray.length; i++) {
            PointF circlePoint = mCirclePointArray[i];
            // The comparison is by reference, which picks out the middle marker to skip when that
            // region is unsupported.
            if (circlePoint == mMiddleCirclePoint && !isSupportMiddleLass) {
                continue;
            }

            mPaint.setStrokeWidth(1.21f);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            // The radius scales with width only. The selected marker gets a filled dot of radius 4
            // and a ring of 15 instead of 8.
            float circleRadius = getAboseluteX(8f);
            if (mCurrentCircle == circlePoint) {
                float bottomCircleRadius = getAboseluteX(4);
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(circlePoint.x, circlePoint.y, bottomCircleRadius, mPaint);
                circleRadius = getAboseluteX(15);
                mPaint.setStyle(Paint.Style.STROKE);
            }

            canvas.drawCircle(circlePoint.x, circlePoint.y, circleRadius, mPaint);
            // The fill uses the same radius as the ring and is drawn after it, over the dot of the
            // selected marker.
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.parseColor("#332D3858"));
            canvas.drawCircle(circlePoint.x, circlePoint.y, circleRadius, mPaint);
        }

        if (mCurrentSelect == null) {
            return;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#07C1F4"));
        mPaint.setStrokeWidth(1.0f);
        // Joins the vertices in order and closes back to the first; the paint's corner effect also
        // rounds this outline.
        Path path = new Path();
        for (int i = 0; i < mCurrentSelect.length; i++) {
            if (i == 0) {
                path.moveTo(mCurrentSelect[i].x, mCurrentSelect[i].y);
            } else {
                path.lineTo(mCurrentSelect[i].x, mCurrentSelect[i].y);
            }
        }
        path.close();
        // Stroke first, then fill the same path.
        canvas.drawPath(path, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#7F3FCFFF"));
        canvas.drawPath(path, mPaint);
    }

    @Override
    public void setConnected(boolean connected) {
        this.isConnected=connected;
    }
}
