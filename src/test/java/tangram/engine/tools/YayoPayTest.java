/*
 * Checks YayoPay through a running activity by what it leaves behind: its sdk and payID fields,
 * lines logged by the billing classes, toasts, the sound player and dialogs. The SIM operator code
 * picks the SDK, first during onCreate and again at each initSdk call. The billing classes answer
 * from their static paid flags, so a test sets the outcome before it calls Paying.
 */
package tangram.engine.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.shouzhi.pndr2.wdj.YayoGameMidlet;
import com.unicom.dcLoader.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YayoPayTest {

	private static final String BOUGHT = "购买成功！";
	private static final String NOT_BOUGHT = "购买失败！";

	private ActivityController<YayoGameMidlet> controller;

	/**
	 * The paid flags are static and outlive a test, so each test starts with every SDK answering
	 * cancelled.
	 */
	@Before
	public void unpaid() {
		GameInterface.paid = false;
		Utils.paid = false;
		EgamePay.paid = false;
	}

	/**
	 * Sets the operator before setup, since onCreate runs in setup and picks the SDK then.
	 */
	private YayoGameMidlet start(String operator) {
		controller = Robolectric.buildActivity(YayoGameMidlet.class);
		sim(controller.get(), operator);
		return controller.setup().get();
	}

	private static void sim(YayoGameMidlet activity, String operator) {
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSimOperator(operator);
	}

	/**
	 * True if any message logged under the tag equals msg exactly.
	 */
	private static boolean logged(String tag, String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(msg)) {
				return true;
			}
		}
		return false;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void simPicksTheSdk() {
		YayoGameMidlet activity = start("46000");
		assertEquals(1, YayoPay.sdk);
		assertTrue(logged("GameInterface", "initializeApp"));

		sim(activity, "46001");
		YayoPay.initSdk();
		assertEquals(2, YayoPay.sdk);

		// Clearing the log makes the check below prove that this initSdk call ran SDK 1's init
		// again.
		ShadowLog.clear();
		sim(activity, "46002");
		YayoPay.initSdk();
		assertEquals(1, YayoPay.sdk);
		assertTrue(logged("GameInterface", "initializeApp"));

		sim(activity, "46003");
		YayoPay.initSdk();
		assertEquals(3, YayoPay.sdk);
		assertTrue(logged("EgamePay", "init"));

		sim(activity, "46099");
		YayoPay.initSdk();
		assertEquals(3, YayoPay.sdk);

		sim(activity, null);
		YayoPay.initSdk();
		assertEquals(0, YayoPay.sdk);
	}

	@Test
	public void sdk1PayingReportsTheResult() {
		start("46000");
		// Unpaid, item 1 is expected to give payID 007 and a not-bought toast.
		YayoPay.Paying("1");
		assertEquals("007", YayoPay.payID);
		assertEquals(NOT_BOUGHT, ShadowToast.getTextOfLatestToast());

		GameInterface.paid = true;
		YayoPay.Paying("20");
		assertEquals("020", YayoPay.payID);
		assertEquals(BOUGHT, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sdk2PayingGoesThroughTheHandler() {
		start("46001");
		YayoPay.Paying("3");
		assertEquals("007", YayoPay.payID);
		// Under SDK 2 the toast waits for the handler message, which idle() delivers.
		assertNull(ShadowToast.getLatestToast());
		idle();
		assertEquals(NOT_BOUGHT, ShadowToast.getTextOfLatestToast());

		Utils.paid = true;
		YayoPay.Paying("19");
		idle();
		assertEquals("015", YayoPay.payID);
		assertEquals(BOUGHT, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sdk3PayingReportsTheResult() {
		start("46003");
		YayoPay.Paying("14");
		assertEquals("5107818", YayoPay.payID);
		assertEquals(NOT_BOUGHT, ShadowToast.getTextOfLatestToast());

		EgamePay.paid = true;
		YayoPay.Paying("5");
		assertEquals("5107824", YayoPay.payID);
		assertEquals(BOUGHT, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void musicPlaysAgainAfterAPurchase() {
		// Every media source gets a 1000 ms duration and no preparation delay, so players can
		// start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		start("46000");
		systools.tt_sound.initSound("bgm1.wav", (byte) 1, (short) 5);
		systools.tt_sound.play(5, -1);
		MediaPlayer before = systools.tt_sound.palyer;

		YayoPay.Paying("1");
		// The purchase is expected to stop the old player and leave a different one playing in a
		// loop.
		assertFalse(before.isPlaying());
		assertTrue(systools.tt_sound.palyer.isPlaying());
		assertTrue(systools.tt_sound.palyer.isLooping());
	}

	@Test
	public void failureStatesReportNotBoughtAndClearTheState() {
		start("46001");
		for (int what = 2; what <= 3; what++) {
			ShadowToast.reset();
			// For messages 2 and 3 alike, the handler is expected to reset httpConnectState to 0
			// and show the not-bought toast.
			YayoPay.httpConnectState = what;
			YayoPay.yayoPay_Handler.sendMessage(Message.obtain(YayoPay.yayoPay_Handler, what));
			idle();
			assertEquals(0, YayoPay.httpConnectState);
			assertEquals(NOT_BOUGHT, ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void pauseResumeAndMoreReachSdk2And3() {
		YayoGameMidlet activity = start("46001");
		// The activity's onPause and onResume reach YayoPay.pasueSdk and resumeSdk, and the logs
		// show SDK 2's class receiving them.
		controller.pause().resume();
		YayoPay.moreSdk();
		assertTrue(logged("Utils", "onPause"));
		assertTrue(logged("Utils", "onResume"));
		assertTrue(logged("Utils", "MoreGame"));

		sim(activity, "46003");
		YayoPay.initSdk();
		controller.pause().resume();
		YayoPay.moreSdk();
		assertTrue(logged("EgameAgent", "onPause"));
		assertTrue(logged("EgameAgent", "onResume"));
		assertTrue(logged("CheckTool", "more"));
	}

	/**
	 * Presses back, which the activity hands to YayoPay.exitSdk, clicks the given button on the
	 * newest dialog, then idles so the click's work runs.
	 */
	private static void press(YayoGameMidlet activity, int button) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		idle();
	}

	@Test
	public void backShowsTheGamesExitBoxUnderSdk1() {
		YayoGameMidlet activity = start("46000");
		press(activity, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		press(activity, AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backShowsTheSdkDialogUnderSdk3() {
		// Here the dialog is CheckTool's and its buttons call the exit callback; the expected
		// outcome is the same as under SDK 1.
		YayoGameMidlet activity = start("46003");
		press(activity, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		press(activity, AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}
}
