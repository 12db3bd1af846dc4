/*
 * Sends one form POST and returns the response body as text, or null when the status is not 200.
 * The charset field, changed through its setter before doPost, chooses the bytes for both the
 * request body and the decoded answer.
 */
package com.brivavio.ddscanner.activate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Posts a form to the activation server. The values come already URL-encoded; the body is
 * written and the answer read in the charset set here.
 */
public class HttpHelper {

	private String charset = "utf-8";

	public void setCharsetToEncode(String charset) {
		this.charset = charset;
	}

	public String doPost(String url, Map<String, String> data) throws IOException {
		StringBuilder body = new StringBuilder();
		// Entries join as key=value pairs separated by '&', in the map's iteration order; an empty
		// map sends an empty body.
		for (Map.Entry<String, String> entry : data.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(entry.getKey()).append('=').append(entry.getValue());
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			// Connecting and each read give up after ten seconds, throwing an IOException to the
			// caller.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes(charset));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				answer.write(buffer, 0, n);
			}
			in.close();
			return answer.toString(charset);
		} finally {
			// Runs even when the write or the read throws, so the connection is always released.
			connection.disconnect();
		}
	}
}
