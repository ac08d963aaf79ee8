/*
 * Watches a file for a line with a given prefix and forwards it to the dial-up service. The
 * overridden start launches a low-priority daemon thread over this object. Every 250 ms, run
 * rereads the file from the top and logs each line. When a line with the prefix appears,
 * submitRequest builds a request from the label, that line and the file name, and hands it to
 * DialupService.requestHandler, which ends the watch. terminate clears the running flag and
 * interrupts the thread to cut a wait short.
 */
package com.valtarex.dsview.server.service.dialup;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.lib.debug.Trace;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class OTPStreamGrabber
	extends Thread
{
	String fileName = "";
	String label = "";
	boolean running = false;
	private Thread thread = null;
	
	private static final String[] messages = {
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars(""))
	};

	OTPStreamGrabber(String streamLabel, String fileName)
	{
		this.fileName = fileName;
		this.label = streamLabel;
	}

	@Override
	public void run()
	{
		// Handler.controlFlag is read once at entry; if it is true, the loop stops after its first
		// full pass instead of polling again.
		boolean controlFlag = Handler.controlFlag;
		Trace.logInfo(messages[19], messages[13] + this.label);
		FileReader reader = null;
		try
		{
			try
			{
				this.running = true;
				BufferedReader rdr = null;
				while (this.running)
				{
					// A fresh reader is opened on each pass, so lines added since the last pass
					// are seen from the file's start.
					reader = new FileReader(this.fileName);
					rdr = new BufferedReader(reader);
					String line;
					while ((line = rdr.readLine()) != null)
					{
						Trace.logInfo(messages[17], messages[6] + line);
						// A match stops polling: running is cleared, the reader is closed and run
						// returns without the final log.
						if (line.startsWith(messages[14]))
						{
							submitRequest(line);
							this.running = false;	
							Trace.logInfo(messages[15], messages[5] + this.label);
							try {
								if (reader != null) {
									reader.close();
								}
							} catch (IOException e) {
								Trace.logError(messages[8],
									messages[7] + e.getMessage());
							}
							return;
						}
					}
					try
					{
						if (reader != null)
						{
							reader.close();
						}
					}
					catch (IOException e1)
					{
						Trace.logError(messages[0], messages[1] + e1.getMessage());
					}
					Thread.currentThread();
					// This pause sets the polling rate; an interrupt from terminate during it
					// raises InterruptedException, handled below.
					Thread.sleep(250L);
					if (controlFlag) break;
				}
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException e) {
					Trace.logError(messages[10],
						messages[2] + e.getMessage());
				}
			}
			catch (InterruptedException e)
			{
				Trace.logError(messages[21],
					messages[20] + this.label);
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException e1) {
					Trace.logError(messages[16],
						messages[4] + e1.getMessage());
				}
			}
			catch (IOException e)
			{
				// A read failure, such as a missing file when FileReader opens it, is logged with
				// the label and stack trace and ends the watch.
				Trace.logError(messages[22],
					"" + this.label + messages[3] + e.getMessage());
				e.printStackTrace();
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException e1) {
					Trace.logError(messages[23],
						messages[18] + e1.getMessage());
				}
			}
		}
		catch (Throwable e)
		{    
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e1) {
				Trace.logError(messages[11],
					messages[12] + e1.getMessage());
			}
			throw e;
		}
		Trace.logInfo(messages[24],messages[9] + this.label);
	}

	/**
	 * Builds the request as a fixed prefix, the label, the matched line, a fixed separator and the
	 * file name, then passes it to the shared DialupService instance.
	 */
	public void submitRequest(String hash)
	{
		Trace.logInfo(messages[25], messages[29] + hash);
		StringBuffer request = new StringBuffer(messages[26]).append(this.label);
		request.append("").append(hash).append(messages[27]).append(this.fileName);
		DialupService.getInstance().requestHandler(request.toString());
		Trace.logInfo(messages[30],messages[28] + request.toString());
	}

	/**
	 * Acts only while running is true, and interrupts the thread made by start so that a sleeping
	 * loop wakes at once.
	 */
	public void terminate()
	{
		if (isRunning())
		{
			this.running = false;
			this.thread.interrupt();
		}
	}

	@Override
	public void start()
	{
		if (this.thread == null)
		{
			Trace.logInfo(messages[32],messages[33] + this.label);
			this.thread = new Thread(this, messages[31] + this.label);
			// Priority 1 is Thread.MIN_PRIORITY, and the daemon flag lets the JVM exit while the
			// watch is still polling.
			this.thread.setPriority(1);
			this.thread.setDaemon(true);
			this.thread.start();
		}
	}

	public boolean isRunning()
	{
		return this.running;
	}

	public String getFileName()
	{
		return this.fileName;
	}

	// Decodes the obfuscated string constants.
	private static char[] toXorChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0xd;
		}
		return chars;
	}

	/**
	 * Index i uses key 14, 59, 74, 76 or 13 by i % 5; for example, i = 6 uses key 59.
	 */
	private static String decodeString(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 14;
					break;
				case 1:
					key = 59;
					break;
				case 2:
					key = 74;
					break;
				case 3:
					key = 76;
					break;
				default:
					key = 13;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
