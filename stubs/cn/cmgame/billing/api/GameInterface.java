/*
 * Stand-in for SDK 1's billing SDK, which no registry here serves: only the members YayoPay calls.
 * It bills nothing and answers "cancelled" with the billing code it was given, unless a test sets
 * paid.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GameInterface {

	/** Set only by a test, to make the next payments answer paid. */
	public static boolean paid = false;

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public static void initializeApp(Activity activity) {
		Log.i("GameInterface", "initializeApp");
	}

	public static void doBilling(Context context, boolean useSms, boolean isRepeated, String billingIndex,
			String cpParam, IPayCallback callback) {
		callback.onResult(paid ? 1 : 3, billingIndex, null);
	}
}
