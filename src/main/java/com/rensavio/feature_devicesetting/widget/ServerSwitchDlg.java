/*
 * Bottom dialog for picking one of three server ids. Each option maps to a fixed id (tvRelease 0,
 * tvDevelop 1, tvTest 2). When the dialog is created, the option matching ContextUtil's current id
 * is highlighted. Picking an option wipes local data, records the new id and ends the process.
 */
package com.rensavio.feature_devicesetting.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.rensavio.feature_devicesetting.R;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.dialog.BaseBottomDlg;
import com.rensavio.lib_storage.DbDaoHelper;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.SpUtils;

/**
 * @Description ：切换服务器对话框
 */
public class ServerSwitchDlg extends BaseBottomDlg {
    private static final String TAG = ServerSwitchDlg.class.getSimpleName();

    public ServerSwitchDlg(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContent(R.layout.dialog_change_server);
        View tvRelease = findViewById(R.id.tvRelease);
        ClickHelper.setAntiShakeClick(tvRelease, v -> {
            ChangeServer(0);
        });
        View tvDevelop = findViewById(R.id.tvDevelop);
        ClickHelper.setAntiShakeClick(tvDevelop, v -> {
            ChangeServer(1);
        });
        View tvTest = findViewById(R.id.tvTest);
        ClickHelper.setAntiShakeClick(tvTest, v -> {
            ChangeServer(2);
        });
        View tvCancel = findViewById(R.id.tvCancel);
        ClickHelper.setAntiShakeClick(tvCancel, v -> {
            dismiss();
        });
        // Outside taps are ignored, leaving tvCancel or a server choice to close the dialog.
        setCanceledOnTouchOutside(false);

        int serverId = ContextUtil.getCurrentServerId();
        // An id outside 0 to 2 highlights no option.
        switch (serverId) {
            case 0:
                tvRelease.setBackgroundColor(getContext().getColor(R.color.gray_transparent));
                break;
            case 1:
                tvDevelop.setBackgroundColor(getContext().getColor(R.color.gray_transparent));
                break;
            case 2:
                tvTest.setBackgroundColor(getContext().getColor(R.color.gray_transparent));
                break;
        }
    }

    /**
     * Clears the database and shared preferences before storing the new id, then calls
     * System.exit(1). Nothing after this call runs, and the dialog is never dismissed normally.
     */
    private void ChangeServer(int serverId) {
        LogUtil.d(TAG, "ChangeServer:" + serverId);
        DbDaoHelper.getInstance().clearData();
        SpUtils.clearData();
        ContextUtil.setmCurrentServerId(serverId);
        System.exit(1);
    }
}
