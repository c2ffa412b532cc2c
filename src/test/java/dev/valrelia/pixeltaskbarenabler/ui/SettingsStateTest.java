/*
 * Checks that SettingsState saves, reads back and compares every setting, and that
 * SettingsViewModel keeps a correct draft history. Each entry of EDITS moves exactly one setting
 * away from its default. A setting that sameAs ignores, or that the save or read path drops,
 * therefore fails a check. The view-model test covers undo and redo at the history's edges, an
 * equal update, a redo branch cut by a new edit, markSaved and a reset.
 */
package dev.valrelia.pixeltaskbarenabler.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import dev.valrelia.pixeltaskbarenabler.MainActivity;

import java.util.List;
import java.util.function.UnaryOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the draft, undo/redo and apply rest on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStateTest {
  /** One change per setting, each away from its default. */
  private static final List<UnaryOperator<SettingsState.Builder>> EDITS = List.of(
      b -> b.taskBarMode("1"), b -> b.mobileRecents(true), b -> b.taskbarScale(120), b -> b.gridHeaderScale(90),
      b -> b.mobileHeaderScale(80), b -> b.taskbarIconCount(9), b -> b.taskbarAllAppsLeft(true), b -> b.reverseBubble(true),
      b -> b.bubbleOverflowLeft(true), b -> b.dismissPosition("TOP_MIDDLE"), b -> b.overflowAllApps(true),
      b -> b.backdropOpacity(70), b -> b.backdropBlur(true), b -> b.backdropBlurRadius(30), b -> b.allAppsBlurRadius(10),
      b -> b.customBackdropColorEnabled(true), b -> b.customBackdropColor(0xFF102030), b -> b.customAllAppsColorEnabled(true),
      b -> b.customAllAppsColor(0xFF405060), b -> b.customAllAppsTextColorEnabled(true), b -> b.customAllAppsTextColor(0xFF708090),
      b -> b.customBackdropColorRole("PRIMARY"), b -> b.customAllAppsColorRole("ON_SURFACE"), b -> b.customAllAppsTextColorRole("TERTIARY"));

  /**
   * Both tests read and write this one "test" prefs file of the Robolectric application.
   */
  private static SharedPreferences prefs() {
    return RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE);
  }

  @Test public void everySettingSurvivesSaveAndReadAndCountsForSameAs() {
    // Each edit is checked alone against the defaults and is also applied to one builder that
    // collects them all for the save and read check.
    SettingsState.Builder all = SettingsState.defaults().toBuilder();
    for (UnaryOperator<SettingsState.Builder> edit : EDITS) {
      assertFalse(SettingsState.defaults().sameAs(edit.apply(SettingsState.defaults().toBuilder()).build()));
      edit.apply(all);
    }
    SettingsState edited = all.build();
    // Saved through MainActivity's own save path and then read back. A prefs file with no keys
    // must read as the defaults, and sameAs(null) returns false rather than throwing.
    MainActivity.saveSettings(prefs(), edited);
    assertTrue(SettingsState.readFromPrefs(prefs()).sameAs(edited));
    assertTrue(SettingsState.readFromPrefs(RuntimeEnvironment.getApplication().getSharedPreferences("empty", 0))
        .sameAs(SettingsState.defaults()));
    assertFalse(edited.sameAs(null));
  }

  @Test public void undoRedoEdges() {
    SettingsViewModel model = new SettingsViewModel();
    model.initIfNeeded(prefs());
    SettingsState start = model.getDraft();
    // With an empty history, undo and redo leave the very same instance, and an update to an equal
    // state adds no undo step.
    model.undo();
    model.redo();
    assertSame(start, model.getDraft());
    model.updateDraft(start.toBuilder().build());
    assertFalse(model.canUndo());

    // Undoing the single change restores the original instance with nothing pending and a redo
    // available; a different edit then discards that redo.
    SettingsState on = start.toBuilder().taskBarMode("1").build();
    model.updateDraft(on);
    model.undo();
    assertSame(start, model.getDraft());
    assertFalse(model.hasPendingChanges());
    assertTrue(model.canRedo());
    model.updateDraft(start.toBuilder().mobileRecents(true).build());
    assertFalse(model.canRedo());

    // After markSaved nothing is pending, yet undo stays available. resetToDefaults clears undo,
    // redo and pending changes together.
    model.markSaved(on);
    assertFalse(model.hasPendingChanges());
    assertTrue(model.canUndo());
    model.resetToDefaults(SettingsState.defaults());
    assertFalse(model.canUndo() || model.canRedo() || model.hasPendingChanges());
  }
}
