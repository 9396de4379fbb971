/*
 * Blank view used as a separator. Both constructors reach initView, which sets the background to
 * the transparentwhite colour resource.
 */
package com.rensavio.lib_commonui.widget.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.rensavio.lib_commonui.R;

public class SeperateView extends View {

    public SeperateView(Context context) {
        // Delegates with null attributes so initView runs exactly once on either path.
        this(context, null);
    }

    public SeperateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.item_separete, null);
        setBackgroundColor(getContext().getColor(R.color.transparentwhite));
    }
}
