/*
 * Shows chat messages as plain TextView rows built in code rather than inflated. Each row is
 * styled once when created, and binding sets its text to what ChatMessageFormatter builds for that
 * message, which is empty for unsupported ones.
 */
package com.lornelia.cloud.components.chat;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lornelia.cloud.util.ScreenUtils;
import com.lornelia.gamestream.core.widget.broadcastfloatwindow.DlLiveChatControlView;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MessageViewHolder> {
    /**
     * Held by reference; setNewData swaps it.
     */
    private List<DlLiveChatControlView.Message> messages;
    private final Context context;

    public ChatAdapter(Context context, List<DlLiveChatControlView.Message> messages) {
        this.context = context;
        this.messages = messages;
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView messageView = createTextView();
        return new MessageViewHolder(messageView);
    }

    private TextView createTextView() {
        TextView textView = new TextView(context);
        // The unit is scaled pixels, the default for setTextSize(float).
        textView.setTextSize(10);
        textView.setLineSpacing(ScreenUtils.dpToPx(2f), 1f);

        // Converts dp to pixels, rounding to nearest: at density 2.0, 8 dp gives 16.5 → 16 and 6
        // dp gives 12.5 → 12. Bottom padding stays zero.
        int horizontalPadding = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
        int verticalPadding = (int) (6 * context.getResources().getDisplayMetrics().density + 0.5f);
        textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, 0);
        textView.setTextColor(Color.parseColor("#B0CBDC"));

        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        // 添加间距
        int marginBottom = (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f);
        // The 4 dp value is applied as a top margin, so each row's gap sits above it.
        params.topMargin = marginBottom;
        textView.setLayoutParams(params);

        return textView;
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        View item = holder.itemView;
        if (item instanceof TextView) {
            DlLiveChatControlView.Message message = messages.get(position);
            CharSequence formatted = ChatMessageFormatter.formatMessage(context, message);
            ((TextView) item).setText(formatted);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The default value puts every row in one view type, so any holder can be reused for any
        // message.
        return super.getItemViewType(position);
    }

    /**
     * Replaces only the reference; the caller must call a notify method for the list to redraw.
     */
    public void setNewData(List<DlLiveChatControlView.Message> data) {
        this.messages = data;
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        public MessageViewHolder(@NonNull TextView item) {
            super(item);
        }
    }
}
