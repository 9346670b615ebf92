/*
 * Builds the settings dialog's item lists and picks a view holder for each item. addSettings turns
 * locally stored preferences into a speaking-mode radio and three toggles; their hooks save the
 * change, send an event to the service by id, and log analytics. addSocialSettings reads the
 * player's three flags from the session and turns each toggle into a server request, so the toggle
 * only changes when the reply succeeds. createViewHolder maps each item type to its row class.
 */
package com.netease.pangu.werewolf.ui.setting;

import android.support.v4.util.Pair;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.GameSession;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.event3.Active;
import com.netease.pangu.werewolf.service.event3.Ready;
import com.netease.pangu.werewolf.service.event3.Selected;
import com.netease.pangu.werewolf.service.method.friend.request.ShieldFriendRequest;
import com.netease.pangu.werewolf.service.method.mentor.request.StudentApplyShieldRequest;
import com.netease.pangu.werewolf.service.method.mentor.request.TeacherApplyShieldRequest;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.storage.AppStorage;
import com.netease.pangu.werewolf.storage.impl.SettingsStorage;
import com.netease.pangu.werewolf.widget.GameToggleButton;

import im.yixin.util.ToastUtils;

import java.util.List;

public class SettingItemBuilder {

    /**
     * Appends to the caller's list in a fixed order: speaking mode, music, sound, hide-role.
     * Nothing is added if the settings storage is unavailable.
     */
    public static void addSettings(List<SettingItem> list, final long serviceId) {

        // Declared final so the anonymous items can write back to the same storage object when the
        // user changes a setting later.
        final SettingsStorage settings = AppStorage.getInstance().getSettingsStorage();

        if (settings != null) {
            // Option 0 is video and option 1 is voice, so the stored video flag maps to index 0
            // when it is true and to 1 when it is false.
            String[] tips = {"视频", "语音"};
            list.add(new SettingItem.RadioItem("发言模式", settings.isVideoEnabled() ? 0 : 1, tips[0], tips[1]) {

                @Override
                protected void onSelect(int selected) {
                    // Index 0 means video. For example, tapping the second option stores false and
                    // sends Ready(false) to the service registered under serviceId.
                    boolean video = selected == 0;
                    settings.setVideoEnabled(video);

                    WWServiceManager.addCallback(serviceId, new Ready(video));

                    Analytics.getInstance().trackEventWithValue("Setting", "SetSpeaking", "Type", selected == 0 ? "视频发言" : "语音发言");
                }


            });

            // Music toggle: stores the flag and sends an Active event carrying it to the service.
            list.add(new SettingItem.ToggleItem("背景音乐", settings.isMusicEnabled(), R.drawable.dialog_icon_music_open, R.drawable.dialog_icon_music_close) {

                @Override
                protected void onToggle(boolean on) {
                    settings.setMusicEnabled(on);
                    WWServiceManager.addCallback(serviceId, new Active(on));

                    Analytics.getInstance().trackEventWithValue("Setting", "SetMusic", "Type", on ? "打开音乐" : "关闭音效");
                }

            });
            // Sound toggle: stores the flag and sends a Selected event carrying it.
            list.add(new SettingItem.ToggleItem("游戏音效", settings.isSoundEnabled(), R.drawable.dialog_icon_sound_open, R.drawable.dialog_icon_sound_close) {

                @Override
                protected void onToggle(boolean on) {
                    settings.setSoundEnabled(on);
                    WWServiceManager.addCallback(serviceId, new Selected(on));

                    Analytics.getInstance().trackEventWithValue("Setting", "SetSound", "Type", on ? "打开音乐" : "关闭音效");
                }
            });

            // Only saved locally; no event is sent to the service.
            list.add(new SettingItem.ToggleItem("隐藏身份牌", settings.isHideRole(), R.drawable.dialog_icon_identity_close, R.drawable.dialog_icon_identity_open) {

                @Override
                protected void onToggle(boolean on) {
                    settings.setHideRole(on);
                }
            });
        }

    }

    /**
     * Adds three social toggles, or nothing if no service is registered for serviceId. Each toggle
     * starts on when its flag in the player scores is false.
     */
    public static void addSocialSettings(List<SettingItem> list, final long serviceId) {

        final BaseWerewolfService service = WWServiceManager.getService(serviceId);

        if (service != null) {
            // Read once to get the starting states. The hooks below look the service up again when
            // a change arrives.
            GameSession session = service.getRoomManager();

            // Both icons use the same drawable, so the icon stays the same whether the toggle is
            // on or off.
            list.add(new SettingItem.ToggleItem("接收好友申请", !session.getPlayerScores().isFirst(), R.drawable.dialog_icon_btn_empty, R.drawable.dialog_icon_btn_empty) {

                // The toggle is only applied once the server confirms the change.
                @Override
                protected boolean interceptToggle(GameToggleButton toggle, boolean on) {
                    // The request carries !on, the same inverted form as the stored flag. For
                    // example, switching reception on sends false. The callback gets the button so
                    // it can apply the change later.
                    service.send(new ShieldFriendRequest(!on, new ToggleRequestCallback(toggle, on)));
                    // False holds the toggle in place until ToggleRequestCallback applies the new
                    // value after a successful reply.
                    return false;
                }

                @Override
                protected void onToggle(boolean on) {
                    // Looked up again instead of reusing the captured service, so the local flag
                    // is only updated while a service is still registered for the id.
                    final BaseWerewolfService ins = WWServiceManager.getService(serviceId);
                    if (ins != null) {
                        // Stores the inverse of on, matching how the starting state above is read,
                        // so the list shows the new value the next time it is built.
                        ins.getRoomManager().getPlayerScores().setFirst(!on);
                        Analytics.getInstance().trackEvent("Social", "SetFriendRequest", Pair.create("Type", on ? "接收好友申请" : "关闭好友申请"));
                    }
                }

            });

            // Same request-then-apply flow as the friend toggle, using the second flag and
            // TeacherApplyShieldRequest.
            list.add(new SettingItem.ToggleItem("接收拜师申请", !session.getPlayerScores().isSecond(), R.drawable.dialog_icon_btn_empty, R.drawable.dialog_icon_btn_empty) {

                @Override
                protected boolean interceptToggle(GameToggleButton toggle, boolean on) {
                    service.send(new TeacherApplyShieldRequest(!on, new ToggleRequestCallback(toggle, on)));
                    return false;
                }

                @Override
                protected void onToggle(boolean on) {
                    final BaseWerewolfService ins = WWServiceManager.getService(serviceId);
                    if (ins != null) {
                        ins.getRoomManager().getPlayerScores().setSecond(!on);
                        Analytics.getInstance().trackEvent("Social", "SetMasterRequest", Pair.create("Type", on ? "接收拜师申请" : "关闭拜师申请"));
                    }
                }

            });

            // Same flow again, using the third flag and StudentApplyShieldRequest.
            list.add(new SettingItem.ToggleItem("接收收徒申请", !session.getPlayerScores().isThird(), R.drawable.dialog_icon_btn_empty, R.drawable.dialog_icon_btn_empty) {

                @Override
                protected boolean interceptToggle(GameToggleButton toggle, boolean on) {
                    service.send(new StudentApplyShieldRequest(!on, new ToggleRequestCallback(toggle, on)));
                    return false;
                }

                @Override
                protected void onToggle(boolean on) {
                    final BaseWerewolfService ins = WWServiceManager.getService(serviceId);
                    if (ins != null) {
                        ins.getRoomManager().getPlayerScores().setThird(!on);
                        Analytics.getInstance().trackEvent("Social", "SetPupilRequest", Pair.create("Type", on ? "接收收徒申请" : "关闭收徒申请"));
                    }
                }

            });
        }

    }

    /**
     * Returns a ToggleViewHolder or a RadioViewHolder depending on the item type. A plain
     * SettingItem or any other type gets null, which the caller has to handle.
     */
    public static BaseViewHolder createViewHolder(SettingItem item, ViewGroup parent) {
        if (item instanceof SettingItem.ToggleItem) {
            return new ToggleViewHolder(parent);
        } else if (item instanceof SettingItem.RadioItem) {
            return new RadioViewHolder(parent);
        }
        return null;
    }

    /**
     * Finishes a toggle that was held back. On a successful reply it applies the requested value
     * to the button and shows a success toast; otherwise the toggle stays as it was and a failure
     * toast is shown.
     */
    private static class ToggleRequestCallback implements AsyncCallback {
        private GameToggleButton toggle;
        private boolean newValue;

        public ToggleRequestCallback(GameToggleButton toggle, boolean newValue) {
            this.toggle = toggle;
            this.newValue = newValue;
        }

        @Override
        public void onResponse(RpcResponse response) {
            // A failed reply and a call error (onError) end the same way: the old state stays and
            // the user sees a failure toast.
            if (response.isSuccess()) {
                toggle.applyChecked(newValue);
                ToastUtils.showText("设置成功");
            } else {
                ToastUtils.showText("设置失败");
            }
        }

        @Override
        public void onError(CallError error) {
            ToastUtils.showText("设置失败");
        }
    }
}
