/*
 * Immutable result of one command run: the exit code plus the full text of standard output and
 * standard error, built only inside this package by ExecUtil.
 */
package com.valtarex.dsview.server.service.dialup;

/**
 * What a command run by {@link ExecUtil} gave back: its exit code and what it wrote to its
 * standard output and error streams.
 */
public class ExecResponse
{
	private final int code;
	private final String out;
	private final String err;

	ExecResponse(int code, String out, String err)
	{
		this.code = code;
		this.out = out;
		this.err = err;
	}

	public int getCode()
	{
		return code;
	}

	public String getOut()
	{
		return out;
	}

	public String getErr()
	{
		return err;
	}
}
