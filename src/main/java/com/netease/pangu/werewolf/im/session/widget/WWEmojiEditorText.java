/*
 * Edit text that passes its key handling and its input connection through an EmojiEditTextHelper
 * from the support emoji library, so that library's wrappers apply to both.
 */
package com.netease.pangu.werewolf.im.session.widget;

import android.content.Context;
import android.support.text.emoji.widget.EmojiEditTextHelper;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.netease.pangu.ww.keyboard.KeyboardEditText;

public class WWEmojiEditorText extends KeyboardEditText {

    private EmojiEditTextHelper emojiHelper;

    public WWEmojiEditorText(Context context) {
        super(context);
    }

    public WWEmojiEditorText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WWEmojiEditorText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInit() {
        // Wraps the current listener and sets it through super, because going through the override
        // would wrap it a second time.
        super.setKeyListener(getEmojiEditTextHelper().getKeyListener(getKeyListener()));
    }

    /**
     * Every listener set from outside gets wrapped the same way.
     */
    @Override
    public void setKeyListener(KeyListener keyListener) {
        super.setKeyListener(getEmojiEditTextHelper().getKeyListener(keyListener));
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        final InputConnection ic = super.onCreateInputConnection(outAttrs);
        return getEmojiEditTextHelper().onCreateInputConnection(ic, outAttrs);
    }

    /**
     * Created on first use, not in a field initializer, so it also works when reached from a
     * superclass constructor before this class's own fields are set up. The field has no
     * initializer that could reset it later.
     */
    private EmojiEditTextHelper getEmojiEditTextHelper() {
        if (emojiHelper == null) {
            emojiHelper = new EmojiEditTextHelper(this);
        }
        return emojiHelper;
    }
}
