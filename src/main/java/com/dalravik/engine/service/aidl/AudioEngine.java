/*
 * Binder interface for three calls on a remote service, in the standard AIDL shape. Callers get an
 * object from Stub.asInterface. A same-process implementation is used directly; otherwise Proxy
 * writes the descriptor token and arguments into a Parcel, sends transaction code 1, 2 or 3 and
 * reads the reply. On the serving side, Stub.onTransact checks the token, reads the arguments in
 * the same order, calls the implementation and writes the result. The codes, the descriptor and
 * the argument order must match on both sides.
 */
package com.dalravik.engine.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.List;

@ModuleAnnotation("2c847a29e8f3ce902d31fcfdb3d24fd6ec9e3de1")
public interface AudioEngine extends IInterface {
    List getList() throws RemoteException;

    void setParameter(String name, String value) throws RemoteException;

    boolean isSupported(int type) throws RemoteException;

    @ModuleAnnotation("2c847a29e8f3ce902d31fcfdb3d24fd6ec9e3de1")
    public abstract class Stub extends Binder implements AudioEngine {
        public static AudioEngine asInterface(IBinder binder) {
            // A null binder yields null, so callers must check the result.
            if(binder == null) {
                return null;
            }

            // If the binder reports a local interface for this descriptor that implements
            // AudioEngine, it is returned as is; otherwise a Proxy wraps the binder.
            IInterface local = binder.queryLocalInterface("com.huawei.multimedia.audioengine.IHwAudioEngine");
            if(local != null && local instanceof AudioEngine) {
                return ((AudioEngine)local);
            }

            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean handled;
            // These codes must equal those the Proxy passes to transact: 1 is getList, 2 is
            // isSupported and 3 is setParameter.
            switch(code) {
                case 1: {
                    // Throws SecurityException when the caller's interface token differs from this
                    // descriptor, so the implementation is not reached.
                    data.enforceInterface("com.huawei.multimedia.audioengine.IHwAudioEngine");
                    List list = this.getList();
                    // writeNoException must come before the result so that the proxy's
                    // readException finds the status marker first.
                    reply.writeNoException();
                    reply.writeList(list);
                    handled = true;
                    break;
                }
                case 2: {
                    data.enforceInterface("com.huawei.multimedia.audioengine.IHwAudioEngine");
                    boolean isSupported = this.isSupported(data.readInt());
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false; the proxy treats any
                    // nonzero value as true.
                    reply.writeInt(isSupported ? 1 : 0);
                    handled = true;
                    break;
                }
                case 3: {
                    data.enforceInterface("com.huawei.multimedia.audioengine.IHwAudioEngine");
                    // Arguments are read as name then value, the order in which Proxy.setParameter
                    // writes them; Java evaluates the two reads left to right.
                    this.setParameter(data.readString(), data.readString());
                    reply.writeNoException();
                    handled = true;
                    break;
                }
                // interface descriptor query
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString("com.huawei.multimedia.audioengine.IHwAudioEngine");
                    handled = true;
                    break;
                }
                // Codes not listed above go to Binder's default handling, which decides the return
                // value.
                default: {
                    handled = super.onTransact(code, data, reply, flags);
                }
            }

            return handled;
        }

        /**
         * Client side: each method marshals one call and blocks until the reply arrives, since
         * flag 0 requests a two-way call.
         */
        @ModuleAnnotation("2c847a29e8f3ce902d31fcfdb3d24fd6ec9e3de1")
        private static class Proxy implements AudioEngine {
            private IBinder remote;

            Proxy(IBinder remote) {
                super();
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public List getList() throws RemoteException {
                // Parcels come from a shared pool and are returned in finally, even when transact
                // or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.multimedia.audioengine.IHwAudioEngine");
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows an exception that the serving side reported, before any result is
                    // read.
                    reply.readException();
                    // Reads the list with this class's loader, which is used to resolve Parcelable
                    // elements.
                    return reply.readArrayList(this.getClass().getClassLoader());
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isSupported(int type) throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.multimedia.audioengine.IHwAudioEngine");
                    data.writeInt(type);
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    if(reply.readInt() != 0) {
                        result = true;
                    }

                    return result;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setParameter(String name, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.multimedia.audioengine.IHwAudioEngine");
                    data.writeString(name);
                    data.writeString(value);
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

}
