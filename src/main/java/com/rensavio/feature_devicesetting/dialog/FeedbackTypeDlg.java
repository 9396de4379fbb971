/*
 * Shows a bottom dialog that lists the feedback types passed in at construction and reports the
 * picked entry's id and name. onCreate inflates the layout, stretches the window to the display's
 * width, wires a back view to close the dialog and binds the list to an adapter. Each selection
 * goes to the optional listener first and then closes the dialog.
 */
package com.rensavio.feature_devicesetting.dialog;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rensavio.feature_devicesetting.R;
import com.rensavio.feature_devicesetting.bean.FeedbackTypeBean;
import com.rensavio.feature_devicesetting.widget.adapter.FeedbackTypeAdapter;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.dialog.BaseBottomDlg;

import java.util.List;

public class FeedbackTypeDlg extends BaseBottomDlg{
    /**
     * Optional. When it is null, a selection only closes the dialog.
     */
    private FeedbackTypeAdapter.IFeedbackTypeSelect mOnIconSelectListener;

    /**
     * The field is read when a selection happens, so the listener can be set before or after the
     * dialog is shown.
     */
    public void setOnSelectListener(FeedbackTypeAdapter.IFeedbackTypeSelect iSelectListener){
        mOnIconSelectListener = iSelectListener;
    }
    private List<FeedbackTypeBean> mFeedbackTypeBeanList;
    public FeedbackTypeDlg(Context context, List<FeedbackTypeBean> feedbackTypeBeanList) {
        super(context);
        // Stored as given and handed to the adapter only in onCreate, so it must be set before the
        // dialog is shown.
        mFeedbackTypeBeanList = feedbackTypeBeanList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addContentView(inflater.inflate(R.layout.dialog_feedback_type,null),new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        View ivBack = findViewById(R.id.ivBack);
        // Sets the window width to the display width in pixels so the dialog spans the screen
        // horizontally. The height comes from the WRAP_CONTENT params of the added content.
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams    attributes = getWindow().getAttributes();
        Point point = new Point();
        display.getSize(point);
        attributes.width = point.x;
        getWindow().setAttributes(attributes);

        // The back view closes the dialog without notifying the listener.
        ClickHelper.setAntiShakeClick(ivBack, v -> dismiss());
        ListView lvFeedTypes = findViewById(R.id.lvFeedbackType);
        lvFeedTypes.setAdapter(new FeedbackTypeAdapter(mFeedbackTypeBeanList, new FeedbackTypeAdapter.IFeedbackTypeSelect() {
            @Override
            public void onSelectType(String id,String name) {
                if (mOnIconSelectListener != null){
                    mOnIconSelectListener.onSelectType(id,name);
                }
                // Dismiss runs whether or not a listener is set, so any pick closes the dialog.
                dismiss();
            }
        }));
    }
}
