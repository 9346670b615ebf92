/*
 * An image view with a fixed icon that, on click, shows a toast saying this user is in mentor
 * co-play and pointing the player to the mentor section under Social. Click sound and press
 * scaling come from GameImageView.
 */
package com.netease.pangu.werewolf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.netease.pangu.werewolf.R;

import im.yixin.util.ToastUtils;

public class GameMentorFlagView extends GameImageView {
    public GameMentorFlagView(Context context) {
        this(context, null);
    }

    public GameMentorFlagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameMentorFlagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setImageResource(R.drawable.gongzhan);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String toastText = "该用户正在和师父进行师徒共战，你也可以进入【社交】中的【师徒板块】拥有自己的师父或徒弟";
                ToastUtils.showText(toastText);
            }
        });
    }

}
