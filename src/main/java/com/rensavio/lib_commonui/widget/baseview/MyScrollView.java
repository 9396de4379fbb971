/*
 * Nested scroll view whose touch handling is gated by switches. Until setConnected(true) is
 * called, onTouchEvent consumes nothing, so the view cannot be dragged. onInterceptTouchEvent
 * declines to steal child gestures while the static isScrollEnable is false or while
 * ContextUtil.isScrollUseByControlView is set.
 */
package com.rensavio.lib_commonui.widget.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.rensavio.lib_commonui.IConnect;
import com.rensavio.lib_util.ContextUtil;

public class MyScrollView extends NestedScrollView implements IConnect {


    private static final String TAG = "MyScrollView";
    /**
     * Static, so changing it affects every instance at once.
     */
    public static boolean isScrollEnable=true;
    /**
     * Starts false, so touches are ignored until the IConnect callback sets it.
     */
    private boolean isConnected=false;

    public MyScrollView(@NonNull Context context) {
        super(context);
    }

    public MyScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isConnected) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting lets the child under the finger receive the whole gesture.
        if (!isScrollEnable){
            return false;
        }
        // 控制视图占用滑动时不拦截
        if (ContextUtil.isScrollUseByControlView) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public void setConnected(boolean connected) {
        this.isConnected=connected;
    }
}
