package com.google.android.gms.internal.c;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * Client-side base for a remote binder; every request starts with descriptor b so the receiving
 * side can check it.
 */
@ModuleAnnotation("70f2ea88f55a40b463fa5b18f8925d2545f47d4c")
public class a_2 implements IInterface {

  private final IBinder a;

  private final String b;

  protected a_2(IBinder binder, String descriptor) {
    a = binder;
    b = descriptor;
  }

  public final IBinder asBinder() {
    return a;
  }

  // New request parcel that starts with the interface token.
  protected final Parcel a() {
    Parcel parcel = Parcel.obtain();
    parcel.writeInterfaceToken(b);
    return parcel;
  }

  // Sends the request and checks the reply for a remote exception; both parcels are recycled.
  protected final void a(int code, Parcel data) throws RemoteException {
    Parcel parcel = Parcel.obtain();
    try {
      a.transact(code, data, parcel, 0);
      // Rethrows any exception the service wrote into the reply before the call returns.
      parcel.readException();
      return;
    } finally {
      data.recycle();
      parcel.recycle();
    }
  }
}
