package com.valtarex.dsview.server.service.dialup;

public class DialupException extends Exception {
	private int m_ErrorCode = DialupConstants.DIALUP_GENERAL_ERROR;
	
	/**
	 * Constructs a DialupException with the specified detail message, error code and cause
	 * @param message
	 * @param errorCode
	 * @param cause
	 */
	public DialupException(String message, int errorCode, Throwable cause) {
		super(message, cause);
		m_ErrorCode = errorCode;
	}
	
	/**
	 * Constructs a DialupException with the specified detail message and error code
	 * @param message
	 * @param errorCode
	 */
	public DialupException(String message, int errorCode) {
		this(message, errorCode, null);
	}
		
	/**
	 * Constructs a DialupException with the default parameters
	 */
	public DialupException() {
	     this(null, DialupConstants.DIALUP_GENERAL_ERROR, null);
	}
				
	/**
	 * Retrieves the error code of Dialup Exception
	 * @return int - the error code
	 */
	public int getErrorCode() {
		return m_ErrorCode;
	}	
}
