/*
 * Carries an int state and a target to a later run, then delivers them by kind. Kind 0 sets the
 * state on a StateReceiver, kind 2 reports it as install progress, kind 1 does nothing, and other
 * kinds start a commit fetch with it.
 */
package unnamed;

import dev.valrelia.pixeltaskbarenabler.utils.UpdateManager;

public final class DeferredRunnable implements Runnable {
   public final int kind;
   public Object target;
   public int state;

   public DeferredRunnable(int kind) {
      this.kind = kind;
   }

   @Override
   public final void run() {
      switch(this.kind) {
         case 0:
            ((StateReceiver)this.target).setState(this.state);
            break;
         case 1: {
            break;
         }
         case 2:
            UpdateManager.deliverProgress((UpdateManager.InstallCallback)this.target, this.state);
            break;
         default:
            UpdateManager.runFetchCommits(this.state, (UpdateManager.CommitsCallback)this.target);
      }

   }
}
