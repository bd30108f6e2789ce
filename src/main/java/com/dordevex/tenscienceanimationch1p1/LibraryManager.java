/*
 * Process-wide static store for server settings, a URL-encoded form body, a login method code, the
 * Intent to start after login, and user fields parsed from a JSON response. Callers build a body
 * with setPostData, send it with networkPost, and pass the reply to setUserData, which the string
 * getters then read. networkPost does blocking I/O on whatever thread calls it. All state is
 * static, so every caller shares it.
 */
package com.dordevex.tenscienceanimationch1p1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryManager {

	/**
	 * The base prefix has a getter but no setter, unlike serverLink.
	 */
	private static String partServerLink = "http://library.example/";
	private static String  serverLink,postData;
	private static int loginMethod;
	/**
	 * Filled by setUserData; the getters below return null for any key that was never stored.
	 */
	static Bundle user = new Bundle();
	private static Intent loginToMain;
	public static Intent getLoginToMain() {
		return loginToMain;
	}
	public static void setLoginToMain(Context currentContext, Class<?> nextActivity) {
		LibraryManager.loginToMain = new Intent(currentContext,nextActivity);
	}
	public static String getServerLink() {
		return serverLink;
	}
	public static void setServerLink(String serverLink) {
		LibraryManager.serverLink = serverLink;
	}
	public static String getPartServerLink() {
		return partServerLink;
	}
	public static String getPostData() {
		return postData;
	}
	/**
	 * For example, keys {"a","b"} and values {"1","x y"} give "a=1&b=x+y", because URLEncoder
	 * turns a space into '+'. If the lengths differ, postData keeps its previous value, which is
	 * null before the first successful call.
	 */
	public static void setPostData(String[] postString,String[] strData) {
		if(postString.length == strData.length){
			postData = "";
			for (int i = 0; i < postString.length; i++) {
				if (i != 0) {    
					postData += "&";    
				}    
				try {
					postData += URLEncoder.encode(postString[i], "UTF-8") + "=" + URLEncoder.encode(strData[i], "UTF-8");
				} catch (UnsupportedEncodingException e) {
					Log.e("UnEncodingException:",e.getMessage());
				}    
			}
		}
	}
	/**
	 * On an HTTP connection, setDoOutput(true) makes the request a POST. With null data no body is
	 * written, and the response is still read.
	 */
	public static String networkPost(String purl, String data) throws Exception {  
		URL url = new URL(purl);    
		URLConnection conn = url.openConnection();  

		conn.setDoOutput(true); 

		if (data != null) {
			try (OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream())) {
				wr.write(data);
				wr.flush();
			}
		}

		// Get the response
		StringBuilder sb = new StringBuilder();
		// readLine strips line terminators, so a reply of "a\nb" comes back as "ab".
		try (BufferedReader rd  = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
			String line;
			while ((line = rd.readLine()) != null) {
				sb.append(line);
			}
		}

		return sb.toString();
	} 

	public static int getLoginMethod() {
		return loginMethod;
	}
	public static void setLoginMethod(int loginMethod) {
		LibraryManager.loginMethod = loginMethod;
	}
	public static String getUserID() {
		return user.getString("user_id");
	}

	public static String getUserName() {
		return user.getString("user_name");
	}

	public static String getContactNo() {
		return user.getString("contact_no");
	}

	public static String getPassword() {
		return user.getString("password");
	}

	public static String getFbID() {
		return user.getString("fb_id");
	}

	public static String getGpID() {
		return user.getString("gp_id");
	}

	/**
	 * Expects a JSON array and uses only its first object. Bad JSON or an empty array leaves
	 * jObject null, and the method returns without touching user. A missing key stops the copy at
	 * that key, so the fields stored before it keep their new values and the rest keep their old
	 * ones.
	 */
	public static void setUserData(String json) {
		JSONArray jArray = null;
		JSONObject jObject = null;
		try{
			jArray = new JSONArray(json);
			jObject = jArray.getJSONObject(0);
		}catch(JSONException e){
			Log.e("JSONException: ", e.getMessage());
		}

		if (jObject == null) {
			return;
		}

		try{
			user.putString("user_id", jObject.getString("user_id"));
			user.putString("user_name", jObject.getString("user_name"));
			user.putString("contact_no", jObject.getString("contact_no"));
			user.putString("password", jObject.getString("password"));
			user.putString("fb_id", jObject.getString("fb_id"));
			user.putString("gp_id", jObject.getString("gp_id"));

		}catch(JSONException e){
			Log.e("JSONException: ", e.getMessage());
		}
	}
}
