package tangram.engine.tools;

import android.app.Activity;
import android.widget.Toast;

/**
 * Holds the tools the game code reaches statically, and tells the player how a purchase ended.
 */
public class systools {

	public static Activity tt_activity;
	public static sysSound tt_sound;
	public static systools sstl;

	/**
	 * 1 means the item was bought, 0 that it was not.
	 */
	public void yayoCallback(int result) {
		Toast.makeText(tt_activity, result == 1 ? "购买成功！" : "购买失败！", Toast.LENGTH_SHORT).show();
	}
}
