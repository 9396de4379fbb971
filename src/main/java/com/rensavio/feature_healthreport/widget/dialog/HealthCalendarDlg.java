/*
 * Shows a centered calendar dialog that marks days from a map of date keys to integers and reports
 * the user's picks to a listener the caller supplies. The caller passes the map and the listener
 * to the constructor, and may set a preselected date before showing the dialog. onCreate builds
 * the view, applies both, and wires an inner listener that forwards calendar events. Picking a day
 * forwards it and closes the dialog. A month change is forwarded without closing, so the caller
 * can answer with updateData for the new month.
 */
package com.rensavio.feature_healthreport.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.rensavio.lib_commonui.R;
import com.rensavio.lib_commonui.widget.calendar.CalendarView;
import com.rensavio.lib_util.DateUtil;
import com.rensavio.lib_util.LogUtil;

import java.util.Date;
import java.util.Map;

public class HealthCalendarDlg extends Dialog {

    private static final String TAG = "HealthCalendarDlg";

    private String mSelectDate;
    private CalendarView calendarView;
    private CalendarView.ISelectDate mISelectDate;
    private Map<String, Integer> mData;

    public HealthCalendarDlg(Context context, Map<String, Integer> mData , CalendarView.ISelectDate mISelectDate) {
        super(context, R.style.ActionSheetDialogStyle);
        this.mData = mData;
        this.mISelectDate = mISelectDate;
    }

    /**
     * This value is read only in onCreate, so it takes effect only if it is set before the dialog
     * is first shown.
     */
    public void setSelectDate(String mSelectDate) {
        this.mSelectDate = mSelectDate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(getContext()).inflate(com.rensavio.feature_healthreport.R.layout.dialog_health_calendar,null));
        // The setCanceledOnTouchOutside(true) call that follows also makes the dialog cancelable
        // again, so an outside tap still closes it.
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is 90% of the screen width, truncated to an int; on a 1080-pixel-wide screen
        // that is 972 pixels.
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.9);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        calendarView = (CalendarView) findViewById(com.rensavio.feature_healthreport.R.id.calendar);
        calendarView.setCalendarSelect(new CalendarView.ISelectDate() {
            @Override
            public void onSelectDate(Date date) {
                LogUtil.d(TAG,"onSelectDate:"+ DateUtil.dateTostr(date,"yyyy-MM-dd"));
                if (mISelectDate != null) {
                    mISelectDate.onSelectDate(date);
                }
                dismiss();
            }

            @Override
            public void onMonthChange(String date) {
                if (mISelectDate != null) {
                    mISelectDate.onMonthChange(date);
                }
            }
        });
        calendarView.setSelectDate(mSelectDate);
        calendarView.updateImageDrawable(mData);
    }

    /**
     * This does nothing until onCreate has created calendarView. The map passed here also does not
     * replace mData, so it is not kept for onCreate.
     */
    public void updateData(Map<String, Integer> data) {
        if (calendarView != null) {
            calendarView.updateImageDrawable(data);
        }
    }

}
