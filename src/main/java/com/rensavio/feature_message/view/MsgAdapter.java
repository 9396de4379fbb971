/*
 * RecyclerView adapter that shows each message in an ItemMessage and a date header above the first
 * message of each day. Headers are worked out lazily while binding: the first row of a day is
 * found and stored in dateIndex. update resets that state along with the rows.
 */
package com.rensavio.feature_message.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rensavio.feature_message.R;
import com.rensavio.feature_message.bean.MessageBean;
import com.rensavio.lib_util.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.MsgHolder> {

    private final Context context;
    private final List<MessageBean.ListDTO> datas = new ArrayList<>();
    /**
     * Maps the start of a day, from stringToLong with a yyyy-MM-dd pattern, to the position of
     * that day's first row.
     */
    private final Map<Long, Integer> dateIndex = new HashMap<>();
    /**
     * The day recorded most recently, which skips the lookup when the next bound row has the same
     * day.
     */
    private long timeTitle = 0;

    public MsgAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MsgHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MsgHolder(LayoutInflater.from(context)
                .inflate(R.layout.layout_item_group, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MsgHolder holder, int position) {
        MessageBean.ListDTO data = datas.get(position);
        String ctime = data.getCtime();
        try {
            // 如果这一天出现，则标记他的index 是一组item
            long aDate = TimeUtils.stringToLong(ctime, "yyyy-MM-dd");
            // The day's first row in the list becomes its header, whichever row binds first.
            // Example: rows 0 and 1 share a day; row 0 is stored, so row 1 hides its header.
            if (aDate != timeTitle && dateIndex.get(aDate) == null) {
                timeTitle = aDate;
                int first = position;
                // Scans earlier rows for the same day. If none matches, first stays at position.
                for (int i = 0; i < position; i++) {
                    if (TimeUtils.stringToLong(datas.get(i).getCtime(), "yyyy-MM-dd") == aDate) {
                        first = i;
                        break;
                    }
                }
                dateIndex.put(aDate, first);
            }
            // A header shows only when this position is some day's stored first row.
            if (dateIndex.containsValue(position)) {
                holder.tvDate.setVisibility(View.VISIBLE);
                setDate(holder.tvDate, ctime);
            } else {
                holder.tvDate.setVisibility(View.GONE);
            }
            holder.itemview.init(data);
        } catch (ParseException e) {
            // A ctime that cannot be parsed is rethrown as an unchecked exception from binding.
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void update(List<MessageBean.ListDTO> list) {
        datas.clear();
        // The header state is cleared with the rows, so positions from the old list are not
        // reused.
        dateIndex.clear();
        timeTitle = 0;
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void setDate(TextView textview, String dateStr) {
        try {
            // Parses the full timestamp. checkIsYesterday codes 0, 1 and 2 show the today,
            // yesterday and before-yesterday strings, and any other code shows dateStr unchanged.
            Date parse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(dateStr);
            switch (TimeUtils.checkIsYesterday(parse)) {
                case 0:
                    textview.setText(R.string.today);
                    break;
                case 1:
                    textview.setText(R.string.yesterday);
                    break;
                case 2:
                    textview.setText(R.string.before_yesterday);
                    break;
                default:
                    textview.setText(dateStr);
                    break;
            }
        } catch (ParseException e) {
            // As in binding, a badly formatted dateStr is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * Holds the header text and the ItemMessage from layout_item_group.
     */
    public static class MsgHolder extends RecyclerView.ViewHolder {
        private final TextView tvDate;
        private final ItemMessage itemview;

        public MsgHolder(@NonNull View itemView) {
            super(itemView);
            tvDate = ((TextView) itemView.findViewById(R.id.tvDate));
            itemview = (ItemMessage) itemView.findViewById(R.id.itemview);
        }
    }
}
