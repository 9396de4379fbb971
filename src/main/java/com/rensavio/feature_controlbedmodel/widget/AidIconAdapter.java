/*
 * Grid adapter that shows every model icon URL from ConfigHelper's icon map and lets the user pick
 * one. Each cell loads its image and asks DeviceModelHelper whether the icon is already in use.
 * Icons in use get their own background and no click handler. Free icons get a background chosen
 * by the deletable-model check and are clickable. A click reports the URL through IIconSelect,
 * remembers that position and redraws the grid so that only that cell has the yellow outline.
 */
package com.rensavio.feature_controlbedmodel.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rensavio.feature_controlbedmodel.R;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.helper.ConfigHelper;
import com.rensavio.lib_storage.api.DeviceModelHelper;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.PictureLoader;

import java.util.ArrayList;
import java.util.List;

public class AidIconAdapter extends BaseAdapter {
    private static final String TAG = "AidIconAdapter";
    private List<String> iconList = new ArrayList<>();

    /**
     * -1 means no icon is picked, so no cell is outlined at first.
     */
    private int mSelectPosition = -1;

    private IIconSelect mIIconSelect;

    public AidIconAdapter() {
        // The grid order follows the iteration order of the map's values.
        iconList = new ArrayList<>(ConfigHelper.getInstance().getModelIconMap().values());
    }

    public void setmIIconSelect(IIconSelect mIIconSelect) {
        this.mIIconSelect = mIIconSelect;
    }

    @Override
    public int getCount() {
        return iconList.size();
    }

    @Override
    public String getItem(int position) {
        return iconList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not stay fixed if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String iconUrl = iconList.get(position);
        final ViewTag mViewTag;
        // Views are reused: a new cell stores its child views in a ViewTag, and a recycled cell
        // reads them back from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.item_grid_icon, parent, false);
            mViewTag = new ViewTag();
            mViewTag.ivIcon = convertView.findViewById(R.id.ivIcon);
            mViewTag.viewCover = convertView.findViewById(R.id.rlView);
            convertView.setTag(mViewTag);
        } else {
            mViewTag = (ViewTag) convertView.getTag();
        }

        PictureLoader.loadUrl(iconUrl, mViewTag.ivIcon);
        if (!DeviceModelHelper.checkIconUsed(iconUrl)) {
            if (!DeviceModelHelper.checkIconUseModelIsDeleteAble(iconUrl)) {
                mViewTag.ivIcon.setBackground(convertView.getContext().getDrawable(R.drawable.shape_round_rect_blue));
            } else {
                mViewTag.ivIcon.setBackground(convertView.getContext().getDrawable(R.drawable.shape_round_rect_purple_transparent2));
            }
            ClickHelper.setAntiShakeClick(convertView, view -> {
                if (mIIconSelect != null) {
                    mIIconSelect.onSelected(iconUrl);
                }
                // The position is stored after notifying the listener, and the full redraw then
                // moves the outline from the old cell to the new one.
                mSelectPosition = position;
                notifyDataSetChanged();
            });
        } else {
            mViewTag.ivIcon.setBackgroundResource(R.drawable.shape_round_rect_purple_3);
            // The listener is cleared because a recycled cell may still hold the click handler of
            // a free icon it showed before.
            convertView.setOnClickListener(null);
        }

        // Checked on every bind, so a recycled cell drops an outline it carried over from another
        // position.
        if (mSelectPosition == position) {
            mViewTag.viewCover.setBackground(convertView.getContext().getDrawable(R.drawable.shape_rect_stroke_yellow));
        } else {
            mViewTag.viewCover.setBackground(null);
        }

        return convertView;
    }

    public interface IIconSelect {
        void onSelected(String iconUrl);
    }

    public static class ViewTag {
        private ImageView ivIcon;
        private View viewCover;
    }

}
