/*
 * Supplies list rows for alarms, one per AidClockBean, each row a left-swipe container around the
 * time, a repeat summary and an on/off switch. updateData replaces the whole list and refreshes
 * it. getView recycles rows through a ViewTag holder and rebinds data and click handlers on every
 * call. Delete, toggle and edit are not applied here; they are only forwarded to the
 * IClockItemSelect given to setmIClockItemSelect. The list therefore changes only when the caller
 * calls updateData again.
 */
package com.rensavio.feature_careclock.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.rensavio.feature_careclock.R;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.LeftSlideView;
import com.rensavio.lib_storage.dao.AidClockBean;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class CareClockAdapter extends BaseAdapter {

    private static final String TAG = "CareClockAdapter";
    /**
     * The adapter's own list; changes to the caller's list are not seen until updateData runs
     * again.
     */
    private List<AidClockBean> mDatas = new ArrayList<>();
    /**
     * Optional; every row action checks it for null and does nothing without it.
     */
    private IClockItemSelect mIClockItemSelect;

    public void setmIClockItemSelect(IClockItemSelect iClockItemSelect) {
        mIClockItemSelect = iClockItemSelect;
    }

    public void updateData(List<AidClockBean> dataList) {
        // Clears first and then copies, so a null argument throws after the old items are already
        // gone.
        mDatas.clear();
        mDatas.addAll(dataList);
        LogUtil.d(TAG, "updateData:" + JSON.toJSONString(dataList));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public AidClockBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewTag holder = null;
        final AidClockBean item = getItem(position);
        // On first use the row builds the swipe container, puts the item layout inside it and
        // caches the inner views in the tag; recycled rows reuse these.
        if (convertView == null) {
            holder = new ViewTag();
            convertView =
                    LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.item_clock_left_del, parent, false);
            holder.leftSlideView = convertView.findViewById(R.id.left_delete);
            View rigSliderView =
                    LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.item_clock, null);
            holder.leftSlideView.addContentView(rigSliderView);
            holder.leftSlideView.setDelLength(100);
            holder.tvClockTime = rigSliderView.findViewById(R.id.tvClockTime);
            holder.tvFrequen = rigSliderView.findViewById(R.id.tvFrequen);
            holder.switchBt = rigSliderView.findViewById(R.id.switchBt);
            convertView.setTag(holder);
        } else {
            holder = (ViewTag) convertView.getTag();
        }

        // Handlers are set on every bind, not only at creation, because a recycled row must act on
        // its new item rather than the one it showed before.
        holder.leftSlideView.setMenuClickListener(() -> {
            if (mIClockItemSelect != null) {
                mIClockItemSelect.onItemDelete(item);
            }
        });

        // A recycled row may still be slid open from its old item, so it is closed before new data
        // is shown.
        holder.leftSlideView.resetDelStatus();

        ClickHelper.setAntiShakeClick(holder.switchBt, v -> {
            if (mIClockItemSelect != null) {
                // Requests the opposite of the stored state; the switch itself is redrawn from
                // item.getIsOpen() on the next bind, such as after updateData.
                mIClockItemSelect.onSetOpen(item.getId(), !item.getIsOpen());
            }
        });
        ClickHelper.setAntiShakeClick(convertView.findViewById(R.id.ll_clock), v -> {
            // 修改闹钟
            if (mIClockItemSelect != null) {
                mIClockItemSelect.onJumpToModify(item);
            }
        });
        holder.tvClockTime.setText(item.getClockTime());
        String playTimeStr = initPlayTime(item.getPlayDay());
        holder.tvFrequen.setText(playTimeStr);
        holder.switchBt.setChecked(item.getIsOpen());
        return convertView;
    }

    /**
     * Maps the mask to a label: all zeros means once, all ones means every day, and "1111100"
     * means working days. Any other mask lists the chosen day names in index order; for example,
     * "1010100" yields the monday2, wednesday2 and friday2 strings joined by spaces.
     */
    private String initPlayTime(String playDays) {
        if (TextUtils.equals("0000000", playDays)) {
            return ContextUtil.getContext().getString(R.string.aid_once);
        } else if (TextUtils.equals("1111111", playDays)) {
            return ContextUtil.getContext().getString(R.string.aid_everyday);
        } else if (TextUtils.equals("1111100", playDays)) {
            return ContextUtil.getContext().getString(R.string.aid_every_working_day);
        } else {
            StringBuilder playTime = new StringBuilder();
            char[] chars = playDays.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                char ch = chars[i];
                // Any character other than '0' counts as a selected day here, whereas the dialog
                // treats only '1' as selected.
                if (ch == '0') {
                    continue;
                }
                switch (i) {
                    case 0:
                        // A space is added only between names, never before the first.
                        if (playTime.length() > 0) {
                            playTime.append(" ");
                        }
                        playTime.append(ContextUtil.getContext().getString(R.string.aid_monday2));
                        break;
                    case 1:
                        if (playTime.length() > 0) {
                            playTime.append(" ");
                        }
                        playTime.append(ContextUtil.getContext().getString(R.string.aid_tuesday2));
                        break;
                    case 2:
                        if (playTime.length() > 0) {
                            playTime.append(" ");
                        }
                        playTime.append(ContextUtil.getContext().getString(R.string.aid_wednesday2));
                        break;
                    case 3:
                        if (playTime.length() > 0) {
                            playTime.append(" ");
                        }
                        playTime.append(ContextUtil.getContext().getString(R.string.aid_thursday2));
                        break;
                    case 4:
                        if (playTime.length() > 0) {
                            playTime.append(" ");
                        }
                        playTime.append(ContextUtil.getContext().getString(R.string.aid_friday2));
                        break;
                    case 5:
                        if (playTime.length() > 0) {
                            playTime.append(" ");
                        }
                        playTime.append(ContextUtil.getContext().getString(R.string.aid_saturday2));
                        break;
                    case 6:
                        if (playTime.length() > 0) {
                            playTime.append(" ");
                        }
                        playTime.append(ContextUtil.getContext().getString(R.string.aid_sunday2));
                        break;
                    default:
                        break;
                }
            }
            return playTime.toString();
        }
    }

    /**
     * Holds the views found once per row, so rebinding avoids repeated findViewById calls.
     */
    private static class ViewTag {
        private LeftSlideView leftSlideView; // 左滑view
        private TextView tvClockTime;
        private TextView tvFrequen;
        private SwitchCompat switchBt;
    }

    public interface IClockItemSelect {

        /**
         * Called from the swipe menu's click with that row's bean.
         */
        void onItemDelete(AidClockBean bean);

        /**
         * 设置闹钟状态
         */
        void onSetOpen(long id, boolean isOpen);

        /**
         * 跳转到修改页面
         *
         * @param bean AidClockBean
         */
        void onJumpToModify(AidClockBean bean);
    }
}
