/*
 * Keeps one process-wide list of activities that callers add and remove themselves, so finishAll
 * can close them together. Every method locks the same instance.
 */
package net.alnetro.linkus.helper.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities that are alive, oldest first.
 */
public final class ActivityStack {

	private static final ActivityStack INSTANCE = new ActivityStack();

	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityStack getInstance() {
		return INSTANCE;
	}

	public synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every activity, newest first. */
	public synchronized void finishAll() {
		// Walking from the end finishes the newest activity first. clear then empties the list,
		// including activities that never called removeActivity.
		for (int i = activities.size() - 1; i >= 0; i--) {
			activities.get(i).finish();
		}
		activities.clear();
	}
}
