package dev.valrelia.pixeltaskbarenabler.xposed.utils.reflection;

import de.robv.android.xposed.XposedHelpers;

/**
 * A class of the host app, looked up in the host's class loader; null when the host lacks it.
 */
public final class ReflectedClass {
  /**
   * Shared by every lookup. Must be set before ofIfPossible is first used.
   */
  private static ClassLoader sClassLoader;
  private final Class<?> mClazz;

  private ReflectedClass(Class<?> clazz) {
    mClazz = clazz;
  }

  public static void setClassLoader(ClassLoader classLoader) {
    sClassLoader = classLoader;
  }

  public static ReflectedClass ofIfPossible(String className) {
    // Never returns null; the class inside is null when the host lacks it.
    return new ReflectedClass(XposedHelpers.findClassIfExists(className, sClassLoader));
  }

  public Class<?> getClazz() {
    return mClazz;
  }

  public HookHelper.MethodHook before(String methodName) {
    return new HookHelper.MethodHook(mClazz, methodName, false);
  }

  public HookHelper.MethodHook after(String methodName) {
    return new HookHelper.MethodHook(mClazz, methodName, true);
  }
}
