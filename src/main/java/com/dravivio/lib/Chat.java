/*
 * Wraps a socket.io client for the chat screen. start creates the socket from the server string
 * resource and registers listeners that pass connection changes, plain messages and the three
 * named events to the callback. It connects only after that. join and sendMessage emit the
 * nickname and user message events, and disconnect closes the socket. start must run first,
 * because the other methods use the socket it creates.
 */
package com.dravivio.lib;

import android.content.Context;

import com.dravivio.R;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONObject;

/**
 * socket.io chat client: connects to the server named by R.string.chat_server and hands what it
 * receives to the callback.
 */
public class Chat {
	/**
	 * The named events that the callback's on(event, data) handles.
	 */
	static final String[] EVENTS = {"user message", "announcement", "nicknames"};

	ChatCallbackAdapter callback;
	Socket socket;

	public Chat(ChatCallbackAdapter callback) {
		this.callback = callback;
	}

	/**
	 * The callback is the activity that shows the chat, so it also gives the server setting.
	 */
	public void start() {
		try {
			// The callback doubles as the Context for the resource lookup, so it must be an
			// Android Context or this cast throws.
			socket = IO.socket(((Context) callback).getString(R.string.chat_server));
		} catch (URISyntaxException e) {
			e.printStackTrace();
			// On a malformed server address the failure is reported and socket stays unset.
			callback.onConnectFailure();
			return;
		}
		socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
			public void call(Object... args) {
				callback.onConnect();
			}
		});
		socket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
			public void call(Object... args) {
				callback.onDisconnect();
			}
		});
		socket.on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
			public void call(Object... args) {
				callback.onConnectFailure();
			}
		});
		socket.on(Socket.EVENT_MESSAGE, new Emitter.Listener() {
			public void call(Object... args) {
				// A plain message may arrive as a JSONObject or as any other value; any other
				// value is passed on in its string form.
				if (args[0] instanceof JSONObject)
					callback.onMessage((JSONObject) args[0]);
				else
					callback.onMessage(String.valueOf(args[0]));
			}
		});
		// Each listener captures its own event name, so the callback learns which of the three
		// events fired.
		for (final String event : EVENTS) {
			socket.on(event, new Emitter.Listener() {
				public void call(Object... args) {
					callback.on(event, (JSONObject) args[0]);
				}
			});
		}
		// Connecting only after every listener is registered means the connect event cannot be
		// missed.
		socket.connect();
	}

	public void join(String nickname) {
		socket.emit("nickname", nickname);
	}

	public void sendMessage(String text) {
		socket.emit("user message", text);
	}

	public void disconnect() {
		socket.disconnect();
	}
}
