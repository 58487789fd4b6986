/*
 * Fans each received broadcast out to receivers listed in this receiver's manifest meta-data. The
 * list is built on the first onReceive and reused afterwards. Each child first gets this
 * receiver's pending result and then its own onReceive call, and failures are logged so that one
 * child does not stop the rest.
 */
package com.g5e.xpromo;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Set;

public class CompositeBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The list is created before loading, so a failed or empty load is never retried while
		// this instance lives.
		if (m_receivers == null)
		{
			m_receivers = new ArrayList<BroadcastReceiver>();
			LoadReceivers(context);
		}
		for (BroadcastReceiver receiver : m_receivers)
		{
			try
			{
				// The pending-result accessors are reached by reflection so that each child works
				// on the same broadcast result as this receiver.
				Method getPendingResult = BroadcastReceiver.class.getDeclaredMethod("getPendingResult");
				Method setPendingResult = BroadcastReceiver.class.getDeclaredMethod("setPendingResult", getPendingResult.getReturnType());
				setPendingResult.invoke(receiver, getPendingResult.invoke(this));
			}
			catch (Throwable ex)
			{
				ex.printStackTrace();
			}
			try
			{
				receiver.onReceive(context, intent);
			}
			catch (Throwable ex)
			{
				Log.e("CompositeBroadcastReceiver", "Forwarding to " + receiver.getClass().getName() + " failed.");
				ex.printStackTrace();
			}
		}
	}

	public void LoadReceivers(Context context)
	{
		try {
			PackageManager pm = context.getPackageManager();
			ComponentName myReceiver = new ComponentName(context, getClass());
			ActivityInfo info = pm.getReceiverInfo(myReceiver, PackageManager.GET_META_DATA);
			if (info != null)
			{
				Bundle metaData = info.metaData;
				if (metaData != null)
				{
					Set<String> keys = metaData.keySet();
					if (keys != null)
					{
						for (String key : keys)
						{
							// Only entries whose keys start with "forward." are used; each value
							// is a receiver class name, built with its no-argument constructor.
							if (key.startsWith("forward.") == false)
							{
								continue;
							}
							String className = metaData.getString(key);
							Log.i("CompositeBroadcastReceiver", "Receiver found: \"" + className + "\".");
							try {
								BroadcastReceiver instance = (BroadcastReceiver)Class.forName(className).newInstance();
								m_receivers.add(instance);
							} catch (ClassNotFoundException e) {
								// A missing class is skipped. Other construction failures reach
								// the outer catch and end the scan, and receivers already added
								// stay in the list.
								Log.e("CompositeBroadcastReceiver", "Unable to load class: " + className + ".");
							}
						}
					}
				}
			}
		} catch (Throwable throwable) {
			Log.e("CompositeBroadcastReceiver","Unable to get receivers info.");
			throwable.printStackTrace();
		}
	}

	protected ArrayList<BroadcastReceiver> m_receivers;
}
