/*
 * Listener contract for received JSON arrays, named events with JSON data, JSON or text messages,
 * and connect, disconnect and failed-connect notices.
 */
package com.dravivio.lib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface ChatCallbackAdapter {
	public void callback(JSONArray data) throws JSONException;
	
	public void on(String event, JSONObject data);
	
	public void onMessage(JSONObject json);
	
	public void onMessage(String data);

	public void onDisconnect();

	public void onConnect();

	void onConnectFailure();
}
