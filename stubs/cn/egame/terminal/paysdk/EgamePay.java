/*
 * Stand-in for SDK 3's billing SDK, which no registry here serves: only the members YayoPay calls.
 * It bills nothing and answers "cancelled" with the parameters it was given, unless a test sets
 * paid.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class EgamePay {

	/** Set only by a test, to make the next payments answer paid. */
	public static boolean paid = false;

	public static void init(Activity activity) {
		Log.i("EgamePay", "init");
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		if (paid) {
			listener.paySuccess(params);
		} else {
			listener.payCancel(params);
		}
	}
}
