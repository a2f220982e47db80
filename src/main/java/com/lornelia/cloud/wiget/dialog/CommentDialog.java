/*
 * Shows one comment, picked by index from the string array comment_content, under a fixed title
 * with cancel and confirm buttons. Tapping the comment text copies it to the clipboard and toasts
 * a success message. show() and dismiss() record in AppPrefs whether this dialog is up, under the
 * key OTHER_DIALOG_IS_SHOWING. The buttons do not close the dialog themselves; the listener
 * receives the dialog and decides.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.cloud.R;
import com.lornelia.cloud.helpers.MiscUtils;
import com.lornelia.cloud.util.AppPrefs;

/**
 * 评论弹框
 */
public class CommentDialog extends BaseDialog implements View.OnClickListener {

    private Context context;
    private final TextView commentView;
    private Callback2 listener;
    private String[] contents;
    private int position = 0;
    /**
     * The text copied on a tap of the comment; it is null until selectComment() has been called.
     */
    private String selectedText;

    public CommentDialog(Context context) {
        super(context, R.layout.dialog_comment);
        this.context = context;
        setTitleVisible(true);
        setTitle(getString(R.string.comment_title));

        Button btnCancel = (Button) findView(R.id.btn_action_cancel);
        Button btnConfirm = (Button) findView(R.id.btn_action_ok);
        commentView = (TextView) findView(R.id.tv_comment);

        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        commentView.setOnClickListener(this);
        Resources res = context.getResources();
        contents = res.getStringArray(R.array.comment_content);
    }

    public void setListener(Callback2 listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Written after the base dismiss, so the flag turns false even if the dismiss did not
        // close a visible window.
        AppPrefs.putPrefApp("OTHER_DIALOG_IS_SHOWING", false);
    }

    /**
     * 选中具体一条评论
     */
    public void selectComment(int position) {
        this.position = position;
        // An index past the end falls back to the first entry: with three comments,
        // selectComment(5) shows contents[0], while position still stores 5.
        if (position >= contents.length) {
            selectedText = contents[0];
            commentView.setText(contents[0]);
        } else {
            selectedText = contents[position];
            commentView.setText(contents[position]);
        }
    }

    @Override
    public void onClick(View view) {
        // Neither button dismisses here; the listener gets this dialog and must close it itself.
        if (view.getId() == R.id.btn_action_cancel) {
            if (listener != null) {
                listener.onCancel(this);
            }
        } else if (view.getId() == R.id.btn_action_ok) {
            if (listener != null) {
                listener.onConfirm(this);
            }
        } else if (view.getId() == R.id.tv_comment) {
            MiscUtils.copyToClipboard(selectedText);
            Toast.makeText(context, getString(R.string.comment_copy_success), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void show() {
        super.show();
        // Written after the base show, which can skip displaying when the Activity is finishing,
        // so the flag turns true either way.
        AppPrefs.putPrefApp("OTHER_DIALOG_IS_SHOWING", true);
    }

    public interface Callback2 {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }
}
