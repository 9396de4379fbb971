/*
 * Message list screen that asks its MessagePresenter for the messages and shows them, grouped by
 * day, in a RecyclerView through MsgAdapter. It hides the empty-state layout once a non-empty list
 * arrives. It acts as the MessageModel.Callback and is returned by getUiImplement.
 */
package com.rensavio.feature_message.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensavio.feature_message.R;
import com.rensavio.feature_message.bean.MessageBean;
import com.rensavio.feature_message.model.MessageModel;
import com.rensavio.feature_message.presenter.MessagePresenter;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_util.ActivityUtils;

import java.util.List;

@Route(path = "/message/activity/MessageActivity")
public class MessageActivity extends BaseAppCompatActivity<MessagePresenter, MessageModel.Callback>
        implements MessageModel.Callback {

    /**
     * The adapter is built when the activity is constructed. It keeps this activity as the context
     * for inflating rows.
     */
    private final MsgAdapter msgAdapter = new MsgAdapter(this);
    private LinearLayout llNoMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initView();
        // initView must run first, because onGetMessageList uses llNoMsg and the adapter that
        // initView sets on the list.
        initData();
    }

    private void initView() {
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this, true);
        llNoMsg = ((LinearLayout) findViewById(R.id.ll_no_msg));
        RecyclerView rlMsg = findViewById(R.id.rlMsg);
        rlMsg.setLayoutManager(new LinearLayoutManager(this));
        rlMsg.setAdapter(msgAdapter);
        ((TitleBar) findViewById(R.id.titlebar))
                        .setTitleBarClickListener(() -> finish());
    }

    private void initData() {
        getPresenter().getMessageList();
    }

    @Override
    public MessagePresenter createPresenter() {
        return new MessagePresenter();
    }

    @Override
    public void onGetMessageList(List<MessageBean.ListDTO> list) {
        // A null or empty list returns early. The empty-state layout and any rows already shown
        // are left as they are.
        if (list == null || list.isEmpty()) {
            return;
        }
        llNoMsg.setVisibility(View.GONE);
        // update replaces all rows, so a later delivery overwrites an earlier one rather than
        // adding to it.
        msgAdapter.update(list);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public MessageModel.Callback getUiImplement() {
        return this;
    }
}
