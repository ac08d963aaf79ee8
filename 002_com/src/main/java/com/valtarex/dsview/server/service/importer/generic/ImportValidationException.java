/*
 * Checked exception declared by ImportFactory.newImportFactory; its constructors take a message, a
 * cause, or both and pass them to Exception.
 */
package com.valtarex.dsview.server.service.importer.generic;

public class ImportValidationException extends Exception {
	private static final long serialVersionUID = -8760724203570040356L;
	
	public ImportValidationException(String message) {
		super(message);
	}

	public ImportValidationException(Throwable cause) {
		super(cause);
	}

	public ImportValidationException(String message, Throwable cause) {
		super(message, cause);
	}
}
