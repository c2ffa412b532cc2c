package unnamed;

/**
 * Takes an int state delivered to it.
 */
public class StateReceiver {
   public int state;

   public void setState(int state) {
      this.state = state;
   }
}
