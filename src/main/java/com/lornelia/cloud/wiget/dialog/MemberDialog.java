/*
 * Asks the user to become a member, with a close icon and a member button on a transparent window
 * background. Both clicks dismiss first and then tell the listener, onCancel() for close and
 * onMember() for the member button.
 */
package com.lornelia.cloud.wiget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lornelia.cloud.R;

public class MemberDialog extends BaseDialog implements View.OnClickListener {

	private final TextView titleView;
	private OnMemberListener listener;

	public MemberDialog(Context context) {
		super(context, R.layout.dialog_to_be_member);
		// A transparent window background lets only the layout's own drawing show.
		getWindow().setBackgroundDrawableResource(R.color.transparent);

		Button btnMember = (Button) findView(R.id.btn_member);
		// This id comes from the com.dalong.matisse R class, and the view it finds is separate
		// from the base dialog's title view.
		titleView = (TextView) findView(com.dalong.matisse.R.id.tv_title);

		findView(R.id.iv_close).setOnClickListener(this);
		btnMember.setOnClickListener(this);
	}


	@Override
	public void setTitle(String title) {
		// Unlike the base version, an empty title is ignored as well as null.
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_close) {
			dismiss();
			if (listener != null) {
				listener.onCancel();
			}
		} else if (id == R.id.btn_member) {
			dismiss();
			if (listener != null) {
				listener.onMember();
			}
		}
	}

	public void setListener(OnMemberListener listener) {
		this.listener = listener;
	}

	public interface OnMemberListener {
		void onMember();

		void onCancel();
	}
}
