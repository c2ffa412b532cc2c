// Stand-in for the Xposed framework's API (not served here): the interface of a module entry that
// the framework calls for each app package it loads.
package de.robv.android.xposed;

import de.robv.android.xposed.callbacks.XC_LoadPackage;

public interface IXposedHookLoadPackage {
  void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) throws Throwable;
}
