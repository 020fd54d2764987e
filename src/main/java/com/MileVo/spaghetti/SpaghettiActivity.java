/*
 * Static bridge that lets Unity scripts read the device phone contacts and send SMS.
 * MakeContactList runs the contact query into one shared static cursor, and the Get and Move
 * methods read and step that same cursor, so MakeContactList must succeed before any of them is
 * called. SendTextMessage stores the Unity object and method names in static fields and registers
 * one-shot receivers for the sent and delivered broadcasts. Each result goes back to Unity as
 * "TRUE" or "FALSE".
 */
package com.MileVo.spaghetti;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;

public class SpaghettiActivity extends UnityPlayerActivity {

	/**
	 * Shared by every contact method and replaced on each MakeContactList call; it stays null
	 * until the first query, so the accessors throw NullPointerException if called before then.
	 */
	private static Cursor contactCursor = null;

	// Unity 쪽으로 콜백 해주기 위한 변수
	static public String callbackObjName = "";
	static public String callbackSentMsgName = "";
	static public String callbackReceivedMsgName = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(null);
	}

	// 연락처 리스트 만들기
	@SuppressLint("NewApi")
    public static boolean MakeContactList() {
        boolean result = true;
		if(UnityPlayer.currentActivity == null) {
			return false;
		}
		
		Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI; // 전화번호부
		String projection[] = new String[] {
				ContactsContract.CommonDataKinds.Phone.NUMBER,// 전화번호
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME }; // 이름
		String sortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
				+ " COLLATE LOCALIZED ASC";
		
		// getContentResolver() 콘텐트 제공자와 클라이언트 사이의 통신을 위해서 필요
		ContentResolver contentResolver = UnityPlayer.currentActivity.getContentResolver();
		if(contentResolver == null) {
			return false;
		}
        
		// Closing the previous cursor before querying again keeps repeated calls from leaving open
		// cursors behind.
		if (contactCursor != null) {
			contactCursor.close();
		}
		contactCursor = contentResolver.query(phoneUri, projection, null, null,
				sortOrder);

        if(contactCursor != null) {
            // False when the query returned zero rows, so an empty phonebook reports failure even
            // though the cursor exists.
            result = contactCursor.moveToFirst();
        } else {
            result = false;
        }

        return result;
	}
	
	// 현재 Contact의 전화번호
	public static String GetCurContactNumber() {
		// Column 0 is NUMBER and column 1 is DISPLAY_NAME, following the projection order in
		// MakeContactList.
		return contactCursor.getString(0);		
	}
	
	// 현재 Contact의 이름 
	public static String GetCurContactName() {
		return contactCursor.getString(1);		
	}
	
	// 다음 Contact로 이동
	public static boolean MoveToNextContact() {
		// Returns false after the last row, and the cursor stays past the end until
		// MoveToFirstContact is called.
		return contactCursor.moveToNext();
	}
	
	// 첫 번째 Contact로 이동
	public static boolean MoveToFirstContact() {
		return contactCursor.moveToFirst();
	}

	// 문자 전송하기 
	public static boolean SendTextMessage(String phoneNum, String content, String callbackObjectName, String callbackSentMsg, String callbackReceivedMsg){
		if(UnityPlayer.currentActivity == null) {
			return false;
		}
		
		SmsManager smsManager = SmsManager.getDefault();
		// Unity쪽으로 콜백 하기 위한 변수 초기화
		callbackObjName = callbackObjectName;
		callbackSentMsgName = callbackSentMsg;
		callbackReceivedMsgName = callbackReceivedMsg;

		PendingIntent sentIntent;
		Context appContext = UnityPlayer.currentActivity.getApplicationContext();
		sentIntent = PendingIntent.getBroadcast(appContext, 0, new Intent(
				"SMS_SENT_ACTION"), 0);

		UnityPlayer.currentActivity.registerReceiver(new BroadcastReceiver() {
			// 전송 결과
			@Override
			public void onReceive(Context context, Intent intent) {
				// Each receiver unregisters itself on its first broadcast, so every call to this
				// method registers a fresh pair.
				context.unregisterReceiver(this);
				// An empty object or method name suppresses the callback to Unity.
				if(!"".equals(callbackObjName) && !"".equals(callbackSentMsgName)) {
					String s = "";
					// Any result code other than RESULT_OK maps to "FALSE".
					switch (getResultCode()) {
					case Activity.RESULT_OK:
						s = "TRUE";
						break;
					// 전송실패
					default:
						s = "FALSE";
						break;

					}
					UnityPlayer.UnitySendMessage(callbackObjName, callbackSentMsgName, s);
				}
			}

		}, new IntentFilter("SMS_SENT_ACTION"));

		PendingIntent receiveIntent;
		receiveIntent = PendingIntent.getBroadcast(appContext, 0,
				new Intent("SMS_DELIVERED_ACTION"), 0);

		UnityPlayer.currentActivity.registerReceiver(new BroadcastReceiver() {
			// 수신 결과
			@Override
			public void onReceive(Context context, Intent intent) {
				context.unregisterReceiver(this);
				if(!"".equals(callbackObjName) && !"".equals(callbackReceivedMsgName)) {
					String s = "";
					switch (getResultCode()) {
					case Activity.RESULT_OK:
						s = "TRUE";
						break;
					// 수신실패
					default:
						s = "FALSE";
						break;

					}
					UnityPlayer.UnitySendMessage(callbackObjName, callbackReceivedMsgName, s);
				}
			}

		}, new IntentFilter("SMS_DELIVERED_ACTION"));
		
		try {
			ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
			sentIntents.add(sentIntent);
			ArrayList<PendingIntent> receivedIntents = new ArrayList<PendingIntent>();
			receivedIntents.add(receiveIntent);
			// divideMessage splits long content into parts, but only one sent and one delivery
			// intent are supplied for all of them.
			ArrayList<String> messageParts = smsManager.divideMessage(content);
			smsManager.sendMultipartTextMessage(phoneNum, null, messageParts,
					sentIntents, receivedIntents);
			
		} catch (NullPointerException e) {
			// A NullPointerException from the multipart path falls back to sending the whole
			// content as one message; a failure there returns false.
			try {
				smsManager.sendTextMessage(phoneNum, null, content, sentIntent,
						receiveIntent);
			} catch (Exception ex) {
				return false;
			}
		}
		
		// True means the message was handed to SmsManager, not that it was sent or delivered;
		// those outcomes arrive through the callbacks.
		return true;
	}
}
