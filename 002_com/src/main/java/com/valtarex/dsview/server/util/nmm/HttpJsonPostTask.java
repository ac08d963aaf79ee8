/*
 * Sends a JSON object as the body of one HTTP POST through Apache HttpClient and returns the
 * response body as a string. The URL joins a prefix from the string table with the host, port and
 * path. The body is the payload's toString(), with encoding and content type taken from the same
 * table. The connection uses an SSL socket factory registered for the given port, and both
 * timeouts are 20 seconds. Any failure is logged, and a fixed string from the table is returned
 * instead of a response.
 */
package com.valtarex.dsview.server.util.nmm;

import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.lib.debug.Trace;

import java.util.concurrent.Callable;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.BasicClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class HttpJsonPostTask implements Callable<String>, DSViewConstantsInterface
{
	private String path = "";

	private String host = "";

	private int port = 0;

	private JSONObject payload = null;
	
	private static final String []strings = new String[]
	{//0-9
			decodeChars(toMaskedChars("")),
			decodeChars(toMaskedChars("")),
			decodeChars(toMaskedChars("")),
			decodeChars(toMaskedChars("")),
			decodeChars(toMaskedChars("")),
			decodeChars(toMaskedChars("")),
			decodeChars(toMaskedChars("")),
			decodeChars(toMaskedChars("")),
			decodeChars(toMaskedChars("")),
			decodeChars(toMaskedChars(""))
	};

	public HttpJsonPostTask(String path, String host, int port, JSONObject payload)
	{
		this.path = path;
		this.host = host;
		this.port = port;
		this.payload = payload;
	}

	@Override
	public String call() throws Exception
	{
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(strings[2] + host + "" + port + path);
		StringEntity se = new StringEntity(payload.toString(), strings[3]);
		se.setContentEncoding(strings[7]);
		se.setContentType(strings[8]);
		httpPost.setEntity(se);
		// 20 * 1000 = 20000 ms, used for both the socket read timeout and the connect timeout.
		RequestConfig rc = RequestConfig.custom().setSocketTimeout(20 * 1000).setConnectTimeout(20 * 1000).build();
		httpPost.setConfig(rc);
		
		try
		{
			// Builds a client whose only registered scheme uses the library's default SSL socket
			// factory on the task's port; this client replaces the one created above.
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			Scheme httpsScheme = new Scheme(strings[4], port, sf);
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(httpsScheme);
			BasicClientConnectionManager clientConnectionManager = new BasicClientConnectionManager(schemeRegistry);
			httpClient = new DefaultHttpClient(clientConnectionManager);
			HttpResponse response = httpClient.execute(httpPost);
			if(response != null)
			{
				return (EntityUtils.toString(response.getEntity(), strings[5]));
			}
			else
			{
				// When the first execute gives no response, the request is sent once more; if that
				// also yields none, the method falls through to the fixed return value.
				response = httpClient.execute(httpPost);
				if(response != null)
				{
					return (EntityUtils.toString(response.getEntity(), strings[0]));
				}
			}

		}
		catch(Exception e)
		{
			Trace.logError(strings[9],strings[6], e);
		}
		finally
		{
			// Closing in finally releases the connection manager whether the request succeeded,
			// failed or returned early.
			httpClient.close();
		}
		return strings[1];

	}
	
	
	private static char[] toMaskedChars(String str){ final char[] chars = str.toCharArray(); if(chars.length < 2){ chars [0] ^= 0x2F; } return chars; }
	
	private static String decodeChars(char[] chars){  for(int i =0,length = chars.length; i < length;i++){ chars [i] ^= new int[]{0x2D,0x14,0x52,0x05,0x2F}[i%5]; } return new String(chars).intern();}


}
