package unnamed;

/**
 * A back callback registered with a priority.
 */
public class PriorityBackHandler extends BackHandler {
}
