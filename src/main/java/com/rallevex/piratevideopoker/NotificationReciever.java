/*
 * Turns a broadcast carrying "message" and "id" extras into a status-bar notification that opens
 * PirateVideoPoker when tapped, and also shows the message as a toast. onReceive holds a partial
 * wake lock while it builds and posts the notification. Posting under the intent's id means a
 * newer broadcast with the same id replaces the older notification.
 */
package com.rallevex.piratevideopoker;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

public class NotificationReciever extends BroadcastReceiver
{
	/**
	 * Shared by every receiver instance in the process; it rises by one per notification, is shown
	 * as the notification number, and is never reset here.
	 */
	private static int count = 0;
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
	
		PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running while the screen may stay off.
		PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
		wakeLock.acquire();
		try
		{
			Bundle bundle = intent.getExtras();   
			// If the intent has no extras, bundle is null and the exception is caught below; a
			// missing id reads as 0.
			String message = bundle.getString("message");
			int id = bundle.getInt("id");
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		
			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			
		    Intent gameIntent = new Intent(context , PirateVideoPoker.class);
		    // The id is passed to the activity that opens when the notification is tapped. It is
		    // also the request code, so each bonus keeps its own PendingIntent and its own id.
		    gameIntent.putExtra("id", id);
		    PendingIntent contentIntent = PendingIntent.getActivity(context, id, gameIntent, 0);
		    Resources res = context.getResources();  

		    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

		    
		    builder.setContentIntent(contentIntent)
		                   .setSmallIcon(R.drawable.icon)                 
		                   .setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.icon))
		                   .setWhen(System.currentTimeMillis())
		                   .setAutoCancel(true)
		                   .setContentTitle("Video Poker With Pirates")
		                   .setContentText(message)
		                   .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
		                   .setNumber(++count);
		    
		    Notification notify = builder.build();
		    notificationManager.notify(id, notify);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	
		// The release comes after the catch, so an Exception thrown inside the try still releases
		// the lock.
		wakeLock.release();
	}
}
