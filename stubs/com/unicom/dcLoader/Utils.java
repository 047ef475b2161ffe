/*
 * Stand-in for SDK 2's billing SDK, which no registry here serves: only the members YayoPay calls.
 * It bills nothing and answers "cancelled" with the billing code it was given, unless a test sets
 * paid; pause, resume and more games are only logged.
 */
package com.unicom.dcLoader;

import android.content.Context;
import android.util.Log;

public class Utils {

	/** Set only by a test, to make the next payments answer paid. */
	public static boolean paid = false;

	private static Utils instances;

	public interface UnipayPayResultListener {
		void PayResult(String orderId, int resultCode, int flag, String info);
	}

	public static Utils getInstances() {
		if (instances == null) {
			instances = new Utils();
		}
		return instances;
	}

	public void pay(Context context, String payCode, UnipayPayResultListener listener) {
		listener.PayResult(payCode, paid ? 1 : 3, 0, null);
	}

	public void onPause(Context context) {
		Log.i("Utils", "onPause");
	}

	public void onResume(Context context) {
		Log.i("Utils", "onResume");
	}

	public void MoreGame(Context context) {
		Log.i("Utils", "MoreGame");
	}
}
