/*
 * Runs only in SystemUI. It hooks Instrumentation.callApplicationOnCreate, and once the
 * application's onCreate returns it starts logging and remote settings on that context. It then
 * applies the bubble mods when the saved task bar mode is "1". The settings that choose the mods
 * are read once, at that point.
 */
package dev.valrelia.pixeltaskbarenabler.xposed;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import dev.valrelia.pixeltaskbarenabler.utils.DefaultSettings;
import dev.valrelia.pixeltaskbarenabler.xposed.modpacks.systemui.mods.AllAppsOverflowMod;
import dev.valrelia.pixeltaskbarenabler.xposed.modpacks.systemui.mods.BubbleStyleMod;
import dev.valrelia.pixeltaskbarenabler.xposed.modpacks.systemui.mods.ReverseBubbleLayoutMod;
import dev.valrelia.pixeltaskbarenabler.xposed.utils.reflection.ReflectedClass;
import dev.valrelia.pixeltaskbarenabler.xposed.utils.toolkit.Logger;

/**
 * The class the Xposed framework calls (named in assets/xposed_init). In SystemUI it waits for the
 * app object, whose context reaches the settings app, then applies the mods the settings turn on.
 */
public class XposedEntry implements IXposedHookLoadPackage {
  private static final String SYSTEMUI = "com.android.systemui";

  @Override public void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) {
    if (!SYSTEMUI.equals(lpparam.packageName)) return;
    // Set before any hook so ReflectedClass lookups search SystemUI's classes.
    ReflectedClass.setClassLoader(lpparam.classLoader);
    XposedHelpers.findAndHookMethod(Instrumentation.class, "callApplicationOnCreate", Application.class,
        new XC_MethodHook() {
          @Override protected void afterHookedMethod(MethodHookParam param) {
            // The Application just created; it is the context for the provider queries.
            Context context = (Context) param.args[0];
            Logger.init(context);
            XPrefs.init(context);
            // Each read falls back to DefaultSettings when the key is unsaved or the app is
            // unreachable; with the default "0" no mod is applied.
            if (!"1".equals(XPrefs.Xprefs.getString("taskBarMode", DefaultSettings.getString("taskBarMode")))) return;
            boolean allApps = XPrefs.Xprefs.getBoolean("overflow_all_apps", DefaultSettings.getBoolean("overflow_all_apps"));
            new BubbleStyleMod(allApps).applyHooks();
            // enabled is set before its hooks because refreshLayout checks it.
            ReverseBubbleLayoutMod.enabled = XPrefs.Xprefs.getBoolean("enable_reverse_bubble", DefaultSettings.getBoolean("enable_reverse_bubble"));
            if (ReverseBubbleLayoutMod.enabled) ReverseBubbleLayoutMod.applyHooks();
            // Added only when the same overflow_all_apps value passed to BubbleStyleMod is on.
            if (allApps) new AllAppsOverflowMod().applyHooks();
          }
        });
  }
}
