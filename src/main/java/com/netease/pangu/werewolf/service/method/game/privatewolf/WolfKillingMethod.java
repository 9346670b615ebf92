/*
 * Decodes the wolf killing phase message: after the TimedMethod base unpacking, it turns the
 * "wolfs" list into long ids, which getWolfIds returns.
 */
package com.netease.pangu.werewolf.service.method.game.privatewolf;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.method.game.TimedMethod;
import com.netease.pangu.werewolf.service.method.parse.toLongList;

import java.util.List;

import im.yixin.log.LogUtils;

/**
 * 狼人刀人阶段
 */
public class WolfKillingMethod extends TimedMethod {
	
	private List<Long> wolfIds;

	/**
	 * 狼人id列表
	 */
    public final List<Long> getWolfIds() {
        return wolfIds;
    }

    @Override
	public String getName() {
		return "/room/private/wolf/wolf_killing";
	}

	@Override
	public void unpackResults(DataMap results) {
		super.unpackResults(results);
		// The raw object is cast to List before conversion, so the value under "wolfs" must be a
		// list.
		wolfIds = toLongList.convert((List)results.getObject("wolfs"));
		// A null result is only logged under the tag "NWolfKill" and is kept as null, so callers
		// of getWolfIds must check for null.
		if(wolfIds==null) {
			LogUtils.error("NWolfKill","wolfs is null");
		}
	}

}
