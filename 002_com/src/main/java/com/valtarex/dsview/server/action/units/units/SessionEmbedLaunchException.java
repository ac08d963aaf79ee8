/*
 * Checked exception for session launch failures that can carry a resource key beside the message
 * and cause; getMessageKey returns null unless a key was passed to the three-argument constructor.
 */
package com.valtarex.dsview.server.action.units.units;

class SessionEmbedLaunchException extends Exception
{
	String m_szMsgResourceKey = null;
	
	public SessionEmbedLaunchException(String m, Throwable t) { this(m, null,t); }
	public SessionEmbedLaunchException(String m) { super(m); }
	public SessionEmbedLaunchException(Throwable t) { super(t); }
	
	
	public SessionEmbedLaunchException(String sMessage,String sResourceKey,Throwable t)
	{
		super(sMessage,t);
		m_szMsgResourceKey = sResourceKey;
	}
	
	
	public String getMessageKey() 
	{
		return(m_szMsgResourceKey);
	}
}
