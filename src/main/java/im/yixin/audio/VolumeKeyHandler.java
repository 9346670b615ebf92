package im.yixin.audio;

import android.media.AudioManager;
import android.view.KeyEvent;

/**
 * Makes the volume keys change the given stream.
 */
public final class VolumeKeyHandler {

    private VolumeKeyHandler() {
    }

    /** True when the key was a volume key and the stream was adjusted. */
    public static boolean handle(AudioManager audioManager, int streamType, int keyCode, KeyEvent event) {
        if (audioManager == null) {
            return false;
        }
        int direction;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                direction = AudioManager.ADJUST_RAISE;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                direction = AudioManager.ADJUST_LOWER;
                break;
            default:
                return false;
        }
        int flags = AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND;
        if (streamType == AudioManager.USE_DEFAULT_STREAM_TYPE) {
            // no stream chosen: let the system pick the one in use
            audioManager.adjustSuggestedStreamVolume(direction, streamType, flags);
        } else {
            audioManager.adjustStreamVolume(streamType, direction, flags);
        }
        return true;
    }
}
