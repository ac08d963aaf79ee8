package com.valtarex.dsview.server.service.notification;

/**
 * An exception thrown by the notification framework.  This class can be inherited
 * by a data evaluator/filter, if required.<br>
 * The notification framework can throw an exception when an evaluator already exists for
 * the data type that an evaluator has been registered for.
 */
public class NotificationException extends Exception
{
    /**
     * Unspecified exception
     */
    public static final int UNSPECIFIED = 1;
    /**
     * Thrown when duplicate evaluators registered.
     */
    public static final int DUPLICATE_EVALUATOR = 2;
    /**
     * Thrown when there is no listening evaluator for filter
     */
    public static final int NOT_CONFIGURED = 3;
    /**
     * Thrown when filter is invalid for an evaluator
     */
    public static final int INVALID_FILTER = 4;
    
    private int m_nErrorCode = UNSPECIFIED;
    
    
	/**
	 * @param msg   the detailed message
	 * @param cause the nested exception
	 */
	public NotificationException(String msg, int error, Throwable cause)
	{
		super(msg, cause);
        m_nErrorCode = error;
	}    
    
    public NotificationException(String msg, int error)
    {
        this(msg, error, null);
    }
    
    public NotificationException(String msg)
    {
        this(msg, UNSPECIFIED, null);
    }

    public NotificationException()
    {
        this(null, UNSPECIFIED, null);
    }
    
    /**
     * Get the error code associated with the error.  The values will map to
     * the public static fields of this class
     * 
     * @return the error code
     */
    public int getErrorCode()
    {
        return m_nErrorCode;
    }
    
    /**
     * Set the error code associated with the error.  The value must map to one
     * of the public static fields of this class
     * 
     * @param error the error code
     */
    public void setErrorCode(int error)
    {
        m_nErrorCode = error;
    }
}
