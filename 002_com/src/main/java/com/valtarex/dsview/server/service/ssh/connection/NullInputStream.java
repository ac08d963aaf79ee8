/*
 * An input stream that is always at end of data: each single-byte read returns -1, so readers see
 * an empty source.
 */
package com.valtarex.dsview.server.service.ssh.connection;

import java.io.IOException;
import java.io.InputStream;

class NullInputStream extends InputStream {

	NullInputStream() {
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#read()
	 */
	@Override
	public int read() throws IOException
	{
		return -1;
	}

	NullInputStream(SyntheticAccessTag tag) {
		this();
	}
}
