/*
 * Shows home members as a grid of avatar cells, four per row. updateData stores the owner id
 * (belongId) and the current user's id, moves the current user to second place when they are not
 * the owner, and pads the list with blank entries to a multiple of four. Blank entries become
 * invisible cells, and an entry nicknamed "addModel" shows neither avatar nor name. Real members
 * show avatar, name, an owner badge and a self marker. Binds and avatar taps are reported through
 * IMemberSelect.
 */
package com.rensavio.feature_myhome.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensavio.feature_myhome.R;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_storage.dao.AidUserBean;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.LogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import java.util.ArrayList;
import java.util.List;

/**
 * Member adapter
 */
public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberHolder> {
    private final static String TAG = MemberAdapter.class.getSimpleName();
    private final List<AidUserBean> mDatas = new ArrayList<>();
    private IMemberSelect mIModelSelect;
    /**
     * Owner uid, matched against each member to show the admin badge; it is 0 until updateData
     * runs.
     */
    private long belongId = 0L;
    private long uid = 0L;

    public MemberAdapter() {
    }


    public void updateData(List<AidUserBean> list, long belongId, long uid) {
        this.belongId = belongId;
        this.uid = uid;
        this.mDatas.clear();
        if (list != null) {
            this.mDatas.addAll(list);
            // Reordering and padding run only for a non-null list, so a null list leaves the
            // adapter empty.
            handleDatas();
        }
        notifyDataSetChanged();
    }

    private void handleDatas() {
        popMe();
        // pad the list with empty entries up to a multiple of 4
        int i1 = mDatas.size() % 4;
        if (i1 != 0) {
            for (int i = 0; i < 4 - i1; i++) {
                mDatas.add(new AidUserBean());
            }
        }
    }

    private void popMe() {
        // When the current user is the owner, nothing moves. Otherwise the first entry with the
        // current uid is moved to index 1, e.g. [A, B, C, me] becomes [A, me, B, C]; with at most
        // one entry, or no match, the order is kept.
        if (uid != belongId) {
            AidUserBean temp = null;
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).getUid() == uid) {
                    temp = mDatas.get(i);
                    break;
                }
            }
            if (mDatas.size() <= 1) {
                return;
            }
            if (temp != null) {
                mDatas.remove(temp);
                mDatas.add(1, temp);
            }
        }
    }

    public void setIModelSelect(IMemberSelect iModelSelect) {
        mIModelSelect = iModelSelect;
        LogUtil.d(TAG, "setIModelSelect:" + iModelSelect);
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberHolder(LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.item_member_select, parent, false));
    }


    @Override
    public void onBindViewHolder(MemberHolder holder, int position) {
        AidUserBean item = mDatas.get(position);
        // onScroll fires on every bind, before any early return, so blank and addModel cells
        // report their adapter position too.
        if (mIModelSelect != null) mIModelSelect.onScroll(holder.getAdapterPosition());
        // A null uid marks a padding cell: INVISIBLE keeps its place in the grid while hiding it,
        // and the holder's other views are left as they were.
        if (item.getUid() == null) {
            holder.llContainer.setVisibility(View.INVISIBLE);
            return;
        } else {
            holder.llContainer.setVisibility(View.VISIBLE);
        }
        // The addModel marker hides avatar and name but leaves the container visible.
        if (TextUtils.equals(item.getNick(), "addModel")) {
            holder.ivAvatar.setVisibility(View.GONE);
            holder.tvName.setVisibility(View.GONE);
            return;
        }
        // Cell size is (screen width − 140 dp) / 4, used for both the avatar's width and height
        // and the container width; e.g. 1080 px with 140 dp equal to 420 px gives 165 px.
        int avatarSize = ConvertUtils.getScreenWidth(ContextUtil.getContext()) - ConvertUtils.dip2px(ContextUtil.getContext(), 140);
        ViewGroup.LayoutParams layoutParams = holder.rlAvatar.getLayoutParams();
        layoutParams.width = avatarSize / 4;
        layoutParams.height = avatarSize / 4;
        holder.rlAvatar.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(avatarSize / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMarginStart(ConvertUtils.dip2px(ContextUtil.getContext(), 10));
        layoutParams1.setMarginEnd(ConvertUtils.dip2px(ContextUtil.getContext(), 10));
        holder.llContainer.setLayoutParams(layoutParams1);
        holder.ivAdmin.setVisibility(item.getUid() == belongId ? View.VISIBLE : View.GONE);
        holder.tvSelf.setVisibility(item.getUid() == uid ? View.VISIBLE : View.GONE);
        holder.ivAvatar.setVisibility(View.VISIBLE);
        holder.tvName.setVisibility(View.VISIBLE);
        holder.tvName.setText(item.getNick());
        String userImg = item.getUserImg();
        // A null or empty image URL falls back to the default head picture.
        if (userImg != null && !userImg.equals("")) {
            Glide.with(ContextUtil.getContext()).load(userImg).
                    transform(new CircleCrop()).into(holder.ivAvatar);
        } else {
            holder.ivAvatar.setImageResource(R.drawable.ic_default_head);
        }
        ClickHelper.setAntiShakeClick(holder.ivAvatar, c -> {
            // The click reads mDatas at the position captured during this bind and passes that
            // member's uid on.
            if (mIModelSelect != null) mIModelSelect.onSelectItem(mDatas.get(position).getUid());
        });

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Callbacks to the screen that hosts the grid: onSelectItem gets the tapped member's uid, and
     * onScroll gets each bound position.
     */
    public interface IMemberSelect {
        void onSelectItem(Long uid);

        void onScroll(int adapterPosition);
    }

    public static class MemberHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final TextView tvSelf;
        private final ImageView ivAvatar;
        private final ImageView ivAdmin;
        private final LinearLayout llContainer;
        private final RelativeLayout rlAvatar;

        public MemberHolder(View itemView) {
            super(itemView);
            this.tvName = itemView.findViewById(R.id.tvText);
            this.tvSelf = itemView.findViewById(R.id.tv_myself);
            this.ivAvatar = itemView.findViewById(R.id.ivIcon);
            this.ivAdmin = itemView.findViewById(R.id.iv_admin);
            this.llContainer = itemView.findViewById(R.id.ll_container);
            this.rlAvatar = itemView.findViewById(R.id.rl_avatar);
        }
    }
}
