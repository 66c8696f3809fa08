/*
 * Final proxy that forwards a remote IBinder, an interface descriptor and flags unchanged to
 * BinderHelper.
 */
package app.message;

import android.os.IBinder;

import app.ipc.BinderHelper;

public final class BinderProxy extends BinderHelper implements ServiceInterface {

	public BinderProxy(IBinder remote, String interfaceDesc, int flags) {
		super(remote, interfaceDesc, flags);
	}
}
