package com.valtarex.dsview.external.nmmapi;

/**
 * The DSViewException class and its subclasses are a form of Throwable that
 * indicates a serious DSView error condition that a reasonable application
 * might want to catch.
 */
public class DSViewException 
    extends Exception
{
    /**
     * Constructs a new <code>DSViewException</code> with the specified 
     * detail message, resource bundle key for the localized message,
     * array of resource bundle message arguments and cause.
     * The detail message can be retrieved by {@link getMessage}.
     * The resource bundle message and its arguments can be retrived by
     * {@link getLocalizedMessage}.
     *
     * @param szMessage the detail message.
     * The detail message is saved for later retrieval by the {@link
     * getMessage} method.
     * @param szMessageKey the resouce bundle key for the loclized message.
     * @param aoMessageArguments the array of resouce bunlde message arguments.
     * @param throwable cause the throwable cause of the exception.
     *
     * @see getMessage
     * @see getLocalizedMessage
     */
    public DSViewException(String szMessage, String szMessageKey,
        Object[] aoMessageArguments, Throwable throwable)
    {
        super(szMessage, throwable);
        m_szMsgResourceKey = szMessageKey;
        m_aoMsgArguments = aoMessageArguments;
    }

    /**
     * Constructs a new <code>DSViewException</code> with the specified
     * resource bundle key for the localized message, array of resource bundle
     * amd cause.
     *
     * @param szMessageKey the resouce bundle key for the loclized message.
     * @param aoMessageArguments the array of resouce bunlde message arguments.
     *
     * @see getLocalizedMessage
     */
    public DSViewException(String szMessageKey, Object[] aoMessageArguments,
        Throwable throwable)
    {
        this(null, szMessageKey, aoMessageArguments, throwable);
    }

    /**
     * Constructs a new <code>DSViewException</code> with the specified 
     * detail message, resource bundle key for the localized message,
     * and cause.
     * The resource bundle message is retrived only if the 
     * resource key is not null.
     *
     * @param szMessage the detail message.
     * The detail message is saved for later retrieval by the {@link
     * getMessage} method.
     * @param szMessageKey the resouce bundle key for the loclized message.
     * @param throwable the throwable cause of the exception.
     *
     * @see getMessage
     * @see getLocalizedMessage
     */
    public DSViewException(String szMessage, String szMessageKey, 
        Throwable throwable)
    {
        this(szMessage, szMessageKey, null, throwable);
    }

    /**
     * Constructs a new <code>DSViewException</code> with the specified 
     * throwable cause and message. 
     *
     * @param szMessage the detail message.
     * The detail message is saved for later retrieval by the {@link
     * getMessage} method
     * @param throwable the throwable cause of the exception.
     * 
     * @see getMessage
     */
    public DSViewException(String szMessage, Throwable throwable)
    {
        this(szMessage, (String)null, null, throwable);
    }

    /**
     * Constructs a new <code>DSViewException</code> with the specified
     * throwable cause. The <code>getMessage()</code> metod will build the
     * exception message from this cause parameter.
     *
     * @param throwable the throwable cause of the exception.
     * 
     * @see getMessage
     */
    public DSViewException(Throwable throwable)
    {
        super(throwable);
    }

    /**
     * Constructs a new <code>DSViewException</code> with the specified
     * resource bundle key for the localized message and array of arguments for 
     * the message.
     *
     * @param szMessageKey the resouce bundle key for the loclized message.
     * @param aoMessageArguments the array of resouce bunlde message arguments.
     *
     * @see getLocalizedMessage
     */
    public DSViewException(String szMessageKey, Object[] aoMessageArguments)
    {
        this(null, szMessageKey, aoMessageArguments, null);
    }

    /**
     * Constructs a new <code>DSViwewException</code> with the specified 
     * detail message.
     *
     * @param szMessage the detail message.
     * The detail message is saved for later retrieval by the {@link
     * getMessage} method
     *
     * @see getMessage
     */
    public DSViewException(String szMessage)
    {
        super(szMessage);
    }

    /**
     * Constructs a new <code>DSViwewException</code> with the specified 
     * detail message and resource bundle resource key for the localized message.
     *
     * @param szMessage the detail message.
     * The detail message is saved for later retrieval by the {@link
     * getMessage} method
     * @param szMsgResourceKey the localized message resource key
     *
     * @see getLocalizedMessage
     * @see getMessage
     */
    public DSViewException(String szMessage, String szMsgResourceKey)
    {
        this(szMessage, szMsgResourceKey, null);
    }

    /**
     * Constructs a new <code>DSViwewException</code> with the specified 
     * detail message and a specified error code for the exception.
     *
     * @param szMessage the detail message.
     * The detail message is saved for later retrieval by the {@link
     * getMessage} method
     * @param errorCode
     *
     * @see getMessage
     */
    public DSViewException(String szMessage, int errorCode)
    {
        super(szMessage);
        m_nErrorCode = errorCode;
    }

    /**
     * Constructs a new <code>DSViewException</code> with the specified error code
     */
    public DSViewException (int errorCode)
    {
        m_nErrorCode = errorCode;
    }

    /**
     * Constructs a new <code>DSViewException</code> with the specified detail
     * message, error code(in the DSViewException) and cause.
     *
     * @param szMessage the detail message.
     * The detail message is saved for later retrieval by the {@link
     * getMessage} method.
     * @param throwable the throwable cause of the exception.
     * @param errorCode the specific error code for this exception
     * 
     * @see getMessage
     */
    public DSViewException(String szMessage, int errorCode, Throwable throwable)
    {
        super(szMessage, throwable);
        m_nErrorCode = errorCode;
    }

    /**
     * Constructs a new <code>DSViwewException</code>.
     */
    public DSViewException()
    {
        super();
    }

    /**
     * Get the resource bundle resource key for the localized exception message.
     *
     * @return the resource bundle resouce key.
     */
    public String getMessageKey()
    {
        return m_szMsgResourceKey;
    }

    /**
     * Get the array of resource bundle messgae arguments for the localized
     * exception message.
     *
     * @return the array of message resouce arguments.
     */
    public Object[] getMessageArguments()
    {
        return m_aoMsgArguments;
    }

    /**
     * Returns true if this exception has a resource bundle message.
     * @return true if this exception has a resource bundle message.
     */
    public boolean hasLocalizedMessage()
    {
        return m_szMsgResourceKey != null;
    }

    /**
     * Get the specific error code.
     *
     * @return the integer error code. 
     */
    public int getErrorCode()
    {
        return m_nErrorCode;
    }

    /**
     * Set the specific error code
     *
     * @param errorCode the specific error code for this exception
     */
    public void setErrorCode(int errorCode)
    {
        m_nErrorCode = errorCode;
    }

    /**
     * Get the detail message for the exception.
     *
     * @return detail message for the exception
     */
    @Override
    public String getMessage ()
    {
        String szMsg = super.getMessage();

        //prepend the error code to the message if it's not 
        //in the default unspecified category
        if (m_nErrorCode != UNSPECIFIED)
        {
            szMsg = encodedStrings[1] + getErrorCode() + encodedStrings[0] + szMsg;
        }

        return szMsg;
    }

    /**
     * Returns true if this is an system error.
     *
     * @return true if this is an system error.
     */
    public boolean isSystemError() {
        return m_nErrorCode < UNSPECIFIED;
    }

    /**
     * Returns true if this is an application error.
     *
     * @return true if this is an application error.
     */
    public boolean isApplicationError() {
        return m_nErrorCode >= UNSPECIFIED;
    }

    public static final int SYSTEM_UNDEFINED                         = 1;

    //Beginning of the System errors category
    public static final int SYSTEM_DATA_ACCESS_FAILURE               = 1;

    //Beginning of the Application errors category
    public static final int UNSPECIFIED                              = 1000;
    public static final int BAD_DATA                                 = 1001;
    public static final int UNIT_NOT_FOUND                           = 1002;
    public static final int REQUEST_EXCEEDED_TIMEOUT                 = 1003;
    public static final int REQUEST_GENERATED_UNKNOWN_EXCEPTION      = 1004;
    public static final int NOT_SUPPORTED                            = 1005;
    public static final int COMMUNICATION_FAILURE                    = 1006;
    public static final int NMM_NOT_ACTIVE                           = 1007;
    public static final int NMM_NOT_READY                            = 1008;
    public static final int UNIT_PRIMARY_NETWORK_DOWN                = 1009;
    public static final int NMM_EMAIL_MESSAGE_ADDRESS_EXCEPTION      = 1010;
    public static final int NMM_EMAIL_MESSAGE_SEND_FAILED_EXCEPTION  = 1011;
    public static final int NMM_EMAIL_MESSAGE_MESSAGING_EXCEPTION    = 1012;
    public static final int USER_NOT_FOUND_FOR_SESSION_ID            = 1013;
    public static final int HTTP_SESSON_NOT_FOUND                    = 1014;
    public static final int CLIENT_SESSION_ALREADY_EXISTS            = 1015;
    public static final int CLIENT_SESSION_NOT_FOUND                 = 1016;
    public static final int LICENSE_NOT_FOUND                        = 1017;
    public static final int LICENSE_NOT_AVAILABLE                    = 1018;
    public static final int LICENSE_ASSIGNMENT_FAILED                = 1019;
    public static final int UMG_NO_ENOUGH_PORT                       = 1020;
    public static final int UMG_UNKNOW_ERROR                         = 1021;
    public static final int UMG_RESERVATION_ID_NOT_FOUND             = 1022;
    public static final int UMG_IO_ERROR_OPEN_SOCKET                 = 1023;
    public static final int UMG_SECURITY_ERROR_OPEN_SOCKET           = 1024;
    public static final int UMG_LAUNCH_BROWSER_ERROR                 = 1025;

    /** The resource bundle key of the detail message for the exception. */
    private String m_szMsgResourceKey;

    /** The resource bundle message arguements of the detail message
        for the exception. */
    private Object[] m_aoMsgArguments;

    /** The specific error code of the exception */
    private int m_nErrorCode = UNSPECIFIED;
    private final static String[] encodedStrings = {decodeString(decodeChars("")), 
									  decodeString(decodeChars(""))
									  };

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 124);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] chars2 = chars;
        for (int i = 0; i < length; i++) {
            char ch = chars2[i];
            int ch2 = ch;
            int ch3 = i % 5;
            if (ch3 == 0) {
                ch2 = ch ^ 92;
            } else if (ch3 == 1) {
                ch2 = ch ^ 15;
            } else if (ch3 == 2) {
                ch2 = ch ^ 55;
            } else if (ch3 == 3) {
                ch2 = ch ^ 64;
            } else {
                ch2 = ch ^ 124;
            }
            chars2[i] = (char) ch2;
        }
        return new String(chars2).intern();
    }
}
