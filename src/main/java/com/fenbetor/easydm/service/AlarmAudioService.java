/*
 * Rings an Alarm passed as a marshalled byte array, with a looping sound and vibration, as a
 * sticky service. onStartCommand decodes the alarm and calls startAlarm. startAlarm requests
 * transient alarm-stream audio focus, tears down any earlier player through stopAlarm, and plays
 * the default alarm ringtone, or a quiet in-call tone during a call, falling back to a bundled
 * ring if that fails. Focus changes are posted through focusHandler, and a change to a new
 * non-idle call state stops the service. onDestroy stops playback, unregisters the call listener,
 * releases the wake lock and abandons focus.
 */
package com.fenbetor.easydm.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.fenbetor.easydm.R;
import com.fenbetor.easydm.alarm.Alarm;
import com.fenbetor.easydm.alarm.AlarmWakeLock;

import java.io.IOException;

public class AlarmAudioService extends Service
{

	/**
	 * 500 ms off then 500 ms on; repeat index 0 in vibrate loops the pattern until vibrator.cancel
	 * in stopAlarm.
	 */
	private static final long[] vibratePattern = new long[] { 500, 500 };

	private MediaPlayer mediaPlayer;
	private boolean playing = false;
	private Vibrator vibrator;
	private TelephonyManager telephonyManager;
	/**
	 * Call state recorded when ringing starts, so a callback reporting that same state does not
	 * stop the alarm.
	 */
	private int callState;
	private AudioManager audioManager = null;
	private Alarm alarm;
	private boolean pausedByFocus = true;

	private Handler focusHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 2:
				switch (msg.arg1)
				{
				case AudioManager.AUDIOFOCUS_GAIN:
					// 获得焦点
					if (playing && !pausedByFocus)
					{
						startAlarm(alarm);
					}
					break;
				case AudioManager.AUDIOFOCUS_LOSS:
					// 失去焦点
					if (!playing && mediaPlayer != null)
					{
						stopAlarm();
					}
					break;
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
					// 暂时失去焦点
					if (!playing && mediaPlayer != null)
					{
						mediaPlayer.pause();
						pausedByFocus = false;
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	private PhoneStateListener phoneStateListener = new PhoneStateListener()
	{

		@Override
		public void onCallStateChanged(int state, String ignored)
		{
			// Stopping the service leads to onDestroy, which silences sound and vibration.
			if (state != TelephonyManager.CALL_STATE_IDLE && state != callState)
			{
				stopSelf();
			}

		}

	};

	private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener()
	{
		@Override
		public void onAudioFocusChange(int focusChange)
		{
			// 当其他应用申请焦点之时，focusChange的值会为AUDIOFOCUS_LOSS_TRANSIENT，这时会暂停音乐播放；
			// 当其他应用申请不暂停音乐下获得焦点时，比如导航提示音，focusChange的值会为AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK，也会暂停音乐播放；
			// 当其他应用申请焦点之后又释放焦点会发出AUDIOFOCUS_GAIN，继续播放音乐。

			focusHandler.obtainMessage(2, focusChange, 0).sendToTarget();
		}
	};

	@Override
	public void onCreate()
	{
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		// Paired with the release in onDestroy, keeping the device awake for as long as the
		// service lives.
		AlarmWakeLock.acquire(this);
	}

	@Override
	public void onDestroy()
	{
		stopAlarm();

		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

		AlarmWakeLock.release();

		audioManager.abandonAudioFocus(focusListener);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Stays START_NOT_STICKY unless an alarm is decoded, so a null intent or missing data
		// stops the service without a restart.
		int result = START_NOT_STICKY;
		if (intent == null)
		{
			stopSelf();
		}
		else
		{
			Alarm alarm = null;
			byte[] data = intent.getByteArrayExtra("android.intent.extra.ALARM_DATA");
			if (data != null)
			{
				Parcel in = Parcel.obtain();
				in.unmarshall(data, 0, data.length);
				in.setDataPosition(0);
				alarm = Alarm.CREATOR.createFromParcel(in);
			}

			if (alarm == null)
			{
				stopSelf();
			}
			else
			{
				startAlarm(alarm);
				this.alarm = alarm;
				callState = telephonyManager.getCallState();
				result = START_STICKY;
			}
		}

		return result;
	}

	/**
	 * Set a raw resource as the player's data source.
	 * 
	 * @param res
	 *            The resources.
	 * @param player
	 *            The media player to play with.
	 * @param rawResId
	 *            The resource identifier.
	 * @throws IOException
	 */
	private void playRawResource(Resources res, MediaPlayer player, int rawResId) throws IOException
	{
		AssetFileDescriptor afd = res.openRawResourceFd(rawResId);
		if (afd != null)
		{
			// Offset and length are required because a raw resource is a slice of the package
			// file, not a file of its own.
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
		}
	}

	private void startAlarm(Alarm alarm)
	{
		audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_ALARM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

		// Releasing any previous player and vibration first means a repeated start never leaves
		// two players running.
		stopAlarm();

		Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				// The failed player is released and the field cleared, so stopAlarm will not touch
				// it again.
				mp.stop();
				mp.release();
				mediaPlayer = null;
				return true;
			}
		});

		try
		{
			if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE)
			{
				// One eighth of full volume on both channels while a call is active.
				mediaPlayer.setVolume(0.125f, 0.125f);
				playRawResource(getResources(), mediaPlayer, R.raw.in_call_alarm);
			}
			else
			{
				mediaPlayer.setDataSource(this, alert);
			}
			startPlayback(mediaPlayer);
		}
		catch (Exception ignored)
		{
			// Any failure with the ringtone or in-call source resets the player and tries the
			// bundled fallback; if that also fails, only vibration remains.
			try
			{
				mediaPlayer.reset();
				playRawResource(getResources(), mediaPlayer, R.raw.fallbackring);
				startPlayback(mediaPlayer);
			}
			catch (Exception ex)
			{
			}
		}
		// Vibration starts and playing becomes true even when both sound sources failed.
		vibrator.vibrate(vibratePattern, 0);
		playing = true;
	}

	private void startPlayback(MediaPlayer mediaPlayer) throws IOException, IllegalArgumentException,
			IllegalStateException
	{
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		// MediaPlayer accepts the stream type only before prepare, so the order of these calls
		// matters.
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
		mediaPlayer.setLooping(true);
		mediaPlayer.prepare();
		mediaPlayer.start();
	}

	public void stopAlarm()
	{
		// The playing flag makes this a no-op when nothing is ringing, so startAlarm and onDestroy
		// can call it unconditionally.
		if (playing)
		{
			playing = false;

			if (mediaPlayer != null)
			{
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}

			vibrator.cancel();
		}

	}

}
