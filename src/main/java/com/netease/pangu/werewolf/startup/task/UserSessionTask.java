package com.netease.pangu.werewolf.startup.task;

import android.content.Context;

import com.netease.pangu.werewolf.nos.NosTokenProvider;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.session.SessionModule;

import im.yixin.upload.FileUploadManager;

/**
 * Gives the uploader the user's upload tokens for the length of the session: the tokens are asked
 * of the user's game service (NosTokenProvider), so the provider is set at the start and taken
 * away at the stop.
 */
public class UserSessionTask implements SessionModule<NosTokenProvider> {

    @Override
    public void start(Context context, UserInfo bean) {
        FileUploadManager.getInstance().setTokenProvider(new NosTokenProvider());
    }

    @Override
    public void updateUser(UserInfo bean) {
    }

    @Override
    public void stop() {
        FileUploadManager.getInstance().setTokenProvider(null);
    }
}
