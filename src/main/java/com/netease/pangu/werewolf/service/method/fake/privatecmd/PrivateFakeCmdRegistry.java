/*
 * Maps /private/fake/cmd, the name PrivateFakeCmdMessage.getName returns, to that class.
 */
package com.netease.pangu.werewolf.service.method.fake.privatecmd;

import com.netease.pangu.werewolf.service.base.MapMessageFactory;

public class PrivateFakeCmdRegistry extends MapMessageFactory{

    public PrivateFakeCmdRegistry(){
        register("/private/fake/cmd", PrivateFakeCmdMessage.class);
    }
}
