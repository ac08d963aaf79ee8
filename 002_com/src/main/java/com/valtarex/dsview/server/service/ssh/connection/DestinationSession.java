/*
 * openConnection reports failure as false rather than throwing, and FallbackDialupDestination
 * relies on this to decide whether to dial up.
 */
package com.valtarex.dsview.server.service.ssh.connection;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The connection to the target that the SSH clients' data goes to.
 */
public interface DestinationSession
{
    public OutputStream getOutputStream();

    public InputStream getInputStream();

    public boolean openConnection();

    public void closeConnection();
}
