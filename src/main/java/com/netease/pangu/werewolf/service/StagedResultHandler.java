/*
 * Builds responses through the wrapped factories and stamps each non-null one with getStage(),
 * which is read again on every create call. A null from the factories is returned unchanged.
 */
package com.netease.pangu.werewolf.service;

import com.netease.pangu.werewolf.service.base.CompositeMessageFactory;
import com.netease.pangu.werewolf.service.base.MessageFactory;
import com.netease.pangu.werewolf.service.base.RpcResponse;

/**
 * Wraps CompositeMessageFactory and tags created messages with the current stage
 */
public abstract class StagedResultHandler extends CompositeMessageFactory {

	public StagedResultHandler(MessageFactory... factories) {
		super(factories);
	}


	protected abstract int getStage();


	@Override
	public RpcResponse create(String uri) {
		RpcResponse result = super.create(uri);
		if (result != null) {
			result.setStage(getStage());
		}
		return result;
	}
}
