/*
 * Detects the SIM card's carrier at startup, warns when none is usable, and initializes the
 * billing SDK through GameInterface. Private helpers then pass billing, exit, music and more-games
 * calls to that SDK. Results go back to Unity through UnitySendMessage to the "JidiManager"
 * object, and billing results are sent as "STATUS|price" strings so the Unity side can match them
 * to the purchase it started.
 */
package cn.cmgame.demo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {
	/**
	 * Set in onCreate and passed to GameInterface.doBilling as the context, so doBilling relies on
	 * onCreate having run first.
	 */
	static Activity mContext = null;

	// 当前激活卡类型(ChinaTelecom-电信卡，ChinaUnicom-联通卡，ChinaMobile_JIDI-移动卡)
	static public enum eSimType { NoSimCard, UnknownSimType, ChinaTelecom, ChinaUnicom, ChinaMobile_JIDI,
		                            TypeMax, }
	/**
	 * Starts as TypeMax, which GetPhoneType also returns for a null context, so TypeMax means the
	 * type was not determined.
	 */
	static eSimType simType = eSimType.TypeMax;
	String mPrice = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		mContext = this;
		
		// Runs before GameInterface.initializeApp, so the SIM warning appears whether or not the
		// SDK starts.
		simType = GetPhoneType(mContext);
		if (simType == eSimType.NoSimCard || simType == eSimType.TypeMax) {
			Toast.makeText(mContext, "请确认SIM卡已插入或者有效", Toast.LENGTH_LONG).show();
		}
		
		// init game
		GameInterface.initializeApp(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	

	// //////////////////////////////////////////////////////////////////////////
	// 游戏退出通知接口
	private void exitGame() {
		GameInterface.exit(this);
	}

	// 声音控制 true为正常声音;false为静音
	private void isMusicEnabled() {
		boolean isMusicEnable = GameInterface.isMusicEnabled();
		// Only the disabled case is reported; when music is enabled nothing is sent and Unity
		// keeps its own default.
		if (isMusicEnable == false) { // 不开启背景音乐
			UnityPlayer.UnitySendMessage("JidiManager", "OnisMusicEnabled", "OFF");
			return;
		}
	}

	private void viewMoreGames() {
		GameInterface.viewMoreGames(this);
	}

	// 计费
	// itemNum			计费点序号
	private void doBilling(final String itemNum, final String price) {
		GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {

			@Override
			public void onResult(int resultCode, String billingIndex, Object obj) {
				String result = "";
				switch (resultCode) {
				case 1: // 成功
					// A success code whose payload prints as "10" is shown as a timeout and sends
					// nothing to Unity, so the game gets no result for that purchase.
					if ("10".equals(obj.toString())) {
						result = "短信计费超时";
					} else {
						result = "购买道具：[" + billingIndex + "] 成功！";
						// With price "6" the message is "SUCCESS|6"; the FAILED and CANCEL
						// branches follow the same pattern.
						UnityPlayer.UnitySendMessage("JidiManager", "OnPayResult", "SUCCESS|"+price);
					}
					break;
				case 2: // 失败
					result = "购买道具：[" + billingIndex + "] 失败！";
					UnityPlayer.UnitySendMessage("JidiManager", "OnPayResult", "FAILED|"+price);
					break;
				// Every result code other than 1 and 2 is reported as a cancel.
				default:
					result = "购买道具：[" + billingIndex + "] 取消！";
					UnityPlayer.UnitySendMessage("JidiManager", "OnPayResult", "CANCEL|"+price);
					break;
				}

				Toast.makeText(MainActivity.this, result, Toast.LENGTH_SHORT)
						.show();

			}
		};
		// The callback above receives the outcome, and its branches decide what Unity is told.
		GameInterface.doBilling(mContext, true, true, itemNum, null, payCallback);

	}
	
	//=======================================================================
	// GetPhoneType：Get current activated sim type 
	public eSimType GetPhoneType(Context pContext)
	{
		eSimType sim_type;
		
		if (pContext == null) {
			Toast.makeText(this, "Context is null", Toast.LENGTH_LONG).show();
			sim_type = eSimType.TypeMax;
		} else {
			TelephonyManager tm = (TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				// The carrier is chosen from the end of the operator string, with suffixes checked
				// in order so the first match wins. For example, "12301" ends with "01" and gives
				// ChinaUnicom, while an empty or unmatched string falls through to
				// ChinaMobile_JIDI.
				String strOperator = tm.getSimOperator().trim();
				
				// An absent SIM is checked before any suffix, so its operator string is ignored.
				if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
					sim_type = eSimType.NoSimCard;
				} else if (strOperator.endsWith("00") || strOperator.endsWith("02")
						   || strOperator.endsWith("07")) {
					sim_type = eSimType.ChinaMobile_JIDI;
				} else if (strOperator.endsWith("01")) {
					sim_type = eSimType.ChinaUnicom;
				} else if (strOperator.endsWith("03") || strOperator.endsWith("99")
					       || strOperator.endsWith("20404")) {
					sim_type = eSimType.ChinaTelecom;
				} else {
					// 其他运营商按移动卡处理
					sim_type = eSimType.ChinaMobile_JIDI;
				}
			}
			else {
				// A missing TelephonyManager is treated the same as having no SIM card.
				sim_type = eSimType.NoSimCard;
			}
		}
		
		return sim_type;
	}

}
