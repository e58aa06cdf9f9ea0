/*
 * Sends JSON POST requests on a new thread and reports back through a Handler. load loops over the
 * URLs, post writes the body and reads the whole reply as UTF-8 text, and target can send every
 * request to another server named by a system property. The caller's results list is filled on the
 * background thread and must be read only after the handler's message arrives.
 */
package com.lanrarel.dispatch.util;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Posts a JSON request to the app's services off the main thread.
 */
public class AsyncTaskLL {

	public AsyncTaskLL(Context context) {
		// Nothing here needs the context.
	}

	/**
	 * On one background thread, posts params as JSON to each URL in order and adds each reply body
	 * to results; a request that fails adds nothing. Then sends handler the empty message 0, which
	 * reads results.
	 */
	public void load(final ArrayList<String> urls, final ArrayList<String> results,
			final Handler handler, final JSONObject params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (String url : urls) {
					try {
						// params is serialised once per URL; a failed request adds no entry, so
						// results can end up shorter than urls.
						results.add(post(url, params.toString()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Sent even when every request failed, so the handler runs exactly once per load.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	private static String post(String url, String json) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) target(url).openConnection();
		conn.setConnectTimeout(C.constant.CON_TIME_OUT);
		conn.setReadTimeout(C.constant.READ_TIME_OUT);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(json.getBytes("UTF-8"));
		out.close();
		// getInputStream throws for an HTTP error status, so such a reply counts as a failed
		// request.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			body.write(buf, 0, n);
		}
		in.close();
		conn.disconnect();
		return body.toString("UTF-8");
	}

	/**
	 * The address a request for url goes to: when the system property dispatch.server is set
	 * (e.g. http://127.0.0.1:8012), that server with url's path and query kept; otherwise url.
	 */
	public static URL target(String url) throws MalformedURLException {
		URL given = new URL(url);
		String server = System.getProperty("dispatch.server");
		if (server == null || server.length() == 0) {
			return given;
		}
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return new URL(server + given.getFile());
	}
}
