package dev.valrelia.pixeltaskbarenabler.xposed.utils.reflection;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;

/**
 * Hooks by method name, with a callback that sees the call's object and arguments.
 */
public final class HookHelper {
  private HookHelper() {}

  public interface Callback {
    void run(RunParam param) throws Throwable;
  }

  public static final class RunParam {
    public final Object thisObject;
    public final Object[] args;

    RunParam(XC_MethodHook.MethodHookParam param) {
      thisObject = param.thisObject;
      // The same array the hook holds. In a before hook, writing into it changes the arguments the
      // method receives.
      args = param.args;
    }

    public Object getThisObject() {
      return thisObject;
    }
  }

  /** Every method of one name in a class, hooked before or after it runs; no class hooks nothing. */
  public static final class MethodHook {
    private final Class<?> mClass;
    private final String mName;
    private final boolean mAfter;

    MethodHook(Class<?> clazz, String name, boolean after) {
      mClass = clazz;
      mName = name;
      mAfter = after;
    }

    public void run(Callback callback) {
      // A class the host lacks hooks nothing, silently.
      if (mClass == null) return;
      // Hooks every overload of the name that the class declares.
      XposedBridge.hookAllMethods(mClass, mName, new XC_MethodHook() {
        @Override protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
          // One hook serves both phases; mAfter alone picks which one runs the callback.
          if (!mAfter) callback.run(new RunParam(param));
        }

        @Override protected void afterHookedMethod(MethodHookParam param) throws Throwable {
          if (mAfter) callback.run(new RunParam(param));
        }
      });
    }
  }
}
