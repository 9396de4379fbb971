/*
 * Draws a five-vertex radar chart: three nested filled pentagons scaled to 47%, 74% and 100% of
 * the view, and over them a white-outlined, translucent polygon joining one point per health
 * metric. updateData turns the metric map into an ordered list of quality levels and requests a
 * redraw. On each draw, onDraw recomputes every vertex position into pointList and then, for each
 * metric j, connects the point of vertex j on the ring chosen by its level. getHealthDataLocation
 * and getBestQualityPosition read pointList to place labels, so they return null until a first
 * draw has filled it.
 */
package com.rensavio.feature_healthreport.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.rensavio.lib_commonui.bean.enums.HealthDataEnum;
import com.rensavio.lib_util.Constants;
import com.rensavio.lib_util.ConvertUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 健康数据达成图
 */
public class RadiaChartView extends View {

    private static final String TAG = "RadiaChartView";

    private final Paint mPaint = new Paint();

    private int mWidth;
    private int mHeight;

    public RadiaChartView(Context context) {
        super(context);
        init();
    }

    public RadiaChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){

        setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        mPaint.setColor(Color.parseColor("#6658BFAE"));
        mPaint.setAntiAlias(true);
        // Rounds the corners of every path drawn with this paint, both the rings and the data
        // polygon.
        CornerPathEffect cornerPathEffect = new CornerPathEffect(16);
        mPaint.setPathEffect(cornerPathEffect);
    }

    /**
     * Position returned to callers for placing labels. In getHealthDataLocation, the first
     * constructor argument is the value derived from x and the second the value derived from y.
     */
    public static class Location {
        public float locationVertical;
        public float locationHorizal;

        public Location(float locationHorizal,float locationVertical){
            this.locationVertical = locationVertical;
            this.locationHorizal = locationHorizal;
        }

    }

    /**
     * 根据健康数据质量获取位置
     */
    public Location getHealthDataLocation(HealthDataEnum healthDataEnum){
        // Returns null when no data has been set, when onDraw has not yet built pointList, or when
        // the metric is null.
        if(mDataList==null||mDataList.size()==0||pointList.size()==0||healthDataEnum==null)
            return null;

        float vertical = 0;
        float horizal = 0;

        // Both lists are indexed by the metric's getValue(). The quality's own getValue() then
        // picks a slot in that vertex array, where 0 is the centre and 1 to 3 are the rings from
        // inner to outer; a level of 4 or more returns null.
        Constants.HealthQuality tmp = mDataList.get(healthDataEnum.getValue());
        int level = tmp.getValue();
        Point [] points = pointList.get(healthDataEnum.getValue());
        if(level>=points.length) return null;
        Point point = points[level];
        Location location =null;
        // Each case shifts the vertex by fixed dp offsets to position a label. SNORE and BODY_MOVE
        // return their shifted position only when the quality is QUALITY_GOOD. Otherwise SNORE
        // continues into the BODY_MOVE check, and both reach default, which returns the unshifted
        // vertex, as it does for HEART_RATE and any other metric.
        switch (healthDataEnum){
            case BREATHE_TIME:
                vertical = point.x - ConvertUtils.dip2px(getContext(),30);
                horizal = point.y;
                location = new Location(vertical,horizal);
                break;
            case SLEEP_TIME:
                if(tmp== Constants.HealthQuality.QUALITY_GOOD) {
                    vertical = point.x + ConvertUtils.dip2px(getContext(),15);
                    horizal = point.y - ConvertUtils.dip2px(getContext(),8);
                }else{
                    vertical = point.x;
                    horizal = point.y - ConvertUtils.dip2px(getContext(),20);
                }
                location = new Location(vertical,horizal);
                break;
            case SNORE:
                if(tmp== Constants.HealthQuality.QUALITY_GOOD) {
                    vertical = point.x - ConvertUtils.dip2px(getContext(),25);
                    horizal = point.y - ConvertUtils.dip2px(getContext(),20);
                    location = new Location(vertical,horizal);
                    break;
                }
            case BODY_MOVE:
                if(tmp== Constants.HealthQuality.QUALITY_GOOD) {
                    vertical = point.x + ConvertUtils.dip2px(getContext(),10);
                    horizal = point.y - ConvertUtils.dip2px(getContext(),20);
                    location = new Location(vertical,horizal);
                    break;
                }

                default:

                    return new Location(point.x,point.y);
                }
        return location;
    }

    /**
     * One colour per ring, paired by index with SIZE_PERSENT, which sets each ring's size as a
     * fraction of the view's width and height, inner ring first.
     */
    private static final int [] COLOR_ARRAY = {Color.parseColor("#5EE05858"),Color.parseColor("#45EBAC79"),Color.parseColor("#6658BFAE")};
    private static final float [] SIZE_PERSENT = {0.47f,0.74f,1};

    // 弧度值
    private static final float ANGEL_A = 0.6274558f;
    /**
     * Both angles are used as radians in onDraw. ANGEL_A fixes the side length from half the ring
     * width and sets the height of the two side vertices; ANGEL_B sets the inset of the lower-left
     * vertex.
     */
    private static final float ANGEL_B = 0.35764888f;
    private Path path = new Path();

    /**
     * Five arrays of four points, one per pentagon vertex, rebuilt in onDraw and read by the two
     * location methods.
     */
    private final List<Point []> pointList = new ArrayList<>();

    public void updateData(Map<HealthDataEnum,Float> dataMap){
        // Earlier qualities are cleared, then appended in the fixed order sleep, breathe, snore, body
        // move, heart rate. Entry j is drawn at pentagon vertex j, so a missing key moves every
        // later metric to the previous vertex.
        if(dataMap==null) return ;
        mDataMap = dataMap;
        mDataList.clear();
        Float sleepQuality = dataMap.get(HealthDataEnum.SLEEP_TIME);
        if(sleepQuality!=null)
            mDataList.add(HealthDataEnum.SLEEP_TIME.getQuality(sleepQuality));

        Float breatheQuality = dataMap.get(HealthDataEnum.BREATHE_TIME);
        if(breatheQuality!=null)
            mDataList.add(HealthDataEnum.BREATHE_TIME.getQuality(breatheQuality));

        Float snoreQuality = dataMap.get(HealthDataEnum.SNORE);
        if(snoreQuality!=null)
            mDataList.add(HealthDataEnum.SNORE.getQuality(snoreQuality));

        Float bodyMoveQuality = dataMap.get(HealthDataEnum.BODY_MOVE);
        if(bodyMoveQuality!=null)
            mDataList.add(HealthDataEnum.BODY_MOVE.getQuality(bodyMoveQuality));

        Float heartRateQuality = dataMap.get(HealthDataEnum.HEART_RATE);
        if(heartRateQuality!=null)
            mDataList.add(HealthDataEnum.HEART_RATE.getQuality(heartRateQuality));

        invalidate();

    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Stores the raw spec sizes; onDraw falls back to 170 by 160 dp when either is zero.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Quality level for each metric present, in updateData's fixed order. Its index j selects
     * pentagon vertex j in onDraw.
     */
    private List<Constants.HealthQuality> mDataList = new ArrayList<>();
    private Map<HealthDataEnum,Float> mDataMap;

    @Override
    public void onDraw(Canvas canvas) {
        if(mWidth==0)
            mWidth = ConvertUtils.dip2px(getContext(),170);
        if(mHeight==0)
            mHeight = ConvertUtils.dip2px(getContext(),160);

        // Builds one array per pentagon vertex: slot 0 is the centre and slots 1 to 3 are the
        // rings. This runs on every draw and rebuilds the list from empty.
        pointList.clear();
        for(int i = 0;i<5;i++){
            Point [] points = new Point[4];
            for (int j = 0;j<4;j++){
                points[j] = new Point();
            }
            points[0].x = mWidth*0.5f;
            points[0].y = mHeight*0.5f;
            pointList.add(points);
        }

        for(int i = 0;i<SIZE_PERSENT.length;i++){
             path = new Path();
            mPaint.setColor(COLOR_ARRAY[i]);
            float persent = SIZE_PERSENT[i];

            // Each ring is centred. With mWidth 200, mHeight 160 and the 0.74 ring, width is 148,
            // height 118.4, topLeft 20.8 and leftTop 26, so vertex 0 sits at (100, 20.8) and the
            // bottom vertices at y 139.2.
            float width = mWidth*persent;
            float height = mHeight*persent;

            float topLeft = (mHeight - height)*0.5f;

            float leftTop = (mWidth - width)*0.5f;

            // tmpHeight is the side length, half the ring width divided by cos(ANGEL_A). tmpWidth
            // is how far below the ring's top the two side vertices are placed.
            float line = width*0.5f;
            double tmpHeight = line/Math.cos(ANGEL_A);
            double tmpWidth = Math.sin(ANGEL_A)*tmpHeight;

            pointList.get(0)[i+1].x = (float)(mWidth*0.5);
            pointList.get(0)[i+1].y = topLeft;
            path.moveTo(pointList.get(0)[i+1].x,pointList.get(0)[i+1].y);

            pointList.get(1)[i+1].x = leftTop;
            pointList.get(1)[i+1].y = (float)(topLeft+tmpWidth);
            path.lineTo(pointList.get(1)[i+1].x,pointList.get(1)[i+1].y);

            // The bottom vertices are one side length apart, starting tmpWidth2 in from the ring's
            // left edge. Vertex 4 mirrors vertex 1 across the vertical centre line.
            double tmpWidth2 = Math.sin(ANGEL_B)*tmpHeight;
            pointList.get(2)[i+1].x = (float)tmpWidth2 + leftTop;
            pointList.get(2)[i+1].y = height+topLeft;
            path.lineTo(pointList.get(2)[i+1].x,pointList.get(2)[i+1].y);

            pointList.get(3)[i+1].x = (float)(tmpHeight + tmpWidth2 + leftTop);
            pointList.get(3)[i+1].y = height + topLeft;
            path.lineTo(pointList.get(3)[i+1].x,pointList.get(3)[i+1].y);

            pointList.get(4)[i+1].x = mWidth-leftTop;
            pointList.get(4)[i+1].y = pointList.get(1)[i+1].y;
            path.lineTo(pointList.get(4)[i+1].x,pointList.get(4)[i+1].y);

            path.close();
            // Rings are drawn inner first, so each larger, later ring is painted over the smaller
            // ones.
            canvas.drawPath(path,mPaint);
        }

        path = new Path();
        // Joins metric j's point on vertex j; a quality value of 0 puts that point at the centre.
        // With no data the path stays empty and nothing is drawn.
        Point startPoint = null;
        for(int j = 0; j< mDataList.size();j++) {
            Constants.HealthQuality tmpQuality = mDataList.get(j);

            Point tmp = pointList.get(j)[tmpQuality.getValue()];

            if (j == 0) {
                path.moveTo(tmp.x, tmp.y);
                startPoint = tmp;
            } else {

                path.lineTo(tmp.x, tmp.y);
            }
        }

        if (startPoint != null) {
            path.lineTo(startPoint.x, startPoint.y);
        }

        path.close();
        // Draws the data polygon twice, first as a 5 px stroke and then as a translucent fill.
        mPaint.setColor(Color.parseColor("#CCFFFFFF"));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(5);
        canvas.drawPath(path, mPaint);
        // Leaves the paint as FILL with stroke width 1. The next onDraw relies on this, because
        // the ring loop only changes the colour.
        mPaint.setColor(Color.parseColor("#4CFFFFFF"));
        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path,mPaint);
    }

    public static class Point {
        public float x;
        public float y;

        @Override
        public String toString(){
            return "Point{"+ "x="+ x + ", y="+ y + "}";
        }
    }

    /**
     * Uses the last slot of the metric's vertex array, the outer ring's point, whatever the
     * current level. It then shifts that point by dp offsets chosen by metric and quality;
     * combinations not listed return the vertex as is. Like getHealthDataLocation, it needs a
     * prior draw.
     */
    public Location getBestQualityPosition(HealthDataEnum healthDataEnum, Constants.HealthQuality currentQuality) {
        if(mDataList==null||mDataList.size()==0||pointList.size()==0||healthDataEnum==null)
            return null;
        Point point = pointList.get(healthDataEnum.getValue())[pointList.get(healthDataEnum.getValue()).length-1];
        //当睡眠时长质量为QUALITY_GOOD时
        if(healthDataEnum== HealthDataEnum.SLEEP_TIME&&currentQuality== Constants.HealthQuality.QUALITY_GOOD) {
            return new Location(point.x,point.y- ConvertUtils.dip2px(getContext(),24));
        }else if(healthDataEnum== HealthDataEnum.BREATHE_TIME&& currentQuality!= Constants.HealthQuality.QUALITY_BAD){

            return new Location(point.x - ConvertUtils.dip2px(getContext(),36),point.y - ConvertUtils.dip2px(getContext(),10));
        }else if(healthDataEnum== HealthDataEnum.HEART_RATE&& currentQuality== Constants.HealthQuality.QUALITY_GOOD){

            return new Location(point.x + ConvertUtils.dip2px(getContext(),24),point.y);

        }else if(healthDataEnum== HealthDataEnum.SNORE&& currentQuality== Constants.HealthQuality.QUALITY_GOOD){

            return new Location(point.x,point.y + ConvertUtils.dip2px(getContext(),3));

        }else if(healthDataEnum== HealthDataEnum.BODY_MOVE&& currentQuality== Constants.HealthQuality.QUALITY_GOOD){

            return new Location(point.x,point.y + ConvertUtils.dip2px(getContext(),3));

        }else{

            return new Location(point.x,point.y);
        }
    }
}
