/*
 * Unchecked error carrying a code and message, used when a rule check fails.
 */
package com.valtarex.dsview.datamigration.exception;

public class BusinessException extends ExceptionController {

	public BusinessException(String errorcode, String message){
		super(errorcode, message);
	}
	
}
