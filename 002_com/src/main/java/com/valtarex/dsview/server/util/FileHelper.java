package com.valtarex.dsview.server.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;

/**
 * Opens the files that tasks write (backups, exported logs): a local path, or a shared folder
 * (\\host\share\file or smb://host/share/file) reached with a user name and password.
 */
public class FileHelper
{
    private FileHelper()
    {
    }

    private static boolean isShared(String path)
    {
        return path.startsWith("\\\\") || path.toLowerCase().startsWith("smb://");
    }

    private static SmbFile sharedFile(String path, String userName, String password) throws IOException
    {
        String url = path.toLowerCase().startsWith("smb://") ? path : "smb:" + path.replace('\\', '/');
        String domain = null;
        String user = userName;
        // A user name of the form dom\name splits at the first backslash into domain dom and user
        // name; without a backslash the domain stays null.
        if (user != null && user.indexOf('\\') != -1)
        {
            domain = user.substring(0, user.indexOf('\\'));
            user = user.substring(user.indexOf('\\') + 1);
        }
        // A null or empty user name gives anonymous access, and the password is then not used.
        NtlmPasswordAuthentication authentication = user == null || user.length() == 0
            ? NtlmPasswordAuthentication.ANONYMOUS
            : new NtlmPasswordAuthentication(domain, user, password);
        return new SmbFile(url, authentication);
    }

    /**
     * Opens a file for writing, made anew; a local file is locked while it is open.
     */
    public static FileObject getOutputStream(String path, String userName, String password) throws IOException
    {
        if (isShared(path))
        {
            SmbFile file = sharedFile(path, userName, password);
            return new FileObject(new SmbFileOutputStream(file), file);
        }
        File file = new File(path);
        File parent = file.getAbsoluteFile().getParentFile();
        // Missing parent directories are made first, because FileOutputStream fails when the
        // parent directory doesn't exist.
        if (parent != null && !parent.exists() && !parent.mkdirs())
        {
            throw new IOException("cannot make " + parent);
        }
        // Opening with FileOutputStream empties an existing file, so the file is always written
        // anew.
        FileOutputStream out = new FileOutputStream(file);
        try
        {
            // tryLock doesn't wait; it gives null when another program holds a lock on the file,
            // and the stream is still returned in that case.
            return new FileObject(out, null, out.getChannel().tryLock());
        }
        catch (IOException e)
        {
            // The stream is closed before rethrowing, because no FileObject will own it to close
            // it later.
            out.close();
            throw e;
        }
    }

    /** Whether a file exists and holds data. */
    public static boolean isNonEmptyFileExist(String path, String userName, String password) throws IOException
    {
        if (isShared(path))
        {
            SmbFile file = sharedFile(path, userName, password);
            return file.exists() && file.length() > 0;
        }
        File file = new File(path);
        // A local directory counts as missing because isFile is false for it; the shared branch
        // above checks exists only.
        return file.isFile() && file.length() > 0;
    }
}
