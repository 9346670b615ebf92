/*
 * Builds the main message factory by passing a result registry, a private-room registry and a
 * broadcast registry to CompositeMessageFactory, in that order.
 */
package com.netease.pangu.werewolf.service.method.main;

import com.netease.pangu.werewolf.service.base.CompositeMessageFactory;
import com.netease.pangu.werewolf.service.method.main.broadcast.BroadcastRegistry;
import com.netease.pangu.werewolf.service.method.main.privateroom.PrivateRegistry;
import com.netease.pangu.werewolf.service.method.main.result.ResultRegistry;

public class MainMethodTable extends CompositeMessageFactory {

    public MainMethodTable() {
        // Each table instance creates its own three registries, so two tables share no registry
        // objects.
        super(new ResultRegistry(),
                new PrivateRegistry(),
                new BroadcastRegistry());
    }
}
