/*
 * Builds a bottom-sheet dialog for creating or editing one alarm, with an hour and minute wheel, a
 * repeat switch and seven day check boxes. When an AidClockBean is passed, initDefaultValue copies
 * its "HH:mm" time and seven-character day mask into the fields and widgets. Otherwise the time
 * defaults to 00:00 with no repeat. The picker's change listener keeps hour and minute current. On
 * finish, initPlayTime turns the switch and boxes back into a mask, which goes to
 * IClockSetListener either as a new clock or inside the edited bean.
 */
package com.rensavio.feature_careclock.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.rensavio.feature_careclock.R;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.dialog.BaseBottomDlg;
import com.rensavio.lib_commonui.widget.wheelview.builder.TimePickerBuilder;
import com.rensavio.lib_commonui.widget.wheelview.view.TimePickerView;
import com.rensavio.lib_storage.dao.AidClockBean;
import com.rensavio.lib_util.DateUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CareClockDialog extends BaseBottomDlg {

    private static final String TAG = "CareClockDialog";

    /**
     * May be null; every callback checks for that, so the dialog still closes without notifying
     * anyone.
     */
    private final IClockSetListener mIClockSetListener;
    /**
     * Null means create mode and non-null means edit mode; in edit mode this same object is
     * changed on finish and handed back.
     */
    private final AidClockBean mAidClockBean;
    private CheckBox tvDay1;
    private CheckBox tvDay2;
    private CheckBox tvDay3;
    private CheckBox tvDay4;
    private CheckBox tvDay5;
    private CheckBox tvDay6;
    private CheckBox tvDay7;
    private TextView tvDelete;
    private SwitchCompat switchBt;
    private ConstraintLayout checkBoxContainer;

    private FrameLayout frameLayout;
    /**
     * Holds the chosen time. Both start at 0, so a new clock saved without touching the wheel is
     * 00:00, which matches the picker's midnight default.
     */
    private int hour = 0;
    private int minute = 0;

    /**
     * One '0' per day box; it is both written and compared as the "does not repeat" mask.
     */
    private static final String NOT_REPEAT = "0000000";

    /**
     * Holds the parsed clock time in edit mode and is null otherwise; initTimePicker reads it to
     * preselect the wheel.
     */
    private Date date;
    /**
     * Order matters: index i here matches character i of the play-day mask in both initPlayTime
     * and initDefaultValue.
     */
    private CheckBox[] daySelectArray;
    private final Context context;

    public CareClockDialog(Context context, IClockSetListener listener,
            AidClockBean aidClockBean) {
        super(context);
        mIClockSetListener = listener;
        mAidClockBean = aidClockBean;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, then attached below with full width and wrapped height.
        View view = layoutInflater.inflate(R.layout.dialog_clock_setting, null);
        initView(view);
        addContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void initView(View view) {
        switchBt = view.findViewById(R.id.switchBt);
        checkBoxContainer = view.findViewById(R.id.checkbox_container);
        frameLayout = view.findViewById(R.id.fl);
        // The isPressed check lets only a user tap through, so programmatic setChecked calls from
        // initDefaultValue and setRepeatState do not reset the day boxes. Turning the switch on
        // checks and shows all seven days; turning it off clears and hides them.
        switchBt.setOnCheckedChangeListener((compoundButton, b) -> {
            if (!compoundButton.isPressed()) {
                return;
            }
            checkBoxContainer.setVisibility(b ? View.VISIBLE : View.GONE);
            if (!b) {
                for (CheckBox checkBox : daySelectArray) {
                    checkBox.setChecked(false);
                }
            } else {
                for (CheckBox checkBox : daySelectArray) {
                    checkBox.setChecked(true);
                }
            }
        });
        tvDay1 = view.findViewById(R.id.tvDay1);
        tvDay2 = view.findViewById(R.id.tvDay2);
        tvDay3 = view.findViewById(R.id.tvDay3);
        tvDay4 = view.findViewById(R.id.tvDay4);
        tvDay5 = view.findViewById(R.id.tvDay5);
        tvDay6 = view.findViewById(R.id.tvDay6);
        tvDay7 = view.findViewById(R.id.tvDay7);
        daySelectArray = new CheckBox[] {
                tvDay1, tvDay2, tvDay3, tvDay4, tvDay5, tvDay6, tvDay7
        };
        for (CheckBox checkBox : daySelectArray) {
            // Uses the same isPressed guard, so only user taps re-sync the switch and restoring
            // saved days does not reach setRepeatState.
            checkBox.setOnCheckedChangeListener((compoundButton, b) -> {
                if (!compoundButton.isPressed()) {
                    return;
                }
                // 修改是否重复
                setRepeatState();
            });
        }
        ClickHelper.setAntiShakeClick(view.findViewById(R.id.ivBack), v -> {
            dismiss();
        });
        // In create mode only the listener gets the values. In edit mode the bean's mask and time
        // are overwritten first, so the listener receives the already-updated object.
        ClickHelper.setAntiShakeClick(view.findViewById(R.id.tvFinish), v -> {
            if (mAidClockBean == null) {
                if (null != mIClockSetListener) {
                    // 新建闹钟
                    mIClockSetListener.setClock(hour, minute, initPlayTime());
                }
            } else {
                // 修改闹钟时间和重复状态
                mAidClockBean.setPlayDay(initPlayTime());
                mAidClockBean.setClockTime(TimeUtils.dateToHms(hour, minute));
                if (null != mIClockSetListener) {
                    mIClockSetListener.onUpdateClock(mAidClockBean);
                }
            }
            dismiss();
        });
        tvDelete = view.findViewById(R.id.tvDelete);
        // Deletion is reported only in edit mode, since initDefaultValue hides this button in
        // create mode; the dialog closes either way.
        ClickHelper.setAntiShakeClick(tvDelete, v -> {
            if (null != mAidClockBean) {
                if (null != mIClockSetListener) {
                    mIClockSetListener.onDeleteClock(mAidClockBean);
                }
            }
            dismiss();
        });
        // Must run after all views are bound and before initTimePicker, which relies on date
        // already being set in edit mode.
        initDefaultValue();
        initTimePicker();
    }

    /**
     * Limits the wheel to one day, from today's midnight to the next midnight.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        String todayStr = TimeUtils.getTodayStr();
        long timeMill = 0;
        try {
            // A parse failure here is rethrown unchecked and aborts dialog setup.
            timeMill = TimeUtils.stringToLong(todayStr, "yyyy-MM-dd");
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        // 加一天
        long nextDayMill = timeMill + 86400000;
        // In edit mode the preselection is today's date with the saved hour and minute; for
        // example, a saved "07:30" preselects 07:30 today.
        Date nowDate = new Date(System.currentTimeMillis());
        if (date != null) {
            // 编辑闹钟时间
            nowDate.setHours(date.getHours());
            nowDate.setMinutes(date.getMinutes());
            selectedDate.setTimeInMillis(nowDate.getTime());
        } else {
            // 新建闹钟时默认选中当天零点
            selectedDate = startDate;
        }
        startDate.setTimeInMillis(timeMill);
        endDate.setTimeInMillis(nextDayMill);
        TimePickerView mTimePicker = new TimePickerBuilder(context,
                (date, v) -> ((Button) v).setText(getTime(date)))

                .setLayoutRes(R.layout.pickerview_custom_time, v -> {
                })

                .setType(new boolean[] {
                        false, false, false, true, true, false
                })
                .setLabel("", "", "", "", "", "")
                .setDividerColor(0x00000000)
                .setContentTextSize(40)
                .setTextSizeOut(24)
                .isAlphaGradient(true)
                .setTextColorCenter(context.getColor(R.color.white))
                .setDate(selectedDate)
                .setLineSpacingMultiplier(1.2f)
                .setItemVisibleCount(5)
                .setRangDate(startDate, endDate)
                .setDecorView(frameLayout)
                .setOutSideColor(0x00000000)
                .setOutSideCancelable(false)
                .setBgColor(0x00000000)
                .setTimeSelectChangeListener(date -> {
                    System.out.println(date.getTime());
                    // Updates on each selection change, so finish uses whatever time the wheel
                    // currently shows.
                    hour = date.getHours();
                    minute = date.getMinutes();
                })
                .build();
        // The picker is drawn inside frameLayout rather than as its own window, and it cannot be
        // dismissed by the back key.
        mTimePicker.setKeyBackCancelable(false);
        mTimePicker.show();
    }

    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * 设置闹钟重复状态
     */
    private void setRepeatState() {
        // Keeps the switch on when at least one day is checked; unchecking the last box turns it
        // off.
        for (CheckBox checkBox : daySelectArray) {
            if (checkBox.isChecked()) {
                switchBt.setChecked(true);
                return;
            }
        }
        switchBt.setChecked(false);
    }

    private void initDefaultValue() {

        // Without a bean there is nothing to remove, so the delete button is hidden.
        if (mAidClockBean == null) {
            tvDelete.setVisibility(View.GONE);
        } else {
            tvDelete.setVisibility(View.VISIBLE);
            // 设置时分默认值
            date =
                    DateUtil.strToDate(mAidClockBean.getClockTime(), "HH:mm");
            hour = date.getHours();
            minute = date.getMinutes();
            String playDay = mAidClockBean.getPlayDay();
            // 设置重复选项
            if (TextUtils.isEmpty(playDay) || TextUtils.equals(playDay, NOT_REPEAT)) {
                // 不重复
                switchBt.setChecked(false);
            } else {
                switchBt.setChecked(true);
                boolean isSelect = false;
                // Character i drives box i+1 and only '1' counts as checked. For example,
                // "1000001" checks the first and last boxes and shows the container. Characters
                // past the seventh fall to the default branch and are ignored.
                char[] chars = playDay.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    char ch = chars[i];
                    isSelect = ch == '1';
                    if (isSelect) {
                        checkBoxContainer.setVisibility(View.VISIBLE);
                    }
                    switch (i) {
                        case 0:
                            tvDay1.setChecked(isSelect);
                            break;
                        case 1:
                            tvDay2.setChecked(isSelect);
                            break;
                        case 2:
                            tvDay3.setChecked(isSelect);
                            break;
                        case 3:
                            tvDay4.setChecked(isSelect);
                            break;
                        case 4:
                            tvDay5.setChecked(isSelect);
                            break;
                        case 5:
                            tvDay6.setChecked(isSelect);
                            break;
                        case 6:
                            tvDay7.setChecked(isSelect);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * With the switch off the result is always the all-zero mask, whatever the boxes show. With it
     * on, each box adds one character in array order; for example, boxes 2 and 4 checked give
     * "0101000".
     */
    private String initPlayTime() {
        StringBuilder playTime = new StringBuilder();
        if (!switchBt.isChecked()) {
            playTime.append(NOT_REPEAT);
        } else {
            for (CheckBox checkBox : daySelectArray) {
                if (checkBox.isChecked()) {
                    playTime.append("1");
                } else {
                    playTime.append("0");
                }
            }
        }
        LogUtil.d(TAG, "initPlayTime:" + playTime);
        return playTime.toString();
    }


    /**
     * Create mode reports the raw hour, minute and mask through setClock; edit mode passes the
     * bean to onUpdateClock or onDeleteClock.
     */
    public interface IClockSetListener {
        void setClock(int hour, int minute, String playTime);

        void onDeleteClock(AidClockBean aidClockBean);

        void onUpdateClock(AidClockBean aidClockBean);
    }
}
