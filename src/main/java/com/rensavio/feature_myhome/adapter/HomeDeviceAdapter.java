/*
 * Lists home devices in a RecyclerView in one of two modes. Plain HomeDevice entries show a row of
 * bound users' avatars, and GroupUserDeviceBindListDTO entries show a line saying who bound or
 * authorized the device. updateData and updateBindData each replace their own list and set the
 * mode flag, so only the list updated most recently is shown and counted. Avatars come from the
 * local user store or, when a user is not stored there, from HomeManager's cloud lookup. The user
 * passed to setUser drives the bind-mode subtitle.
 */
package com.rensavio.feature_myhome.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensavio.feature_myhome.R;
import com.rensavio.feature_myhome.bean.HomeDevice;
import com.rensavio.feature_myhome.manager.HomeManager;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_storage.api.UserInfoHelper;
import com.rensavio.lib_storage.dao.AidUserBean;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.PictureLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Home device adapter
 */
public class HomeDeviceAdapter extends RecyclerView.Adapter<HomeDeviceAdapter.DeviceHolder> {
    private static final String TAG = HomeDeviceAdapter.class.getSimpleName();
    private final List<HomeDevice> mDatas = new ArrayList<>();
    private final List<HomeDevice.GroupUserDeviceBindListDTO> bindDatas = new ArrayList<>();
    /**
     * True after updateBindData and false after updateData; getItemCount and onBindViewHolder both
     * read it, so counts and rows always come from the same list.
     */
    private boolean isBindData = false;
    /**
     * Current user for bind-mode subtitles; while it is null, setSubText leaves the subtitle as it
     * was.
     */
    private AidUserBean user = null;

    public HomeDeviceAdapter() {
    }


    public void updateData(List<HomeDevice> list) {
        isBindData = false;
        mDatas.clear();
        // A null list is treated as empty.
        if (list != null) {
            mDatas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void updateBindData(List<HomeDevice.GroupUserDeviceBindListDTO> list) {
        isBindData = true;
        bindDatas.clear();
        if (list != null) {
            bindDatas.addAll(list);
        }
        notifyDataSetChanged();
    }


    @Override
    public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceHolder(LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.item_device, parent, false));
    }


    @Override
    public void onBindViewHolder(DeviceHolder holder, int position) {
        if (isBindData) {
            initBindData(holder, position);
        } else {
            initData(holder, position);
        }
    }


    private void initBindData(DeviceHolder holder, int position) {
        // Out-of-range positions and null items leave the holder as it was.
        if (position < bindDatas.size() && position >= 0) {
            HomeDevice.GroupUserDeviceBindListDTO deviceItem = bindDatas.get(position);
            if (deviceItem == null) {
                return;
            }
            holder.tvName.setText(Objects.requireNonNull(deviceItem).getDeviceNickName());
            setSubText(holder.tvSub, deviceItem);
            // The last row hides its divider, and every other row sets it visible again, because
            // holders are reused for other positions.
            if (position == bindDatas.size() - 1) {
                holder.splitLine.setVisibility(View.GONE);
            } else {
                holder.splitLine.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initData(DeviceHolder holder, int position) {
        if (position < mDatas.size() && position >= 0) {
            HomeDevice deviceItem = mDatas.get(position);
            if (deviceItem == null) {
                return;
            }
            holder.tvName.setText(Objects.requireNonNull(deviceItem).getDeviceNickName());
            // Avatars are rebuilt on every bind. A holder's old avatars are removed first, and a
            // late cloud reply is ignored once the holder has been bound again.
            holder.llAvatar.removeAllViews();
            // Each bind gets a fresh token, and a cloud reply only draws when the holder still
            // carries the token of the bind that made the request.
            Object bindToken = new Object();
            holder.llAvatar.setTag(bindToken);
            if (holder.llAvatar.getChildCount() == 0) {
                deviceItem.getGroupUserDeviceBindList().forEach(item -> {
                    ImageView iv = new ImageView(ContextUtil.getContext());
                    // A one-element array lets the cloud callback write the looked-up user from
                    // inside the lambda.
                    AidUserBean[] userBean = new AidUserBean[1];
                    userBean[0] = UserInfoHelper.getUserByUid(item.getBindUid());
                    // When the user is not stored locally, the cloud is asked for it. The handleUi
                    // call below still runs with null and adds nothing, and the callback adds the
                    // image when the reply comes.
                    if (userBean[0] == null) {
                        HomeManager.getInstance().getUserFromCloud(item.getBindUid(), new HttpHelper.IHttpResult<AidUserBean>() {
                            @Override
                            public void onSuccess(AidUserBean data) {
                                userBean[0] = data;
                                if (holder.llAvatar.getTag() == bindToken) {
                                    handleUi(data, iv, holder);
                                }
                            }
                        });
                    }
                    handleUi(userBean[0], iv, holder);
                });
            }
            if (position == mDatas.size() - 1) {
                holder.splitLine.setVisibility(View.GONE);
            } else {
                holder.splitLine.setVisibility(View.VISIBLE);
            }
        }
    }

    private void handleUi(AidUserBean userBean, ImageView iv, DeviceHolder holder) {
        // A user with no image adds nothing, so a row shows avatars only for users with pictures;
        // each avatar is 16 dp square with a 4 dp end margin.
        if (userBean != null && !TextUtils.isEmpty(userBean.getUserImg())) {
            PictureLoader.loadCircleImage(userBean.getUserImg(), iv);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ConvertUtils.dip2px(ContextUtil.getContext(), 16), ConvertUtils.dip2px(ContextUtil.getContext(), 16));
            layoutParams.setMarginEnd(ConvertUtils.dip2px(ContextUtil.getContext(), 4));
            iv.setLayoutParams(layoutParams);
            holder.llAvatar.addView(iv);
        }
    }

    private void setSubText(TextView tv, HomeDevice.GroupUserDeviceBindListDTO deviceItem) {
        String text = null;
        if (user != null && !TextUtils.isEmpty(user.getNick())) {
            // OWN gives "<nick>绑定设备"; any other bind type names the owner from the local store,
            // e.g. owner A and user B give "A已授权B控制权限". If the owner is not stored locally, text
            // stays null and the view is cleared.
            if (TextUtils.equals("OWN", deviceItem.getBindType())) {
                text = user.getNick() + "绑定设备";
            } else {
                AidUserBean belongUser = UserInfoHelper.getUserByUid(deviceItem.getBelongUid());
                if (belongUser != null) {
                    text = belongUser.getNick() + "已授权" + user.getNick() + "控制权限";
                }
            }
            tv.setText(text);
        }
    }

    @Override
    public int getItemCount() {
        return (isBindData ? bindDatas.size() : mDatas.size());
    }

    public void setUser(AidUserBean user) {
        this.user = user;
    }

    public static class DeviceHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final TextView tvSub;
        private final LinearLayout llAvatar;
        private final View splitLine;

        public DeviceHolder(View itemView) {
            super(itemView);
            this.tvName = itemView.findViewById(R.id.tvText);
            this.tvSub = itemView.findViewById(R.id.tv_sub);
            this.llAvatar = itemView.findViewById(R.id.ll_avatars);
            this.splitLine = itemView.findViewById(R.id.rv_device);
        }
    }
}
