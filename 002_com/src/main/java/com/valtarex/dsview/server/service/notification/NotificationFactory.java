package com.valtarex.dsview.server.service.notification;

/**
 * The <b>Notification Factory</b> provides access to the notification framework.<br>
 *
 */
public class NotificationFactory
{
	private static Notification instance = null;
	
	/**
	 * Gets the notification interface
	 * 
	 * @return the interface for accessing the notification framework
	 */
	synchronized public static Notification getNotification()
	{
		if (instance == null)
		{		
			instance = new Notification();
		}
		return instance;	
	}
	
}
