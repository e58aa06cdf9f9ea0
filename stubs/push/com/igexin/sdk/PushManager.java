// Stand-in for the push service's SDK (com.igexin.sdk), which can't be had here: it connects to
// nothing and only keeps the members the app calls.
package com.igexin.sdk;

import android.content.Context;

public class PushManager
{
	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance()
	{
		return INSTANCE;
	}

	/** Nothing to connect to: the app goes on as if the service had started. */
	public void initialize(Context context)
	{
	}

	/** Acknowledges a received message; true when the message names its task and message ids. */
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid)
	{
		return taskid != null && messageid != null;
	}
}
