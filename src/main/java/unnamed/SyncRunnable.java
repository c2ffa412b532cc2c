package unnamed;

/**
 * The colour picker's step that writes the current colour back into its text inputs.
 */
public interface SyncRunnable extends Runnable {
}
