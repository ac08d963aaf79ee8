/*
 * An ExecException whose message is only the command text, carrying an ExecResponse that
 * getResponse returns.
 */
package com.valtarex.dsview.server.service.dialup;

public class ExecTimeoutException
	extends ExecException
{
	private ExecResponse response;
	
	ExecTimeoutException(String[] cmd, ExecResponse response)
	{
		super(cmd);
		
		this.response = response;
	}
	
	public ExecResponse getResponse()
	{
		return response;
	}
}
