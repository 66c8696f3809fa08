/*
 * Marker interface with no members of its own; BinderBase implements it.
 */
package app.message;

import android.os.IInterface;

public interface RemoteService extends IInterface {

}
