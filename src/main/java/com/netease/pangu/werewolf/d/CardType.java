/*
 * Defines the card kinds as enum constants, each with a numeric id that PropItem compares against
 * the cardType it gets from the server.
 */
package com.netease.pangu.werewolf.d;

public enum CardType {
    TIME_CARD(1, "加时卡"), SHOW_CARD(2, "示票卡"), BEAUTY_CARD(3, "美颜卡"), BEAUTY_BOX_CARD(4, "宝箱活动贴纸");
    private int id;
    private String label;

    CardType(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public int getId() {
        return id;
    }
}
