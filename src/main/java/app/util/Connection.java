/*
 * Defines a Binder interface for querying and closing a network connection across processes. Stub
 * is the service side: an implementation subclasses it, and onTransact turns each incoming
 * transaction code into a call on that implementation and writes the result into the reply parcel.
 * attachInterface in the constructor lets queryLocalInterface return the stub itself to callers in
 * the same process.
 */
package app.util;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface Connection extends IInterface {
	public Session getSession() throws RemoteException;

	public int getStatusCode() throws RemoteException;

	public String getInfo() throws RemoteException;

	public Map getHeaders() throws RemoteException;

	public void disconnect() throws RemoteException;

	public static abstract class Stub extends Binder implements Connection {
		/**
		 * This descriptor is written back for INTERFACE_TRANSACTION and checked by
		 * enforceInterface on every call, so client and service must use the same string.
		 */
		private static final String sDESCRIPTOR = "anetwork.channel.aidl.Connection";

		public Stub() {
			this.attachInterface(this, sDESCRIPTOR);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			// Each case checks the descriptor, calls the implementation, and only then writes
			// writeNoException followed by the result, so the reader can check the status first.
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(sDESCRIPTOR);
				return true;
			case TRANSACTION_getSession: {
				data.enforceInterface(sDESCRIPTOR);
				Session _result = this.getSession();
				reply.writeNoException();
				// A null session is sent as a null binder.
				reply.writeStrongBinder((_result != null ? _result.asBinder()
						: null));
				return true;
			}
			case TRANSACTION_getStatusCode: {
				data.enforceInterface(sDESCRIPTOR);
				int _result = this.getStatusCode();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_getInfo: {
				data.enforceInterface(sDESCRIPTOR);
				String _result = this.getInfo();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_getHeaders: {
				data.enforceInterface(sDESCRIPTOR);
				Map _result = this.getHeaders();
				reply.writeNoException();
				reply.writeMap(_result);
				return true;
			}
			case TRANSACTION_disconnect: {
				data.enforceInterface(sDESCRIPTOR);
				this.disconnect();
				reply.writeNoException();
				return true;
			}
			}
			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * The codes are offsets from FIRST_CALL_TRANSACTION. Renumbering them breaks any caller
		 * that uses the old values.
		 */
		static final int TRANSACTION_getSession = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_getStatusCode = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_getInfo = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_getHeaders = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_disconnect = (IBinder.FIRST_CALL_TRANSACTION + 4);
	}
}
