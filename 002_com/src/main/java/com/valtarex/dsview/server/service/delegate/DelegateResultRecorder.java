/*
 * Collects the outcomes of task delegates into one XML document and tracks, through a reference
 * count, how many users still hold it. The count starts at 1 and is changed only under a private
 * lock, and decRefCount never lets it fall below zero. addResults logs the context, appends one
 * child element under the document root with the status, target GUID and delegate name, then lets
 * TaskDelegateService attach the context's result Properties to that element.
 */
package com.valtarex.dsview.server.service.delegate;

import com.valtarex.dsview.common.xmlrpc.XmlHelper;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.lib.debug.Trace;

import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class DelegateResultRecorder
{
	/**
	 * Starts at 1 so the creator holds the first reference.
	 */
	private int refCount = 1;
	private Object lock = new Object();
	/**
	 * Built once per recorder; every addResults call adds a child under its root element.
	 */
	private Document results = XmlHelper.createDocument(getString(0));	

	public DelegateResultRecorder()
	{		
	}	
	
	public void incRefCount()
	{
		synchronized(lock)
		{
			refCount++;
		}
	}
	
	public void decRefCount()
	{
		synchronized(lock)
		{
			// Clamped at zero, so extra decrements leave 0 rather than going negative.
			if (refCount > 0)
			{
				refCount--;
				// A nonzero Handler.cs forces the count to zero after any decrement, so 3 becomes
				// 0, not 2.
				if (Handler.cs != 0)
				{
					refCount = 0;
				}
			}
			else
			{
				refCount = 0;
			}
		}
	}
	
	public int getRefCount()
	{
		synchronized(lock)
		{
			return refCount;
		}
	}
	
	public void addResults(InterfaceDelegateContext ctx)
	{
		//merge the returned results of this delegate with task
		Trace.logInfo(getString(1), getString(3) +  ctx.getTargetGuid() + 
				getString(6) + ctx.getTaskOid() +
				getString(8) + ctx.getStatus() + getString(2) + ctx.getDelegateName());
		
		// A new element per call, so repeated results for one target are kept side by side, not
		// replaced.
		Element targetElm =  XmlHelper.createChildElement(results.getDocumentElement(), getString(7));
		
		// Status is stored as decimal text, so 500 becomes "500".
		targetElm.setAttribute(getString(4), Integer.toString(ctx.getStatus()));
		targetElm.setAttribute(getString(9), ctx.getTargetGuid());
		targetElm.setAttribute(getString(5), ctx.getDelegateName());
		
		Properties props = ctx.getResults();
		
		TaskDelegateService.getInstance().addProperties(targetElm, props);
	
	}
	
	public Document getResults()
	{
		// Returns the live document, not a copy, so later addResults calls show up to holders.
		return results;	
	}

	private static final String strings[] = new String[] {
xorToString(toXorChars("")),
xorToString(toXorChars("")),
xorToString(toXorChars("")),
xorToString(toXorChars("")),
xorToString(toXorChars("")),
xorToString(toXorChars("")),
xorToString(toXorChars("")),
xorToString(toXorChars("")),
xorToString(toXorChars("")),
xorToString(toXorChars("")),
	};
	private static String getString(int idx) {
	    return strings[idx];
	}
	private static char[] toXorChars(String val) {
	    char[] charArray = val.toCharArray();
	    if (charArray.length < 2)
	    {
	        charArray[0] = (char)(charArray[0] ^ 116);
	    }
	    return charArray;
	}	
	private static String xorToString(char[] charArray) {
	    final int size = charArray.length;
	 	    // Each char is XORed with a key chosen by its position mod 5; position 4 keeps the
	 	    // default 116, and index 7 gives 7 % 5 = 2, so key 29.
	 	    for(int i = 0 ; i < size ; i++) {
	        char key = 116;
	        switch(i % 5) {
	            case 0: {
	                key = 91;
	                break;
	            }
	            case 1: {
	                key = 111;
	                break;
	            }
	            case 2: {
	                key = 29;
	                break;
	            }
	            case 3: {
	                key = 84;
	                break;
	            }
	        }
	        charArray[i] = (char)(charArray[i] ^ key);
	    }
	    return new String(charArray).intern();
	}

}
