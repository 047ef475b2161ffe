package com.shouzhi.pndr2.wdj;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import tangram.engine.tools.YayoPay;
import tangram.engine.tools.sysSound;
import tangram.engine.tools.systools;
import tangram.engine.tools.systoolsex;

/**
 * The start activity: creates the engine tools, picks the billing SDK from the SIM, and hands
 * pause, resume, the back key and the end on to them.
 */
public class YayoGameMidlet extends Activity {

	public static YayoGameMidlet ygm;
	public static int dingnum; // 订单号
	public static int userID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ygm = this;
		systools.tt_activity = this;
		systools.tt_sound = new sysSound(this);
		systools.sstl = new systools();
		systoolsex.sstlex = new systoolsex();
		YayoPay.initPay();
	}

	/** The next order number, one past the last. */
	public int yayoGetDingdanNum() {
		return dingnum + 1;
	}

	@Override
	protected void onPause() {
		super.onPause();
		YayoPay.pasueSdk();
	}

	@Override
	protected void onResume() {
		super.onResume();
		YayoPay.resumeSdk();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			YayoPay.exitSdk();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		systools.tt_sound.release();
		super.onDestroy();
	}
}
