package unnamed;

/**
 * Presenter of an action bar menu with its overflow.
 */
public final class OverflowMenuPresenter extends MenuPresenterBase {
}
