// Stand-in for the Xposed framework's API (not served here): a callback run before and after a
// hooked method, with the call's object, arguments and result.
package de.robv.android.xposed;

public abstract class XC_MethodHook {
  protected void beforeHookedMethod(MethodHookParam param) throws Throwable {}

  protected void afterHookedMethod(MethodHookParam param) throws Throwable {}

  /**
   * Lacks the framework's getResult, getThrowable and setThrowable.
   */
  public static final class MethodHookParam {
    public Object thisObject;
    public Object[] args;
    Object result;
    Throwable throwable;
    boolean returnEarly;

    /** Set before the call, the method is not run and this is its result. */
    public void setResult(Object result) {
      this.result = result;
      throwable = null;
      returnEarly = true;
    }
  }
}
