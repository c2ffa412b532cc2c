// Stand-in for the Xposed framework's API (not served here). The framework's own hooking is the
// host's: here the hooks are kept by method, and run around the method when it is called through
// invokeHooked (XposedHelpers.callMethod goes through it), as the framework runs them around every
// call. A failing callback is logged and the call goes on, as in the framework.
package de.robv.android.xposed;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class XposedBridge {
  private static final Map<Member, List<XC_MethodHook>> HOOKS = new HashMap<>();

  private XposedBridge() {}

  public static synchronized void hookMethod(Member method, XC_MethodHook callback) {
    HOOKS.computeIfAbsent(method, m -> new ArrayList<>()).add(callback);
  }

  /** Hooks every method of the name declared by the class. */
  public static void hookAllMethods(Class<?> clazz, String methodName, XC_MethodHook callback) {
    for (Method m : clazz.getDeclaredMethods()) if (m.getName().equals(methodName)) hookMethod(m, callback);
  }

  /** The host process ends: its hooks go (a run that starts the host again calls this first). */
  public static synchronized void unhookAll() {
    HOOKS.clear();
  }

  public static void log(Throwable t) {
    Log.e("Xposed", Log.getStackTraceString(t));
  }

  /** Calls the method with its hooks: before callbacks in order, the method, after callbacks back. */
  public static Object invokeHooked(Method method, Object thisObject, Object... args) throws Throwable {
    List<XC_MethodHook> hooks;
    synchronized (XposedBridge.class) {
      hooks = new ArrayList<>(HOOKS.getOrDefault(method, List.of()));
    }
    XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
    param.thisObject = thisObject;
    param.args = args;
    int ran = 0;
    while (ran < hooks.size() && !param.returnEarly) {
      try {
        hooks.get(ran++).beforeHookedMethod(param);
      } catch (Throwable t) {
        log(t);
        param.result = null;
        param.returnEarly = false;
      }
    }
    if (!param.returnEarly) {
      try {
        method.setAccessible(true);
        param.result = method.invoke(thisObject, param.args);
      } catch (InvocationTargetException e) {
        param.throwable = e.getCause();
      }
    }
    // A failing after callback here keeps the changes it made; the framework puts back the result
    // or throwable from before it.
    for (int i = ran - 1; i >= 0; i--) {
      try {
        hooks.get(i).afterHookedMethod(param);
      } catch (Throwable t) {
        log(t);
      }
    }
    if (param.throwable != null) throw param.throwable;
    return param.result;
  }
}
