package tangram.engine.tools;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The game's own boxes.
 */
public class systoolsex {

	public static systoolsex sstlex;

	/**
	 * Asks whether to quit: confirm finishes the activity, cancel closes the box and the game runs
	 * on.
	 */
	public void eyo_j_pop_exit_box() {
		new AlertDialog.Builder(systools.tt_activity)
				.setTitle("退出游戏")
				.setMessage("确定要退出游戏吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						systools.tt_activity.finish();
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
