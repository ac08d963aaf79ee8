/*
 * Carries an int error code alongside the usual cause; parseViewer builds one from an IOException
 * and sets the code afterwards.
 */
package com.valtarex.dsview.server.service.viewer;

/**
 * A viewer upgrade file could not be read or verified; the error code is one
 * of ViewerErrorCode's.
 */
public class ViewerOperationException extends Exception
{
    private static final long serialVersionUID = 5349622181870214171L;

    /**
     * Stays UNSPECIFIED for an exception built from a cause alone until setErrorCode is called.
     */
    private int errorCode = ViewerErrorCode.UNSPECIFIED;

    /**
     * No message or cause is set; the code is the only detail.
     */
    public ViewerOperationException(int errorCode)
    {
        this.errorCode = errorCode;
    }

    public ViewerOperationException(Throwable cause)
    {
        super(cause);
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public void setErrorCode(int errorCode)
    {
        this.errorCode = errorCode;
    }

    /** the error code as the text the callers report it by */
    public String getErrorCodeString()
    {
        return Integer.toString(errorCode);
    }
}
