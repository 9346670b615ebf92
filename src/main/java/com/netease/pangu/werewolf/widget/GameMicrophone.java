/*
 * Inflates a microphone widget and shows a number of its level bars in proportion to a volume
 * value.
 */
package com.netease.pangu.werewolf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.netease.pangu.werewolf.R;

public class GameMicrophone extends FrameLayout {

    private ViewGroup soundLayout;

    public GameMicrophone(Context context) {
        super(context);
        init();
    }

    public GameMicrophone(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameMicrophone(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_microphone, this, true);
        soundLayout = (ViewGroup) findViewById(R.id.widget_microphone_sound_layout);
    }


    /**
     * Shows the bars whose index exceeds count - (int)(count * volume). With 5 bars and a volume
     * of 0.6, base is 5 - 3 = 2, so bars 3 and 4 show. A volume of 0 hides every bar, and values
     * above 1 make base negative so every bar shows.
     */
    public void setVolume(float volume) {
        int count = soundLayout.getChildCount();
        int base = count - (int) (count * volume);
        for (int i = 0; i < count; i++) {
            soundLayout.getChildAt(i).setVisibility(i > base ? View.VISIBLE : View.INVISIBLE);
        }
    }


}
