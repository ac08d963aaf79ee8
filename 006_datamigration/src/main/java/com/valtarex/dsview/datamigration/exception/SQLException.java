/*
 * Unchecked code-and-message error; a subclass of ExceptionController, not of
 * java.sql.SQLException.
 */
package com.valtarex.dsview.datamigration.exception;

public class SQLException extends ExceptionController {

	public SQLException(String errorcode, String message){
		super(errorcode, message);
	}
	
}
