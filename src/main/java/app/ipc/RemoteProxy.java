/*
 * Client-side base for Binder interface proxies. Subclasses build a request with newRequestParcel,
 * which writes the interface token, then send it with transact or transactVoid, both of which
 * recycle the request parcel.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteProxy implements IInterface {

    private final IBinder binder;
    private final String descriptor;

    protected RemoteProxy(IBinder iBinder, String str) {
        this.binder = iBinder;
        this.descriptor = str;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }

    protected final Parcel newRequestParcel() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.descriptor);
        return obtain;
    }

    /**
     * Makes a synchronous call (flags 0) and returns the reply, which the caller must recycle.
     * readException rethrows an exception written by the remote side, and on any exception the
     * reply is recycled before rethrowing.
     */
    protected final Parcel transact(int code, Parcel data) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.binder.transact(code, data, obtain, 0);
            obtain.readException();
        } catch (RuntimeException | RemoteException exception) {
            obtain.recycle();
            throw exception;
        } finally {
            data.recycle();
        }
        return obtain;
    }

    // Always sends transaction code 1, whatever code is passed.
    protected final void transactVoid(int code, Parcel data) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.binder.transact(1, data, obtain, 0);
            obtain.readException();
        } finally {
            data.recycle();
            obtain.recycle();
        }
    }
}
