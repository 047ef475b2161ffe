/*
 * Routes in-game purchases to one of three billing SDKs, chosen from the SIM operator code, and
 * reports each outcome to the game through systools.sstl.yayoCallback: 1 for success, 0 for
 * failure or cancel. initPay must run first, because initSdk sets the static sdk selector that
 * Paying, pasueSdk, resumeSdk, moreSdk and exitSdk all branch on; with sdk 0 no SDK is called.
 * Paying maps the game's prop id to an SDK-specific code in payID and stops the background track,
 * and every result callback restarts it when isMusicOn is set. A separate instance path posts an
 * order over HTTP and sends its status code to the same handler.
 */
package tangram.engine.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.egame.terminal.sdk.log.EgameAgent;
import cn.play.dserv.CheckTool;
import cn.play.dserv.ExitCallBack;

import com.shouzhi.pndr2.wdj.YayoGameMidlet;
import com.unicom.dcLoader.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class YayoPay {
	
	private static YayoPay yyp = null;
	
	private static final String APPID = "YOUR_APP_ID"; // 游戏ID，在移基地上的编号
	private static final String APPKEY = "YOUR_APP_KEY";
	
	private static String GameId;
	
	private static String Price;  // 商品价格
	private static String titleInfo;  // 商品名
	public static String UserId; // 用户ID
	private static String SpInfo; // 透传参数
	private static String ITEMS_PAYCODE; // 购买参宿编号
	
	/**
	 * Set by initSdk: 0 means none, 1 means GameInterface, 2 means Utils (started through
	 * yayoPay_Handler), and 3 means EgamePay. Every static entry point below reads it.
	 */
	public static int sdk = 0; // sdk号
	/**
	 * Holds the pay code from the latest Paying call. The handler's what==1 branch reads it, so it
	 * must be set before that message is sent.
	 */
	public static String payID = "";
	public static String propId;
	
	private boolean isRunning = false;
	
	/**
	 * Set when Paying finds a live background player and stops it, and nothing here clears it. The
	 * pay callbacks then call startThisSound, which reopens the track only when no player exists.
	 */
	static boolean isMusicOn = false;
	
	/**
	 * 0 means no error. httpConnect sets 2 on an InterruptedIOException and 3 on any other
	 * IOException, and the handler puts it back to 0 after reporting the failure.
	 */
	static int httpConnectState = 0;

	public static void initPay() {
		yyp = new YayoPay();
		initSdk();
	}
	/**
	 * Reads the SIM operator code. 46000 or 46002 selects sdk 1 and initializes GameInterface,
	 * 46001 selects sdk 2 with no init call here, and 46003 selects sdk 3 and initializes
	 * EgamePay. A null code forces 0, and any other code leaves sdk as it was.
	 */
	public static void initSdk(){
		TelephonyManager telManager = (TelephonyManager)YayoGameMidlet.ygm.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = telManager.getSimOperator();
		if(operator == null){
			sdk = 0;
			return;
		}
		if(operator.equals("46000") || operator.equals("46002")){
			sdk = 1;
			GameInterface.initializeApp(YayoGameMidlet.ygm);
		}else if(operator.equals("46001")){
			sdk = 2;
			
		}else if(operator.equals("46003")){
			sdk = 3;
			EgamePay.init(YayoGameMidlet.ygm);
		}
	}
	
	/**
	 * Built with the no-argument Handler constructor when the class initializes, so it is bound to
	 * that thread's Looper, and messages from Paying or the HTTP thread are handled there. what 1
	 * starts Utils billing, what 2 and 3 report HTTP failures, and what 0 (HTTP success) matches
	 * no branch.
	 */
	public static Handler yayoPay_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Uses the payID set just before the message was sent. resultCode 1 reports
				// success, 2 and 3 report failure, and any other code sends no callback.
				Utils.getInstances().pay(YayoGameMidlet.ygm, payID, new Utils.UnipayPayResultListener() {
							public void PayResult(String orderId,
									int resultCode, int flag, String info) {
								if(isMusicOn) systools.tt_sound.startThisSound();
								switch (resultCode) {
								case 1:
									systools.sstl.yayoCallback(1);
									break;
								case 2:
									systools.sstl.yayoCallback(0);
									break;
								case 3:
									systools.sstl.yayoCallback(0);
									break;
								default:
									break;
								}
							}
						});
			}else if(msg.what == 2){
				// Reset before reporting, because httpConnect's success branch needs state 0.
				httpConnectState = 0;
				systools.sstl.yayoCallback(0);
			}else if(msg.what == 3){
				httpConnectState = 0;
				systools.sstl.yayoCallback(0);
			}
			
		};
	};
	
	/**
	 * YayoPropId must be a decimal integer string, otherwise Integer.parseInt throws
	 * NumberFormatException after the background track has already been stopped. Each table maps
	 * only ids 1, 3, 5, 7, 9 and 11 to 20; any other id leaves payID as the previous call set it.
	 */
	public static void Paying(String YayoPropId){
		// Only a live player counts. stopThisSound releases it only when a looping track id is
		// recorded.
		if(systools.tt_sound.palyer!=null){
			isMusicOn = true;
			systools.tt_sound.stopThisSound();
		}
		if(sdk == 1){
			// Example: prop id "14" gives payID "002" here, "002" in the sdk 2 table and "5107818"
			// in the sdk 3 table.
			switch(Integer.parseInt(YayoPropId)){
			case 1:
				payID  = "007";
				break;
			case 3:
				payID = "009";
				break;
			case 5:
				payID = "011";
				break;
			case 7:
				payID = "013";
				break;
			case 9:
				payID = "015";
				break;
			case 11:
				payID = "017";
				break;
			case 12:
				payID = "018";
				break;
			case 13:
				payID = "019";
				break;
			case 14:
				payID = "002";
				break;
			case 15:
				payID = "001";
				break;
			case 16:
				payID = "003";
                break;
			case 17:
				payID = "005";
				break;
			case 18:
				payID = "004";
				break;
			case 19:
				payID = "021";
				break;
			case 20:
				payID = "020";
				break;
				
			}
			// GameInterface runs the purchase and calls onResult. Code 1 reports success, 2
			// reports failure, and every other code is treated as a cancel, also reported as 0.
			GameInterface.doBilling(YayoGameMidlet.ygm, true, true, payID, null,
					new GameInterface.IPayCallback() {

						@Override
						public void onResult(int resultCode,
								String billingIndex, Object obj) {
							if(isMusicOn) systools.tt_sound.startThisSound();
							String result = "";
							switch (resultCode) {
							case 1:
								systools.sstl.yayoCallback(1);
								break;
							case 2:
								result = "购买道具：[" + billingIndex + "] 失败！";
								systools.sstl.yayoCallback(0);
								break;
							default:
								result = "购买道具：[" + billingIndex + "] 取消！";
								systools.sstl.yayoCallback(0);
								break;
							}									
						}
						
					});
		}else if(sdk == 2){
			switch(Integer.parseInt(YayoPropId)){
			case 1:
				payID  = "006";
				break;
			case 3:
				payID = "007";
				break;
			case 5:
				payID = "008";
				break;
			case 7:
				payID = "009";
				break;
			case 9:
				payID = "010";
				break;
			case 11:
				payID = "011";
				break;
			case 12:
				payID = "012";
				break;
			case 13:
				payID = "013";
				break;
			case 14:
				payID = "002";
				break;
			case 15:
				payID = "001";
				break;
			case 16:
				payID = "003";
                break;
			case 17:
				payID = "005";
				break;
			case 18:
				payID = "004";
				break;
			case 19:
				payID = "015";
				break;
			case 20:
				payID = "014";
				break;
				
			}
			// Utils billing is not called directly here; the handler's what 1 branch starts it on
			// the handler's thread.
			Message m = new Message();
			m.what = 1;
			yayoPay_Handler.sendMessage(m);
		}else if(sdk == 3){
			switch(Integer.parseInt(YayoPropId)){
			case 1:
				payID  = "5107822";
				break;
			case 3:
				payID = "5107823";
				break;
			case 5:
				payID = "5107824";
				break;
			case 7:
				payID = "5107825";
				break;
			case 9:
				payID = "5107826";
				break;
			case 11:
				payID = "5107827";
				break;
			case 12:
				payID = "5107828";
				break;
			case 13:
				payID = "5107829";
				break;
			case 14:
				payID = "5107818";
				break;
			case 15:
				payID = "5107817";
				break;
			case 16:
				payID = "5107819";
                break;
			case 17:
				payID = "5107821";
				break;
			case 18:
				payID = "5107820";
				break;
			case 19:
				payID = "5107831";
				break;
			case 20:
				payID = "5107830";
				break;				
			}
			
			// EgamePay receives the pay code under the "toolsAlias" key. Each of its three
			// listener methods restarts music, and only paySuccess reports 1.
			HashMap<String, String> payParams = new HashMap<String, String>();
	        //添加计费代码
	        payParams.put("toolsAlias", payID);
	        //调用计费接口
	        EgamePay.pay(YayoGameMidlet.ygm, payParams, new EgamePayListener() {
				public void paySuccess(Map<String, String> params) {
					if(isMusicOn) systools.tt_sound.startThisSound();
					systools.sstl.yayoCallback(1);
				}
				public void payFailed(Map<String, String> params, int errorInt) {
					if(isMusicOn) systools.tt_sound.startThisSound();
					systools.sstl.yayoCallback(0);
				}
				public void payCancel(Map<String, String> params) {
					if(isMusicOn) systools.tt_sound.startThisSound();
					systools.sstl.yayoCallback(0);
				}
			});
	        
		}
		
	}
	
	/**
	 * Forwards an activity pause to the active SDK; sdk 0 and 1 make no call here. resumeSdk is
	 * its counterpart.
	 */
	public static void pasueSdk(){
		if(sdk == 1){
			
		}else if(sdk == 2){
			Utils.getInstances().onPause(YayoGameMidlet.ygm);
		}else if(sdk == 3){
			EgameAgent.onPause(YayoGameMidlet.ygm);
		}
	}
	public static void resumeSdk(){
		if(sdk == 1){
			
		}else if(sdk == 2){
			Utils.getInstances().onResume(YayoGameMidlet.ygm);
		}else if(sdk == 3){
			EgameAgent.onResume(YayoGameMidlet.ygm);
		}
	}
	
	/**
	 * Opens the SDK's more-games screen for sdk 2 and 3; sdk 0 and 1 do nothing.
	 */
	public static void moreSdk(){
		if(sdk == 1){
			
		}else if(sdk == 2){
			Utils.getInstances().MoreGame(YayoGameMidlet.ygm);
		}else if(sdk == 3){
			CheckTool.more(YayoGameMidlet.ygm);
		}
	}
	

	/**
	 * sdk 1 and 2 show the game's own exit dialog through systoolsex. For sdk 3, CheckTool shows
	 * its dialog, the exit callback finishes the activity and cancel keeps the game running. sdk 0
	 * shows nothing.
	 */
	public static void exitSdk(){
		if(sdk == 1){
			systoolsex.sstlex.eyo_j_pop_exit_box();
		}else if(sdk == 2){
			systoolsex.sstlex.eyo_j_pop_exit_box();
		}else if(sdk == 3){
			CheckTool.exit(YayoGameMidlet.ygm, new ExitCallBack() {
				
				@Override
				public void exit() {
					systools.tt_activity.finish();
				}
				
				@Override
				public void cancel() {
				}
			});
		}
	}
	
	private String httpUrl_test = "http://203.0.113.10/upmoppay/purchase.php";
	/**
	 * Starts a thread that calls httpConnect every 100 ms until one request succeeds, since only
	 * httpConnect's success path clears isRunning. Each failed attempt also sends a failure
	 * message to the handler before the next try.
	 */
	private void connection() throws IOException {
		isRunning = true;
		new Thread(new Runnable() {
			public void run() {
				while (isRunning) {
					try {
						Thread.sleep(100);
						httpConnect();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
		
		/**
		 * Posts a URL-encoded XML order holding Price, titleInfo and a reserved field made of
		 * userID plus a seven-digit order number, and reads the whole response into tn. It always
		 * ends by sending httpConnectState to the handler as the message code.
		 */
		private void httpConnect(){
			String tn = null;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();  
			InputStream inputs = null;
			try {
				HttpURLConnection urlConn = (HttpURLConnection) new URL(httpUrl_test).openConnection();   
				urlConn.setDoOutput(true);   
				urlConn.setDoInput(true);   
				urlConn.setRequestMethod("POST");   
				urlConn.setReadTimeout(10000);   
				urlConn.setConnectTimeout(10000);   
				urlConn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");   
				OutputStream out = urlConn.getOutputStream();   
				String putXml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
				putXml = putXml + "<upomp>";
				putXml = putXml + "<merchantOrderAmt>" + Price + "</merchantOrderAmt>";
				putXml = putXml + "<merchantOrderDesc>" + titleInfo + "</merchantOrderDesc>";
				String smsstr = "";
				// Example: dingnum 42 falls in the <100 branch and becomes "0000042"; any value of
				// 10,000,000 or more is replaced by "0000000".
				YayoGameMidlet.dingnum = YayoGameMidlet.ygm.yayoGetDingdanNum();
				// 订单号补零到7位
				if(YayoGameMidlet.dingnum<10){
					smsstr = "000000";
					smsstr=smsstr+String
							.valueOf(YayoGameMidlet.dingnum);
				}else if(YayoGameMidlet.dingnum<100){
					smsstr = "00000";
					smsstr=smsstr+String
							.valueOf(YayoGameMidlet.dingnum);
				}else if(YayoGameMidlet.dingnum<1000){
					smsstr = "0000";
					smsstr=smsstr+String
							.valueOf(YayoGameMidlet.dingnum);
				}else if(YayoGameMidlet.dingnum<10000){
					smsstr = "000";
					smsstr=smsstr+String
							.valueOf(YayoGameMidlet.dingnum);
				}else if(YayoGameMidlet.dingnum<100000){
					smsstr = "00";
					smsstr=smsstr+String
							.valueOf(YayoGameMidlet.dingnum);
				}else if(YayoGameMidlet.dingnum<1000000){
					smsstr = "0";
					smsstr=smsstr+String
							.valueOf(YayoGameMidlet.dingnum);
				}else if(YayoGameMidlet.dingnum<10000000){
					smsstr=String
							.valueOf(YayoGameMidlet.dingnum);
				}else{
					smsstr = "0000000";
				}
				// userID is followed directly by the padded number, so userID 5 with dingnum 42
				// gives "50000042".
				putXml = putXml + "<reserved>" + String.valueOf(YayoGameMidlet.userID) + smsstr + "</reserved>";
				putXml = putXml + "</upomp>";
				// The whole XML document is URL-encoded as UTF-8 and written as the raw body, with
				// no form field name.
				out.write(URLEncoder.encode(putXml,"utf-8").getBytes());   
				out.close(); 
				inputs = urlConn.getInputStream();
				int content;  
				while((content = inputs.read()) != -1){  
				    baos.write(content);  
				}  
				tn= baos.toString(); 
				// Reached only after the full response is read, and this is what ends the retry
				// loop in connection.
				isRunning = false;
			} catch (InterruptedIOException e) {
				e.printStackTrace();
				// InterruptedIOException is a subclass of IOException, so it must be caught first
				// to get code 2; timeouts from the 10-second limits land here.
				httpConnectState = 2;
				
			} catch (IOException e) {
				e.printStackTrace();
				httpConnectState = 3;
			}finally{
				// baos is closed only when a response stream was opened.
				if (inputs != null) {  
					try {
						inputs.close();
						baos.close();
					} catch (IOException e) {
						e.printStackTrace();
					} 
				}
			}
			// Requires state 0, which an earlier failure keeps until the handler has processed
			// that failure's message.
			if(tn != null && httpConnectState == 0){
				startPlugin(tn);
			}
			Message m = new Message();
			// The handler ignores code 0 (success); 2 and 3 report failure to the game.
			m.what = httpConnectState;
			yayoPay_Handler.sendMessage(m);
		}

		private void startPlugin(String tn){
		}
			

}
