package com.netease.pangu.werewolf.util;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.game.Role;

/**
 * Drawables for roles and seat numbers.
 */
public final class RoleIconMap {

    private static final int[] NUMBER_ICONS = {
            R.drawable.ga_seat_number_1, R.drawable.ga_seat_number_2, R.drawable.ga_seat_number_3,
            R.drawable.ga_seat_number_4, R.drawable.ga_seat_number_5, R.drawable.ga_seat_number_6,
            R.drawable.ga_seat_number_7, R.drawable.ga_seat_number_8, R.drawable.ga_seat_number_9,
            R.drawable.ga_seat_number_10, R.drawable.ga_seat_number_11, R.drawable.ga_seat_number_12,
    };

    private RoleIconMap() {
    }

    /**
     * The badge of a seat; seats count from 0, the badge shows seat + 1. 0 (no image) outside
     * the 12 seats.
     */
    public static int getNumberIcon(int seat) {
        if (seat < 0 || seat >= NUMBER_ICONS.length) {
            return 0;
        }
        return NUMBER_ICONS[seat];
    }

    /**
     * The role's name tag, shown by a seat or a result row. 0 (no image) for roles without one.
     */
    public static int getRoleIcon(Role role) {
        if (role == null) {
            return 0;
        }
        switch (role) {
            case WOLF:
                return R.drawable.game_pic_word_werewolf;
            case VILLAGER:
                return R.drawable.game_pic_word_cunming;
            case PROPHET:
                return R.drawable.game_pic_word_prophet;
            case WITCH:
                return R.drawable.game_pic_word_witch;
            case HUNTER:
                return R.drawable.game_pic_word_hunter;
            case GUARD:
                return R.drawable.game_pic_word_guard;
            default:
                return 0;
        }
    }

    /**
     * The role's picture in the room's role list.
     */
    public static int getRoomRoleIcon(Role role) {
        if (role == null) {
            return 0;
        }
        switch (role) {
            case WOLF:
                return R.drawable.game_image_werewolf;
            case VILLAGER:
                return R.drawable.game_pic_cunming;
            case PROPHET:
                return R.drawable.game_image_prophet;
            case WITCH:
                return R.drawable.game_image_witch;
            case HUNTER:
                return R.drawable.game_image_hunter;
            case GUARD:
                return R.drawable.game_image_shouwei;
            default:
                return 0;
        }
    }
}
