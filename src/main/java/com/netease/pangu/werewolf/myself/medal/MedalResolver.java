package com.netease.pangu.werewolf.myself.medal;

import com.netease.pangu.werewolf.R;

/**
 * Grade to medal picture for the user cards: grades 1 to 5 each have a medal, higher grades show
 * the top one, and a grade below 1 has none (-1).
 */
public final class MedalResolver {
    private static final int[] MEDALS = {
            R.drawable.dialog_pic_medal_1,
            R.drawable.dialog_pic_medal_2,
            R.drawable.dialog_pic_medal_3,
            R.drawable.dialog_pic_medal_4,
            R.drawable.dialog_pic_medal_5,
    };

    private MedalResolver() {
    }

    public static int getIconRes(int grade) {
        if (grade < 1) {
            return -1;
        }
        return MEDALS[Math.min(grade, MEDALS.length) - 1];
    }
}
