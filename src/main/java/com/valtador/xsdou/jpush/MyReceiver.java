/*
 * Handles JPush SDK broadcasts by action. It logs the registration id, the notification id and
 * title, rich-push extras and connection changes, and it opens MainActivity when a notification is
 * opened. After any action, including unrecognized ones, it resets JPush's tags to the single
 * value "android" and the alias to the user id stored under "userid". Both launch intents carry
 * FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from a receiver's
 * context.
 */
package com.valtador.xsdou.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.valtador.xsdou.main.MainActivity;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {

	private static final String TAG = "JPush";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	private SharedPreferences sharedPreferences;

	private String aliaId;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		sharedPreferences = context.getSharedPreferences("aaa", Context.MODE_PRIVATE);
		// Read on every broadcast from the private prefs file "aaa"; it is null when no id has
		// been saved.
		aliaId = sharedPreferences.getString("userid", null);
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

			Log.i("ccc", "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			bundle.getString(JPushInterface.EXTRA_MESSAGE);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			String notifactytitle = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);

			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID:" + notifactionId);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知" + notifactytitle);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			openNotification(context, bundle);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			String push = bundle.getString(JPushInterface.EXTRA_EXTRA);

			Log.d(TAG, "[MyReceiver] 用户收到到富文本信息: " + push);

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// The value defaults to false when the broadcast lacks the extra.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + "连接状态改变" + connected);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			String message = intent.getStringExtra(KEY_MESSAGE);
			String extras = intent.getStringExtra(KEY_EXTRAS);
			StringBuilder showMsg = new StringBuilder();
			showMsg.append(KEY_MESSAGE + " : " + message + "\n");
			if (!JPushUtils.isEmpty(extras)) {
				showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				Log.d(TAG, showMsg.toString());
			}
		} else {
			Log.d(TAG, "无法操作的信息" + intent.getAction());
		}

		// Runs after the action branch on every broadcast, so the tag and alias are sent again
		// each time.
		getTagAndAlia(context);
	}

	/**
	 * Parses like JPushService's version: null or non-JSON extras are logged and launch nothing.
	 * An empty or missing "from" gives flag 1, and any other value gives flag 2 plus "JpushUrl".
	 */
	private void openNotification(Context context, Bundle bundle) {
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		String myValue = "";
		try {
			JSONObject extrasJson = new JSONObject(extras);
			myValue = extrasJson.optString("from");
		} catch (Exception e) {
			Log.w(TAG, "Unexpected: extras is not a valid json", e);
			return;
		}
		if (TextUtils.isEmpty(myValue)) {
			Intent intent_empty = new Intent(context, MainActivity.class);
			intent_empty.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent_empty.putExtra("flag", 1);
			context.startActivity(intent_empty);
		} else {
			Intent intent_url = new Intent(context, MainActivity.class);
			intent_url.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent_url.putExtra("flag", 2);
			intent_url.putExtra("JpushUrl", myValue);
			context.startActivity(intent_url);
		}
	}

	// 获取tag和alia
	private void getTagAndAlia(Context context) {
		// The tag set is fixed to "android" whoever the user is, while the alias follows the saved
		// id and is null when none exists.
		sharedPreferences = context.getSharedPreferences("aaa", Context.MODE_PRIVATE);
		Set<String> set = new HashSet<String>();
		set.add("android");
		alia = sharedPreferences.getString("userid", null);

		Log.i("aaaaa", "onReceive:+ " + alia);

		JPushUtils.setTags(context, set);
		JPushUtils.setAlias(context, alia);
		if (alia != null) {
			JPushUtils.setAlias(context, alia);
		}
	}

	private Set<String> set;
	private String depet;
	/**
	 * Written by getTagAndAlia from prefs and passed to JPush as the alias.
	 */
	private String alia;

}
