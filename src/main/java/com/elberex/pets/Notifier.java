/*
 * Posts a status-bar notification with a title and text that plays a sound bundled with the app,
 * vibrates, and opens the Unity main activity when tapped. The constructor caches the system
 * NotificationManager. Each notify call builds a fresh notification and posts it under one fixed
 * id, the app_name resource id, so a later call replaces the earlier one instead of stacking.
 */
package com.elberex.pets;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elberex.plugin.Utils;

public class Notifier {
	private Context mContext;
	private NotificationManager mNotificationManager;
	
	public Notifier(Context context) {  
        mContext = context;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);   
    } 
	
	 public void notify(String title, String text) {
	        Notification notification = new Notification();

	        notification.icon = Utils.getResourceString(mContext, "drawable", "app_icon");
			// Notification sound 
            Uri ringUri = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + Utils.getResourceString(mContext, "raw", "dog"));  
            notification.sound = ringUri;  
            // The pattern alternates wait and vibrate times in milliseconds: start at once, buzz
            // 100, pause 200, buzz 300.
            notification.vibrate = new long[] {0, 100, 200, 300};       
	        // Dismiss the notification when it is tapped
	        notification.flags |= Notification.FLAG_AUTO_CANCEL;
	        // Time to show
	        notification.when = System.currentTimeMillis();
	        // Text on status bar
	        notification.tickerText = text;

	        Intent intent = new Intent(mContext, Unity3DMainActivity.class);
	        // SINGLE_TOP reuses the activity when it is already on top instead of launching a
	        // second copy.
	        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  

	        // The request code is the app_name resource id, and with FLAG_UPDATE_CURRENT a repeat
	        // call updates the existing PendingIntent rather than adding another.
	        PendingIntent pIntent = PendingIntent.getActivity(mContext, Utils.getResourceString(mContext, "string", "app_name"), intent, PendingIntent.FLAG_UPDATE_CURRENT); 	       
	        Notification builtNotification = new Notification.Builder(mContext).setSmallIcon(Utils.getResourceString(mContext, "drawable", "app_icon"))
	        		  .setContentTitle(title)
	        		  .setTicker(text)
	        		  .setContentText(text)
	        		  .setWhen(System.currentTimeMillis())
	        		  .setContentIntent(pIntent)
	        		  .setSound(ringUri).setVibrate(notification.vibrate).setAutoCancel(true)
	        		  .setNumber(0).build();
	        mNotificationManager.notify(Utils.getResourceString(mContext, "string", "app_name"), builtNotification);
	    }

}
