package com.evsanor.natvieInfo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AndToSettingPage {
  private Context context;

  public AndToSettingPage(Context context) {
    this.context = context;
  }

  /**
   * Opens the system's details screen of this app, where its permissions are granted. The context
   * need not be an activity, so the screen starts in a task of its own.
   */
  public void jumpPermissionPage() {
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
}
