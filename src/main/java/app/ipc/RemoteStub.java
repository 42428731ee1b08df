/*
 * Server-side base for Binder interfaces. The constructor attaches this object under its
 * descriptor, and onTransact checks the descriptor on user call codes before handing each call to
 * the subclass's dispatchTransact.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteStub extends Binder implements IInterface {

    protected RemoteStub(String str) {
        attachInterface(this, str);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        boolean z;
        // Codes above the last user call code are handled by Binder itself.
        if (code > 16777215) {
            z = super.onTransact(code, parcel, reply, flags);
        } else {
            // enforceInterface throws a SecurityException if the caller's interface token does not
            // match this descriptor.
            parcel.enforceInterface(getInterfaceDescriptor());
            z = false;
        }
        if (z) {
            return true;
        }
        // Also reached for system codes that Binder did not handle.
        return dispatchTransact(code, parcel, reply, flags);
    }

    protected abstract boolean dispatchTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException;
}
