/*
 * Feeds a grid of home members that can be picked as the person a device is shared with. The
 * constructor turns each AidUserBean into a ShareMember holding nick, avatar and uid, and getView
 * binds one member per cell, reusing inflated cells through ViewHolder tags. Selection is
 * single-choice and lives in the ShareMember objects: a tap unmarks every other member, marks the
 * tapped one, redraws the grid and hands that member to the ISelectedItem listener.
 */
package com.rensavio.feature_sharedevice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensavio.feature_sharedevice.R;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_storage.dao.AidUserBean;
import com.rensavio.lib_util.PictureLoader;

import java.util.ArrayList;
import java.util.List;

public class GvMemberAdapter extends BaseAdapter {
    /**
     * Adapter-owned copies of the members, so selection flags set here never touch the source
     * AidUserBean list.
     */
    private List<ShareMember> users = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Context mContext;

    private ISelectedItem selectedItemListener;

    /**
     * Copies only nick, image and uid into each ShareMember; useRange stays null and the caller
     * must set it on the chosen member before sharing.
     */
    public GvMemberAdapter(List<AidUserBean> temp, Context mContext,ISelectedItem selectedItemListener) {
        if (temp.size() == 0) return;
        users.clear();
        temp.forEach(aidUserBean -> {
            ShareMember shareMember = new ShareMember(aidUserBean.getNick(), aidUserBean.getUserImg(), aidUserBean.getUid());
            users.add(shareMember);
        });
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(mContext);
        this.selectedItemListener = selectedItemListener;
    }


    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int i) {
        return users.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Binds position i into a recycled or newly inflated cell, showing name, avatar and the
     * selected tick from that member's isSelected flag.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A null view means nothing can be recycled, so the cell is inflated once and its child
        // lookups are cached in a ViewHolder stored as the tag.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.layout_gv_item, null);
            viewHolder = new ViewHolder();
            viewHolder.llContainer = view.findViewById(R.id.llContainer);
            viewHolder.tvName = view.findViewById(R.id.tvName);
            viewHolder.ivAvatar = view.findViewById(R.id.ivAvatar);
            viewHolder.ivSelected = view.findViewById(R.id.ivSelected);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ShareMember user = users.get(i);
        if (user != null) {
            viewHolder.tvName.setText(user.getNick());
            // An empty or null avatar URL falls back to the bundled default head image, so a
            // recycled cell never keeps the previous member's picture.
            if (!TextUtils.isEmpty(user.getAvatarUrl())) {
                PictureLoader.loadCircleImage(user.getAvatarUrl(), viewHolder.ivAvatar);
            } else {
                viewHolder.ivAvatar.setImageResource(R.drawable.ic_default_head);
            }
            viewHolder.ivSelected.setVisibility(user.isSelected ? View.VISIBLE : View.GONE);

            // The handler captures position i; tapping cell 2 of 4 sets members 0, 1 and 3
            // unselected and member 2 selected, so at most one member is ever marked.
            ClickHelper.setCheckNetAntiShakeClick(viewHolder.llContainer, v -> {
                for (int j=0;j < users.size(); j++){
                    users.get(j).setSelected( i == j );
                }
                // Redraws every cell so the tick moves from the old selection to the new one.
                notifyDataSetChanged();

                if(selectedItemListener != null ){
                    selectedItemListener.onItemSelected( users.get(i));
                }
            });
        }

        return view;
    }

    /**
     * Receives the member that was just tapped, already marked as selected.
     */
    public interface ISelectedItem{
        void onItemSelected(ShareMember shareMember);
    }

    /**
     * One selectable grid entry; bindUid and useRange are what the repository's shareBed sends to
     * the server.
     */
    public static class ShareMember {
        private String nick;
        private String avatarUrl;
        private Long bindUid;
        /**
         * Bed side sent with the share request; the repository handles "L" and "R" when updating
         * local pumps.
         */
        private String useRange;
        private boolean isSelected;

        public ShareMember(String nick, String avatarUrl, Long bindUid) {
            this.nick = nick;
            this.avatarUrl = avatarUrl;
            this.bindUid = bindUid;
        }

        public Long getBindUid() {
            return bindUid;
        }

        public void setBindUid(Long bindUid) {
            this.bindUid = bindUid;
        }

        public String getUseRange() {
            return useRange;
        }

        public void setUseRange(String useRange) {
            this.useRange = useRange;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }

    /**
     * Caches child views of a cell so findViewById runs only when a cell is first inflated.
     */
    static class ViewHolder {
        RelativeLayout llContainer;
        TextView tvName;
        ImageView ivAvatar;
        ImageView ivSelected;
    }
}
