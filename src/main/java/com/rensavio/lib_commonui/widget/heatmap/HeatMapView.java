/*
 * Renders a grid of integer values as a heat-map bitmap inside this image view. updateData checks
 * the grid and, once, builds a HeatMap sized to the measured view, seeded with a zero-valued
 * default grid. It then turns the values into WeightedLatLng points and generates the map on a
 * pool thread. The result is passed to MainHandler on the main looper, which calls setImageBitmap.
 * Nothing is drawn until the view has a non-zero width.
 */
package com.rensavio.lib_commonui.widget.heatmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.ThreadPoolUtils;
import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HeatMapView extends AppCompatImageView {

    private static final String TAG = "HeatMapView";
    /**
     * Carries generated bitmaps to the main thread; every constructor creates it through initView,
     * so it exists before updateData runs.
     */
    private MainHandler mMainHandler;

    private int mWidth;
    private int mHeight;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Records the spec sizes; updateData falls back to getMeasuredWidth/Height only while
        // mWidth is still 0.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    /**
     * Built once, on the first updateData call with a non-zero width, and reused afterwards with
     * that width and height.
     */
    private HeatMap heatMap;

    final List<WeightedLatLng> data = new ArrayList<>();

    public void onSetImageNull() {
        setImageBitmap(null);
    }

    /**
     * 更新热力图
     *
     * @param columns 列数量
     * @param row     行数量
     * @param data    数据
     */
    public void updateData(final int columns, final int row, final int[] data) {
        if (data == null) {
            return;
        }
        // At least columns*row values are needed and are read row by row; extra trailing values
        // are ignored, e.g. 31 rows of 9 columns need 279.
        if (data.length < columns * row) {
            LogUtil.d(TAG, "error");
            return;
        }

        if (mWidth == 0) {
            mWidth = getMeasuredWidth();
            mHeight = getMeasuredHeight();
        }

        // If the view is still unmeasured, no HeatMap exists and the call returns below without
        // drawing.
        if (mWidth != 0 && heatMap == null) {
            List<WeightedLatLng> weightedLatLngList = getDefaultData();
            heatMap = new HeatMap.Builder()
                    .weightedData(weightedLatLngList)
                    .radius(50)
                    .width(mWidth)
                    .height(mHeight)
                    .build();
        }

        if (heatMap == null) {
            return;
        }
        // Building the points and generating the map happen off the UI thread; the lambda reads
        // the caller's array when it runs, so later changes to that array can show up.
        ThreadPoolUtils.post(() -> {
            List<WeightedLatLng> weightedLatLngList = new ArrayList<>();
            int tag = 0;
            LogUtil.d(TAG, "columns:" + columns);
            LogUtil.d(TAG, "row:" + row);
            for (int i = 0; i < row; i++) {
                for (int j = 0; j < columns; j++) {
                    int a = data[tag];
                    // Values below 1, including zero and negatives, are raised to 1 before being
                    // passed as the third argument.
                    if (a < 1) {
                        a = 1;
                    }
                    // The row index steps x by mWidth/row and the column index steps y by
                    // mHeight/columns, using integer division plus 72; e.g. mWidth 620 and row 31
                    // give x = 72 + 20*(i+1), so i=0 maps to 92.
                    WeightedLatLng w = new WeightedLatLng(72 + mWidth / row * (i + 1), 72 + mHeight / columns * (j + 1), a);
                    weightedLatLngList.add(w);
                    tag++;
                }
            }
            // The list is empty only when row or columns is 0 or negative, and then no bitmap is
            // generated.
            if (weightedLatLngList.size() == 0) {
                LogUtil.d(TAG, "weightedLatLngList size null");
                return;
            }
            LogUtil.d(TAG, "check1==>" + weightedLatLngList.size());
            LogUtil.d(TAG, "check2==>" + JSON.toJSONString(weightedLatLngList));
            heatMap.setWeightedData(weightedLatLngList);
            // Removing pending what=1 messages before sending drops any older bitmap not yet
            // applied, so rapid updates show only the newest.
            Message message = mMainHandler.obtainMessage();
            message.what = 1;
            message.obj = heatMap.generateMap();
            mMainHandler.removeMessages(1);
            mMainHandler.sendMessage(message);
        });
    }

    /**
     * 获取默认热力数据
     *
     * @return 默认热力数据
     */
    private List<WeightedLatLng> getDefaultData() {
        // A fixed 31 x 9 grid of zero-valued points, used only to construct the HeatMap before
        // real data arrives.
        int row = 31;
        int columns = 9;
        List<WeightedLatLng> weightedLatLngList = new ArrayList<>();
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < columns; j++) {
                WeightedLatLng w = new WeightedLatLng(32 + mWidth / row * (i + 1), 32 + mHeight / columns * (j + 1), 0);
                weightedLatLngList.add(w);
            }
        }
        return weightedLatLngList;
    }

    private static class MainHandler extends Handler {
        /**
         * The weak reference lets the view be collected while messages are still queued;
         * handleMessage then does nothing.
         */
        private final WeakReference<HeatMapView> mReference;

        public MainHandler(HeatMapView mContext) {
            super(Looper.getMainLooper());
            this.mReference = new WeakReference<>(mContext);
        }

        @Override
        public void handleMessage(Message msg) {
            HeatMapView context = this.mReference.get();
            if (context == null) {
                return;
            }
            if (msg.what == 1) {
                // msg.obj holds the value returned by heatMap.generateMap(), cast here to Bitmap.
                context.setImageBitmap((Bitmap) msg.obj);
            }
        }
    }

    public HeatMapView(Context context) {
        super(context, null);
        initView();
    }

    public HeatMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HeatMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // FIT_XY stretches the generated bitmap to fill the view bounds.
        setScaleType(ScaleType.FIT_XY);
        mMainHandler = new MainHandler(this);
    }
}
