/*
 * Shows the first two modes of the presenter's list as two equal tiles with a 1dp divider between
 * them. Each update rebuilds the tiles. A tap runs the tile's own click handling, then passes that
 * mode's head, waist and leg angles to the listener. Lists with fewer than two entries leave the
 * current tiles in place, and entries after the second are ignored.
 */
package com.rensavio.feature_controlbedmodel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.rensavio.feature_controlbedmodel.R;
import com.rensavio.feature_controlbedmodel.widget.BaseModeView;
import com.rensavio.lib_storage.dao.AidDeviceModel;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.LogUtil;

import java.util.List;

/**
 * 模式试图
 */
public class DefaultModeViewForSerta extends AidBaseModeView {
    private static final String TAG = DefaultModeViewForSerta.class.getSimpleName();

    public DefaultModeViewForSerta(Context context) {
        this(context, null);
    }

    public DefaultModeViewForSerta(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void updateMode(List<AidDeviceModel> deviceModelList) {
        // A list of 0 or 1 entries returns before removeAllViews, so tiles from an earlier update
        // stay on screen.
        if (deviceModelList.size() < 2) {
            return;
        }
        initDefaultView(deviceModelList);
    }

    private void initDefaultView(List<AidDeviceModel> deviceModelList) {
        LogUtil.d(TAG, "initDefaultView");
        // Clearing first stops repeated updates from stacking more tiles.
        this.removeAllViews();
        setDefaltView(deviceModelList.get(0));
        addSeperateView();
        setDefaltView(deviceModelList.get(1));
    }

    private void addSeperateView() {
        View view = new View(getContext());
        view.setBackgroundResource(R.color.transparentwhite5);
        // The divider is 1dp wide and fills the parent's height.
        LayoutParams layoutParams = new LayoutParams(ConvertUtils.dip2px(getContext(), 1), LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        addView(view);
    }

    private void setDefaltView(AidDeviceModel aidDeviceModel) {
        BaseModeView baseModeView = new BaseModeView(getContext(), 2);
        baseModeView.initData(aidDeviceModel.getPatternName(), aidDeviceModel.getIconUrl(), aidDeviceModel.getAnimatorFile());
        baseModeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnClickListener replaces the tile's listener, so the tile's own onClick is
                // called here before the angles are reported.
                baseModeView.onClick(v);
                if (null != mIModeViewClickListener) {
                    mIModeViewClickListener.onSelectItem(aidDeviceModel.getHeadAngle(), aidDeviceModel.getWaistAngle(), aidDeviceModel.getLegAngle());
                }
            }
        });
        // A zero width with weight 1 gives each tile an equal share of the leftover space, while
        // the divider keeps its fixed 1dp.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        baseModeView.setLayoutParams(layoutParams);
        addView(baseModeView);
    }

    @Override
    public void setConnected(boolean isConnected) {
        // Enables or disables every child, the divider included.
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            v.setEnabled(isConnected);
        }
    }
}
