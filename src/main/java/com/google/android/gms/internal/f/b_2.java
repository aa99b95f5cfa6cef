/*
 * Base class for an in-process Binder service. The constructor registers the object as the local
 * interface for its descriptor. onTransact checks the interface token on user codes and passes
 * every transaction to a().
 */
package com.google.android.gms.internal.f;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("61d6245c8473ab0c00871c7ed7e54a4688e4c401")
public class b_2 extends Binder implements IInterface {

  protected b_2(String descriptor) {
    attachInterface(this, descriptor);
  }

  /**
   * Returning false tells Binder the code was not handled; subclasses override this to serve their
   * codes.
   */
  protected boolean a(int code, Parcel data, Parcel reply,
      int flags) throws RemoteException {
    return false;
  }

  public final IBinder asBinder() {
    return this;
  }

  public final boolean onTransact(int code, Parcel data, Parcel reply,
      int flags) throws RemoteException {
    // Codes above the last user transaction code are handled by Binder first.
    if (code > IBinder.LAST_CALL_TRANSACTION) {
      if (super.onTransact(code, data, reply, flags)) {
        return true;
      }
    } else {
      // Throws SecurityException when the request's interface token differs from this object's
      // descriptor.
      data.enforceInterface(getInterfaceDescriptor());
    }
    return a(code, data, reply, flags);
  }
}
