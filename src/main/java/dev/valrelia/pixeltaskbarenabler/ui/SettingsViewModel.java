package dev.valrelia.pixeltaskbarenabler.ui;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import dev.valrelia.pixeltaskbarenabler.utils.UpdateManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;


/**
 * ViewModel that owns the settings draft, the last saved state and the undo/redo history.
 *
 * <p>Undo/redo operates only over settings held in {@link SettingsState}.</p>
 */
public class SettingsViewModel extends ViewModel {

    /**
     * Callback interface for {@link SettingsViewModel} state changes.
     */
    public interface Listener {

        /**
         * Called whenever the draft state changes.
         *
         * @param draft      current (possibly uncommitted) settings draft
         * @param hasPending {@code true} if {@code draft} differs from the last saved state
         * @param canUndo    {@code true} if there are states to undo to
         * @param canRedo    {@code true} if there are states to redo to
         */
        void onSettingsChanged(@NonNull SettingsState draft, boolean hasPending, boolean canUndo, boolean canRedo);
    }

    /**
     * Both stacks hold immutable states, so entries are shared by reference rather than copied.
     * Neither stack is bounded.
     */
    private final Stack<SettingsState> undoStack = new Stack<>();
    private final Stack<SettingsState> redoStack = new Stack<>();
    private final List<Listener> listeners = new ArrayList<>();

    private SettingsState savedState;
    private SettingsState draftState;
    private UpdateManager.Release cachedWhatsNewRelease;

    /**
     * Notifies all registered listeners of the current draft state.
     */
    private void notifyListeners() {
        // Before initIfNeeded, nothing is sent, because listeners expect a non-null draft.
        if (draftState == null) return;
        boolean hasPending = hasPendingChanges();
        boolean canUndo = canUndo();
        boolean canRedo = canRedo();
        // Iterates over a copy so a listener may add or remove listeners during the callback
        // without a ConcurrentModificationException.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onSettingsChanged(draftState, hasPending, canUndo, canRedo);
        }
    }

    /**
     * Registers a listener and immediately fires it with the current state.
     *
     * @param listener the listener to add; ignored if already registered
     */
    public void addListener(@NonNull Listener listener) {
        // Even when the listener is already registered, it is still fired once with the current
        // state.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (draftState != null) {
            listener.onSettingsChanged(draftState, hasPendingChanges(), canUndo(), canRedo());
        }
    }

    /**
     * Returns {@code true} if there are states available to redo.
     */
    public boolean canRedo() {
        return !redoStack.isEmpty();
    }

    /**
     * Returns {@code true} if there are states available to undo.
     */
    public boolean canUndo() {
        return !undoStack.isEmpty();
    }

    /**
     * Commits the final slider value, recording {@code originalState} as an undo checkpoint
     * if any setting actually changed.
     *
     * @param originalState state before the slider change
     * @param finalState    state produced by the final slider value
     */
    public void commitSliderDraft(@NonNull SettingsState originalState, @NonNull SettingsState finalState) {
        // A slider drag that returns to its starting value leaves no undo entry and no
        // notification. The recorded checkpoint is the pre-drag state rather than the current
        // draft, so intermediate drag states are never captured.
        if (originalState.sameAs(finalState)) return;
        undoStack.push(originalState);
        redoStack.clear();
        draftState = finalState;
        notifyListeners();
    }

    /**
     * Returns the cached What's New release, or {@code null} if none is set.
     */
    @Nullable
    public UpdateManager.Release getCachedWhatsNewRelease() {
        return cachedWhatsNewRelease;
    }

    /**
     * Returns the current draft state. Never {@code null} after {@link #initIfNeeded} has been called.
     */
    @NonNull
    public SettingsState getDraft() {
        return draftState;
    }

    /**
     * Returns the last saved state used as the diff baseline.
     */
    @NonNull
    public SettingsState getSaved() {
        return savedState;
    }

    /**
     * Returns {@code true} if the draft state differs from the last saved state.
     */
    public boolean hasPendingChanges() {
        // The result is false before initialisation. After initialisation savedState is non-null,
        // and sameAs returns false for a null argument anyway.
        return draftState != null && !draftState.sameAs(savedState);
    }

    /**
     * Initialises saved and draft state from {@code prefs} if not already set.
     *
     * @param prefs the SharedPreferences instance to read from
     */
    public void initIfNeeded(@NonNull SharedPreferences prefs) {
        // Both fields are filled only once per ViewModel. Later calls do not re-read prefs, so a
        // draft in progress survives recreation of the UI.
        if (savedState == null) {
            savedState = SettingsState.readFromPrefs(prefs);
        }
        if (draftState == null) {
            draftState = savedState;
        }
    }

    /**
     * Marks {@code state} as the new saved baseline and clears any pending diff.
     *
     * @param state the state to mark as saved
     */
    public void markSaved(@NonNull SettingsState state) {
        // Undo history is kept across a save, so undo can move the draft back before the saved
        // state, making it pending again.
        savedState = state;
        draftState = state;
        notifyListeners();
    }

    /**
     * Advances the draft to the next redo state. No-op if the redo stack is empty.
     */
    public void redo() {
        if (redoStack.isEmpty()) return;
        // Moves the current draft to the undo stack, so undo and redo together form a reversible
        // pair.
        if (draftState != null) undoStack.push(draftState);
        draftState = redoStack.pop();
        notifyListeners();
    }

    /**
     * Removes a previously registered listener.
     *
     * @param listener the listener to remove
     */
    public void removeListener(@NonNull Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Resets all draft and saved state to {@code defaults}, clearing undo/redo stacks.
     *
     * @param defaults the {@link SettingsState} to apply
     */
    public void resetToDefaults(@NonNull SettingsState defaults) {
        // Unlike markSaved, this drops all history, so the reset itself cannot be undone.
        undoStack.clear();
        redoStack.clear();
        savedState = defaults;
        draftState = defaults;
        notifyListeners();
    }

    /**
     * Caches the What's New release.
     *
     * @param release the release to cache, or {@code null} to clear the cache
     */
    public void setCachedWhatsNewRelease(@Nullable UpdateManager.Release release) {
        this.cachedWhatsNewRelease = release;
    }

    /**
     * Reverts the draft to the previous undo state. No-op if the undo stack is empty.
     */
    public void undo() {
        if (undoStack.isEmpty()) return;
        // The draft is pushed onto redo, so undo followed by redo restores the same state object.
        if (draftState != null) redoStack.push(draftState);
        draftState = undoStack.pop();
        notifyListeners();
    }

    /**
     * Pushes the current draft onto the undo stack and applies {@code newState},
     * clearing the redo stack. The current draft is captured by reference, as
     * {@link SettingsState} is immutable.
     * No-op if {@code newState} is identical to the current draft by {@link SettingsState#sameAs}.
     *
     * @param newState the new draft state to apply
     */
    public void updateDraft(@NonNull SettingsState newState) {
        // Because of this check, reapplying an unchanged state does not create an undo step or
        // clear the redo history.
        if (draftState != null && draftState.sameAs(newState)) return;
        if (draftState != null) undoStack.push(draftState);
        // Any new edit discards redo history, as is usual for linear undo.
        redoStack.clear();
        draftState = newState;
        notifyListeners();
    }
}
