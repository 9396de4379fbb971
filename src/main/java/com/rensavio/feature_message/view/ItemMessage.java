/*
 * Shows one message row: title, text, a type icon, a status label, and accept and refuse buttons
 * for messages that need an answer. init fills the row from a ListDTO and wires the buttons to
 * sendChoice. sendChoice posts the choice to the server, and a reply whose msg is SUCCESS updates
 * the label and hides both buttons.
 */
package com.rensavio.feature_message.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensavio.feature_message.R;
import com.rensavio.feature_message.bean.MessageBean;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_util.ThreadPoolUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemMessage extends RelativeLayout {

    /**
     * Alert types that pick the icon in init.
     */
    private static final String DATE_REPORT = "DATE_REPORT";
    private static final String QUIT_FAMILY = "QUIT_FAMILY"; // 退出家庭
    private static final String DEL_SHARE_PERSON = "DEL_SHARE_PERSON";
    private static final String DEL_MEMBER = "DEL_MEMBER";
    private static final String REFUSE_ADD_MEMBER = "REFUSE_ADD_MEMBER";
    private static final String ADD_MEMBER = "ADD_MEMBER";
    private static final String UPDATE_FAMILY_NAME = "UPDATE_FAMILY_NAME";
    /**
     * Message status values, shown by setStatusText and sent as the user's choice.
     */
    private static final String UNREAD = "UNREAD";
    private static final String READ = "READ";
    private static final String AGREE = "AGREE";
    private static final String REFUSE = "REFUSE";
    private final Context context;
    private ImageView ivLeft;
    private TextView tvTitle;
    private TextView contentText;
    private TextView tvCallback;
    private TextView accept;
    private TextView refuse;
    private MessageBean.ListDTO data;

    public ItemMessage(Context context) {
        this(context, null);
    }

    public ItemMessage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemMessage(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ItemMessage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout to this view, so later lookups can
        // use findViewById on this.
        View inflate = inflate(context, R.layout.layout_item_message, this);
        ivLeft = inflate.findViewById(R.id.iv_left);
        tvTitle = inflate.findViewById(R.id.tv_title);
        contentText = inflate.findViewById(R.id.contentText);
        tvCallback = ((TextView) findViewById(R.id.tv_callback));
        accept = findViewById(R.id.accept);
        refuse = findViewById(R.id.refuse);
    }

    public void init(MessageBean.ListDTO data) {
        this.data = data;
        tvTitle.setText(data.getTitle());
        contentText.setText(data.getAlertMes());
        // Buttons appear only when isReturn is 1 and the status is not yet AGREE or REFUSE.
        // Example: isReturn 1 with UNREAD shows them, and isReturn 1 with AGREE hides them.
        if (data.getIsReturn() == 1 &&
                !TextUtils.equals(REFUSE, data.getMesStatus()) &&
                !TextUtils.equals(AGREE, data.getMesStatus())
        ) {
            // 可操作
            accept.setVisibility(VISIBLE);
            refuse.setVisibility(VISIBLE);
            // The lambdas capture this message's id, so binding a new message replaces the
            // listeners.
            ClickHelper.setCheckNetAntiShakeClick(accept, view -> sendChoice(data.getId(), AGREE));
            ClickHelper.setCheckNetAntiShakeClick(refuse, view -> sendChoice(data.getId(), REFUSE));
        } else {
            // The buttons are hidden explicitly because a reused row may still show them from an
            // earlier message.
            accept.setVisibility(GONE);
            refuse.setVisibility(GONE);
        }
        setStatusText(data.getMesStatus());
        // A null type leaves the image the view already has. Types not listed get the device icon.
        if (data.getAlertType() != null) {
            switch (data.getAlertType()) {
                case ADD_MEMBER:
                case DEL_MEMBER:
                case REFUSE_ADD_MEMBER:
                case QUIT_FAMILY:
                case DEL_SHARE_PERSON:
                case UPDATE_FAMILY_NAME:
                    ivLeft.setImageResource(R.drawable.ic_home_message);
                    break;
                case DATE_REPORT:
                    ivLeft.setImageResource(R.drawable.ic_report_message);
                    break;
                default:
                    ivLeft.setImageResource(R.drawable.ic_device_mes);
            }
        }
    }

    private void setStatusText(String mesStatus) {
        // A null status, or any value other than the four listed, leaves the label text unchanged.
        if (mesStatus == null) return;
        switch (mesStatus) {
            case READ:
                tvCallback.setText(R.string.rade);
                break;
            case UNREAD:
                tvCallback.setText(R.string.read);
                break;
            case REFUSE:
                tvCallback.setText(R.string.refused);
                break;
            case AGREE:
                tvCallback.setText(R.string.accepted);
                break;
        }
    }

    /**
     * Sends the message id and the chosen status to SEND_RETURN. The row changes only in dealData,
     * not in onSuccess.
     */
    private void sendChoice(int id, String mesStatus) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("mesStatus", mesStatus);
        HttpHelper.doHttp(HttpProtocolEnum.SEND_RETURN, map, new HttpHelper.IHttpResult<Object>() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void dealData(boolean isCloudApi, String jsonObject) {
                super.dealData(isCloudApi, jsonObject);
                try {
                    JSONObject json = new JSONObject(jsonObject);
                    // getString throws when msg is missing. That, and any runtime error here, is
                    // ignored and leaves the row as it is.
                    String msg = json.getString("msg");
                    // An empty msg, or the text "null", ends handling with the row unchanged.
                    if (msg.isEmpty() || TextUtils.equals(msg, "null")) {
                        return;
                    }
                    // Only an exact SUCCESS updates the row. Any other msg is ignored.
                    if (TextUtils.equals("SUCCESS", msg)) {
                        // The view changes are posted through ThreadPoolUtils.postUI. The status
                        // label gets the choice just sent.
                        ThreadPoolUtils.postUI(() -> {
                            setStatusText(mesStatus);
                            refuse.setVisibility(GONE);
                            accept.setVisibility(GONE);
                        });
                    }
                } catch (JSONException | RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
