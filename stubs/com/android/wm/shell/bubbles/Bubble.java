// Stand-in for a SystemUI app bubble (the host is not served here).
package com.android.wm.shell.bubbles;

import android.content.Intent;
import android.os.UserHandle;

public class Bubble {
  public final String mPackageName;
  public final UserHandle mUser;
  public final Intent mAppIntent;
  private final long mLastActivity;

  public Bubble(Intent appIntent, UserHandle user, long lastActivity) {
    mAppIntent = appIntent;
    mPackageName = appIntent.getPackage();
    mUser = user;
    mLastActivity = lastActivity;
  }

  public long getLastActivity() {
    return mLastActivity;
  }
}
