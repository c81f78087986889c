/*
 * Starts MainActivity and calls its game-facing methods in sequence, printing the SIM type, toasts
 * and finishing state. It also holds the reflective call helper that MainActivityTest imports.
 */
package cn.cmgame.demo;

import java.lang.reflect.Method;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

// The start: the host starts MainActivity, then the calls come by name, as the game's Unity scripts
// make them. Run it with `mvn -B test -Dtest=StartGame`.
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	/**
	 * Looks up a declared method whose parameters are all String, one per argument, and opens it
	 * even if it is private. A wrong name or count throws NoSuchMethodException, and the method's
	 * own exceptions arrive wrapped in InvocationTargetException.
	 */
	static void call(MainActivity activity, String name, String... args) throws Exception {
		Class<?>[] types = new Class<?>[args.length];
		Arrays.fill(types, String.class);
		Method method = MainActivity.class.getDeclaredMethod(name, types);
		method.setAccessible(true);
		// The cast spreads args as separate arguments instead of passing one array.
		method.invoke(activity, (Object[]) args);
	}

	@Test
	public void start() throws Exception {
		// Echoes the stubs' log lines to the console as the run goes.
		ShadowLog.stream = System.out;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("SIM type: " + MainActivity.simType + ", toast: " + ShadowToast.getTextOfLatestToast());
		call(activity, "doBilling", "001", "6");
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		call(activity, "isMusicEnabled");
		call(activity, "viewMoreGames");
		call(activity, "exitGame");
		System.out.println("finishing: " + activity.isFinishing());
	}
}
