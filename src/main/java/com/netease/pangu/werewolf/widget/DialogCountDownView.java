/*
 * Sets up a CharImageView for countdown text. Each constructor calls initView after the superclass
 * constructor, so every creation path registers the same character images and bottom alignment.
 */
package com.netease.pangu.werewolf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.netease.pangu.werewolf.R;

/**
 * Description:倒计时图片弹窗
 */
public class DialogCountDownView extends CharImageView {

    public DialogCountDownView(Context context) {
        super(context);
        initView();
    }

    public DialogCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DialogCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public DialogCountDownView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Registers an image for each of the ten digits and for the letter s, with lowercase and
     * uppercase s sharing one drawable. A value like "10s" therefore has an image for every
     * character; no other character is mapped here.
     */
    private void initView() {
        addCharDrawable('0', R.drawable.game_pic_word_0s);
        addCharDrawable('1', R.drawable.game_pic_word_1s);
        addCharDrawable('2', R.drawable.game_pic_word_2s);
        addCharDrawable('3', R.drawable.game_pic_word_3s);
        addCharDrawable('4', R.drawable.game_pic_word_4s);
        addCharDrawable('5', R.drawable.game_pic_word_5s);
        addCharDrawable('6', R.drawable.game_pic_word_6s);
        addCharDrawable('7', R.drawable.game_pic_word_7s);
        addCharDrawable('8', R.drawable.game_pic_word_8s);
        addCharDrawable('9', R.drawable.game_pic_word_9s);
        addCharDrawable('s', R.drawable.game_pic_word_s);
        addCharDrawable('S', R.drawable.game_pic_word_s);
        setGravity(Gravity.BOTTOM);
    }
}
