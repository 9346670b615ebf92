/*
 * The same volume-bar widget as GameMicrophone, built from a different layout whose bar container
 * uses the same id.
 */
package com.netease.pangu.werewolf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.netease.pangu.werewolf.R;

public class GameMicrophone2 extends FrameLayout {

    private ViewGroup soundLayout;

    public GameMicrophone2(Context context) {
        super(context);
        init();
    }

    public GameMicrophone2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameMicrophone2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_microphone_2, this, true);
        soundLayout = (ViewGroup) findViewById(R.id.widget_microphone_sound_layout);
    }


    /**
     * With 4 bars and a volume of 0.5, base is 4 - 2 = 2, so only bar 3 is visible; the int cast
     * truncates, so 0.7 gives (int) 2.8 = 2 and the same result. Negative volumes push base above
     * count and hide every bar.
     */
    public void setVolume(float volume) {
        int count = soundLayout.getChildCount();
        int base = count - (int) (count * volume);
        for (int i = 0; i < count; i++) {
            soundLayout.getChildAt(i).setVisibility(i > base ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
