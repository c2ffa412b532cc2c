/*
 * Wraps a failure cause and prints it as FAILURE followed by the cause's message in parentheses,
 * such as FAILURE (timeout).
 */
package unnamed;

public final class FailureResult extends OperationResult {
   public Throwable cause;

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("FAILURE (");
      builder.append(this.cause.getMessage());
      builder.append(")");
      return builder.toString();
   }
}
