/*
 * A bottom dialog with a year, month and day wheel for picking a date between 1 January 1900 and
 * today, reported as a "yyyy-MM-dd" string. The constructor seeds mSelectDate from the given date
 * or from the current time. initTimePicker builds the picker inside the layout's container, sets
 * the starting selection, and rewrites mSelectDate on every wheel change. On finish the dialog
 * closes, then passes mSelectDate to the callback unless it equals today's string or no callback
 * is set; in either of those cases a toast is shown instead.
 */
package com.rensavio.lib_commonui.widget.dialog;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rensavio.lib_commonui.R;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.wheelview.builder.TimePickerBuilder;
import com.rensavio.lib_commonui.widget.wheelview.view.TimePickerView;
import com.rensavio.lib_util.DateUtil;
import com.rensavio.lib_util.TimeUtils;
import com.rensavio.lib_util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerDlg extends BaseBottomDlg {
    /**
     * This is the preset date and may be null. It decides both the initial wheel position and
     * whether initTimePicker resets mSelectDate.
     */
    private Date date;
    /**
     * This is the chosen date as zero-padded "yyyy-MM-dd". It is what the callback receives.
     */
    private String mSelectDate;
    /**
     * initTimePicker fills this, and the finish handler compares it against mSelectDate.
     */
    private String todayStr;
    private LinearLayout linearLayout;
    private final Context context;
    private ISelectDate mISelectDate;

    public DatePickerDlg(Context context, Date date, ISelectDate iSelectDate) {
        super(context);
        this.date = date;
        this.context = context;
        mISelectDate = iSelectDate;
        // The field is still null at this point, so this branch always runs and seeds the string
        // from the preset date or from now.
        if (TextUtils.isEmpty(mSelectDate)) {
            Date date1;
            if (this.date == null) {
                date1 = new Date(System.currentTimeMillis());
            } else {
                date1 = this.date;
            }
            mSelectDate = DateUtil.dateTostr(date1, "yyyy-MM-dd");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_timer_picker);

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Point size = new Point();
        display.getSize(size);
        lp.width = size.x;
        getWindow().setAttributes(lp);
        ClickHelper.setAntiShakeClick(findViewById(R.id.tvCancel), view -> dismiss());
        // The dialog is dismissed before the check, so it closes whether or not the date is
        // accepted.
        ClickHelper.setAntiShakeClick(findViewById(R.id.tvFinish), view -> {
            dismiss();

            // The callback is skipped when the chosen string equals the value from
            // TimeUtils.getTodayStr(). The same toast also appears when no callback was set.
            if (mISelectDate != null && !TextUtils.equals(todayStr, mSelectDate)) {
                mISelectDate.onSelect(mSelectDate);
            } else {
                ToastUtils.showText("非法生日，请重新设置");
            }
        });

        linearLayout = (LinearLayout) findViewById(R.id.fl);
        initTimePicker();
    }

    private void initTimePicker() {
        todayStr = TimeUtils.getTodayStr();
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        Date todayDate = TimeUtils.getTodayDate();
        if (date != null) {
            long selectLong = date.getTime();
            selectedDate.setTimeInMillis(selectLong);
        } else {
            // without a preset date the picker starts at the range start
            selectedDate = startDate;
        }

        // Calendar months are zero-based, so month 0 here is January. When no date was given,
        // selectedDate is the same object as startDate, so this also sets the initial selection.
        startDate.set(1900, 0, 1);
        if (date == null) {
            mSelectDate = DateUtil.dateTostr(startDate.getTime(), "yyyy-MM-dd");
        }
        // The range ends today, so no future date can be selected.
        endDate.setTimeInMillis(todayDate.getTime());
        //时间选择器 ，自定义布局
        TimePickerView pvCustomTime = new TimePickerBuilder(context, (date, v) -> {//选中事件回调
            Button button = (Button) v;
            button.setText(getTime(date));
        })
                .setLayoutRes(R.layout.pickerview_time, v -> {
                })
                .setType(new boolean[]{true, true, true, false, false, false})//分别对应年月日时分秒
                .setLabel("", "", "", "", "", "")
                .setDividerColor(0)
                .setContentTextSize(30)
                .setTextSizeOut(20)
                .isAlphaGradient(true)
                .setTextColorCenter(context.getColor(R.color.white))
                .setDate(selectedDate)
                .setLineSpacingMultiplier(1.6f)
                .setItemVisibleCount(9)
                .setRangDate(startDate, endDate)
                .setDecorView(linearLayout)
                .setOutSideColor(0)
                .setGravity(Gravity.CENTER)
                .setOutSideCancelable(false)
                .setBgColor(0)
                .setTimeSelectChangeListener(date -> {
                    // This runs on each wheel change and rebuilds mSelectDate from
                    // java.util.Date's deprecated getters. That keeps it matching the
                    // constructor's "yyyy-MM-dd" format.
                    System.out.println(date.getTime());
                    int year = date.getYear() + 1900;//年份要+1900
                    int month = date.getMonth() + 1;//月份要+1
                    int day = date.getDate();//天是getDate
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(year);
                    stringBuilder.append("-");
                    // Month and day are padded to two digits. For example, getMonth() 2 becomes 3
                    // and is written as "03", and a day of 7 becomes "07".
                    if (month < 10) {
                        stringBuilder.append("0");
                    }
                    stringBuilder.append(month);
                    stringBuilder.append("-");
                    if (day < 10) {
                        stringBuilder.append("0");
                    }
                    stringBuilder.append(day);
                    mSelectDate = stringBuilder.toString();
                })
                .build();
        // The back key does not cancel the embedded picker. show() displays it inside the
        // container passed to setDecorView.
        pvCustomTime.setKeyBackCancelable(false);
        pvCustomTime.show();
        // After the picker is shown, the container is centred vertically. The cast requires the
        // container's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        params.gravity = Gravity.CENTER_VERTICAL;
        linearLayout.setLayoutParams(params);
    }

    /**
     * This formats the date to the second, using SimpleDateFormat's default locale and time zone.
     */
    private String getTime(Date date) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * onSelect receives the date as a "yyyy-MM-dd" string.
     */
    public interface ISelectDate {
        void onSelect(String date);
    }
}
