/*
 * Picks the night skill layer for the role that acts. That is the mentor's role when the player
 * has a mentor, and the player's own role otherwise.
 */
package com.netease.pangu.werewolf.layer;

import com.netease.pangu.werewolf.sound.ViewComponent;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.av.VideoCallSession;

public class LayerFactory {
	
	public static ViewComponent create(BaseWerewolfService gameServices, VideoCallSession videoPort) {
        WerewolfGame session = gameServices.getRoom();

        switch (session.hasMentor() ? session.getMentorRole() : session.getMyRole()) {

            case WOLF:
                return new WolfKillLayer(gameServices, videoPort);

            case PROPHET:
                return new ProphetCheckLayer(session);

            case WITCH:
                return new WitchLayer(gameServices);

            case GUARD:
                return new GuardLayer(gameServices);

        }

        // Any role outside the four cases, such as HUNTER, gets null, so callers have to check the
        // result.
        return null;
	}
}
