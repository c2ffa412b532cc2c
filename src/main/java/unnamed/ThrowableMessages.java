package unnamed;

/**
 * One-line text of a failure for the logs: the prefix, then the throwable and each of its causes.
 */
public final class ThrowableMessages {
   private ThrowableMessages() {
   }

   public static String concat(String prefix, Throwable t) {
      StringBuilder text = new StringBuilder(prefix);
      for(Throwable c = t; c != null; c = c.getCause()) {
         // Separator only between entries: a cause chain A then B gives prefix, A, " <- ", B.
         if (c != t) {
            text.append(" <- ");
         }
         text.append(c);
      }
      return text.toString();
   }
}
