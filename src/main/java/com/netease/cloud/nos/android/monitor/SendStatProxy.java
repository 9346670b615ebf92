/*
 * Client side of the ISendStat binder. Each call writes the interface token, a presence flag and
 * the parcelled argument, and transacts with the remote binder. It then rethrows any exception the
 * remote side reported and, for sendStat, reads the boolean result.
 */
package com.netease.cloud.nos.android.monitor;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class SendStatProxy implements ISendStat {
	
	private IBinder remote;
	
	SendStatProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public boolean sendStat(StatData statData) throws RemoteException {
		
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			
			data.writeInterfaceToken(SendStatStub.DESCRIPTOR);
			
			// A leading 1 or 0 tells the stub whether a StatData follows, so a null argument
			// arrives as null.
			if (statData != null) {
				data.writeInt(1);
				statData.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			
			remote.transact(SendStatStub.TRANSACTION_sendStat, data, reply, 0);
			
			// Rethrows an exception that the stub wrote into the reply. It has to be read before
			// the result.
			reply.readException();
			
			// The stub writes 1 for true and 0 for false.
			boolean retVal = reply.readInt() != 0 ? true : false;
			
			return (boolean) retVal;
			
		} finally {
			// Both parcels are recycled on every path, including when transact or readException
			// throws.
			reply.recycle();
			data.recycle();
		}
	}
	
	@Override
	public void updateConfig(ProxyConfig proxyConfig) throws RemoteException {
		
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			
			data.writeInterfaceToken(SendStatStub.DESCRIPTOR);
			
			if (proxyConfig != null) {
				data.writeInt(1);
				proxyConfig.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			
			remote.transact(SendStatStub.TRANSACTION_updateConfig, data, reply, 0);
			
			reply.readException();
			
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

}
