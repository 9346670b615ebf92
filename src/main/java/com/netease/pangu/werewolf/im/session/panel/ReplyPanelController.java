/*
 * Drives the chat reply bar: an editor, a send button and an icon that toggles between the text
 * keyboard and an emoji panel below the bar. Views are bound once in the constructor, and a
 * KeyboardSwitcher tracks which panel is current, where 0 is text input and 1 is emoji. Sending
 * copies the editor text into the current draft and hands it to the subclass; back presses
 * collapse the panel. An optional PanelListener hears each show and hide.
 */
package com.netease.pangu.werewolf.im.session.panel;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.ww.keyboard.EditTextPanel;
import com.netease.pangu.ww.keyboard.EmojiPanel;
import com.netease.pangu.ww.keyboard.KeyboardEditText;
import com.netease.pangu.ww.keyboard.KeyboardSwitcher;
import com.netease.pangu.ww.keyboard.widget.YXReplyPanelLayout;

/**
 * Implements the pre-IME key hook so back presses in the editor reach onKeyPreIme2 before the soft
 * keyboard closes.
 */
public abstract class ReplyPanelController implements KeyboardEditText.OnKeyPreImeListener {
	private YXReplyPanelLayout replyLayout;
	private KeyboardEditText editor;
	private View sendButton;
	private ImageView iconView;

	private KeyboardSwitcher keyboard;
	private ReplyDraft draft;

	private PanelListener panelListener;

	/**
	 * Every edit re-evaluates whether the send button is enabled.
	 */
	private class InputWatcher implements TextWatcher {
		private int start;
		private int count;

		public InputWatcher() {
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int newCount) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start, int i1, int count) {
			this.start = start;
			this.count = count;

		}

		@Override
		public void afterTextChanged(Editable editable) {
			refreshSendState();
		}
	}

	/**
	 * Binding happens before subclass constructors finish, then the panel starts collapsed;
	 * panelListener is still null here, so no onHide fires.
	 */
	public ReplyPanelController(YXReplyPanelLayout replyLayout) {
		this.replyLayout = replyLayout;

		ensureInitialized();
		hidePanel();
	}

	/**
	 * A null editor means nothing is bound yet, so bindLayout runs at most once.
	 */
	private void ensureInitialized() {
		if (editor == null) {
			bindLayout(replyLayout);
		}
	}

	protected View getSendButton() {
		return sendButton;
	}

	protected void bindLayout(YXReplyPanelLayout replyLayout) {
		View barLayout = this.replyLayout.getBarLayout();
		ViewGroup bottomLayout = this.replyLayout.getBottomLayout();
		editor = (KeyboardEditText) barLayout.findViewById(R.id.widget_reply_panel_editor);
		sendButton = barLayout.findViewById(R.id.widget_reply_send);
		editor.setKeyPreImeListener(this);
		editor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPanel(0);
			}
		});
		editor.addTextChangedListener(new InputWatcher());
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The panels are hidden first. With no draft set, the click only hides them.
				// Otherwise empty text is never passed to onDraftSend.
				keyboard.hideAll();
				if (draft != null) {
					saveDraftText();

					if (hasDraftText()) {
						applyDraft(draft);
					}
				}
			}
		});

		iconView = (ImageView) barLayout.findViewById(R.id.widget_reply_panel_icon);
		iconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// toggles between the emoji panel (1) and the text keyboard (0)
				if (keyboard.getCurrentId() == 1) {
					showPanel(0);
				} else {
					showPanel(1);
				}
			}
		});

		// While the emoji panel (1) is current the icon shows a keyboard, inviting a switch back;
		// otherwise it shows the emoji button.
		keyboard = new KeyboardSwitcher() {
			@Override
			protected void onCurrentChanged(int currentId) {
				int icon = currentId == 1 ? R.drawable.im_chat_keyboard
						: R.drawable.im_chat_emoji_btn;
				iconView.setImageResource(icon);
			}
		};

		// The text panel is registered before the emoji panel, matching the ids 0 and 1 the rest
		// of this class checks.
		keyboard.register(new EditTextPanel(editor));
		keyboard.register(new EmojiPanel(bottomLayout, editor, new
				com.netease.pangu.werewolf.im.session.widget.EmojiPanel()));

		keyboard.hideAll();
	}

	/**
	 * The editor is cleared only when the subclass accepts the send, so rejected text stays for
	 * another try.
	 */
	private void applyDraft(ReplyDraft draft) {
		if (onDraftSend(draft)) {
			clearText();
		}
	}

	private boolean hasDraftText() {
		return !TextUtils.isEmpty(draft.getText());
	}

	private void saveDraftText() {
		draft.setText(editor.getText().toString());
	}

	protected abstract boolean onDraftSend(ReplyDraft draft);

	/**
	 * Expands the bottom area, shows the requested panel, then notifies the listener.
	 */
	private void showPanel(int id) {
		ensureInitialized();
		replyLayout.showBottom();
		keyboard.show(id);

		if (panelListener != null) {
			panelListener.onShow();
		}
	}

	/**
	 * Returns true when the back press was consumed: either the switcher dismissed a panel, or the
	 * bottom area was still open and is now collapsed.
	 */
	public boolean handleBack() {
		boolean handled = false;
		if (keyboard != null) {
			handled = keyboard.dismiss();
			if (handled) {
				hidePanel();
			}
		}

		if (!handled && isPanelShowing()) {
			hidePanel();
			handled = true;
		}
		return handled;
	}

	public boolean isPanelShowing() {
		return replyLayout != null && replyLayout.isBottomShown();
	}

	private void hidePanel() {
		if (keyboard != null) {
			keyboard.hideAll();
		}
		if (replyLayout != null) {
			replyLayout.hideBottom();
		}

		if (panelListener != null) {
			panelListener.onHide();
		}
	}

	@Override
	public boolean onKeyPreIme2(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (keyboard != null && keyboard.getCurrentId() == 0) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					handled = handleBack();
				}
			}
		}

		return handled;
	}

	/**
	 * The draft must be non-null. A draft that differs by equals, including the first one set,
	 * clears the editor text.
	 */
	public void setDraft(ReplyDraft draft) {
		if (!draft.equals(this.draft)) {
			// if not the same draft, clear previous draft
			clearText();
		}
		this.draft = draft;
		if (draft.getHintResId() != 0) {
			editor.setHint(draft.getHintResId());
		}
	}

	public void dismiss() {
		hidePanel();
	}

	/**
	 * Setting the text fires InputWatcher, which disables the send button.
	 */
	public void clearText() {
		editor.setText("");
	}

	public void hideBar() {
		replyLayout.setVisibility(View.GONE);
	}

	public void showBar() {
		replyLayout.setVisibility(View.VISIBLE);
	}

	public void refreshSendState() {
		updateSendEnabled(editor);
	}

	/**
	 * Enabled exactly when the text is non-empty; subclasses may override this rule.
	 */
	protected void updateSendEnabled(EditText editText) {
		sendButton.setEnabled(!TextUtils.isEmpty(editText.getText()));
	}

	public void setPanelListener(PanelListener panelListener) {
		this.panelListener = panelListener;
	}

	/**
	 * onShow follows each showPanel, and onHide follows each hidePanel once a listener is set.
	 */
	public static interface PanelListener {
		public void onShow();
		public void onHide();
	}
}
