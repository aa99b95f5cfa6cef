/*
 * Base class for an in-process Binder service. The constructor registers the object as the local
 * interface for its descriptor, so a same-process queryLocalInterface returns it directly.
 * onTransact checks the interface token on user codes and then passes every transaction on to a().
 */
package com.google.android.gms.internal.c;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("70f2ea88f55a40b463fa5b18f8925d2545f47d4c")
public class c_2 extends Binder implements IInterface {

  protected c_2(String descriptor) {
    attachInterface(this, descriptor);
  }

  /**
   * Subclasses override this to read data and write reply for each code; this base body throws.
   */
  protected boolean a(int code, Parcel data, Parcel reply,
      int flags) throws RemoteException {
    throw null;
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
      // Throws SecurityException when the caller's interface token differs from this descriptor,
      // so a() never sees a mismatched request.
      data.enforceInterface(getInterfaceDescriptor());
    }
    return a(code, data, reply, flags);
  }
}
