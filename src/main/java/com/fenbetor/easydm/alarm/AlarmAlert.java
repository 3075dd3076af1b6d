/*
 * Builds on the full-screen alarm alert with a second static single-instance slot and screen-off
 * handling. A new instance takes over the previous instance's alarm and finishes it, then
 * registers for screen-off broadcasts. On each screen-off it checks the keyguard and keeps
 * rechecking every 500 ms through a handler until the keyguard restricts input or its retry budget
 * runs out, at which point the alert is dismissed and finished.
 */
package com.fenbetor.easydm.alarm;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class AlarmAlert extends AlarmAlertFullScreen {

  public static Activity activeAlert2 = null;
  private final int maxRetries = 5;
  private int retryCount;

  /**
   * Messages carry the KeyguardManager in obj, so each delayed recheck reuses the same manager
   * without another system lookup.
   */
  private final Handler keyguardHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      checkKeyguard((KeyguardManager) msg.obj);
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (activeAlert2 != null) {
      //copy instance from prev activity to our finishing activity.
      this.alarm = ((AlarmAlertFullScreen) activeAlert2).alarm;
      //kill prev activity
      activeAlert2.finish();
      activeAlert2 = null;
    }

    registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

    activeAlert2 = this;
  }


  private boolean setupViews() {
    // Each call uses up one of maxRetries attempts, whether or not the caller acts on the result.
    return retryCount++ < maxRetries;
  }

  private void checkKeyguard (KeyguardManager km) {
    // If the keyguard is not restricting input and attempts remain, another check is queued 500 ms
    // later; once the keyguard restricts input, or the first call finds the attempts used up, the
    // alert is dismissed and closed.
    if (!km.inKeyguardRestrictedInputMode() && setupViews()) {
      if (setupViews())
        keyguardHandler.sendMessageDelayed(keyguardHandler.obtainMessage(0, km), 500);
    }
    else {
      dismiss();
      finish();
    }
  }

  @Override
  protected void dismiss() {
    activeAlert2 = null;
    super.dismiss();
  }

  private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver(){

    @Override
    public void onReceive(Context context, Intent intent) {
      KeyguardManager km = (KeyguardManager) context.getSystemService(KEYGUARD_SERVICE);
      checkKeyguard(km);
    }
  };


  /**
   * Unregistering the receiver and dropping queued checks before the static slot is cleared stops
   * a late screen-off or delayed message from acting on a destroyed activity.
   */
  @Override
  public void onDestroy() {
    unregisterReceiver(screenOffReceiver);
    keyguardHandler.removeMessages(0);
    activeAlert2 = null;
    super.onDestroy();
  }

  /**
   * Back press is swallowed, so it does not close the alert.
   */
  @Override
  public void onBackPressed() {
  }
}
