/*
 * Acts as a menu presenter callback that passes submenu opens and panel closes to the window
 * callback of a ToolbarBar held in wrapper. It also decides text direction from the first
 * character with a strong direction. The closing flag stops close forwarding from re-entering
 * itself. That flag is also the answer when no strong character is found or there is no algorithm.
 */
package unnamed;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;

public final class ActionMenuCallback implements MenuPresenter.Callback {
   public boolean closing;
   public Object wrapper;

   public ActionMenuCallback(DirectionAlgorithm algorithm, boolean closing) {
      this.wrapper = algorithm;
      this.closing = closing;
   }

   @Override
   public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
      ToolbarBar bar = (ToolbarBar)this.wrapper;
      // Returns at once while a close is already being forwarded, so a window callback that closes
      // the menu again does not recurse.
      if (this.closing) {
         return;
      }

      this.closing = true;

      // Tells the window callback the panel closed, with FEATURE_SUPPORT_ACTION_BAR as the feature.
      bar.windowCallback.onPanelClosed(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR, menu);
      this.closing = false;
   }

   public boolean isClosing() {
      return this.closing;
   }

   @Override
   public boolean onOpenSubMenu(MenuBuilder menu) {
      ((ToolbarBar)this.wrapper).windowCallback.onMenuOpened(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR, menu);
      return true;
   }

   public boolean isRtlText(CharSequence text, int length) {
      // length counts chars from the start and may not exceed the text, so "ab" with length 3
      // throws.
      if (text == null || length < 0 || text.length() - length < 0) {
         throw new IllegalArgumentException();
      }

      // With no algorithm, the closing flag is returned as the answer.
      if (((DirectionAlgorithm)this.wrapper) == null) {
         return this.isClosing();
      }

      // 0: right-to-left, 1: left-to-right, 2: not known yet
      int state = 2;

      // Stops at the first character that settles the state. For "abc", 'a' is left-to-right and
      // the result is false. A leading Hebrew letter gives true. For "123", no character settles
      // it.
      for(int i = 0; i < length && state == 2; ++i) {
         byte directionality = Character.getDirectionality(text.charAt(i));
         if (directionality != Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
            if (directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
               state = 0;
               continue;
            }

            switch(directionality) {
               case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
               case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                  break;
               case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
               case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                  state = 0;
                  continue;
               default:
                  state = 2;
                  continue;
            }
         }

         // Reached for L and for LRE or LRO, which all settle the text as left-to-right.
         state = 1;
      }

      if (state != 0) {
         // Unsettled text, such as all digits or spaces, falls back to the closing flag.
         return state != 1 ? this.isClosing() : false;
      } else {
         return true;
      }
   }

   public ActionMenuCallback() {
   }
}
