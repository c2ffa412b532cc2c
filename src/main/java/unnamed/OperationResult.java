package unnamed;

/**
 * Result of a work operation.
 */
public abstract class OperationResult {
}
