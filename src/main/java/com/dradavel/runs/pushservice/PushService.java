/*
 * Polls the server for notifications on a Timer and changes its own polling rate from the answer.
 * onStart schedules a first poll after 5 s, repeating every 15 s, and each poll builds a DataSync
 * from the stored "RemUs" and "RemTkn" values. A list headed by a PushNotificationResponse sets
 * the next rate from its start date. Any other list is treated as messages: they are stored as
 * "PushMeMsg" and shown in PopUpA, and polling then runs every 2 minutes. Each reschedule replaces
 * the Timer, since a cancelled Timer takes no new tasks.
 */
package com.dradavel.runs.pushservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.dradavel.runs.DataSync;
import com.dradavel.runs.MainActivity;
import com.dradavel.runs.R;
import com.dradavel.runs.RunsApplication;
import com.dradavel.runs.entities.PushNotificationResponse;
import com.dradavel.runs.entities.ResponseMessage;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class PushService extends Service {
	// Constants
	private static final String LOG_TAG = "PushService";
	private static long UPDATE_INTERVAL = 30 * 60 * 1000L; // 30 minutes
	private static long UPDATE_INTERVAL_LIVE = 2 * 60 * 1000L; // 2 minutes

	private Context _Context;

	private Timer timer = new Timer();

	private boolean DEBUG = false;

	private SharedPreferences settings;

	@Override
	public IBinder onBind(Intent args) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		_Context = this;
		settings = getSharedPreferences("LoginPref",MODE_PRIVATE);
		// Started at boot, MainActivity has not loaded the sound that PopUpA plays.
		if (MainActivity.mSoundManager == null) {
			MainActivity.mSoundManager = new SoundManager();
			MainActivity.mSoundManager.initSounds(this);
			MainActivity.mSoundManager.addSound(1, R.raw.push_sound);
		}


	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		schedulePolling(15000L,5000L);
	}
	
	private void schedulePolling (long period, long delay)
	{
		// Tasks run on the Timer's own thread, so updateRequest and its network call stay off the
		// main thread.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				updateRequest();
			}
		}, delay, period);
	}

	@Override
	public void onDestroy() {
		timer.cancel();
	}


	public void updateRequest() {
		

				try {
					DataSync ds = new DataSync(settings.getString("RemUs", ""),
							settings.getString("RemTkn", ""),
							(RunsApplication) getApplication());
					ArrayList<Object> notifications = ds.getNotifications();
					// An empty list makes get(0) throw; the catch below logs it and the current
					// schedule keeps running.
					if(notifications.get(0).getClass().equals(PushNotificationResponse.class))
					{
						PushNotificationResponse res = (PushNotificationResponse) notifications.get(0);
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
						dateFormat.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
						// The start date is read as UTC in the form yyyy-MM-dd'T'HH:mm:ss; a parse
						// failure also lands in the catch.
						Date parsedDate=dateFormat.parse(res.getStartDate());
						java.sql.Timestamp timeStamp = new Timestamp(parsedDate.getTime());
						// Poll often once the start time is within the regular interval
						if(timeStamp.getTime()<=(System.currentTimeMillis()+UPDATE_INTERVAL))
						{
							timer.cancel();
							timer = new Timer();
							schedulePolling(UPDATE_INTERVAL_LIVE,UPDATE_INTERVAL_LIVE);
						}
						else
						{
							timer.cancel();
							timer = new Timer();
							schedulePolling(UPDATE_INTERVAL,UPDATE_INTERVAL);
							
						}
							
					}
					else
					{
						timer.cancel();
						timer = new Timer();
						
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("PushMeMsg", joinMessages (notifications));
						editor.commit();
						// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service
						// context.
						Intent popup = new Intent(_Context, PopUpA.class);
						popup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						_Context.startActivity(popup);

						schedulePolling(UPDATE_INTERVAL_LIVE,UPDATE_INTERVAL_LIVE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}


	}

	/**
	 * Walks the list from its end, prepending each message followed by a newline, so the original
	 * order is kept: messages a and b give "a\nb\n". Every entry must be a ResponseMessage, or the
	 * cast throws into updateRequest's catch.
	 */
	private String joinMessages(ArrayList<Object> notifications) 
	{
		String res="";
		for(int i=notifications.size()-1; i>=0; i--)
			res = ((ResponseMessage) notifications.get(i)).Message+"\n"+res;
		return res;
	}

	private void handleOnOff(boolean OnOff) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("ApplicationOn", OnOff);
		editor.commit();

	}

	public void setDEBUG(boolean debug) {
		DEBUG = debug;
	}

	public boolean isDEBUG() {
		return DEBUG;
	}

	public static String getLogTag() {
		return LOG_TAG;
	}

}
