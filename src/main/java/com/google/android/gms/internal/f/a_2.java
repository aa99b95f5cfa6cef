package com.google.android.gms.internal.f;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * Client-side base; c() starts requests, a() returns the reply and b() discards it.
 */
@ModuleAnnotation("61d6245c8473ab0c00871c7ed7e54a4688e4c401")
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
  protected final Parcel c() {
    Parcel parcel = Parcel.obtain();
    parcel.writeInterfaceToken(b);
    return parcel;
  }

  // The request is recycled here; the caller must recycle the returned reply.
  protected final Parcel a(int code, Parcel data) throws RemoteException {
    Parcel parcel = Parcel.obtain();
    try {
      a.transact(code, data, parcel, 0);
      // Rethrows any exception the service wrote into the reply before it is handed back.
      parcel.readException();
      return parcel;
    } catch (RuntimeException e) {
      parcel.recycle();
      throw e;
    } finally {
      // The request is recycled on every path, so callers must not reuse it.
      data.recycle();
    }
  }

  // Sends the given transaction code and discards the reply.
  protected final void b(int code, Parcel data) throws RemoteException {
    Parcel parcel = Parcel.obtain();
    try {
      a.transact(code, data, parcel, 0);
      parcel.readException();
      return;
    } finally {
      data.recycle();
      parcel.recycle();
    }
  }
}
