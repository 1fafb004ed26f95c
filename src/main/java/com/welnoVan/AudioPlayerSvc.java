package com.welnoVan;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.valrarix.R;

public class AudioPlayerSvc extends Service
{
	MediaPlayer mp;
	String status;

	@Override
	public IBinder onBind(Intent arg0) 
	{
		return null;
	}
	
	@Override
	public void onCreate()
	{
		Log.d("Audio Service", "On create");
	}
	
	@Override
	public void onDestroy()
	{
		// Requires onStartCommand to have run; mp is null before that.
		mp.stop();
		mp.release();
		Log.d("Audio Service", "On Destroy");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		status = intent == null ? null : intent.getStringExtra("status");
		Log.d("Audio Service", "On start command");
		if(mp != null)
		{
			mp.release();
		}
		// Any status other than "back", in any case, plays the foreground sound. A missing extra,
		// or the null intent of a sticky restart, leaves status null.
		if("back".equalsIgnoreCase(status))
		{
			mp = MediaPlayer.create(this, R.raw.noti_background);
		}
		else
		{
			mp = MediaPlayer.create(this, R.raw.noti_foreground);
		}
		
		// Plays in a loop until the service is destroyed or started again.
		mp.setLooping(true);
		mp.start();
		return super.onStartCommand(intent, flags, startId);
	}

}
