package com.branoro.insultos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;

import java.util.function.BooleanSupplier;

/** Starts the app as its host does: the manifest's launcher intent, resolved and created. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** A fresh start of the process, offline unless the test asks for a network. */
	static InitialActivity startApp(boolean network) {
		Utils.insultosActualizados = false;
		Utils.ARRAY_FEO = null;
		Context app = RuntimeEnvironment.getApplication();
		if (!network) {
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		}
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		try {
			Class<? extends Activity> start = Class.forName(launcher.getComponent().getClassName())
					.asSubclass(Activity.class);
			return (InitialActivity) Robolectric.buildActivity(start, launcher).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Creates the activity that the given one started last, as the system would. */
	static <T extends Activity> T opened(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** From the start screen, a category button, then the item at position of its list. */
	static DetailActivity openDetail(int categoryButton, int position) {
		InitialActivity start = startApp(false);
		start.findViewById(categoryButton).performClick();
		MainActivity main = opened(start, MainActivity.class);
		shadowOf(list(main, "lista")).performItemClick(position);
		return opened(main, DetailActivity.class);
	}

	static ListView list(Activity main, String tag) {
		return ((ListFragment) main.getFragmentManager().findFragmentByTag(tag)).getListView();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10_000;
		ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			looper.poll(100);
			looper.idle();
		}
	}
}
