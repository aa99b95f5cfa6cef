/*
 * Binder interface for five calls on a remote service, built like AudioEngine. A caller obtains it
 * through Stub.asInterface and gets either a local implementation or a Proxy that marshals each
 * call into a Parcel under a transaction code. On the serving side, Stub.onTransact checks the
 * descriptor token, unmarshals the arguments, invokes the implementation and writes back an int
 * result where there is one. The codes come from the switch, not from the order of declaration: 1
 * is isEnabled, 2 is applyFlag, 3 is getStatus, 4 is setIntParam and 5 is setEffectName.
 */
package com.dalravik.engine.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("2c847a29e8f3ce902d31fcfdb3d24fd6ec9e3de1")
public interface KaraokeFeature extends IInterface {
    boolean isEnabled() throws RemoteException;

    int getStatus() throws RemoteException;

    int applyFlag(boolean flag) throws RemoteException;

    int setIntParam(String name, int value) throws RemoteException;

    void setEffectName(String name) throws RemoteException;

    @ModuleAnnotation("2c847a29e8f3ce902d31fcfdb3d24fd6ec9e3de1")
    public abstract class Stub extends Binder implements KaraokeFeature {
        /**
         * Returns null when given null; callers must handle that before calling any method.
         */
        public static KaraokeFeature asInterface(IBinder binder) {
            if(binder == null) {
                return null;
            }

            // A local object is used only if it implements KaraokeFeature; any other result,
            // including null, leads to a Proxy around the binder.
            IInterface local = binder.queryLocalInterface("com.huawei.multimedia.audioengine.IHwAudioKaraokeFeature");
            if(local != null && local instanceof KaraokeFeature) {
                return ((KaraokeFeature)local);
            }

            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean handled;
            // Shared by every int-returning case; a boolean is converted to 1 or 0 before it is
            // stored here.
            int result;
            switch(code) {
                case 1: {
                    // A token mismatch makes enforceInterface throw SecurityException, so no
                    // implementation method runs.
                    data.enforceInterface("com.huawei.multimedia.audioengine.IHwAudioKaraokeFeature");
                    result = this.isEnabled() ? 1 : 0;
                    // The no-exception marker is written before the result, because the proxy's
                    // readException consumes it first.
                    reply.writeNoException();
                    reply.writeInt(result);
                    handled = true;
                    break;
                }
                case 2: {
                    data.enforceInterface("com.huawei.multimedia.audioengine.IHwAudioKaraokeFeature");
                    // Any nonzero int becomes true, which matches the proxy writing 1 or 0.
                    result = this.applyFlag(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result);
                    handled = true;
                    break;
                }
                case 3: {
                    data.enforceInterface("com.huawei.multimedia.audioengine.IHwAudioKaraokeFeature");
                    result = this.getStatus();
                    reply.writeNoException();
                    reply.writeInt(result);
                    handled = true;
                    break;
                }
                case 4: {
                    data.enforceInterface("com.huawei.multimedia.audioengine.IHwAudioKaraokeFeature");
                    // The name is read before the value, the order in which Proxy.setIntParam
                    // writes them; swapping either side would misread the stream.
                    result = this.setIntParam(data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    handled = true;
                    break;
                }
                case 5: {
                    data.enforceInterface("com.huawei.multimedia.audioengine.IHwAudioKaraokeFeature");
                    // No result follows the marker, so the proxy reads nothing after
                    // readException.
                    this.setEffectName(data.readString());
                    reply.writeNoException();
                    handled = true;
                    break;
                }
                // interface descriptor query
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString("com.huawei.multimedia.audioengine.IHwAudioKaraokeFeature");
                    handled = true;
                    break;
                }
                // Codes not listed above fall to Binder's own handling, which decides what is
                // returned.
                default: {
                    handled = super.onTransact(code, data, reply, flags);
                }
            }

            return handled;
        }

        @ModuleAnnotation("2c847a29e8f3ce902d31fcfdb3d24fd6ec9e3de1")
        private static class Proxy implements KaraokeFeature {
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
            public int applyFlag(boolean flag) throws RemoteException {
                // Both Parcels are recycled in finally, on success and also when transact or
                // readException throws, which returns them to the pool.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.multimedia.audioengine.IHwAudioKaraokeFeature");
                    data.writeInt(flag ? 1 : 0);
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    // This is the int written by the applyFlag case of onTransact; its meaning is
                    // set by the implementation.
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.multimedia.audioengine.IHwAudioKaraokeFeature");
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isEnabled() throws RemoteException {
                // Stays false unless the reply int is nonzero: a reply of 1 yields true and 0
                // yields false.
                boolean enabled = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.multimedia.audioengine.IHwAudioKaraokeFeature");
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    if(reply.readInt() != 0) {
                        enabled = true;
                    }

                    return enabled;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setIntParam(String name, int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.multimedia.audioengine.IHwAudioKaraokeFeature");
                    data.writeString(name);
                    data.writeInt(value);
                    // Code 4 selects the setIntParam case in onTransact, which reads the string
                    // and then the int.
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setEffectName(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.multimedia.audioengine.IHwAudioKaraokeFeature");
                    data.writeString(name);
                    this.remote.transact(5, data, reply, 0);
                    // Rethrows any exception the serving side reported; a void call still needs
                    // this step to surface failures.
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
