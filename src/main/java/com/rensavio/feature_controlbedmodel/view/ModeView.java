/*
 * A card that shows device models as a horizontally paged list with a page indicator under it.
 * updateMode sorts the models by sortNum, sizes the indicator and hands the list to
 * BedModelAdapter. The adapter reports scroll positions back through onScroll, which turns them
 * into a page index and schedules an indicator refresh on the main thread. setConnected stores the
 * state for the tap that opens BedModelEditActivity and forwards it to the adapter.
 */
package com.rensavio.feature_controlbedmodel.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensavio.feature_controlbedmodel.widget.BedModelAdapter;
import com.rensavio.lib_commonui.IConnect;
import com.rensavio.lib_commonui.R;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.indicator.IndicatorView;
import com.rensavio.lib_commonui.widget.indicator.PagingScrollHelper;
import com.rensavio.lib_storage.dao.AidDeviceModel;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.fastjson.JSON;

import java.util.Comparator;
import java.util.List;

public class ModeView extends AidBaseModeView implements IConnect, BedModelAdapter.IModelScroll {
    private final static String TAG = ModeView.class.getSimpleName();
    private final PagingScrollHelper pagingScrollHelper = new PagingScrollHelper();//自定义类
    private IndicatorView indicatorView;
    private TextView tvName;
    private RecyclerView clViewArea;
    // Debounces indicator refreshes while the list is scrolling
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    LogUtil.i(TAG, "实际刷新");
                    indicatorView.upDataIndicator(index);
                    break;
            }
        }
    };

    public ModeView(Context context) {
        // Without attributes initAttr returns early, so the name label keeps whatever the layout
        // gives it.
        this(context, null);
    }

    public ModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initAttr(context, attrs);
    }

    private void initView() {
        // mBedModelAdapter is declared further down, but field initializers run before the
        // constructor body, so it already exists here.
        inflate(getContext(), R.layout.card_selector, this);
        tvName = findViewById(R.id.tvName);
        indicatorView = findViewById(R.id.indicator);
        clViewArea = findViewById(R.id.clViewArea);
        clViewArea.setAdapter(mBedModelAdapter);
        pagingScrollHelper.setUpRecycleView(clViewArea);
        // The paging helper's compensation is twice the adapter's item decoration value.
        pagingScrollHelper.setmSlidCompensation(mBedModelAdapter.getItemDecoration() * 2);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        clViewArea.setLayoutManager(linearLayoutManager);
        pagingScrollHelper.updateLayoutManger();
        pagingScrollHelper.scrollToPosition(0);
        mBedModelAdapter.setIModelSelect(mIModeViewClickListener);
        mBedModelAdapter.setIModelScroll(this);
        ClickHelper.setAntiShakeClick(findViewById(R.id.rlAll), v -> {
            // Taps are ignored until setConnected(true) has been called.
            if (!isConnected) return;
            getContext().startActivity(new Intent(getContext(), BedModelEditActivity.class));
        });
    }

    @Override
    public void setModeViewClickListener(BedModelAdapter.IModelSelect clickListener) {
        // Passes the listener to the adapter again, since initView handed over whatever value the
        // field held during construction.
        super.setModeViewClickListener(clickListener);
        mBedModelAdapter.setIModelSelect(mIModeViewClickListener);
    }

    private final BedModelAdapter mBedModelAdapter = new BedModelAdapter();
    private boolean isConnected;
    private int index = 0;

    private void initAttr(Context context, AttributeSet attrs) {
        if (attrs == null) return;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.modeView);
        String name = array.getString(R.styleable.modeView_card_name);
        tvName.setText(name);
        array.recycle();
    }


    @Override
    public void updateMode(List<AidDeviceModel> aidDeviceModels) {
        // Sorts the caller's list in place, lowest sortNum first.
        aidDeviceModels.sort(Comparator.comparingInt(AidDeviceModel::getSortNum));
        LogUtil.d(TAG, "updateMode:" + JSON.toJSONString(aidDeviceModels));
        // At most 8 dots: 11 models give 8. The current index is kept.
        indicatorView.setIndicatorCount(Math.min(aidDeviceModels.size(), 8));
        indicatorView.upDataIndicator(index);
        mBedModelAdapter.updateData(aidDeviceModels);
    }


    @Override
    public void setConnected(boolean isConnected) {
        this.isConnected = isConnected;
        mBedModelAdapter.setConnect(isConnected);
    }

    @Override
    public void onScroll(int pos) {
        // Integer division truncates toward zero: positions 2 to 5 give page 0 and 6 to 9 give
        // page 1, while 0 or 1 also give 0.
        int newindex = (pos - 2) / 4;
        LogUtil.i(TAG, "pos is "+pos+"--newIndex:"+newindex);
        if (newindex == index) return;
        index = newindex;
        Message message = mainHandler.obtainMessage();
        message.what = 1;
        // Removing a pending message before sending keeps only the last change within 200 ms;
        // changes every 100 ms lead to one refresh, 200 ms after the last of them.
        mainHandler.removeMessages(1);
        mainHandler.sendMessageDelayed(message, 200);
    }
}
