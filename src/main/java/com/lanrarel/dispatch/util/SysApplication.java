/*
 * Application subclass that records screens in three separate lists, filled by addActivity,
 * addActivity1 and addActivity2, so that a group of them can be finished at once. onCreate stores
 * the instance in a static field that getInstance returns, so getInstance gives null until the
 * application has been created. delete finishes only the addActivity1 group, and exit finishes all
 * three. Each group is emptied after its screens are finished, so none is finished twice or kept
 * alive by the list.
 */
package com.lanrarel.dispatch.util;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The application; keeps the open screens in three groups so they can be closed together.
 */
public class SysApplication extends Application {
	private static SysApplication instance;

	private List<Activity> activities = new ArrayList<Activity>();
	private List<Activity> activities1 = new ArrayList<Activity>();
	private List<Activity> activities2 = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static SysApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void addActivity1(Activity activity) {
		activities1.add(activity);
	}

	public void addActivity2(Activity activity) {
		activities2.add(activity);
	}

	/**
	 * Finishes the screens registered with addActivity1.
	 */
	public void delete() {
		finishAll(activities1);
	}

	/**
	 * Finishes every registered screen; the process itself keeps running.
	 */
	public void exit() {
		finishAll(activities);
		finishAll(activities1);
		finishAll(activities2);
	}

	private void finishAll(List<Activity> group) {
		for (Activity activity : group) {
			activity.finish();
		}
		group.clear();
	}
}
