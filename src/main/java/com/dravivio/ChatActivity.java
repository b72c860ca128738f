/*
 * Chat screen: onCreate opens a Chat connection with this activity as its callback, and when
 * onConnect fires it joins under a nickname of "karma" plus one random digit. Incoming "user
 * message", "announcement" and "nicknames" events are formatted into lines and handed to mensaje,
 * which posts them to a Handler so that Mostrar appends them to the text view. send pushes typed
 * text to the server and echoes it locally, and onDestroy disconnects.
 */
package com.dravivio;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivio.lib.Chat;
import com.dravivio.lib.ChatCallbackAdapter;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends Activity implements ChatCallbackAdapter{
	Chat chat;
	TextView tv_message;
	/**
	 * Created with the activity on the main thread, so Runnables posted through it in mensaje run
	 * on that thread, where the text view may be changed.
	 */
	final Handler mHandler= new Handler();
	String nickname="karma";
	Random r;


	public ChatActivity()
	{
		super();
		r= new Random();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_layout);
		tv_message= (TextView) findViewById(R.id.tv_message);
		// Appends one digit from 0 to 9, e.g. "karma7".
		nickname+=String.valueOf(r.nextInt(10));
		chat= new Chat(this);
		chat.start();
		
	}
	
	@Override
	protected void onDestroy()
	{
		// Each creation opens its own connection, so this one closes with the activity.
		chat.disconnect();
		super.onDestroy();
	}
	
	public void send(View v)
	{
		EditText et= (EditText) findViewById(R.id.et_message_send);
		Log.i("INFO", "texto enviado" + et.getText().toString());
		chat.sendMessage(et.getText().toString());
		Mostrar(et.getText().toString());
		
	}
	
	@Override
	public void on(String event, JSONObject data) 
	{
		Log.i("INFO", "EVENTO:" + event);
		try{
			if(event.equals("user message"))
				mensaje(data.getString("user")+ ": "+data.getString("message")+"\n");
			else if(event.equals("announcement"))
				mensaje(data.getString("user")+ ": "+data.getString("action")+"\n");
			else if(event.equals("nicknames"))
			{
				// The user list is built from the keys of the event object and joined with ", ",
				// e.g. keys a and b give "a, b".
				JSONArray names= data.names();
				String users="";
				for (int i=0;i<names.length();++i)
				{
					if(i!=0)
						users+=", ";
					users+=names.getString(i);
				}
				mensaje(users);
			}

		}
		catch (JSONException ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void onMessage(String message) 
	{
		
	}

	@Override
	public void onMessage(JSONObject json) 
	{
		
	}

	@Override
	public void onConnect() 
	{
		Log.i("INFO", "CONECTADOOOOOOOOOOOOO");
		mensaje("Conectado!");
		chat.join(nickname);
	}
	
	public class Ejecutar implements Runnable
	{
		String text;
	    public Ejecutar(String parameter)
	    {
	       text=parameter;
	    }
	    public void run() 
	    {
	    	Mostrar(text);
	    }
	}
	
	@Override
	public void callback(JSONArray data) throws JSONException 
	{
		
	}

	@Override
	public void onDisconnect() 
	{
		
	}

	@Override
	public void onConnectFailure() 
	{
		
	}
	
	public void mensaje(String text )
	{
		Runnable r= new Ejecutar(text);
		Log.i("INFO", "mensaje:"+text);
		mHandler.post(r);
	}
	
	public void Mostrar(String msj)
	{
		tv_message.append("\n"+msj);
	}
}
