package com.valtarex.dsview.server.service.notification;

/**
 * This class must be implemented for every data filter that is registered with
 * the notification framework.  The data filter will filter on a specific data 
 * evaluater.
 */
public abstract class Filter
{
	private String m_sId = null;
	
	/**
	 * Sets the filter id.  Only the notification framework can set the id, as the 
	 * id must be unique.
	 * 
	 * @param sId - the data filter's id
	 */
	protected void setId(String sId)
	{
		m_sId = sId;
	}
	
	/**
	 * Gets the filter id
	 * 
	 * @return the filter's id
	 */
	public String getId()
	{
		return m_sId;
	}

	/**
	 * Gets the data id of the evaluator that the filter filters on.  
	 * 
	 * @return the data id
	 */
	public abstract String getDataId();
	
	/**
	 * This is called to determine if the filter matches the data object.
	 * 
	 * @param dataObject - the data object to be checked
	 * @return - true if the data filter matches.  false if it doesn't match.
	 */
	public abstract boolean match(Object dataObject);
    
    /**
     * The implementation will return the listener for the filter.
     * @return the listener for the filter
     */
    public abstract NotificationListener getListener();
}
