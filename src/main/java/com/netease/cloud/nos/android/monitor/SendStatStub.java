/*
 * Service side of the ISendStat binder, which a subclass completes with the real sendStat and
 * updateConfig. onTransact picks a branch by the call code and checks the token. It rebuilds the
 * argument only when the presence flag is nonzero, invokes the method and writes the reply.
 * asInterface gives callers the local object in the same process and a SendStatProxy otherwise.
 */
package com.netease.cloud.nos.android.monitor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SendStatStub extends Binder implements ISendStat{
	
	/**
	 * Both sides must use this same token, because enforceInterface rejects a call whose token
	 * differs.
	 */
	static final String DESCRIPTOR = "com.netease.cloud.nos.android.monitor.ISendStat"; 
	
	static final int TRANSACTION_sendStat = IBinder.FIRST_CALL_TRANSACTION + 0;
	static final int TRANSACTION_updateConfig = IBinder.FIRST_CALL_TRANSACTION + 1;

	public SendStatStub() {
		// Registering itself lets queryLocalInterface return this object within the same process,
		// so no proxy is needed there.
		this.attachInterface(this, DESCRIPTOR);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	public static ISendStat asInterface(IBinder b) {
		if (b == null) {
			return null;
		}

		IInterface iInterface = b.queryLocalInterface(DESCRIPTOR);

		// Across processes queryLocalInterface returns null, so the caller gets a proxy wrapped
		// around the raw binder.
		if (iInterface == null || !(iInterface instanceof ISendStat)) {
			iInterface = new SendStatProxy(b);
		}

		return (ISendStat) iInterface;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {

		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;

		case TRANSACTION_sendStat: {
			data.enforceInterface(DESCRIPTOR);

			StatData statData = null;

			// A flag of 0 means the caller passed null, so sendStat receives null.
			if (data.readInt() != 0) {
				statData = StatData.CREATOR.createFromParcel(data);
			}

			boolean retVal = sendStat(statData);
			reply.writeNoException();
			reply.writeInt(retVal ? 1 : 0);

			return true;

		}
		
		case TRANSACTION_updateConfig: {
			data.enforceInterface(DESCRIPTOR);

			ProxyConfig proxyConfig = null;

			if (data.readInt() != 0) {
				proxyConfig = ProxyConfig.CREATOR.createFromParcel(data);
			}

			updateConfig(proxyConfig);
			reply.writeNoException();

			return true;

		}

		}

		// Any other code falls through to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}

}
