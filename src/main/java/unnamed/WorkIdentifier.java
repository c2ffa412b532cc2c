package unnamed;

/**
 * Identifies a piece of work by its work spec id.
 */
public final class WorkIdentifier {
   public String workSpecId;
}
