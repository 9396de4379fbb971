/*
 * ConstraintLayout that draws each child twice. The first pass is the normal pass in
 * super.dispatchDraw. drawOverlay then redraws every child on top, in index order. Each
 * constructor calls setWillNotDraw(false) so the layout is not treated as having nothing of its
 * own to draw.
 */
package com.rensavio.lib_commonui.widget.baseview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public class OverlayConstraintLayout extends ConstraintLayout {


    public OverlayConstraintLayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public OverlayConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public OverlayConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // 绘制遮罩
        drawOverlay(canvas);
    }

    private void drawOverlay(Canvas canvas) {
        // 将所有子View再绘制一遍
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            // child.draw paints in the child's own coordinates, so the canvas is shifted to its
            // left/top. Restoring afterwards keeps the shifts from accumulating across children.
            // Only left/top are applied, so child transforms such as translation or scale are not
            // repeated in this pass.
            int saveCount = canvas.save();
            canvas.translate(childView.getLeft(), childView.getTop());
            childView.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }
}
