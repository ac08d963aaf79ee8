/*
 * Thrown by NMM operations. A caller can show the localized text of the resource key with its
 * arguments, or look up a text from the numeric code. The code comes only from the int constructor
 * or from setErrorCode, as NmmHelper and NmmService do with 108 and 109; every other constructor
 * leaves it at 0.
 */
package com.valtarex.dsview.server.service.nmm;

/**
 * Indicates that an operation on an NMM (a plug-in or a built-in appliance
 * module) failed. Carries an optional resource key for a localized message,
 * its arguments and a numeric error code.
 */
public class NmmOperationException extends Exception
{
    /** The prefix of the message keys of the plug-in management pages. */
    private static final String PMP_KEY_PREFIX = "nmm.pmp.error.";

    /** The resource key of the localized message, or null. */
    private String m_szMsgResourceKey;

    /** The arguments of the localized message, or null. */
    private Object[] m_aoMsgArguments;

    /** The error code of the exception, 0 if none was given. */
    private int m_nErrorCode;

    public NmmOperationException()
    {
        super();
    }

    /**
     * The only constructor that sets a code; the message and the cause stay null.
     */
    public NmmOperationException(int errorCode)
    {
        super();
        m_nErrorCode = errorCode;
    }

    public NmmOperationException(String message)
    {
        super(message);
    }

    public NmmOperationException(Throwable cause)
    {
        super(cause);
    }

    public NmmOperationException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * A bare null as the second argument does not compile, because it fits the String, Object[]
     * and Throwable overloads alike; it must be cast.
     */
    public NmmOperationException(String message, String resourceKey)
    {
        this(message, resourceKey, null, null);
    }

    public NmmOperationException(String message, Object[] arguments)
    {
        this(message, null, arguments, null);
    }

    public NmmOperationException(String message, Object[] arguments, Throwable cause)
    {
        this(message, null, arguments, cause);
    }

    public NmmOperationException(String message, String resourceKey, Throwable cause)
    {
        this(message, resourceKey, null, cause);
    }

    /**
     * All forms that take a key or arguments end here, and none of them sets the error code.
     */
    public NmmOperationException(String message, String resourceKey, Object[] arguments,
            Throwable cause)
    {
        super(message, cause);
        m_szMsgResourceKey = resourceKey;
        m_aoMsgArguments = arguments;
    }

    /** @return the resource key of the localized message, or null */
    public String getMessageKey()
    {
        return m_szMsgResourceKey;
    }

    /** @return the arguments of the localized message, or null */
    public Object[] getMessageArguments()
    {
        // Returns the stored array itself, so a change by the caller changes this exception.
        return m_aoMsgArguments;
    }

    /** @return true if this exception has a resource key for a localized message */
    public boolean hasLocalizedMessage()
    {
        return m_szMsgResourceKey != null;
    }

    public int getErrorCode()
    {
        return m_nErrorCode;
    }

    /**
     * Lets a code be added after the exception was built with a message and a cause.
     */
    public void setErrorCode(int errorCode)
    {
        m_nErrorCode = errorCode;
    }

    /** @return the error code as a string, the form that message lookups take */
    public String getErrorCodeString()
    {
        // Code 0 gives "0", so an exception without a code still yields a lookup key.
        return Integer.toString(m_nErrorCode);
    }

    /** @return the message key of the error code on the plug-in management pages */
    public String getErrorCodeStringForPMP()
    {
        // For code 109 this gives nmm.pmp.error.109.
        return PMP_KEY_PREFIX + getErrorCodeString();
    }
}
