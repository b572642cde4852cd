// Stand-in for the Esri runtime's REST request (the runtime is absent): posts the parameters and f=json as a form
// to the URL over HttpURLConnection and hands back a parser over the JSON reply.
package com.esri.core.internal.io.handler;

import com.esri.core.internal.util.JsonSupport;
import com.esri.core.io.EsriServiceException;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.codehaus.jackson.JsonParser;

public class JsonRequest {

	public static JsonParser execute(String url, Map<String, String> params) throws Exception {
		return execute(url, params, null);
	}

	/** Parameters with a null value are left out; a reply status other than 2xx is an EsriServiceException. */
	public static JsonParser execute(String url, Map<String, String> params, RequestCredentials credentials)
			throws Exception {
		StringBuilder form = new StringBuilder("f=json");
		if (params != null)
			for (Map.Entry<String, String> e : params.entrySet())
				if (e.getValue() != null)
					form.append('&').append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		try {
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() / 100 != 2)
				throw new EsriServiceException("HTTP " + connection.getResponseCode() + " from " + url);
			InputStream in = connection.getInputStream();
			byte[] reply = in.readAllBytes();
			in.close();
			return JsonSupport.parserFromBytes(reply);
		} finally {
			connection.disconnect();
		}
	}
}
