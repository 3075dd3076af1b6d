/*
 * Starts DaemonService on any broadcast routed here, unless AppUtils.isServiceRunning already
 * finds it by the fully qualified class name.
 */
package com.fenbetor.easydm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenbetor.android.utils.AppUtils;
import com.fenbetor.easydm.service.DaemonService;

public class DaemonReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (!AppUtils.isServiceRunning(context, "com.fenbetor.easydm.service.DaemonService"))
		{
			Intent daemonService = new Intent(context, DaemonService.class);
			daemonService.setAction("android.intent.action.SERVICE_SATRT");
			context.startService(daemonService);
		}
	}

}
