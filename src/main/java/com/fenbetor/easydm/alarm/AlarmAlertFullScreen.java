/*
 * Shows a reminder alert over the lock screen: it rebuilds an Alarm from marshalled bytes in the
 * intent, shows its title and two buttons, and keeps one visible instance through the static
 * activeAlert, finishing any earlier one. Closing it through dismiss or onDestroy cancels the
 * notification whose id is the alarm id and stops the alarm audio service; the detail button opens
 * the reminder view for type "01" and the main screen otherwise. A new intent to a live instance
 * replaces the alarm and title.
 */
package com.fenbetor.easydm.alarm;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fenbetor.easydm.R;
import com.fenbetor.easydm.home.RemindLookActivity;
import com.fenbetor.easydm.main.MainActivity;
import com.fenbetor.easydm.service.AlarmAudioService;

public class AlarmAlertFullScreen extends Activity {

  public Alarm alarm;
  private Button dismissButton;
  private Button detailButton;
  public static Activity activeAlert = null;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (activeAlert != null) {
      //copy instance from prev activity to our finishing activity.
      this.alarm = ((AlarmAlertFullScreen) activeAlert).alarm;

      //kill prev activity
      activeAlert.finish();
      activeAlert = null;
    }


    // Window features must be requested before setContentView, otherwise the platform throws, so
    // this comes ahead of the layout.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    final Window win = getWindow();
    win.addFlags(
        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
    );

    // The screen_off extra defaults to false, so unless the sender sets it the alert also turns
    // the screen on and keeps it on.
    if (!getIntent().getBooleanExtra("screen_off", false)) {
      win.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
          | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
          | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    setContentView(R.layout.activity_alarm_alert);

    // Any alarm found in the intent overwrites the one copied from the previous instance; if
    // neither source supplied one, the activity finishes without building views.
    byte[] data = getIntent().getByteArrayExtra("android.intent.extra.ALARM_DATA");
    if (data != null) {
      Parcel in = Parcel.obtain();
      in.unmarshall(data, 0, data.length);
      in.setDataPosition(0);
      alarm = Alarm.CREATOR.createFromParcel(in);
    }

    if (alarm == null) {
      finish();
    } else {

      setupViews();

      // Touches outside the window are kept from closing the alert, backed up by onTouchEvent
      // below.
      if(android.os.Build.VERSION.SDK_INT>11){
        setFinishOnTouchOutside(false);
      }

      activeAlert = this;
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
      return false; // 点击外部不消失
    }
    return super.onTouchEvent(event);
  }

  private void setupViews() {
    detailButton = (Button) findViewById(R.id.btn_detail_info);
    // Both the button label here and the target in onDetailClick depend on the same "01" type
    // check, so they stay in step.
    if("01".equals(alarm.getType())){
      detailButton.setText("查看提醒");
    }else{
      detailButton.setText("进入应用");
    }
    detailButton.requestFocus();
    detailButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        onDetailClick();
      }
    });

    dismissButton = (Button)findViewById(R.id.btn_dismiss);
    dismissButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    TextView tv = (TextView)findViewById(R.id.alertTitle);
    tv.setText(alarm.getTitle());
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent makes getIntent() return the new intent, so the alarm and title are refreshed
    // from its extras.
    setIntent(intent);
    byte[] data = getIntent().getByteArrayExtra("android.intent.extra.ALARM_DATA");
    if (data != null) {
      Parcel in = Parcel.obtain();
      in.unmarshall(data, 0, data.length);
      in.setDataPosition(0);
      alarm = Alarm.CREATOR.createFromParcel(in);
    }
    // If the new intent had no alarm bytes, the earlier alarm is kept and its title is shown
    // again.
    TextView tv = (TextView)findViewById(R.id.alertTitle);
    tv.setText(alarm.getTitle());
  }

  /**
   * The alert is dismissed first, which also cancels the notification and stops the audio, and
   * then the next screen is opened.
   */
  private void onDetailClick() {
    dismiss();
    if("01".equals(alarm.getType())){
      // The original marshalled bytes are passed on unchanged, so the reminder view can rebuild
      // the same Alarm.
      byte[] data = getIntent().getByteArrayExtra("android.intent.extra.ALARM_DATA");
      AlarmIntent intent = new AlarmIntent(this, RemindLookActivity.class);
      intent.putExtra("android.intent.extra.ALARM_DATA", data);
      startActivity(intent);
    }else{
      Intent mainIntent = new Intent(this, MainActivity.class);
      startActivity(mainIntent);
    }
  }


  /**
   * Clears the static slot so no later alert copies this one's alarm, then finishes; the
   * notification and audio are handled only when an alarm was loaded.
   */
  protected void dismiss() {
    activeAlert = null;
    finish();
    if (alarm != null) {
      final NotificationManager nm = getNotificationManager();
      nm.cancel(alarm.getId());
      Intent intent = new Intent(this, AlarmAudioService.class);
      intent.setAction("android.intent.action.ALARM_ALERT");
      stopService(intent);
    }
  }

  /**
   * Repeats the cleanup so any way the activity ends still silences it; the audio service is
   * stopped even when no alarm was loaded.
   */
  @Override
  protected void onDestroy() {
    activeAlert = null;

    final NotificationManager nm = getNotificationManager();
    if (alarm != null) {
      nm.cancel(alarm.getId());
    }
    Intent intent = new Intent(this, AlarmAudioService.class);
    intent.setAction("android.intent.action.ALARM_ALERT");
    stopService(intent);

    super.onDestroy();
  }

  private NotificationManager getNotificationManager() {
    return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
  }

  /**
   * Every key except volume up and down is consumed and ignored; for those two, returning false
   * leaves the key to normal handling, such as changing the volume.
   */
  @Override
  public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
    if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode || KeyEvent.KEYCODE_VOLUME_UP == keyCode) {
      return false;
    }
    return true;
  }
}
