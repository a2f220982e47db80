/*
 * A fragment dialog whose layout and binding the caller supplies: setMessageRes() picks the layout
 * that getLayoutId() returns, and bindView() passes the view holder and dialog on to the listener.
 * The setters return this for chaining.
 */
package com.lornelia.cloud.wiget.dialog;

public class MessageDialog extends BaseDialogFragment {

	private int messageRes;

	private Listener listener;

	public static MessageDialog newInstance() {
		MessageDialog messageDialog = new MessageDialog();

		return messageDialog;
	}

	@Override
	protected int getLayoutId() {
		// Stays 0 until setMessageRes() is called.
		return messageRes;
	}

	public MessageDialog setListener(Listener listener) {
		this.listener = listener;

		return this;
	}

	@Override
	protected void bindView(ViewHolder viewHolder, BaseDialogFragment dialog) {
		// With no listener, the inflated views are left as the layout defines them.
		if (listener != null) {
			listener.onResult(viewHolder, dialog);
		}
	}

	public MessageDialog setMessageRes(@androidx.annotation.LayoutRes int messageRes) {
		this.messageRes = messageRes;

		return this;
	}

	public interface Listener {
		void onResult(ViewHolder viewHolder, BaseDialogFragment dialog);
	}
}
