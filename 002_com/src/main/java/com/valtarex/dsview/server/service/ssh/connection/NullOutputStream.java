/*
 * An output stream that drops every byte written to it; write does nothing and throws nothing.
 */
package com.valtarex.dsview.server.service.ssh.connection;

import java.io.IOException;
import java.io.OutputStream;

class NullOutputStream extends OutputStream
{
	NullOutputStream()
	{
	}

	/* (non-Javadoc)
	 * @see java.io.OutputStream#write(int)
	 */
	@Override
	public void write(int b) throws IOException
	{
	}

	NullOutputStream(SyntheticAccessTag tag)
	{
		this();
	}
}
