/*
 * Maps /match/team/readymatch to ReadyMatchResponse inside a TransactionalMethodRouter, under the
 * same name ReadyMatchRequest uses.
 */
package com.netease.pangu.werewolf.service.method.match.response;

import com.netease.pangu.werewolf.service.method.TransactionalMethodRouter;

public class ReadyMatchResponseRegistry extends TransactionalMethodRouter {
	public ReadyMatchResponseRegistry(){
	    register("/match/team/readymatch", ReadyMatchResponse.class);
	}
}
