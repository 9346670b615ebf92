// Stand-in for the support library's EmojiEditTextHelper (com.android.support:support-emoji), which
// is not served; only the members the app's WWEmojiEditorText calls. The real helper wraps an edit
// text's key listener and input connection so that the emoji spans EmojiCompat puts in its text are
// deleted whole. Without EmojiCompat's font module nothing puts such spans in, so the wrappers it
// hands out pass every key and edit on to the listener and connection they wrap; like the real
// helper, it wraps each one once.
package android.support.text.emoji.widget;

import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public final class EmojiEditTextHelper {
    public EmojiEditTextHelper(EditText editText) {
        if (editText == null) {
            throw new NullPointerException("editText cannot be null");
        }
    }

    public KeyListener getKeyListener(KeyListener keyListener) {
        if (keyListener == null) {
            throw new NullPointerException("keyListener cannot be null");
        }
        return keyListener instanceof EmojiKeyListener ? keyListener : new EmojiKeyListener(keyListener);
    }

    public InputConnection onCreateInputConnection(InputConnection inputConnection, EditorInfo outAttrs) {
        if (inputConnection == null) {
            return null;
        }
        return inputConnection instanceof EmojiInputConnection ? inputConnection
                : new EmojiInputConnection(inputConnection);
    }

    static final class EmojiKeyListener implements KeyListener {
        private final KeyListener wrapped;

        EmojiKeyListener(KeyListener wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public int getInputType() {
            return wrapped.getInputType();
        }

        @Override
        public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
            return wrapped.onKeyDown(view, text, keyCode, event);
        }

        @Override
        public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
            return wrapped.onKeyUp(view, text, keyCode, event);
        }

        @Override
        public boolean onKeyOther(View view, Editable text, KeyEvent event) {
            return wrapped.onKeyOther(view, text, event);
        }

        @Override
        public void clearMetaKeyState(View view, Editable content, int states) {
            wrapped.clearMetaKeyState(view, content, states);
        }
    }

    static final class EmojiInputConnection extends InputConnectionWrapper {
        EmojiInputConnection(InputConnection target) {
            super(target, false);
        }
    }
}
