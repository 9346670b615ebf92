/*
 * Models one sticker or card prop, built either locally from icon and file resources or from a
 * server DataMap through fromJson. Server records are merged into local entries with copyFrom,
 * which replaces only the server-side fields and keeps the resource ids and file name. The state
 * checks come from id, leftTime, useTime and cardType: an id of -1 marks the placeholder entry,
 * ids of zero or below and beauty-box cards count as permanent, and a positive leftTime counts as
 * equipped. Durations are treated as milliseconds when formatDuration turns them into text.
 */
package com.netease.pangu.werewolf.d;

import android.text.TextUtils;

import com.netease.pangu.werewolf.service.DataMap;

import im.yixin.util2.StringUtils;

public class PropItem {
    private boolean onSale = false;
    private int id;

    private String name;
    private int coin;
    private long purchaseTime;
    private long leftTime;
    private long useTime;

    private int originCoin;
    private String cardName;

    private int iconRes;
    private String fileName;
    private int animRes;
    private int animWhiteRes;
    private int cardType;

    /**
     * Private so that only fromJson builds an item with no resources.
     */
    private PropItem() {
    }

    PropItem(int iconRes, String fileName) {
        this.iconRes = iconRes;
        this.fileName = fileName;
    }

    public PropItem(int iconRes, String name, String cardName) {
        this.name = name;
        this.cardName = cardName;
        this.iconRes = iconRes;
    }

    public PropItem(int id, int iconRes, String fileName, String cardName) {
        this.id = id;
        this.iconRes = iconRes;
        this.fileName = fileName;
        this.cardName = cardName;
    }

    public PropItem(int id, int iconRes, String fileName, String cardName, int animRes, int animWhiteRes) {
        this.id = id;
        this.iconRes = iconRes;
        this.fileName = fileName;
        this.cardName = cardName;
        this.animRes = animRes;
        this.animWhiteRes = animWhiteRes;
    }

    public PropItem(int id, String name, String cardName, int coin) {
        this.id = id;
        this.name = name;
        this.coin = coin;
        this.cardName = cardName;
    }

    public boolean isValid() {
        // Only the placeholder with id -1 is invalid; items built without an id keep the default 0
        // and stay valid.
        return id != -1;
    }

    public boolean isPermanent() {
        // Covers the -1 placeholder and every resource-only item whose id stays 0, plus beauty-box
        // cards whatever their id.
        return id <= 0 || isBeautyBoxCard();
    }

    public boolean isEquipped() {
        // A non-permanent item counts as equipped only while leftTime is above zero, so zero or
        // negative remaining time means not owned.
        return isPermanent() || leftTime > 0;
    }

    public int getId() {
        return id;
    }

    public int getAnimRes() {
        return animRes;
    }

    public int getAnimWhiteRes() {
        return animWhiteRes;
    }

    public int getCoin() {
        return coin;
    }

    public String getCoinText() {
        return String.valueOf(coin);
    }


    public int getIconRes() {
        return iconRes;
    }

    public boolean isUsedUp() {
        // Both fields must be -1; a single -1 is not enough.
        return useTime == -1 && leftTime == -1;
    }

    public boolean isBeautyBoxCard() {
        return cardType == CardType.BEAUTY_BOX_CARD.getId();
    }

    public String getFileName() {
        return fileName;
    }

    public String getDisplayName() {
        // Resource-only items have no name, so they fall back to StringUtils.getPrefixBeforeDot of
        // the file name.
        if (TextUtils.isEmpty(name)) {
            return StringUtils.getPrefixBeforeDot(fileName);
        } else {
            return name;
        }
    }

    public String getCardName() {
        return cardName;
    }

    public String getTimeText() {
        // The purchase time is formatted as a duration; the purchase dialog shows this text.
        return formatDuration(purchaseTime);
    }

    public String getLeftTimeText() {
        return formatDuration(leftTime);
    }

    public long getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(long leftTime) {
        this.leftTime = leftTime;
    }

    private String formatDuration(long duration) {
        // Picks the largest unit the value strictly exceeds and truncates: 90000000 gives 1 day,
        // while exactly 3600000 is not above an hour and gives 60 minutes; anything up to 60000 is
        // shown in whole seconds.
        return duration > 86400000L ? duration / 86400000L + "天" :
                duration > 3600000L ? duration / 3600000L + "小时" :
                        duration > 60000L ? duration / 60000L + "分钟" : duration / 1000L + "秒";
    }

    public static PropItem fromJson(DataMap json) {
        // A failure reading any key makes the method return null instead of a partly filled item,
        // so callers must handle null.
        PropItem card;
        try {
            card = new PropItem();
            card.name = json.getString("name");
            card.id = json.getInt("id");
            card.coin = json.getInt("coin");
            card.purchaseTime = json.getLong("time");
            card.useTime = json.getLong("useTime");
            card.leftTime = json.getLong("leftTime");
            card.originCoin = json.getInt("originCoin");
            card.onSale = json.getBoolean("isOnSale");
            card.cardName = json.getString("cardName");
            card.cardType = json.getInt("cardType");
        } catch (Throwable e) {
            card = null;
            e.printStackTrace();
        }
        return card;
    }

    @Override
    public String toString() {
        return " name:" + name
                + ",fileName:" + fileName;
    }

    public void copyFrom(PropItem card) {
        // useTime, fileName, iconRes and the animation resources are not copied, so the local
        // resources survive a merge.
        if (card == null) {
            return;
        }
        this.id = card.id;
        this.coin = card.coin;
        this.name = card.name;
        this.cardName = card.cardName;
        this.purchaseTime = card.purchaseTime;
        this.leftTime = card.leftTime;
        this.originCoin = card.originCoin;
        this.onSale = card.onSale;
        this.cardType = card.cardType;
    }

    void expireNow() {
        // Sets leftTime to one below purchaseTime; isEquipped then depends only on whether that
        // value is still positive.
        this.leftTime = this.purchaseTime - 1;
    }

}
