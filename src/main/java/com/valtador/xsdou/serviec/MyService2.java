/*
 * Runs the same 15-minute message poll as MyService, but its static wenzhangid is its own, so the
 * two services poll and mark messages independently. A started poller thread posts "MessageList"
 * via VolleyTool. toJsonData supplies each request body, and dealDataPost turns the newest message
 * into a NewsTS notification and then posts "MessageRead" for it. Destroying either service asks
 * the system to start both again.
 */
package com.valtador.xsdou.serviec;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.valtador.xsdou.R;
import com.valtador.xsdou.bean.MyNewsBean;
import com.valtador.xsdou.bean.News;
import com.valtador.xsdou.bean.NewsChang;
import com.valtador.xsdou.bean.NewsR;
import com.valtador.xsdou.data.Connector;
import com.valtador.xsdou.main.NewsTS;
import com.valtador.xsdou.tool.FileWriteRead;
import com.valtador.xsdou.tool.MyTime;
import com.valtador.xsdou.tool.VolleyTool;

import java.util.ArrayList;

public class MyService2 extends Service implements VolleyTool.MyVolleyPostInterface {
	// 声明NotificationManager
	public NotificationManager mNotificationManager;
	// 定义Notification的ID
	private static final int NOTIFICATION_ID = 1;
	// 定义Builder对象，这是android提供用于设置notification的对象，
	// 成为新老版本Notification设置的分水岭，Builder为内部类
	NotificationCompat.Builder mBuilder;
	public static String wenzhangid;
	public static String tv_title;
	public static String tv_content;
	VolleyTool volleyTool;
	Thread poller;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		volleyTool = new VolleyTool(this);
	};

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {
			// Reached through super.onStartCommand, after the poller starts; errors reading the
			// stored id are printed and dropped.
			Log.i("当前userid", new FileWriteRead("userid").file_read());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		if (poller != null) {
			// The interrupt breaks the poller out of sleep, and its catch returns, ending the
			// thread.
			poller.interrupt();
		}
		Intent localIntent = new Intent();
		localIntent.setClass(this, MyService.class); // 销毁时重新启动Service
		this.startService(localIntent);
		localIntent = new Intent();
		localIntent.setClass(this, MyService2.class); // 销毁时重新启动Service
		// Restarts both pollers, matching what MyService does when it is destroyed.
		this.startService(localIntent);
		super.onDestroy();
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// One polling thread per service: a further start command finds it running, and onDestroy
		// interrupts it.
		if (poller != null && poller.isAlive()) {
			return super.onStartCommand(intent, flags, startId);
		}
		poller = new Thread() {
			@Override
			public void run() {
				while (true) {
					try {
						// Polls immediately on start and then once after each 15-minute sleep.
						getWenZhangId();
						// 900000 ms is 15 minutes. An interrupt is logged and ends the
						// thread.
						sleep(15 * 1000 * 60);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
			};

		};
		poller.start();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 请求最新的消息列表
	 */
	private void getWenZhangId() {
		volleyTool.getDataPost(Connector.UserCenterUrl, "MessageList");

	}

	private void initNotify() {
		// The builder is rebuilt for every message with fixed defaults; showIntentActivityNotify
		// overwrites the title and text and needs both fields assigned here beforehand.
		mBuilder = new NotificationCompat.Builder(this);
		// 设置通知的标题
		mBuilder.setContentTitle("新的消息").setContentText("").setNumber(1).setTicker("通知来啦").setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_DEFAULT).setOngoing(false).setDefaults(Notification.DEFAULT_VIBRATE).setSmallIcon(R.drawable.logo1);
		mNotificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);

	}

	// 点击通知栏启动另一个Activity
	public void showIntentActivityNotify(String title, String content, String wenzhangid) {
		mBuilder.setAutoCancel(true).setContentTitle(title).setContentText(content).setNumber(1).setTicker("通知来啦");
		// 点击通知后调转的意图
		Intent i = new Intent();
		i.putExtra("wenzhangId", wenzhangid);
		i.putExtra("title", title);
		i.putExtra("content", content);
		i.setClass(this, NewsTS.class);
		// 设置启动模式
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		long code = System.currentTimeMillis();
		String strTime = new MyTime().InputStringTime(code, "ddHHmmss");
		// The "ddHHmmss" time string, parsed as an int, serves as request code and notification id
		// alike; for example, "15093045" yields 15093045. A parse failure propagates to
		// dealDataPost's catch.
		int timeCode = Integer.parseInt(strTime);
		// With FLAG_UPDATE_CURRENT, an existing PendingIntent with the same request code gets the
		// new extras; SINGLE_TOP routes the tap to a NewsTS already on top.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, timeCode, i, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingIntent);
		mNotificationManager.notify(timeCode, mBuilder.build());

	}

	@Override
	public String toJsonData(String actionType) {
		// User id and token are re-read for each request; an unrecognized action type returns "".
		String userid = new FileWriteRead("userid").file_read();
		String strToken = new FileWriteRead("token").file_read();
		String str = "";

		if ("MessageList".equals(actionType)) {
			Gson gson = new Gson();
			News n = new News();
			n.setAccesstoken(strToken);
			n.setWebuserid(userid);
			n.setCurrentpage(1);
			// One item on the first page, which is the latest message.
			n.setPagesize(1);
			n.setIssee(false);
			str = gson.toJson(n);
		}
		if ("MessageRead".equals(actionType)) {
			Gson gson = new Gson();
			NewsChang nc = new NewsChang();
			nc.setAccesstoken(strToken);
			// This service's own static id, set in dealDataPost right before this request is
			// posted.
			nc.setMsgid(wenzhangid);
			nc.setWebuserid(userid);
			str = gson.toJson(nc);
		}
		return str;
	}

	@Override
	public void dealDataPost(String response, String actionType) {
		Gson gson = new Gson();
		if ("MessageList".equals(actionType)) {
			try {
				NewsR nr = gson.fromJson(response, NewsR.class);
				ArrayList<MyNewsBean> mb = nr.getContent();
				// Fails on an empty or missing list, and then no notification is shown and no read
				// request is sent; the catch only logs.
				long id = mb.get(0).getMsgid();
				String title = mb.get(0).getTitle();
				String content = mb.get(0).getContent();
				wenzhangid = id + "";
				initNotify();
				showIntentActivityNotify(title, content, id + "");
				volleyTool.getDataPost(Connector.UserCenterUrl, "MessageRead");
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("消息解析错误", e.toString());
			}
		}

		if ("MessageRead".equals(actionType)) {
			// 消息已读状态
			Log.i("更改消息状态", response);
		}
	}
}
