/*
 * Runs one of two deferred actions chosen by kind, reading its arguments from four untyped fields
 * that must be set before run is called. Kind 0 positions a floating action button through
 * MainActivity. Any other kind cancels a work item on every scheduler and then schedules again
 * through the database.
 */
package unnamed;

import android.view.View;

import androidx.work.Configuration;
import androidx.work.impl.Scheduler;
import androidx.work.impl.Schedulers;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkGenerationalId;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import dev.valrelia.pixeltaskbarenabler.MainActivity;

import java.util.List;

public final class ActionRunnable implements Runnable {
   public final int kind;
   public Object quaternary;
   public Object primary;
   public Object secondary;
   public Object tertiary;

   public ActionRunnable(int kind) {
      this.kind = kind;
   }

   @Override
   public final void run() {
      switch(this.kind) {
         case 0:
            MainActivity.positionFab((MainActivity)this.primary, (View)this.secondary, (View)this.tertiary, (FloatingActionButton)this.quaternary);
            break;
         default:
            List schedulers = (List)this.primary;
            WorkGenerationalId id = (WorkGenerationalId)this.secondary;
            Configuration configuration = (Configuration)this.tertiary;
            WorkDatabase database = (WorkDatabase)this.quaternary;

            // Cancel the work on every scheduler, then schedule again
            for(Scheduler scheduler : (List<Scheduler>)schedulers) {
               scheduler.cancel(id.getWorkSpecId());
            }

            // Scheduling runs only after every cancel has returned, so each scheduler has dropped
            // the work spec before it is offered work again.
            Schedulers.schedule(configuration, database, schedulers);
      }

   }
}
