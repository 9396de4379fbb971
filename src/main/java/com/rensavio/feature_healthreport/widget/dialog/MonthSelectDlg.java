/*
 * Lets the user pick a month of a year in a centered dialog backed by a month grid adapter.
 * onCreate inflates the layout, sizes the window and calls initView. initView sets the shown year,
 * the highlighted month, the grid click handler and the previous and next year arrows. The year
 * and month fields are shared by the arrow handlers, updateYear and the grid callback, and
 * updateYear pushes the year to both the adapter and the title. The next arrow is disabled
 * whenever the shown year equals the current calendar year. A month tap reports the year and month
 * to the listener set with setISelectMonth.
 */
package com.rensavio.feature_healthreport.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensavio.feature_healthreport.adapter.MonthCalendarAdapter;
import com.rensavio.lib_commonui.R;
import com.rensavio.lib_commonui.helper.ClickHelper;

import java.util.Date;

public class MonthSelectDlg extends Dialog {

    private static final String TAG = "MonthSelectDlg";
    private final MonthCalendarAdapter mMonthCalendarAdapter = new MonthCalendarAdapter();
    private int mCurrentYear;
    private int mCurrentMonth;
    private ISelectMonth mISelectMonth;
    private TextView calendarTitle;
    private ImageView ivRight;

    public MonthSelectDlg(Context context, int currentYear, int currentMonth) {
        super(context, R.style.ActionSheetDialogStyle);
        this.mCurrentYear = currentYear;
        this.mCurrentMonth = currentMonth;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(getContext()).inflate(com.rensavio.feature_healthreport.R.layout.dialog_month_select, null);
        setContentView(contentView);
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.9);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        initView(contentView);
    }
    /**
     * A month tap does something only when this listener is set; without it, the tap just records
     * the month and the dialog stays open.
     */
    public void setISelectMonth(ISelectMonth ISelectMonth) {
        this.mISelectMonth = ISelectMonth;
    }

    private void initView(View contentView) {
        GridView gvMonth = contentView.findViewById(com.rensavio.feature_healthreport.R.id.gvMonth);
        Date nowDate = new Date(System.currentTimeMillis());
        // This highlights the current month, but a few lines down it is replaced by the month
        // passed to the constructor.
        mMonthCalendarAdapter.updateSelectMonth(nowDate.getMonth() + 1);
        gvMonth.setAdapter(mMonthCalendarAdapter);
        calendarTitle = contentView.findViewById(com.rensavio.feature_healthreport.R.id.calendar_title);
        // Date.getYear returns years since 1900, hence the offset. This replaces the year given to
        // the constructor, so the dialog opens on the current year.
        mCurrentYear = nowDate.getYear() + 1900;
        updateYear();
        mMonthCalendarAdapter.updateSelectMonth(mCurrentMonth);
        mMonthCalendarAdapter.setIItemClickListener(new MonthCalendarAdapter.IItemClickListener() {
            @Override
            public void onSelect(int month) {
                // The month is stored before the listener check, so it is kept even when no
                // listener is set.
                MonthSelectDlg.this.mCurrentMonth = month;
                if (mISelectMonth != null) {
                    mISelectMonth.onSelect(mCurrentYear,mCurrentMonth);
                    dismiss();
                }
            }
        });

        // Moving back re-evaluates the next arrow for the year being moved to. ivRight is assigned
        // further down, and that order works because this lambda runs only on a later click.
        ClickHelper.setAntiShakeClick(contentView.findViewById(com.rensavio.feature_healthreport.R.id.ivLeft), v -> {
            int year = this.mCurrentYear - 1;
            if(checkCurrentThisYear(year)){
                ivRight.setEnabled(false);
                ivRight.setImageResource(com.rensavio.feature_healthreport.R.drawable.ic_right_transparent);
            }else {
                ivRight.setEnabled(true);
                ivRight.setImageResource(com.rensavio.feature_healthreport.R.drawable.ic_right);
            }
            MonthSelectDlg.this.mCurrentYear = year;
            updateYear();
        });
        ivRight = contentView.findViewById(com.rensavio.feature_healthreport.R.id.ivRight);
        // Moving forward onto the current year disables the next arrow and shows its transparent
        // icon, so the user cannot step past the current year.
        ClickHelper.setAntiShakeClick(ivRight, v -> {
            int year = this.mCurrentYear + 1;
            if(checkCurrentThisYear(year)){
                ivRight.setEnabled(false);
                ivRight.setImageResource(com.rensavio.feature_healthreport.R.drawable.ic_right_transparent);
            }else {
                ivRight.setEnabled(true);
                ivRight.setImageResource(com.rensavio.feature_healthreport.R.drawable.ic_right);
            }
            MonthSelectDlg.this.mCurrentYear = year;
            updateYear();
        });

        // This sets the next arrow's starting state. Because mCurrentYear was just set to the
        // current year, the arrow starts disabled.
        if(checkCurrentThisYear(mCurrentYear)){
            ivRight.setEnabled(false);
            ivRight.setImageResource(com.rensavio.feature_healthreport.R.drawable.ic_right_transparent);
        }else {
            ivRight.setEnabled(true);
            ivRight.setImageResource(com.rensavio.feature_healthreport.R.drawable.ic_right);
        }
    }

    /**
     * The current year is read again on every call, as Date.getYear plus 1900.
     */
    private boolean checkCurrentThisYear(int year) {
        Date nowDate = new Date(System.currentTimeMillis());
        if(year == nowDate.getYear() + 1900){
            return true;
        }
        return false;
    }
    /**
     * initView must have run first, because calendarTitle is assigned there.
     */
    public void updateYear() {
        mMonthCalendarAdapter.updateSelectYear(mCurrentYear);
        calendarTitle.setText(String.valueOf(mCurrentYear));
    }

    public interface ISelectMonth {
        void onSelect(int year, int month);
    }

}
