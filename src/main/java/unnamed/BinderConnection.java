/*
 * Holds a binder with its host callback, listener and flags, with no behavior of its own.
 */
package unnamed;

import android.os.IBinder;

public final class BinderConnection {
   public BinderHost binderCallback;
   public IBinder binder;
   public BinderListener listener;
   public int flags;
}
