package com.valtarex.dsview.server.service.notification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <b>Notification framework</b><br>
 * This is the notification framework.  The purpose of the notification framework is to provide 
 * an infrastructure for monitoring data and generating notifications based on the results of 
 * evaluating the data.
 * <p>
 * A <b>data evaluator</b> is used to evaluate data.  Each evaluator registers with framework, 
 * by unique data id provided by the data evaluator (see getDataId). If an evaluator is being registered 
 * with an id that is already registered, an exception will be thrown. Once no other objects 
 * need the evaluator functionality it should be unregistered using unregisterEvaluator()
 * <p>
 * A <b>data filter</b> can also be registered to be notify when a given data filter
 * is hit.  The data filter must be told which data evaluator it is interested in listening 
 * on. Multiple data listeners can be listening for the same data evaluator.  Once no other 
 * objects need the filter functionality it should be unregistered using unregisterFilter(). 
 * <p>
 * Data can be sent to the notification framework with addData; it is handed to the evaluator
 * registered for the class name of the data object.
 * 
 * @see com.valtarex.dsview.server.service.notification.Filter
 * @see com.valtarex.dsview.server.service.notification.Evaluator
*/
public class Notification
{
	/**
	 * Next id that will be used as the next filter id.
	 */
	private static long nextId = 0;
	
	/**
	 * Key = The datatype the evaluator is interested in
	 * Data = The dispatcher for the evaluator
	 */
	private Map evaluators = Collections.synchronizedMap(new HashMap());
	
	/**
	 * Key = The datatype the filters are interested in
	 * Data = A list of filters that are currently waiting for the evaluator to be registered
	 */
	private Map pendingFilters = Collections.synchronizedMap(new HashMap());

	private static final String encodedStrings[] = {
		decodeChars( stringToChars("") ),
		decodeChars( stringToChars("") ),
		decodeChars( stringToChars("") ),
		decodeChars( stringToChars("") )
	};
		
	/**
	 * Constructor.  
	 */
	protected Notification()
	{}		

	/**
	 * Registers a filter with the notification framework.<br>
	 * It is possible to register a filter without a listening data evaluator being
	 * registered.<br>
	 * 
	 * @param filter - the filter to register
	 * 
	 * @throws NotificationException - if the filter didn't have a listener specified or was invalid 
	 *                                 for the evaluator that it is currently registered on
	 */
	public void registerFilter(Filter filter) throws NotificationException
	{
		if (filter.getListener() == null)
		{
    		// no listener was specified
            throw new NotificationException(encodedStrings[3] + filter.getDataId(), 
                    NotificationException.NOT_CONFIGURED);
		}
		// generate the unique id for the filter
		filter.setId(generateId());
		
		// add the filter to the correct place depending on if there is an evaluator registered with the filter data id
		String sDataId = filter.getDataId();
		EvaluatorDispatcher dispatcher = (EvaluatorDispatcher) evaluators.get(sDataId);
		if (dispatcher == null)
		{
			List pendingFilterList = (List) pendingFilters.get(sDataId);
			if (pendingFilterList == null)
			{
				pendingFilterList = new ArrayList();
				pendingFilters.put(sDataId, pendingFilterList);				
			}
			pendingFilterList.add(filter);
		}
		else
		{
			// Check if the new filter is valid.
			if (!dispatcher.getEvaluator().isValidFilter(filter))
			{
				throw new NotificationException(encodedStrings[2], 
						NotificationException.INVALID_FILTER);				
			}
			dispatcher.addFilter(filter);	
		}
	}
	
	/**
	 * Removes a filter from the notification framework.
	 * 
	 * @param filter - the filter to remove
	 */
	public void unregisterFilter(Filter filter)
	{
		String sDataId = filter.getDataId();
		EvaluatorDispatcher dispatcher = (EvaluatorDispatcher) evaluators.get(sDataId);
		if (dispatcher == null)
		{
			// if the filter was registered, but the evaluator wasn't, then remove the filter
			List filterList = (List) pendingFilters.get(sDataId);
			if (filterList != null)
			{
				filterList.remove(filter);
				if (filterList.size() <= 0)
				{
					pendingFilters.remove(sDataId);
				}
			}			
		}
		else
		{
			dispatcher.removeFilter(filter);
		}
	}
	
	/**
	 * Generates a unique id for the filter.
	 * 
	 * @return a unique id.
	 */
	synchronized private static String generateId()
	{
		nextId++;
		return String.valueOf(nextId);
	}
	/**
	 * Registers an evaluator with the notification framework.<br>
	 * The evaluator is registered using the data id that it provides<br>
	 * 
	 * @param evaluator - the evaluator to be registered
	 * 
	 * @throws NotificationException - if an evaluator is already registered for the same data id.
	 */
	public void registerEvaluator(Evaluator evaluator) throws NotificationException
	{
		String sDataId = evaluator.getDataId();
		EvaluatorDispatcher dispatcher = (EvaluatorDispatcher) evaluators.get(sDataId);
		if (dispatcher != null)
		{
            throw new NotificationException(encodedStrings[0] + evaluator.getDataId(), 
                    NotificationException.DUPLICATE_EVALUATOR);
		}
		
		dispatcher = new EvaluatorDispatcher(evaluator);
		evaluators.put(sDataId, dispatcher);	
		
		// now make sure no filters were pending on this evaluator
		List pendingFilterList = (List) pendingFilters.remove(sDataId);
		if (pendingFilterList != null)
		{
			Iterator iter = pendingFilterList.iterator();
			while (iter.hasNext())
			{
				Filter filter = (Filter) iter.next();
				
				// Check if the new filter is valid.
				if (dispatcher.getEvaluator().isValidFilter(filter))
				{
					dispatcher.addFilter(filter);
				}
			}
		}
	}
	
	/**
	 * Removes an evaluator from the notification framework.
	 * 
	 * @param evaluator - the evaluator to remove
	 */
	public void unregisterEvaluator(Evaluator evaluator)
	{
		// remove evaluator, and stop processing
		EvaluatorDispatcher dispatcher = (EvaluatorDispatcher) evaluators.remove(evaluator.getDataId());		
		if (dispatcher != null)
		{
			dispatcher.stopProcessing();
		}
	}

	/**
	 * Add the data object.  It is handed to the evaluator registered for the class name
	 * of the data object.
	 * 
	 * @param dataObject - the object to be evaluated
	 * @throws NotificationException - if no evaluator is registered for the data type
	 */
	public void addData(Object dataObject) throws NotificationException
	{
		String sDataType = dataObject.getClass().getName();
		EvaluatorDispatcher dispatcher = (EvaluatorDispatcher) evaluators.get(sDataType);
		// check if there is a evaluator for the datatype
		if (dispatcher == null)
		{
			throw new NotificationException(encodedStrings[1] + sDataType, 
					NotificationException.NOT_CONFIGURED);			   
		}
		
		// add it to the waiting data
		dispatcher.addData(dataObject);		
	}	

	static private char[] stringToChars(String string)
	{
		char[] strArray = string.toCharArray();
		if (strArray.length < 2)
		{
			strArray[0] ^= 5;
		}
		return strArray;
	}

	static private String decodeChars(char[] strArray)
	{
		int length = strArray.length;
		for (int i = 0; i < length; i++)
		{
			switch (i % 5)
			{
				case 0: strArray[i] ^= 93;
				break;
				case 1: strArray[i] ^= 75;
				break;
				case 2: strArray[i] ^= 127;
				break;
				case 3: strArray[i] ^= 106;
				break;
				case 4:
				default: strArray[i] ^= 5;
			}
		}
		return new String(strArray).intern();
	}
}
