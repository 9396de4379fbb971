/*
 * Bottom-sheet dialog that lists bound pumps through a PumpSelectAdapter and offers cancel and add
 * actions. The constructor stores the caller's IPumpClickListener, and onCreate hands it to the
 * adapter. The dialog itself only calls that listener's onAdd, from the add icon. onCreate has to
 * run before updateData, because updateData toggles ivAdd, which is only looked up in onCreate.
 */
package com.rensavio.feature_springbed.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rensavio.feature_springbed.R;
import com.rensavio.feature_springbed.widget.PumpSelectAdapter;
import com.rensavio.lib_commonui.widget.dialog.BaseBottomDlg;
import com.rensavio.lib_storage.api.LocalDeviceHelper;

public class PumpSwitchDialog extends BaseBottomDlg {

    private final PumpSelectAdapter mPumpSelectAdapter = new PumpSelectAdapter();
    private IPumpClickListener mIPumpClickListener;
    private ImageView ivAdd;
    /**
     * Copy of the last isOnline value passed to updateData, used to gate the add icon.
     */
    private boolean isPermit;

    public PumpSwitchDialog(Context context,IPumpClickListener listener) {
        super(context);
        mIPumpClickListener = listener;
        addContent(R.layout.dialog_pump_switch);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView tvCancel = findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(view -> {
            this.dismiss();
        });

        ListView lvBindDevice = findViewById(R.id.lvBindDevice);
        mPumpSelectAdapter.setmIPumpClickListener(mIPumpClickListener);
        lvBindDevice.setAdapter(mPumpSelectAdapter);

        ivAdd = findViewById(R.id.ivAdd);
        ivAdd.setOnClickListener(view -> {
            if(mIPumpClickListener != null){
                mIPumpClickListener.onAdd();
            }
        });

    }

    /**
     * Forwards the pump state to the adapter, then decides whether to show the add icon. Besides
     * the bound-count check below, an offline device (isOnline false) hides the icon whatever the
     * count.
     */
    public void updateData(boolean isOnline,long deviceId,int status,int deviceType){
        this.isPermit = isOnline;
        mPumpSelectAdapter.updateData(isOnline,deviceId,status,deviceType);

        // the add button is only offered while at most one device is bound
        if(LocalDeviceHelper.getLocalDeviceListByDevId(deviceId).size() <= 1 && isPermit){
            ivAdd.setVisibility(View.VISIBLE);
        }else {
            ivAdd.setVisibility(View.GONE);
        }


    }

    /**
     * Passes mode before connectState to the adapter's two-argument updateData.
     */
    public void updateConnectState(int connectState,int mode){
        mPumpSelectAdapter.updateData(mode, connectState);
    }

    public interface IPumpClickListener{

        void onModifyName(String name);

        void onConnect(int status);

        /**
         * 删除气泵回调
         */
        void onDelete(String pumpId);

        void onAdd();
    }




}
