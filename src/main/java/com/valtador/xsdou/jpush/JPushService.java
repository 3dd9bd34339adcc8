/*
 * Starts the JPush SDK and keeps JPush's tag and alias in step with the user id saved on the
 * device. onCreate initializes the SDK, registers MessageReceiver and syncs the tag and alias
 * once, and the receiver syncs them again on every broadcast it gets. An opened notification
 * launches MainActivity, passing the push's "from" value when there is one. When destroyed, the
 * service asks to be started again.
 */
package com.valtador.xsdou.jpush;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.valtador.xsdou.main.MainActivity;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class JPushService extends Service {

	private MessageReceiver mMessageReceiver;
	public static final String MESSAGE_RECEIVED_ACTION = "com.valtador.quanlian1.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static boolean isForeground = false;

	private SharedPreferences sharedPreferences;
	private static final String TAG = "JPush";
	private String aliaId;

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		isForeground = true;
		init();
		registerMessageReceiver();

		getTagAndAlia(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Tells the system to recreate the service after its process is killed and to deliver the
		// last intent again.
		return START_REDELIVER_INTENT;
	};

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		registerMessageReceiver();
	}

	@Override
	public void onDestroy() {
		Intent localIntent = new Intent();
		localIntent.setClass(this, JPushService.class); // 销毁时重新启动Service
		// A start request for this same service is issued before teardown finishes, so destroying
		// it leads to a fresh start.
		this.startService(localIntent);
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// Every broadcast re-reads the stored user id and re-sends the tag and alias before
			// the action is examined.
			getTagAndAlia(context);
			if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
				String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
				Log.i(TAG, "[MyReceiver] 接收Registration Id : " + regId);
				Log.i("zzz", regId + "aaa");

			}
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				if (!JPushUtils.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
			} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
				openNotification(context, bundle);
			}
		}
	}

	/**
	 * Builds a new receiver, keeps it in mMessageReceiver for onDestroy to unregister, and
	 * registers it at the highest priority so it comes first among receivers of an ordered
	 * broadcast.
	 */
	private void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	private void init() {
		JPushInterface.init(getApplicationContext());
	}

	/**
	 * A null or malformed extras string is logged and launches nothing. optString returns "" for a
	 * missing key, so an absent or empty "from" opens MainActivity with flag 1, and any other
	 * value opens it with flag 2 and the value as "JpushUrl".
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
			intent_empty.putExtra("flag", 1);
			context.startActivity(intent_empty);
		} else {
			Intent intent_url = new Intent(context, MainActivity.class);

			// NEW_TASK lets an activity start from a non-Activity context, and CLEAR_TOP reuses an
			// existing MainActivity by finishing the activities above it.
			intent_url.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent_url.putExtra("flag", 2);
			intent_url.putExtra("JpushUrl", myValue);
			context.startActivity(intent_url);

		}
	}

	// 获取tag和alia
	private void getTagAndAlia(Context context) {
		// The id saved under "userid" in the private prefs file "aaa" is both the only tag and the
		// alias. The combined alias-and-tag call is made only when an id has been saved.
		sharedPreferences = getSharedPreferences("aaa", MODE_PRIVATE);
		Set<String> set = new HashSet<String>();
		String alia = sharedPreferences.getString("userid", null);
		set.add(alia);

		Log.i("aaaaa", "onReceive: " + alia);

		JPushUtils.setTags(context, set);
		JPushUtils.setAlias(context, alia);
		if (set != null && alia != null) {
			JPushUtils.setAliasAndTag(context, alia, set);
		}
	}

}
