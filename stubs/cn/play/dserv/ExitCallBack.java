/*
 * Stand-in for SDK 3's exit callback: only the members YayoPay implements.
 */
package cn.play.dserv;

public interface ExitCallBack {

	void exit();

	void cancel();
}
