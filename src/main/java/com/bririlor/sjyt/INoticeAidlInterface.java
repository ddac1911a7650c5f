/*
 * Defines a Binder interface with one call, callNotice, that passes a NoticeEvent across
 * processes. Stub is the receiving side: it unpacks incoming transactions and calls its own
 * callNotice. Proxy is the sending side: it writes the interface token, a 1 or 0 null marker and
 * the event into a Parcel, then waits for the reply. asInterface picks between them, so callers
 * get the local object directly when the Binder lives in their own process.
 */
package com.bririlor.sjyt;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.bririlor.sjyt.Service.NoticeEvent;

public interface INoticeAidlInterface extends IInterface {

    public void callNotice(NoticeEvent event) throws RemoteException;

    public static abstract class Stub extends Binder implements
            INoticeAidlInterface {
        private static final java.lang.String DESCRIPTOR = "com.bririlor.sjyt.INoticeAidlInterface";
        /**
         * Both sides must agree on this code: Proxy sends it and onTransact matches on it.
         */
        static final int TRANSACTION_callNotice = IBinder.FIRST_CALL_TRANSACTION;
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an INoticeAidlInterface interface,
         * generating a proxy if needed.
         */
        public static INoticeAidlInterface asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null local interface means the binder is in this process, so no marshalling is
            // needed.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof INoticeAidlInterface))) {
                return ((INoticeAidlInterface) iin);
            }
            return new INoticeAidlInterface.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data,
                                  Parcel reply, int flags) throws RemoteException {
            NoticeEvent event;
            switch (code) {
                case TRANSACTION_callNotice:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the null marker written by Proxy: a nonzero value means an event
                    // follows, and 0 means null is passed on.
                    if(data.readInt() != 0) {
                        event = NoticeEvent.CREATOR.createFromParcel(data);
                    } else {
                        event = null;
                    }
                    this.callNotice(event);
                    // Written once callNotice has returned, so the caller's readException finds no
                    // error.
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            // Codes not handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements INoticeAidlInterface {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void callNotice(NoticeEvent event) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (event != null) {
                        _data.writeInt(1);
                        event.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_callNotice, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels come from the pool and are returned to it even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
