/*
 * Starts the activity under Robolectric and checks that onCreate fills every static tool field and
 * picks the billing SDK from the SIM operator code set beforehand.
 */
package com.shouzhi.pndr2.wdj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tangram.engine.tools.YayoPay;
import tangram.engine.tools.systools;
import tangram.engine.tools.systoolsex;

@RunWith(RobolectricTestRunner.class)
public class YayoGameMidletTest {

	@Test
	public void startCreatesTheToolsAndPicksTheSdk() {
		ActivityController<YayoGameMidlet> controller = Robolectric.buildActivity(YayoGameMidlet.class);
		// The operator must be set before setup, because onCreate runs during setup and that is
		// when the SDK is picked.
		shadowOf(controller.get().getSystemService(TelephonyManager.class)).setSimOperator("46003");
		YayoGameMidlet activity = controller.setup().get();

		assertSame(activity, YayoGameMidlet.ygm);
		assertSame(activity, systools.tt_activity);
		assertNotNull(systools.tt_sound);
		assertNotNull(systools.sstl);
		assertNotNull(systoolsex.sstlex);
		// The test expects code 46003 to select SDK 3.
		assertEquals(3, YayoPay.sdk);
	}
}
