/*
 * Provides one lazily created HttpUtils instance that wraps a single DefaultHttpClient with
 * best-match cookie handling, so cookies persist across requests. tryPost sends form-encoded
 * parameters and tryGet sends a plain GET. Both hold the instance's lock, so only one request runs
 * at a time. Each returns the 200 body with its lines joined together, follows redirects by
 * calling itself on the resolved Location, and throws for every other status. Obtain the instance
 * only through getHttpUtils.
 */
package com.dalrorio.game.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

public class HttpUtils {
	static HttpUtils httputils = null;

	DefaultHttpClient httpclient = null;
	private HttpUtils(){
		httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BEST_MATCH);  
		// Both timeouts are in milliseconds, so connect and socket reads each wait up to 60
		// seconds.
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);  
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);  
	}
	
	public static synchronized HttpUtils getHttpUtils(){
		if(httputils == null){
			httputils = new HttpUtils();
		}
		return httputils;
	}

	public String tryPost(String path,Map<String,String> params,String enc) throws Exception{
		// Locks the shared instance; a redirect recursion re-enters the same lock, which Java
		// monitors allow.
		synchronized(httputils){
	        HttpPost httppost = new HttpPost(path);
	        httppost.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/536.5 (KHTML, like Gecko) Chrome/19.0.1084.52 Safari/536.5");
	        List<NameValuePair> formparams = new ArrayList<NameValuePair>(); 
	        // A null map sends an empty form body; otherwise the map's iteration order sets the
	        // field order.
	        if(params != null){
	        	Iterator<String> iterator = params.keySet().iterator();
	        	while(iterator.hasNext()){
	        		String key = iterator.next();
	        		String value = params.get(key);
	        		formparams.add(new BasicNameValuePair(key, value)); 
	        	}
	        }
	        UrlEncodedFormEntity uefEntity = new UrlEncodedFormEntity(formparams, enc); 
	        httppost.setEntity(uefEntity); 
			HttpResponse response = httpclient.execute(httppost);
			int code = response.getStatusLine().getStatusCode();
			switch (code) {
			case HttpStatus.SC_OK:
				// Decodes with the platform default charset, unlike tryGet, which uses enc. Line
				// breaks are dropped, so a body of "a\nb" returns "ab".
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				StringBuffer sb = new StringBuffer();
				String line;
				while((line = reader.readLine()) != null){
					sb.append(line);
				}
				httppost.abort();
				return sb.toString();
			case HttpStatus.SC_MOVED_TEMPORARILY:
				String locationUrl = response.getLastHeader("Location").getValue();
				httppost.abort();
				return tryPost(httppost.getURI().resolve(locationUrl).toString(), params, enc);
			default:
				httppost.abort();
				// The message carries the status, e.g. "code = 404".
				throw new Exception("code = "+code);
			}
		}
			
	}
	
	public String tryGet(String path,String enc) throws Exception{
		synchronized(httputils){
			HttpGet httpGet = new HttpGet(path);
			httpGet.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/536.5 (KHTML, like Gecko) Chrome/19.0.1084.52 Safari/536.5");
			HttpResponse response = httpclient.execute(httpGet);
			int code = response.getStatusLine().getStatusCode();
			switch(code){
			case HttpStatus.SC_OK:
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), enc));
				StringBuffer sb = new StringBuffer();
				String line;
				while((line = reader.readLine()) != null){
					sb.append(line);
				}
				httpGet.abort();
				return sb.toString();
			// GET follows both 301 and 302, resolving Location against the current request URI.
			case HttpStatus.SC_MOVED_PERMANENTLY://301，永久重定向
				String locationUrl = response.getLastHeader("Location").getValue();
				httpGet.abort();
				return tryGet(httpGet.getURI().resolve(locationUrl).toString(), enc);
			case HttpStatus.SC_MOVED_TEMPORARILY://302，临时重定向
				String locationUrl1 = response.getLastHeader("Location").getValue();
				httpGet.abort();
				return tryGet(httpGet.getURI().resolve(locationUrl1).toString(), enc);
			default:
				httpGet.abort();
				throw new Exception("code = "+code);
			}
		}
	}
	
	
	/**
	 * Posts with no form fields and UTF-8 encoding.
	 */
	public String tryPost(String path) throws Exception{
		return tryPost(path, null,"UTF-8");
	}
}
