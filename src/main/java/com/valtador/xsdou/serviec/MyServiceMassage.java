/*
 * Starts MyService and MyService2 from the held Context; a running service does not get a second
 * poller thread.
 */
package com.valtador.xsdou.serviec;

import android.content.Context;
import android.content.Intent;

public class MyServiceMassage {

	Context context;

	public MyServiceMassage(Context context) {
		this.context = context;
	}

	public void startMyService() {

		Intent intent = new Intent(context, MyService.class);
		context.startService(intent);
		intent = new Intent(context, MyService2.class);
		context.startService(intent);

	}

}
