/*
 * Binder interface for sending a NoticeEvent and for registering or unregistering an
 * INoticeAidlInterface callback across processes. A client calls Stub.asInterface on the service's
 * IBinder. In the same process it gets the Stub itself and calls go direct; otherwise it gets a
 * Proxy that writes each call into a Parcel and transacts it. The Stub's onTransact reads the same
 * layout back and dispatches to the implementation, then writes an exception-free reply that the
 * Proxy checks with readException.
 */
package com.bririlor.sjyt;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.bririlor.sjyt.Service.NoticeEvent;

/**
 * Binder interface through which a client sends a NoticeEvent to NoticeService and registers the
 * INoticeAidlInterface callback. Stub and Proxy must agree on DESCRIPTOR, the transaction codes
 * and the parcel layout.
 */
public interface NoticeMessageSender extends IInterface {

    public void sendMessage(NoticeEvent event) throws RemoteException;

    public void registerReceiveListener(INoticeAidlInterface listener) throws RemoteException;

    public void unregisterReceiveListener(INoticeAidlInterface listener) throws RemoteException;

    public static abstract class Stub extends Binder implements
            NoticeMessageSender {
        private static final java.lang.String DESCRIPTOR = "com.bririlor.sjyt.NoticeMessageSender";
        /**
         * Codes start at FIRST_CALL_TRANSACTION to stay clear of system codes such as
         * INTERFACE_TRANSACTION, and both sides must use the same numbers.
         */
        static final int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_registerReceiveListener = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unregisterReceiveListener = IBinder.FIRST_CALL_TRANSACTION + 2;
        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface finds it when caller
            // and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into a NoticeMessageSender interface,
         * generating a proxy if needed.
         */
        public static NoticeMessageSender asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // On a local hit the object itself is returned and parceling is skipped. The
            // instanceof check guards against another type registered under the same descriptor.
            if (((iin != null) && (iin instanceof NoticeMessageSender))) {
                return ((NoticeMessageSender) iin);
            }
            return new NoticeMessageSender.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data,
                                  Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_sendMessage:
                    // enforceInterface checks the token written by writeInterfaceToken and throws
                    // SecurityException on a mismatch.
                    data.enforceInterface(DESCRIPTOR);
                    NoticeEvent event;
                    // 0 marks a null event, as in INoticeAidlInterface.
                    if (data.readInt() != 0) {
                        event = NoticeEvent.CREATOR.createFromParcel(data);
                    } else {
                        event = null;
                    }
                    this.sendMessage(event);
                    // Marks the reply as exception-free; the Proxy's readException reads this
                    // marker and would rethrow a parceled exception instead.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerReceiveListener:
                    data.enforceInterface(DESCRIPTOR);
                    // The strong binder is turned back into a callback object through
                    // INoticeAidlInterface.Stub.
                    this.registerReceiveListener(INoticeAidlInterface.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterReceiveListener:
                    data.enforceInterface(DESCRIPTOR);
                    this.unregisterReceiveListener(INoticeAidlInterface.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    // Answers descriptor queries, so a remote side can learn which interface this
                    // binder implements.
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements NoticeMessageSender {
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
            public void sendMessage(NoticeEvent event) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // This layout must match onTransact: the token, then 1 followed by the event's
                    // fields, or just 0 for null.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (event != null) {
                        _data.writeInt(1);
                        event.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make a blocking call that waits for the reply.
                    mRemote.transact(Stub.TRANSACTION_sendMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool in finally, whether transact or
                    // readException threw.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerReceiveListener(INoticeAidlInterface listener) throws RemoteException {
                transactListener(Stub.TRANSACTION_registerReceiveListener, listener);
            }

            @Override
            public void unregisterReceiveListener(INoticeAidlInterface listener) throws RemoteException {
                transactListener(Stub.TRANSACTION_unregisterReceiveListener, listener);
            }

            private void transactListener(int code, INoticeAidlInterface listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the callback's binder crosses the process boundary; a null listener is
                    // written as a null binder.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
