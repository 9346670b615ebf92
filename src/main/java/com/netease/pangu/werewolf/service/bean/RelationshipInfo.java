/*
 * Represents a related account by its accid, a game status and a finish flag, and serves the
 * UserProfile lookups by forwarding them to a PendingProfile built from that accid. The delegate
 * is created on the first profile call, and resetDelegate swaps in a fresh one. parse is the only
 * place accid, status and isFinish are read from a DataMap.
 */
package com.netease.pangu.werewolf.service.bean;

import android.widget.ImageView;

import com.netease.pangu.werewolf.k.friendrequest.profile.PendingProfile;
import com.netease.pangu.werewolf.k.friendrequest.profile.UserProfile;
import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.game.Gender;
import com.netease.pangu.werewolf.service.game.LoopResult;

import im.yixin.log.LogUtils;

public class RelationshipInfo implements UserProfile {

    private long accid;

    /**
     * 享受另一个UserProfile的功能
     */
    private UserProfile delegate;

    private int status;

    private boolean isFinish;

    public long getAccid() {
        return accid;
    }

    @Override
    public String getAccount() {
        return String.valueOf(accid);
    }

    /**
     * Lazy creation means accid must already be set, since the delegate is built from its string
     * form; a record never asked for profile data never builds one.
     */
    private void ensureDelegate() {
        if (delegate == null) {
            delegate = new PendingProfile(String.valueOf(accid));
        }
    }

    /**
     * Unlike ensureDelegate, this replaces any existing delegate unconditionally.
     */
    public void resetDelegate() {
        delegate = new PendingProfile(String.valueOf(accid));
    }

    @Override
    public String getNickname() {
        ensureDelegate();
        return delegate.getNickname();
    }

    @Override
    public void loadAvatar(ImageView view) {
        // Like the other getters this calls ensureDelegate before delegating.
        ensureDelegate();
        delegate.loadAvatar(view);
    }

    @Override
    public Gender getGender() {
        ensureDelegate();
        return delegate.getGender();
    }

    @Override
    public int getLevel() {
        ensureDelegate();
        return delegate.getLevel();
    }

    @Override
    public String getBirthday() {
        ensureDelegate();
        return delegate.getBirthday();
    }

    @Override
    public String getIntro() {
        ensureDelegate();
        return delegate.getIntro();
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean getIsFinish() {
        return isFinish;
    }

    /**
     * 游戏是否结束了
     */
    public boolean isGameFinished() {
        // True only when status equals one of the two LoopResult values; any other status counts
        // as unfinished.
        return status == LoopResult.FINISH.getValue() || status == LoopResult.FINISH_BREAK.getValue();
    }

    public int getStatus() {
        return status;
    }

    public static RelationshipInfo parse(DataMap dataMap) {
        RelationshipInfo record = null;
        // A null or null-valued DataMap gives null without logging; a parse error is logged and
        // also gives null.
        if (dataMap == null || dataMap.isNull()) {
            return record;
        }
        try {
            record = new RelationshipInfo();
            record.accid = dataMap.getLong("accid");
            record.status = dataMap.getInt("status");
            record.isFinish = dataMap.getBoolean("isFinish");
        } catch (Throwable e) {
            LogUtils.errorThrowable("RelationshipInfo", "unpack error", e);
            record = null;
        }
        return record;
    }

}
