/*
 * Base for controllers tied to a scene: events that are PlayerPredicate instances are wrapped with
 * their PhaseController and pushed onto a small buffer, along with the controller's current
 * started flag. start() sets the flag and runs onStart, which flushes the buffer. Each delivered
 * action is tested again against its own phase info before the subclass's onEvent sees it. Dialogs
 * shown through show, showAt or showWithCallback are first made non-cancelable and given a back
 * interceptor. refresh() only runs the onRelease hook, which subclasses use to drop their
 * listeners.
 */
package com.netease.pangu.werewolf.dialog;

import com.netease.pangu.werewolf.service.event.BoundedBuffer;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.PlayerPredicate;
import com.netease.pangu.werewolf.service.game2.MatchRoom;
import com.netease.pangu.werewolf.service.game2.PhaseController;
import com.netease.pangu.werewolf.sound.Scene;
import com.netease.pangu.werewolf.sound.WWDialog;

public abstract class AbstractGameController {

    private Scene host;

    private ActionQueue queue = new ActionQueue();

    private boolean started;

    public AbstractGameController(Scene host) {
        this.host = host;
    }

    /**
     * Events that are not PlayerPredicate are dropped here, so subclasses only ever receive
     * predicates; the started flag at push time travels with each action.
     */
    protected void enqueueEvent(Event2 event, PhaseController info) {
        if (event instanceof PlayerPredicate) {
            PendingAction action = new PendingAction((PlayerPredicate) event, info);
            queue.push(action, started);
        }
    }

    /**
     * Started表示当前Controller依附的场景处于活跃状态
     */
    final public void start() {
        // The flag is set before onStart, so isStarted() is already true while the buffer is being
        // flushed.
        started = true;
        onStart();
    }

    final public void stop() {
        started = false;
        onStop();
    }

    /**
     * refresh leaves started untouched; it only runs the release hook.
     */
    final public void refresh() {
        onRelease();
    }


    /**
     * Subclasses overriding onStart must call super, or the buffer is not flushed when the
     * controller starts.
     */
    protected void onStart() {
        queue.flush();
    }

    /**
     *   可以禁用一些监听
     */
    protected void onStop() {
    }

    /**
     * 释放资源
     */
    protected void onRelease() {
    }


    public boolean isStarted() {
        return started;
    }


    protected Scene getHost() {
        return host;
    }

    protected void show(WWDialog dialog) {
        configureDialog(dialog);
        host.showDialog(dialog);
    }

    protected void showAt(WWDialog dialog, int priority) {
        configureDialog(dialog);
        host.showDialog(dialog, priority);
    }

    protected void showWithCallback(WWDialog dialog, MatchRoom matchRoom, MatchRoom.Ability ability) {
        configureDialog(dialog);
        host.showDialog(dialog, matchRoom, ability);
    }

    /**
     * canGoBack reads host.isTransparent() at the moment of each back press, so back is allowed
     * only while the host scene reports itself transparent; onReset does nothing.
     */
    private void configureDialog(WWDialog dialog) {
        dialog.setCancelable(false);
        dialog.setBackInterceptor(new WWDialog.BackInterceptor() {
            @Override
            public boolean canGoBack(WWDialog wwDialog) {
                return host.isTransparent();
            }
            @Override
            public void onReset() {
            }
        });
    }

    /**
     * Action 处理Controller 出现的事件
     */
    protected abstract void onEvent(PlayerPredicate event, PhaseController info);

    /**
     * Keeps the phase info the event arrived with, so the check at delivery time uses that same
     * info rather than a later one.
     */
    private static class PendingAction {
        private PlayerPredicate event;
        private PhaseController info;

        public PendingAction(PlayerPredicate event, PhaseController info) {
            this.event = event;
            this.info = info;
        }

        public boolean check() {
            return event.test(info);
        }
    }

    private class ActionQueue extends BoundedBuffer<PendingAction> {

        @Override
        protected void deliver(final PendingAction item) {
            // The predicate is evaluated at delivery, not at enqueue, so an event whose test fails
            // by then is discarded without reaching onEvent.
            if (item.check()) {
                onEvent(item.event, item.info);
            }
        }

        @Override
        protected int capacity() {
            // Capacity reported to BoundedBuffer for pending actions.
            return 3;
        }

    }
}
