package com.valtarex.dsview.external.nmmapi.redirection;

/**
 * Special redirection intended for launching tools that haven't specifically been described on
 * the server.
 *
 */
public class AvctGenericRedirection extends AvctRedirection
{
	private String viewerCommand = null;
	private String cmdLineArgs = null;

	/**
	 * A null command or null arguments become empty strings.
	 *
	 * @param command the name of the viewer.
	 * @param cmdLineArgs the command line arguments to be passed to the viewer
	 */
	public AvctGenericRedirection(String command, String cmdLineArgs)
	{
		m_nToolType = 17;
		this.viewerCommand = command != null ? command : "";
		this.cmdLineArgs = cmdLineArgs != null ? cmdLineArgs : "";
	}

	/**
	 *
	 * @return the viewer command
	 */
	public String getViewerCommand()
	{
		return viewerCommand;
	}
	
	/**
	 *
	 * @return the command line arguments
	 */
	public String getCmdLineArgs()
	{
		return cmdLineArgs;
	}
}
