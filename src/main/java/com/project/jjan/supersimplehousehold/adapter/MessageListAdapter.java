/*
 * Lists captured SMS messages or app notifications in a RecyclerView, switching between the two
 * lists by one boolean that every bind, count and click reads. Each row shows a sender address or
 * app label with its date above the message text. A tap builds a plain-text report of that message
 * and hands it, with a fixed subject, to the owning MessageDialog to compose an email. A long
 * press copies the message text to the clipboard. Positions index whichever list the flag
 * currently selects, so after the flag changes the view must be redrawn before rows and positions
 * match again.
 */
package com.project.jjan.supersimplehousehold.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.project.jjan.supersimplehousehold.R;
import com.project.jjan.supersimplehousehold.data.NotiData;
import com.project.jjan.supersimplehousehold.data.SmsData;
import com.project.jjan.supersimplehousehold.dialog.MessageDialog;
import com.project.jjan.supersimplehousehold.util.FunctionUtil;

import java.util.List;
import java.util.Locale;

public class MessageListAdapter
        extends RecyclerView.Adapter<MessageListAdapter.ViewHolder> {

    /**
     * Owning dialog; supplies the Context for the clipboard and toast and performs the email
     * write.
     */
    private MessageDialog mDialog;

    private List<SmsData> mSmsDatas;
    private List<NotiData> mNotiDatas;
    /**
     * true selects the SMS list, false the notification list; the same choice drives binding,
     * counting, tapping and long pressing.
     */
    private boolean mIsVisibleMode = true;

    public MessageListAdapter(
            MessageDialog dialog,
            List<SmsData> smsDatas,
            List<NotiData> notiDatas,
            boolean isVisibleMode) {
        this.mDialog = dialog;
        this.mSmsDatas = smsDatas;
        this.mNotiDatas = notiDatas;
        this.mIsVisibleMode = isVisibleMode;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_message_list, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The label line joins the sender address (or, for notifications, the app label) and the
        // date with " - ".
        if (mIsVisibleMode) {
            SmsData smsData = mSmsDatas.get(position);
            holder.tvPackageLabel.setText(String.format(Locale.getDefault(), "%s - %s", smsData.getAddress(), smsData.getDate()));
            holder.tvText.setText(smsData.getText());
        } else {
            NotiData notiData = mNotiDatas.get(position);
            holder.tvPackageLabel.setText(String.format(Locale.getDefault(), "%s - %s", notiData.getPackageLabel(), notiData.getDate()));
            holder.tvText.setText(notiData.getText());
        }
    }

    @Override
    public int getItemCount() {
        // Count follows the same flag as binding, so both always read from one list.
        if (mIsVisibleMode) {
            return mSmsDatas.size();
        } else {
            return mNotiDatas.size();
        }
    }

    /**
     * Only sets the flag; it does not notify the adapter, so the caller must trigger a refresh for
     * rows and count to switch lists.
     */
    public void setVisibleMode(boolean isVisibleMode) {
        mIsVisibleMode = isVisibleMode;
    }

    public void writeEmail(String subject, String content) {
        mDialog.writeEmail(subject, content);
    }

    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        LinearLayout layoutMessage;
        TextView tvPackageLabel;
        TextView tvText;

        public ViewHolder(View itemView) {
            super(itemView);

            layoutMessage = itemView.findViewById(R.id.layoutMessage);
            layoutMessage.setOnClickListener(this);
            layoutMessage.setOnLongClickListener(this);

            tvPackageLabel = itemView.findViewById(R.id.tvPackageLabel);
            tvText = itemView.findViewById(R.id.tvText);
        }

        @Override
        public void onClick(View v) {
            // Position is read at tap time and indexes the list the flag currently selects.
            int position = getAdapterPosition();
            String mailBody;
            if (mIsVisibleMode) {
                mailBody = getEmailContentFromSmsData(mSmsDatas.get(position));
            } else {
                mailBody = getEmailContentFromNotiData(mNotiDatas.get(position));
            }
            // The subject is a fixed string; the body comes from one of the two formatters at the
            // bottom of this class, chosen by the same flag.
            writeEmail("[초간단가계부] 문자, 푸시 자동 입력 개선 요청", mailBody);
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            String text = "";
            if (mIsVisibleMode) {
                text = mSmsDatas.get(position).getText();
            } else {
                text = mNotiDatas.get(position).getText();
            }
            // The clipboard service may be absent, in which case nothing is copied and no toast is
            // shown.
            ClipboardManager clipboard = (ClipboardManager) mDialog.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText("label", text);
                clipboard.setPrimaryClip(clip);
                FunctionUtil.showToast(mDialog.getContext(), "내용이 클립보드에 복사되었습니다.");
            }
            // Returning true consumes the long press, so the click listener does not also fire and
            // open an email.
            return true;
        }
    }

    /**
     * Produces a "[SMS]" header, then Address, Date and "Text" lines, the message body, a blank
     * line and a fixed closing note.
     */
    private String getEmailContentFromSmsData(SmsData smsData) {
        return String.format(
                Locale.getDefault(),
                "[SMS]\nAddress:%s\nDate:%s\nText\n%s\n\n%s",
                smsData.getAddress(), smsData.getDate(), smsData.getText(),
                "메일 내용을 수정하지 말고 그대로 보내주세요!");
    }

    /**
     * Same layout as the SMS body but with a "[PUSH]" header plus package Name, Label and Title
     * lines, so the two kinds can be told apart in the received mail.
     */
    private String getEmailContentFromNotiData(NotiData notiData) {
        return String.format(
                Locale.getDefault(),
                "[PUSH]\nName:%s\nLabel:%s\nDate:%s\nTitle:%s\nText\n%s\n\n%s",
                notiData.getPackageName(), notiData.getPackageLabel(),
                notiData.getDate(), notiData.getTitle(), notiData.getText(),
                "메일 내용을 수정하지 말고 그대로 보내주세요!");
    }
}
