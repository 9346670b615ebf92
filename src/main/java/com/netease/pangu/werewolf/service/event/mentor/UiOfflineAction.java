package com.netease.pangu.werewolf.service.event.mentor;

import com.netease.pangu.werewolf.service.request.RequestFlagFalse;

/**
 * The mentor (true) or the apprentice (false) of this game went offline: the RequestFlagFalse that the
 * teach-mode panel shows.
 */
public class UiOfflineAction extends RequestFlagFalse {

    public UiOfflineAction(boolean mentor) {
        super(mentor);
    }
}
