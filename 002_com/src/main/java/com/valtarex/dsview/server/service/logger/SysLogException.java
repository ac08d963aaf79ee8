/*
 * Checked exception for the syslog service that carries an integer error code beside the message
 * and an optional cause. The constants form two groups: SLS_ codes from 100 to 110, and general
 * codes from 1000 to 1007. UNKNOWN is -1.
 */
package com.valtarex.dsview.server.service.logger;

public class SysLogException extends java.lang.Exception
{
    /**
     * Starts as UNKNOWN, but both constructors overwrite it with the code they are given.
     */
    private int m_nErrorCode = UNKNOWN;

    public static final int UNKNOWN                     = -1;
    public static final int SLS_SERVER_STOPPED          = 100;
    public static final int SLS_DISPATCHER_STOPPED      = 101;
    public static final int SLS_HANDLER_STOPPED         = 102;
    public static final int SLS_INVALID_PKT             = 103;
    public static final int SLS_NOT_SELECTOR_THREAD     = 104;
    public static final int SLS_SELECTOR_FAILED         = 105;
    public static final int SLS_SERVER_SUSPENDED        = 106;
    public static final int SLS_TARGET_MISSING          = 107;
    public static final int SLS_SRC_MISSING          	= 108;
    public static final int SLS_CONNECTION_MISSING      = 109;
    public static final int SLS_FILE_ERROR      		= 110;
    
    public static final int SYSTEM_DATA_ACCESS_FAILURE  = 1000;
    public static final int UNSPECIFIED                 = 1001;
    public static final int BAD_DATA                    = 1002;
    public static final int COMMUNICATION_FAILURE       = 1003;
    public static final int INTERRUPTION_FAILURE        = 1004;
    public static final int ARCHIVE_FAILURE             = 1005;
    public static final int FILE_NOT_FOUND              = 1006;
    public static final int NO_CATALOG_INFO             = 1007;

    /**
     * wrapped may be null, which leaves the exception without a cause.
     */
    public SysLogException(String szMessage, int nErrorCode, Throwable wrapped) {
        super(szMessage, wrapped);
        m_nErrorCode = nErrorCode;
    }

    /**
     * Delegates with a null cause.
     */
    public SysLogException(String szMessage, int nErrorCode) {
        this(szMessage, nErrorCode, null);
    }

    public int getErrorCode(){
        return m_nErrorCode;
    }

    /**
     * Lets a handler change the code after construction, so getErrorCode reflects the latest call.
     */
    public void setErrorCode(int nErrorCode){
        m_nErrorCode = nErrorCode;
    }
}
