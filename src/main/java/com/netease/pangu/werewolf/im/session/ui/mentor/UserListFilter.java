/*
 * Drops entries from a page of users: null entries, the signed-in user, the user's current mentor,
 * and anyone the MentorManager reports as already having a mentor. A null or empty source, or a
 * missing manager, returns the source itself. Otherwise a new list keeps the remaining users in
 * their original order.
 */
package com.netease.pangu.werewolf.im.session.ui.mentor;

import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.session.MentorManager;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserListFilter implements ListFilter<UserInfo> {
    @Override
    public List<UserInfo> filter(List<UserInfo> source) {
        if (source == null || source.isEmpty()) {
            return source;
        }
        // Without a mentor manager no relation checks can be made, so the list comes back
        // unfiltered, including the user's own entry.
        MentorManager manager = Session.currentMentorManager();
        if (manager == null) {
            return source;
        }
        BaseWerewolfService service = WWServiceManager.getCurrentService();
        // When no service or user info is available, the self check is skipped and only the
        // manager checks apply.
        UserInfo user = service == null ? null : service.getUserInfo();
        List<UserInfo> ret = new ArrayList<>();
        for (UserInfo aSource : source) {
            if (aSource == null) {
                continue;
            }

            // remove self
            if (user != null && user.getAccId() == aSource.getAccId()) {
                continue;
            }

            if (manager.isCurrentMentor(aSource.getAccId())) {
                continue;
            }

            if (manager.hasMentor(aSource.getAccId())) {
                continue;
            }

            ret.add(aSource);
        }

        return ret;
    }
}
