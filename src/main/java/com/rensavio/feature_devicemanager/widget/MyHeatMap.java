/*
 * Draws a grid of values as a heat map, one dot per value. Dots are laid out row by row from a
 * flat array, with the column taken as index % columns. onMeasure forces a 1:2 width-to-height
 * box, and drawRect sizes each dot from that box and the current rows and columns. Values come
 * either from setData (0..255 from the activity) or from setDatas, which scales 0..15 inputs by
 * 16.
 */
package com.rensavio.feature_devicemanager.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MyHeatMap extends View {

    private Paint mPaint;

    private int mWidth;

    private int mHeight;

    private int[] mDatas;

    /**
     * Defaults until setDatas runs. getData passes (32, 64) into the (columns, rows) parameters,
     * so afterwards the grid is 32 columns by 64 rows, matching the 1:2 box.
     */
    private int rows = 32;
    private int columns = 64;

    //构造方法们
    public MyHeatMap(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyHeatMap(Context context) {
        this(context, null);
    }

    public MyHeatMap(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    //真正绘制的方法在这里
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRect(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // Fits the largest 1:2 box into the given sizes, whatever the spec mode. For example,
        // 1080×1600 gives 800×1600, and 500×2000 gives 500×1000.
        if (widthSpecSize > heightSpecSize / 2) {
            mWidth = (heightSpecSize / 2);
            mHeight = heightSpecSize;
        } else {
            mWidth = widthSpecSize;
            mHeight = widthSpecSize * 2;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));
    }

    private void drawRect(Canvas canvas) {
        if (mDatas == null) {
            return;
        }

        if (mPaint == null) {
            mPaint = new Paint();
        }
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Column width in pixels; it is also used as the stroke width, so each point fills its
        // column.
        float width = mWidth / (float)columns;


        mPaint.setStrokeWidth(width);
        // Starts at half a row height so the dots of the first row sit at the row centre; for
        // example, 1600 px over 64 rows gives y = 12.5.
        float height = (mHeight / (float)rows) / 2;

        for (int i = 0; i < mDatas.length; i++) {
            // Red carries the value with green and blue at full strength: 0 draws cyan and 255
            // draws white.
            mPaint.setColor(Color.rgb(mDatas[i], 255, 255));
            float x = (i % columns + 0.5f) * width;
            // At the start of each new row after the first, moves down by one full row height.
            if (i % columns == 0) {
                if (i > 0) {
                    height += mHeight / (float)rows;
                }
            }

            canvas.drawPoint(x, height, mPaint);
        }
    }


    // 注意根据mDatas设置mPaint颜色深浅
    //因为热力图的原理，需要知道每个像素点所在的位置和此位置的数值

    //这里我们模拟一维数组(所以后面绘制的时候会有余数操作）

    public void setData(int[] colors) {
        // Replaces the array as is, without changing rows or columns, so values past rows ×
        // columns are drawn below the grid.
        mDatas = colors;
        invalidate();
    }

    public List<Integer> getRandoms() {
        List<Integer> datas = new ArrayList<>();
        Random random = new Random();
        // 2048 values, which equals the columns × rows that getData sets, so setColors accepts
        // them.
        int realRandomSize = 32 * 64;
        for (int i = 0; i < realRandomSize; i++) {
            datas.add(random.nextInt(16));
        }
        return datas;
    }

    public void getData() {
        setDatas(32, 64, getRandoms());
    }

    public void setDatas(Integer columns, Integer rows, List<Integer> values) {
        this.columns = columns;
        this.rows = rows;
        setColors(values);
        invalidate();
    }

    private void setColors(List<Integer> values) {
        // Allocates only on first use; a later grid size change keeps the old array.
        if (mDatas == null) {
            mDatas = new int[columns * rows];
        }

        // A list whose size differs from the array is ignored, and the previous values stay on
        // screen.
        if (mDatas.length != values.size()) {
            return;
        }
        for (int i = 0; i < values.size(); i++) {
            // Scales 0..15 into 0..240 for the red channel.
            mDatas[i] = values.get(i) * 16;
        }

    }

}
