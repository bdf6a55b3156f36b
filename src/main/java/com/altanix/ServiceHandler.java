package com.altanix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the text that the server gives for a url. The connection honours the JVM's
 * http.proxyHost and http.proxyPort settings.
 */
public class ServiceHandler {

	/**
	 * method 1 is GET, the only one the app uses. Returns the body that the server sends, an
	 * error page included ("" when it sends none), or null when no answer can be had.
	 */
	public String makeServiceCall(String url, int method) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod("GET");
			InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
			if (in == null) {
				return "";
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

}
