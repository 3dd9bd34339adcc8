/*
 * Each instance owns one Volley queue and posts form-encoded requests on it. The result goes back
 * through the receiver's interface, together with the action name that started the request. The
 * context passed in must implement MyVolleyPostInterface, because it is both the receiver of
 * answers and the source of the body.
 */
package com.valtador.xsdou.tool;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts Action=actionType and content=toJsonData(actionType) as form fields, and hands the answer
 * to dealDataPost(answer, actionType) of the context that created it.
 */
public class VolleyTool {

	/**
	 * Two calls per request: toJsonData supplies the body for an action, and dealDataPost gets the
	 * answer for that same action.
	 */
	public interface MyVolleyPostInterface {
		String toJsonData(String actionType);

		void dealDataPost(String response, String actionType);
	}

	private final MyVolleyPostInterface postInterface;
	private final RequestQueue requestQueue;

	public VolleyTool(Context context) {
		// The cast throws ClassCastException if the context does not implement the interface, so
		// construction fails at once.
		postInterface = (MyVolleyPostInterface) context;
		// Each instance creates its own queue, and newRequestQueue starts that queue's dispatch
		// threads.
		requestQueue = Volley.newRequestQueue(context);
	}

	public void getDataPost(String url, final String actionType) {
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The captured actionType lets one receiver tell apart several requests in flight.
				postInterface.dealDataPost(response, actionType);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure only a log line is written, and dealDataPost is not called.
				Log.e("VolleyTool", actionType + " 请求失败: " + error);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Action", actionType);
				// getParams runs when Volley builds the body on its network thread, not in
				// getDataPost. So toJsonData is called off the main thread, with the receiver's
				// state at send time.
				params.put("content", postInterface.toJsonData(actionType));
				return params;
			}
		};
		requestQueue.add(request);
	}
}
