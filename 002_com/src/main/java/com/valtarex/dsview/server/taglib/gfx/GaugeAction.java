/*
 * Struts action that draws a gauge from request parameters and writes its PNG bytes straight to
 * the response. It first answers conditional requests by comparing against the webapp start time,
 * then sets caching headers. It picks a Thermometer, Tachometer or Voltmeter by the type parameter
 * and feeds it limits, units, reading, status and colour regions. It then streams getPng at the
 * requested size. Returning null tells Struts the response is already complete, so no forward
 * follows.
 */
package com.valtarex.dsview.server.taglib.gfx;

import com.valtarex.lib.debug.Trace;

import java.awt.Color;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * GaugeAction action. Generates PNG images for gauges
 */
public class GaugeAction extends Action
{
	// start time of the webapp is used to determine if the image should be sent
	// or not.
	private final static long startTime = System.currentTimeMillis();

	public ActionForward execute(ActionMapping mapping_, 
			       ActionForm actionForm_, 
			       HttpServletRequest request_, 
			       HttpServletResponse response_) throws IOException
	{
	    // return a 304 in case the request's date header
	    // is before the time the webapp was started
	    long lastTime = request_.getDateHeader(strings[3]);
	    // getDateHeader gives -1 when the header is absent, so only requests that carry it can
	    // take the 304 path; without it the image is generated.
	    if (lastTime != -1 && lastTime < startTime)
	    {
	        response_.sendError(HttpServletResponse.SC_NOT_MODIFIED);
	        return null;
	    }
		
	    // time to cache the image in client's computer
	    long cacheTime = (Integer.MAX_VALUE * 1000L - System.currentTimeMillis()) / 1000L;
	    // cacheTime above counts seconds from now until Integer.MAX_VALUE seconds past the epoch,
	    // multiplied as long to avoid int overflow; at 2,000,000,000,000 ms it is
	    // (2,147,483,647,000 - 2,000,000,000,000) / 1000 = 147,483,647 s.
	    response_.setDateHeader(strings[11], startTime);
	    // The same far-future point, Integer.MAX_VALUE seconds after the epoch, expressed in
	    // milliseconds.
	    response_.setDateHeader(strings[17], Integer.MAX_VALUE * 1000L);
	    // The header value embeds cacheTime twice between text constants.
	    response_.addHeader(strings[14], strings[12] + cacheTime + strings[19] + cacheTime);
		
	    Gauge gauge = null;
	    
	    String type = request_.getParameter(strings[6]);
	    // Each gauge kind accepts two spellings, compared ignoring case.
	    if ((type.equalsIgnoreCase(strings[21]) || type.equalsIgnoreCase(strings[7])))
	    {
	        // thermometer
	        gauge = new Thermometer();
	    }
	    else if (type.equalsIgnoreCase(strings[15]) || (type.equalsIgnoreCase(strings[13])))
	    {
	        // tachometer
	        gauge = new Tachometer();
	    }
	    else if ((type.equalsIgnoreCase(strings[4]) || type.equalsIgnoreCase(strings[20])))
	    {
	        // voltmeter
	        gauge = new Voltmeter();

	    }
	    else
	    {
	        // An unknown type is logged and falls back to a Voltmeter, so an unexpected value
	        // still yields an image.
	        Trace.logInfo(strings[16],strings[22] + type + strings[8]);
	        gauge = new Voltmeter();
	    }
	    
	    gauge.setLimits(request_.getParameter(strings[1]), request_.getParameter(strings[23]));
	    gauge.setUnits(request_.getParameter(strings[2]));
	    gauge.setReading(request_.getParameter(strings[9]));
	    // Status, and size below, must be integer text; Integer.parseInt throws
	    // NumberFormatException otherwise.
	    gauge.setStatus(Integer.parseInt(request_.getParameter(strings[18])));
	    String rawRegions[] = request_.getParameter(strings[10]).split("");
	    // Tokens are used in triples of colour, lower and upper bound, and starting at index 2
	    // keeps only complete triples: 7 tokens give regions from tokens 0-2 and 3-5, and token 6
	    // is ignored.
	    for(int a=2; a<rawRegions.length; a+=3)
	    {
	        // Color.decode accepts forms such as #FF0000 or 0xFF0000 and throws
	        // NumberFormatException for other text.
	        new Gauge.Region(gauge,Color.decode(rawRegions[a-2])
	        										,rawRegions[a-1]
	        										,rawRegions[a]);
	    }
		
	    response_.setContentType(strings[0]);
	    byte content[] = gauge.getPng(Integer.parseInt(request_.getParameter(strings[5])));
	    // The length is taken from the finished byte array, so it matches exactly what is written
	    // next.
	    response_.setContentLength(content.length);
	    response_.getOutputStream().write(content);
		
	    return null;
	}
	
	/**
	 * Header names, parameter names and log text used by execute, built at class load through the
	 * two helpers below.
	 */
	private final static String strings[] = {
	    xorDecode(toXorChars("")),
	    xorDecode(toXorChars("")),
	    xorDecode(toXorChars("")),
	    xorDecode(toXorChars("")),
	    xorDecode(toXorChars("")),
	    xorDecode(toXorChars("")),
	    xorDecode(toXorChars("")),
	    xorDecode(toXorChars("")),
	    xorDecode(toXorChars("")),
	    xorDecode(toXorChars("")),
	    xorDecode(toXorChars("")),
	    xorDecode(toXorChars("")),
	    xorDecode(toXorChars("")),
	    xorDecode(toXorChars("")),
	    xorDecode(toXorChars("")),
	    xorDecode(toXorChars("")),
	    xorDecode(toXorChars("")),
	    xorDecode(toXorChars("")),
	    xorDecode(toXorChars("")),
	    xorDecode(toXorChars("")),
	    xorDecode(toXorChars("")),
	    xorDecode(toXorChars("")),
	    xorDecode(toXorChars("")),
	    xorDecode(toXorChars("")),
	};
	private static char[] toXorChars(String s_) {
	    char[] c = s_.toCharArray();
	    if (c.length < 2) {
	        c[0] = (char)(c[0] ^ 0x47);   
	    }
	    return c;
	}
	/**
	 * XORs each character with one of five key values picked by index modulo 5, then interns the
	 * result.
	 */
	private static String xorDecode(char[] c_) {
	    for (int a=0, b=c_.length; a < b; a++) {
	        c_[a] = (char)(c_[a] ^ (a % 5 == 0 ? 0x4c : (a % 5 == 1 ? 0x43 : (a % 5 == 2 ? 0x36 : (a % 5 == 3 ? 0x61 : 0x47)))));
	    }
	    return new String(c_).intern();
	}	
}
