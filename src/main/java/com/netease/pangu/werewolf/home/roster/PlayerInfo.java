/*
 * Holds one roster seat for display: player id, head image, nick, owner and muted flags and a
 * progress value. createEmpty instead makes a placeholder whose empty flag is true and whose other
 * fields stay at their defaults.
 */
package com.netease.pangu.werewolf.home.roster;

public class PlayerInfo {
    private long accId;
    private String headImg;
    private boolean landlord;
    private boolean muted;
    private boolean empty;

    private String nick;
    private float progress;

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public boolean isEmpty() {
        return empty;
    }

    /**
     * This is the only way to set empty; no setter touches it, so a seat made with new is never
     * empty.
     */
    public static PlayerInfo createEmpty() {
        PlayerInfo p = new PlayerInfo();
        p.empty = true;
        return p;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    /** The room owner's seat. */
    public boolean isLandlord() {
        return landlord;
    }

    public void setLandlord(boolean landlord) {
        this.landlord = landlord;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public long getAccId() {
        return accId;
    }

    public void setAccId(long accId) {
        this.accId = accId;
    }

    @Override
    public String toString() {
        // Only the id and the muted flag are printed, for example "1234-true". An empty seat
        // therefore prints "0-false".
        return accId + "-" + muted;
    }
}
