package com.valtarex.dsview.server.nmms.cyclades;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CycladesSession
{
    /**
     * Logged in and established session. 
     */
    public static final int STATE_LOGGED_IN = 0;
    /** 
     * Not logged in.
     */
    public static final int STATE_LOGGED_OUT = 1;
    /**
     * Another session exists and cannot be established for the same user 
     * without first being preempted. 
     */
    public static final int STATE_NEEDS_PREEMPT = 2;
    /** Communication error occured while trying to establish session. */
    public static final int STATE_COMM_ERROR = 3;

    /**
     * Matches a session id in a response that requires preemption.
     */
    private static Pattern idPattern = Pattern
    .compile(fromXorBuffer(toXorBuffer("")));
    
    /**
     * Matches the session id of an established session.
     */
    private static Pattern fallbackIdPattern = Pattern
    .compile(fromXorBuffer(toXorBuffer("")));
    
    private Unit unit;
    private String sessionId;

    /**
     * Package protected constructor
     */
    CycladesSession(Unit unit)
    {
        this.unit = unit;
    }
    
    /**
     * Request log out.
     */
    public synchronized void logout()
    {
        if (sessionId == null)
        {
            return;
        }

        Map parms = new HashMap();
        parms.put(strings[4], sessionId);
        parms.put(strings[5], "");
        sendRequest(parms);
    }
    
    public String getSessionId()
    {
        return sessionId;
    }
    
    public synchronized int login(String username, String password)
    {
        Map parms = new HashMap();
        parms.put(strings[0], username);
        parms.put(strings[1], password);
        return sendRequest(parms);
    }
    
    public synchronized int preempt()
    {
        Map parms = new HashMap();
        parms.put(strings[3], "");
        parms.put(strings[2], sessionId);
        return sendRequest(parms);
    }

    public synchronized int isValid()
    {
        if (sessionId == null)
        {
            return STATE_LOGGED_OUT;
        }
        Map parms = new HashMap();
        parms.put(strings[8], sessionId);
        String content;
        try
        {
            content = CycladesHttpsHelper.getContent(unit, strings[7], parms);
            if (content.indexOf(strings[10] + sessionId + strings[9]) == -1)
            {
                return STATE_LOGGED_OUT;
            }
            return STATE_LOGGED_IN;
        }
        catch (NmmOperationException e)
        {
            return STATE_COMM_ERROR;
        }
    }
    
    /**
     * Get a full url for a page that does not include a session, and 
     * add the session parameter and value to the url query. The unit as well 
     * as the given query parameters are used to build the entire url.
     * 
     * @param pathWithoutSession
     * @param query Url query parameters
     * @param sessionVar Session variable name
     * @return A full url to a page query parameter containing a session ID
     */
    public String getUrl(String pathWithoutSession, Map query, String sessionVar)
    {
        Map newQ =  new HashMap(query);
        newQ.put(sessionVar, sessionId);
        return CycladesHttpsHelper.getFullUrl(unit, pathWithoutSession, newQ);
    }
    
    private synchronized int sendRequest(Map parms)
    {
        try
        {
            String content = CycladesHttpsHelper.getContent(unit, strings[6], parms);

            Matcher matcher = idPattern.matcher(content);
            if (matcher.find())
            {
                sessionId = matcher.group(1);
                return STATE_NEEDS_PREEMPT;
            }
            else
            {
                matcher = fallbackIdPattern.matcher(content);
                if (matcher.find())
                {
                    sessionId = matcher.group(1);
                    return STATE_LOGGED_IN;
                }
                else
                {
                    return STATE_LOGGED_OUT;
                }
            }
        }
        catch (NmmOperationException e)
        {
            return STATE_COMM_ERROR;
        }
    }
    
	private static final String[] strings = 
	{
		fromXorBuffer(toXorBuffer("")),
		fromXorBuffer(toXorBuffer("")),
		fromXorBuffer(toXorBuffer("")),
		fromXorBuffer(toXorBuffer("")),
		fromXorBuffer(toXorBuffer("")),
		fromXorBuffer(toXorBuffer("")),
		fromXorBuffer(toXorBuffer("")),
		fromXorBuffer(toXorBuffer("")),
		fromXorBuffer(toXorBuffer("")),		
		fromXorBuffer(toXorBuffer("")),		
		fromXorBuffer(toXorBuffer("")),		
	};		

    private static String fromXorBuffer(char[] buffer)
    {
        for (int i = 0, n = buffer.length; i < n; ++i)
        {
            int x;
            switch (i % 5)
            {
                case 0: x = 0x08 + 0x03 + 0x00; break; 
                case 1: x = 0x43 + 0x03 + 0x00; break;
                case 2: x = 0x14 + 0x03 + 0x00; break;
                case 3: x = 0x16 + 0x03 + 0x07; break;
                default: x = 0x03; break;
            }
            buffer[i] ^= x;
        }
        return new String(buffer).intern();
    }
    
    private static char[] toXorBuffer(String string)
    {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x02 + 0x01;
        return chars;
    }    
}
