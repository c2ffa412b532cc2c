/*
 * Inflates every listed view-binding class through its static inflate(LayoutInflater, ViewGroup,
 * boolean) method and checks that getRoot returns a view. The inflater wraps the application in
 * the app theme, so layouts that use theme attributes resolve them during inflation. Reflection
 * lets one loop cover all twenty bindings.
 */
package dev.valrelia.pixeltaskbarenabler.databinding;

import static org.junit.Assert.assertNotNull;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import dev.valrelia.pixeltaskbarenabler.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each binding inflates its layout under the app theme and finds every view it requires. */
@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
  @Test
  public void everyBindingBindsItsLayout() throws Exception {
    LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(
        RuntimeEnvironment.getApplication(), R.style.Theme_PixelTaskbarEnabler));
    for (Class<?> binding : new Class<?>[] {ActivityMainBinding.class, FragmentHomeBinding.class,
        FragmentCategorySettingsBinding.class, ContentCategoryTaskbarBinding.class,
        ContentCategoryRecentsBinding.class, ContentCategoryBubblesBinding.class,
        ContentCategoryBubbleLauncherBinding.class, DialogSettingsBinding.class,
        PopupHomeActionsMenuBinding.class, BottomSheetAboutBinding.class,
        BottomSheetChangelogBinding.class, BottomSheetConfirmActionBinding.class,
        BottomSheetDismissPositionBinding.class, BottomSheetIconPositionBinding.class,
        BottomSheetInstructionsBinding.class, BottomSheetLogsBinding.class,
        BottomSheetWhatsNewBinding.class, ItemCommitBinding.class, ItemCommitMonthBinding.class,
        ItemFeatureBinding.class}) {
      // inflate is static, so invoke gets a null target. A null parent and false leave the root
      // detached. An exception inside inflate comes out as an InvocationTargetException and fails
      // the test; the assertion message names the binding whose root is null.
      Object bound = binding.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
          .invoke(null, inflater, null, false);
      assertNotNull(binding.getSimpleName(), binding.getMethod("getRoot").invoke(bound));
    }
  }
}
