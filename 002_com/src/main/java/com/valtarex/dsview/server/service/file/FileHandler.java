/*
 * Stands for an offline file held by another DSView server. The factory looks up the file record
 * and that record's server, and every file operation afterwards throws an IOException naming that
 * server's primary address.
 */
package com.valtarex.dsview.server.service.file;

import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.FileRecord;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * The access to an offline file that another server holds: made for the file
 * record, it names the holding server. This server has no way to that
 * server's files, so each access fails with an IOException naming it.
 */
class FileHandler
{
    private final long oid;

    private final String server;

    private FileHandler(long oid, String server)
    {
        this.oid = oid;
        this.server = server;
    }

    static FileHandler getFileHandler(Long oid) throws IOException
    {
        try
        {
            FileRecord record = FileRecord.find(oid.longValue());
            // A missing record or server yields "?" as the holder, so the handler is still made
            // and its messages show "?".
            DSViewServer holder = record == null ? null : DSViewServer.find(record.getDSViewServerId());
            return new FileHandler(oid.longValue(), holder == null ? "?" : holder.getPrimaryAddress());
        }
        catch (SQLException e)
        {
            // Database errors are rethrown as IOException, so the caller handles a single
            // exception type.
            throw new IOException(e.getMessage(), e);
        }
    }

    InputStream getFileInputStream(File file, long recordOid, long type) throws IOException
    {
        throw new IOException("offline file " + file.getName() + " is held by server " + server);
    }

    void renameOfflineFiles(long recordOid, String newName) throws IOException
    {
        throw new IOException("offline file " + oid + " is held by server " + server);
    }
}
