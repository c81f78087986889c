/*
 * Robolectric tests that start MainActivity through its lifecycle and then check what it did
 * through three channels: the latest toast, the static MainActivity.simType, and the log lines
 * that the GameInterface and UnityPlayer stubs write under the tags "GameInterface" and "Unity".
 * SIM conditions are set on the shadowed TelephonyManager. Private activity methods are reached by
 * name through StartGame.call. pay() swaps the static GameInterface.doBilling for a Mockito static
 * mock for one call, so that results the stub never gives can be tested.
 */
package cn.cmgame.demo;

import static cn.cmgame.demo.StartGame.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import cn.cmgame.billing.api.GameInterface;
import cn.cmgame.demo.MainActivity.eSimType;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * This is the shadow of the application's own TelephonyManager, so an operator or SIM state
	 * set on it, before or after start(), is what the activity reads.
	 */
	private final ShadowTelephonyManager phone = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
			.getSystemService(Context.TELEPHONY_SERVICE));

	@After
	public void clearMusicSetting() {
		// The GameInterface stub reads this property. System properties live for the whole JVM, so
		// clearing it keeps mutedMusicSendsOff's "false" out of later tests.
		System.clearProperty("cmgame.music");
	}

	private static MainActivity start() {
		// setup() drives create, start and resume, so everything the activity does at launch has
		// happened before get() returns.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static String logs(String tag) {
		// Joins every message for the tag with single spaces, in logged order. No entries gives
		// "", and initializeApp followed by viewMoreGames gives "initializeApp viewMoreGames".
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.joining(" "));
	}

	@Test
	public void launchDetectsSimAndInitializesBilling() {
		phone.setSimOperator("46001");
		MainActivity activity = start();
		// The flag is tested with a bitwise AND because other window flags may be set as well.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(eSimType.ChinaUnicom, MainActivity.simType);
		// A null latest toast shows that no SIM warning was raised when an operator was present.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("initializeApp", logs("GameInterface"));
	}

	@Test
	public void launchWithoutSimWarns() {
		phone.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		start();
		assertEquals(eSimType.NoSimCard, MainActivity.simType);
		assertEquals("请确认SIM卡已插入或者有效", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void simRules() {
		MainActivity activity = start();
		// Each pair is an operator string and the expected enum name. " 46001 " checks that
		// surrounding spaces still give ChinaUnicom.
		String[][] cases = { { "46000", "ChinaMobile_JIDI" }, { " 46001 ", "ChinaUnicom" },
				{ "46003", "ChinaTelecom" }, { "45499", "ChinaTelecom" }, { "20404", "ChinaTelecom" },
				{ "31026", "ChinaMobile_JIDI" } };
		for (String[] c : cases) {
			phone.setSimOperator(c[0]);
			// c[0] is the failure message, so a failing case names its operator.
			assertEquals(c[0], c[1], activity.GetPhoneType(activity).name());
		}
		// An absent SIM gives NoSimCard even though operator "31026" is still set from the loop.
		phone.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertEquals(eSimType.NoSimCard, activity.GetPhoneType(activity));
		assertEquals(eSimType.TypeMax, activity.GetPhoneType(null));
		assertEquals("Context is null", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void billingUnpaidFails() throws Exception {
		// The stub answers code 2, so this is the failure path. "001" appears in the toast's
		// brackets and "6" in the Unity message.
		call(start(), "doBilling", "001", "6");
		assertEquals("购买道具：[001] 失败！", ShadowToast.getTextOfLatestToast());
		assertEquals("JidiManager.OnPayResult(FAILED|6)", logs("Unity"));
	}

	// The stand-in never pays: the SDK's other answers are set here, in the test alone.
	private static void pay(int resultCode, Object obj) throws Exception {
		MainActivity activity = start();
		// start() logs initializeApp, and the log is shared within one test, so each of
		// payResults' three calls is cleared to see only its own Unity message.
		ShadowLog.clear();
		// Closing the try restores the stub's doBilling once the call is done.
		try (MockedStatic<GameInterface> sdk = Mockito.mockStatic(GameInterface.class)) {
			sdk.when(() -> GameInterface.doBilling(any(), anyBoolean(), anyBoolean(), any(), any(), any()))
					.thenAnswer(invocation -> {
						// Argument 5 is the callback and argument 3 the billing index, which is
						// handed back just as the stub does.
						invocation.<GameInterface.IPayCallback>getArgument(5).onResult(resultCode,
								invocation.getArgument(3), obj);
						return null;
					});
			call(activity, "doBilling", "002", "12");
		}
	}

	@Test
	public void payResults() throws Exception {
		pay(1, "0");
		assertEquals("购买道具：[002] 成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("JidiManager.OnPayResult(SUCCESS|12)", logs("Unity"));
		// Same code 1 as the success case, but obj "10" gives a different toast and no Unity
		// message at all.
		pay(1, "10");
		assertEquals("短信计费超时", ShadowToast.getTextOfLatestToast());
		assertEquals("", logs("Unity"));
		// A null obj must be handled on the cancel path.
		pay(3, null);
		assertEquals("购买道具：[002] 取消！", ShadowToast.getTextOfLatestToast());
		assertEquals("JidiManager.OnPayResult(CANCEL|12)", logs("Unity"));
	}

	@Test
	public void mutedMusicSendsOff() throws Exception {
		MainActivity activity = start();
		// With the property unset the stub reports music on, and nothing is sent to Unity.
		call(activity, "isMusicEnabled");
		assertEquals("", logs("Unity"));
		System.setProperty("cmgame.music", "false");
		call(activity, "isMusicEnabled");
		assertEquals("JidiManager.OnisMusicEnabled(OFF)", logs("Unity"));
	}

	@Test
	public void viewMoreGamesReachesSdk() throws Exception {
		call(start(), "viewMoreGames");
		// The log was not cleared, so initializeApp from launch comes first.
		assertEquals("initializeApp viewMoreGames", logs("GameInterface"));
	}

	@Test
	public void exitGameFinishes() throws Exception {
		MainActivity activity = start();
		call(activity, "exitGame");
		assertTrue(activity.isFinishing());
	}
}
