/*
 * init starts CloseOpenSessionsTask on a new thread, so the applet's init returns without waiting
 * for the task.
 */
package com.valtarex.dsview.client.viewer;

import java.applet.Applet;

/**
 * The applet of the page that closes the open sessions: it hands the page its script.
 */
public class CloseOpenSessionsApplet extends Applet
{
	public void init()
	{
		(new Thread(new CloseOpenSessionsTask(this))).start();
	}
}
