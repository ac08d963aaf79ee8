/*
 * Base unchecked exception that holds an error code beside its message. The message goes to
 * RuntimeException and is also kept in msge, so getMessage and getMsge agree until setMsge
 * replaces only the copy.
 */
package com.valtarex.dsview.datamigration.exception;

/**
 * 
 * ExceptionController
 * 
 */
public class ExceptionController extends RuntimeException {

	/**
	 * private data containing the error code
	 */
	private String errorcode  =  null;
	

	/**
	 * private data containing the error Message
	 */
	private String msge;
	
	public String getMsge() {
		return msge;
	}

	public void setMsge(String msge) {
		this.msge = msge;
	}

	
	/**
	 * Constructor with Error definitions
	 * 
	 * @param errcode
	 *            the error code
	 * @param msg
	 *            the error message
	 */
	public ExceptionController(String errcode ,String msg) {
		super( msg );
		this.errorcode  = errcode;
		this.msge=msg;
		
	}	

	/**
	 * get the error code
	 * 
	 * @return the error code
	 */
	public String getErrorcode() {
		return this.errorcode;
	}
	/**
	 * Setters change only these fields, never the text getMessage returns.
	 */
	public void setErrorcode(String errorcode) {
		this.errorcode = errorcode;
	}
}
