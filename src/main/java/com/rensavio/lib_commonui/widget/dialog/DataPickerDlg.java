/*
 * A bottom dialog that shows a list of values on a wheel picker with a unit label beside it, and
 * reports wheel changes and the confirmed choice through a callback. updateData copies the items
 * in and can be called before or after the dialog is created. onCreate hands the list to the
 * picker, stretches the window to the display width and places the unit label once the picker has
 * been laid out. Each wheel selection stores its position and calls onScroll. Finish reports the
 * last stored position through onSelect and closes, while cancel closes without calling back.
 */
package com.rensavio.lib_commonui.widget.dialog;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensavio.lib_commonui.R;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.MyWheelPicker;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.LogUtil;
import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;

/**
 * 滚动选择器底部弹出
 */
public class DataPickerDlg<T> extends BaseBottomDlg {
    /**
     * onScroll fires on every wheel selection change, and onSelect fires only when the finish
     * button is tapped.
     */
    public interface ISelectorClick {
        void onScroll(int index);

        void onSelect(int index);
    }

    /**
     * updateData refills this list in place rather than replacing it, so the picker keeps the list
     * object it was given in onCreate.
     */
    private final ArrayList<T> mSelectDatas = new ArrayList<>();
    private ISelectorClick mDlgSelectorClick;
    /**
     * This is the last selected index. updateData and the wheel listener set it, and the finish
     * button reads it.
     */
    private int mPosition;
    private String unity;
    private TextView tvUnity;

    public DataPickerDlg(Context context, String unity) {
        super(context);
        this.context = context;
        this.unity=unity;
    }

    /**
     * data must be non-null because addAll is called on it. Before onCreate the picker is still
     * null, so the position is only stored here and applied when onCreate runs.
     */
    public void updateData(ArrayList<T> data, int curPosition) {
        mSelectDatas.clear();
        mSelectDatas.addAll(data);
        mPosition = curPosition;
        if (wheelPicker != null) {
            wheelPicker.setSelectedItemPosition(mPosition);
            wheelPicker.invalidate();
        }
    }

    public void setDlgSelectorClick(ISelectorClick iSelectorClick) {
        mDlgSelectorClick = iSelectorClick;
    }

    private MyWheelPicker wheelPicker;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_data_picker);
        wheelPicker = findViewById(R.id.wheelPicker);
        tvUnity = findViewById(R.id.unity);
        tvUnity.setText(unity);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Point size = new Point();
        display.getSize(size);
        lp.width = size.x;
        getWindow().setAttributes(lp);
        // A view's width is zero until layout has run, so the label offset is computed in a task
        // posted to the picker.
        wheelPicker.post(() -> {

            int currentItemRight = wheelPicker.getWidth();
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The label sits 30dp to the right of the picker's horizontal centre and 116dp from
            // the top. For example, a picker 1080px wide at density 3 gives a left margin of 540 +
            // 90 = 630px.
            mLayoutParams.setMargins(currentItemRight / 2 + ConvertUtils.dip2px(context, 30), ConvertUtils.dip2px(context, 116), 0, 0);
            tvUnity.setLayoutParams(mLayoutParams);
        });
        wheelPicker.setData(mSelectDatas);
        wheelPicker.setItemTextColor(getContext().getColor(R.color.white50));
        wheelPicker.setSelectedItemTextColor(getContext().getColor(R.color.white99));
        wheelPicker.setSelectedItemPosition(mPosition, false);
        LogUtil.d("WeightSelectAction", "setSelectedItemPosition:" + mPosition);
        wheelPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // The position is stored even when no callback is set, so the finish button can
                // still report it later.
                mPosition = position;
                if (mDlgSelectorClick != null) {
                    mDlgSelectorClick.onScroll(position);
                }
            }
        });
        ClickHelper.setAntiShakeClick(findViewById(R.id.tvCancel), view -> {
            dismiss();
        });
        // Finish reports mPosition before dismissing. If the wheel never moved, this is the
        // position given by updateData.
        ClickHelper.setAntiShakeClick(findViewById(R.id.tvFinish), view -> {
            if (mDlgSelectorClick != null) {
                mDlgSelectorClick.onSelect(mPosition);
            }
            dismiss();
        });
    }
}
