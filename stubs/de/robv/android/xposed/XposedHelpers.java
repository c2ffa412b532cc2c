// Stand-in for the Xposed framework's API (not served here): field and method reflection on the
// host's objects, and hooking a method found by name and parameter types. Methods called through
// callMethod run with their hooks (XposedBridge.invokeHooked).
package de.robv.android.xposed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class XposedHelpers {
  private XposedHelpers() {}

  public static Class<?> findClassIfExists(String className, ClassLoader classLoader) {
    try {
      return Class.forName(className, false, classLoader);
    } catch (ClassNotFoundException | LinkageError e) {
      return null;
    }
  }

  /** The last argument is the callback; those before it are the parameter types. */
  public static void findAndHookMethod(Class<?> clazz, String methodName, Object... parameterTypesAndCallback) {
    int n = parameterTypesAndCallback.length - 1;
    Class<?>[] types = new Class<?>[n];
    for (int i = 0; i < n; i++) types[i] = (Class<?>) parameterTypesAndCallback[i];
    try {
      XposedBridge.hookMethod(clazz.getDeclaredMethod(methodName, types), (XC_MethodHook) parameterTypesAndCallback[n]);
    } catch (NoSuchMethodException e) {
      throw new NoSuchMethodError(clazz.getName() + "#" + methodName);
    }
  }

  private static Field findField(Class<?> clazz, String name) {
    for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
      try {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
      } catch (NoSuchFieldException ignored) {
      }
    }
    throw new NoSuchFieldError(clazz.getName() + "#" + name);
  }

  private static Object get(Object obj, String name) {
    try {
      return findField(obj.getClass(), name).get(obj);
    } catch (IllegalAccessException e) {
      throw new IllegalAccessError(e.getMessage());
    }
  }

  public static Object getObjectField(Object obj, String fieldName) {
    return get(obj, fieldName);
  }

  public static int getIntField(Object obj, String fieldName) {
    return (Integer) get(obj, fieldName);
  }

  public static float getFloatField(Object obj, String fieldName) {
    return (Float) get(obj, fieldName);
  }

  public static boolean getBooleanField(Object obj, String fieldName) {
    return (Boolean) get(obj, fieldName);
  }

  public static void setIntField(Object obj, String fieldName, int value) {
    try {
      findField(obj.getClass(), fieldName).setInt(obj, value);
    } catch (IllegalAccessException e) {
      throw new IllegalAccessError(e.getMessage());
    }
  }

  public static Object callMethod(Object obj, String methodName, Object... args) {
    return call(obj.getClass(), obj, methodName, args);
  }

  public static Object callStaticMethod(Class<?> clazz, String methodName, Object... args) {
    return call(clazz, null, methodName, args);
  }

  private static Object call(Class<?> clazz, Object obj, String name, Object[] args) {
    Method method = findMethod(clazz, name, args, obj == null);
    try {
      return XposedBridge.invokeHooked(method, obj, args);
    } catch (RuntimeException | Error e) {
      throw e;
    } catch (Throwable t) {
      throw new RuntimeException(t);
    }
  }

  /** The first method of the name, in the class or above, whose parameters take the arguments. */
  private static Method findMethod(Class<?> clazz, String name, Object[] args, boolean isStatic) {
    for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
      for (Method m : c.getDeclaredMethods()) {
        if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers()) == isStatic
            && accepts(m.getParameterTypes(), args)) return m;
      }
    }
    throw new NoSuchMethodError(clazz.getName() + "#" + name);
  }

  private static boolean accepts(Class<?>[] types, Object[] args) {
    if (types.length != args.length) return false;
    for (int i = 0; i < types.length; i++) {
      Class<?> type = types[i].isPrimitive() ? boxed(types[i]) : types[i];
      if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i])) return false;
    }
    return true;
  }

  private static Class<?> boxed(Class<?> primitive) {
    if (primitive == int.class) return Integer.class;
    if (primitive == boolean.class) return Boolean.class;
    if (primitive == long.class) return Long.class;
    if (primitive == float.class) return Float.class;
    if (primitive == double.class) return Double.class;
    if (primitive == byte.class) return Byte.class;
    if (primitive == short.class) return Short.class;
    return Character.class;
  }
}
