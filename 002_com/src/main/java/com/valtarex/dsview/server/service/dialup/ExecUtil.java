/*
 * Starts an external command and drains its standard output and error on two threads while it
 * runs. It then waits for the exit and returns the exit code together with both texts.
 */
package com.valtarex.dsview.server.service.dialup;

/**
 * Runs the dial-up helper commands: each of the process's output streams is read by a
 * {@link ProcessOutputReader} while the command runs, and the exit code and both outputs are
 * handed back.
 */
public class ExecUtil
{
	private ExecUtil()
	{
	}

	public static ExecResponse exec(String[] cmd) throws ExecException
	{
		Process process;
		try
		{
			process = Runtime.getRuntime().exec(cmd);
		}
		catch (java.io.IOException e)
		{
			throw new ExecException(cmd, e.getMessage(), e);
		}
		// Both streams are read at once on their own threads, because a command that fills an
		// unread pipe blocks, and waitFor would then never return.
		ProcessOutputReader out = new ProcessOutputReader(process.getInputStream(), null);
		ProcessOutputReader err = new ProcessOutputReader(process.getErrorStream(), null);
		Thread outThread = new Thread(out);
		Thread errThread = new Thread(err);
		outThread.start();
		errThread.start();
		try
		{
			int code = process.waitFor();
			// The joins come after waitFor so that both readers have taken the last of the output
			// before it is handed back.
			outThread.join();
			errThread.join();
			return new ExecResponse(code, out.getOutput(), err.getOutput());
		}
		catch (InterruptedException e)
		{
			process.destroy();
			throw new ExecInterruptedException(cmd, e);
		}
	}

	/** The command line as one string, its words separated by blanks. */
	public static String generateMessage(String[] cmd)
	{
		return String.join(" ", cmd);
	}
}
