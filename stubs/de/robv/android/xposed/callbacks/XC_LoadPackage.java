// Stand-in for the Xposed framework's API (not served here): what the framework hands a module
// entry about the package being loaded.
package de.robv.android.xposed.callbacks;

public final class XC_LoadPackage {
  private XC_LoadPackage() {}

  public static final class LoadPackageParam {
    public String packageName;
    public ClassLoader classLoader;
  }
}
