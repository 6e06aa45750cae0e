package com.telledor.gemswype;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class CustomHttpClient {
	/**
	 * Returns the body of an HTTP GET of the url; throws when the request fails.
	 */
	public static String executeHttpGet(String url) throws Exception {
		// Every line, the last included, ends in a newline in the result, so a one-line body "OK"
		// comes back as "OK\n".
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {
				body.append(line).append("\n");
			}
			in.close();
			return body.toString();
		} finally {
			connection.disconnect();
		}
	}
}
