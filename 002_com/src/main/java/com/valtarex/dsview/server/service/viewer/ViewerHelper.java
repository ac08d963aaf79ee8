/*
 * Static file helpers behind a viewer upgrade. The methods share only the backup suffix and the
 * copy and write helpers. Each one opens and closes its own JarFile or streams, so no call depends
 * on an earlier one. Backup and restore are paired through the file name: restore strips
 * BACKUP_SUFFIX from the name it is given to find the file it puts back.
 */
package com.valtarex.dsview.server.service.viewer;

import com.valtarex.dsview.server.model.Viewer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.CodeSigner;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.struts.action.ActionErrors;

/**
 * The file work of a viewer upgrade: the files of an upgrade JAR, their backups and restores, unpacking,
 * the check of the JAR's signature against the viewer PKI policy, and the viewers the JAR brings.
 */
public class ViewerHelper
{
    /** Plain name: the suffix ViewerService adds to a backup is hidden in its strings. */
    static final String BACKUP_SUFFIX = ".bak";

    /** Plain name: the entry of an upgrade JAR that lists its viewers (viewer name = version); the real one is hidden. */
    static final String VIEWERS_ENTRY = "viewers.properties";

    private ViewerHelper()
    {
    }

    /** The names of the file entries of the JAR. */
    public static List getFilesListFromJar(JarFile jarFile)
    {
        // Names are kept as stored in the JAR, paths included, in the JAR's entry order.
        List files = new ArrayList();
        for (Enumeration entries = jarFile.entries(); entries.hasMoreElements();)
        {
            JarEntry entry = (JarEntry) entries.nextElement();
            if (!entry.isDirectory())
            {
                files.add(entry.getName());
            }
        }
        return files;
    }

    /** Copies a file to its backup: 0 if it was copied, 1 if there is no file to back up, 2 if the copy failed. */
    public static int backupTemplateFile(String fileName) throws IOException
    {
        // For example, a.xml is copied to a.xml.bak, overwriting any earlier backup of that name.
        // An IOException from the copy becomes code 2 and is not thrown.
        File file = new File(fileName);
        if (!file.exists())
        {
            return 1;
        }
        try
        {
            copy(file, new File(fileName + BACKUP_SUFFIX));
            return 0;
        }
        catch (IOException e)
        {
            return 2;
        }
    }

    /** Puts a backup back in place of its file; without a backup the file was new, and is deleted. */
    public static void restoreTemplateFile(String backupName) throws IOException
    {
        // A name without the suffix is ignored, so passing the original file name instead of the
        // backup name does nothing.
        if (!backupName.endsWith(BACKUP_SUFFIX))
        {
            return;
        }
        File backup = new File(backupName);
        // For example, a.xml.bak restores a.xml.
        File file = new File(backupName.substring(0, backupName.length() - BACKUP_SUFFIX.length()));
        if (backup.exists())
        {
            copy(backup, file);
        }
        else
        {
            // The backup itself is never removed here.
            file.delete();
        }
    }

    public static boolean delFile(String fileName)
    {
        // False when the file could not be deleted, including when it did not exist.
        return new File(fileName).delete();
    }

    /** Writes each file of the JAR under the directory, by its entry name. */
    public static void unJar(File jar, File directory) throws IOException
    {
        JarFile jarFile = new JarFile(jar);
        try
        {
            for (Enumeration entries = jarFile.entries(); entries.hasMoreElements();)
            {
                JarEntry entry = (JarEntry) entries.nextElement();
                // Entry names are resolved relative to the directory, keeping their paths.
                File target = new File(directory, entry.getName());
                if (entry.isDirectory())
                {
                    target.mkdirs();
                    continue;
                }
                // Parent directories are made here because a file entry may come before its
                // directory entry, or have none.
                target.getParentFile().mkdirs();
                InputStream in = jarFile.getInputStream(entry);
                try
                {
                    // An existing file at the target is overwritten.
                    write(in, target);
                }
                finally
                {
                    in.close();
                }
            }
        }
        finally
        {
            jarFile.close();
        }
    }

    /**
     * Checks that every file of the JAR is signed, and that each signer's certificate chain passes the
     * viewer PKI policy; throws if one does not.
     */
    public static void verifySignedJarFile(File file) throws IOException, ViewerOperationException
    {
        ViewerPkiPolicy policy = new ViewerPkiPolicy();
        // Opening with verification on makes the JarFile check each entry against its signature
        // while it is read.
        JarFile jarFile = new JarFile(file, true);
        try
        {
            byte[] buffer = new byte[0x1000];
            for (Enumeration entries = jarFile.entries(); entries.hasMoreElements();)
            {
                JarEntry entry = (JarEntry) entries.nextElement();
                // Directories and META-INF, which holds the signature files themselves, need no
                // signature; upper-casing makes the prefix test case-insensitive.
                if (entry.isDirectory() || entry.getName().toUpperCase().startsWith("META-INF/"))
                {
                    continue;
                }
                // the signers are known once the entry was read to its end
                InputStream in = jarFile.getInputStream(entry);
                try
                {
                    while (in.read(buffer) != -1)
                    {
                    }
                }
                finally
                {
                    in.close();
                }
                CodeSigner[] signers = entry.getCodeSigners();
                // A single unsigned file rejects the whole JAR.
                if (signers == null || signers.length == 0)
                {
                    throw new ViewerOperationException(ViewerErrorCode.JAR_FILE_SECURITY_ERROR);
                }
                for (int i = 0; i < signers.length; i++)
                {
                    // Every signer of the entry must pass, not just one; its certificate path is
                    // copied into an X509Certificate array in path order for the policy.
                    List certificates = signers[i].getSignerCertPath().getCertificates();
                    X509Certificate[] chain = new X509Certificate[certificates.size()];
                    for (int c = 0; c < chain.length; c++)
                    {
                        chain[c] = (X509Certificate) (Certificate) certificates.get(c);
                    }
                    // Any error at all fails the JAR; the individual errors are not reported.
                    Collection errors = policy.validateCertificate(chain);
                    if (!errors.isEmpty())
                    {
                        throw new ViewerOperationException(ViewerErrorCode.JAR_FILE_SECURITY_ERROR);
                    }
                }
            }
        }
        finally
        {
            jarFile.close();
        }
    }

    /**
     * The viewers the JAR brings, two entries each in the order of their names: the viewer as it is
     * installed (its version here, "" if none), then as the JAR has it (the version it brings).
     */
    public static List parseViewer(File file, ActionErrors errors) throws ViewerOperationException
    {
        // The JAR is read before any service lookup. A missing listing entry fails as not valid,
        // and any other read failure fails as FILE_IO_ERROR with the IOException as cause.
        Properties brought = new Properties();
        try
        {
            JarFile jarFile = new JarFile(file);
            try
            {
                JarEntry entry = jarFile.getJarEntry(VIEWERS_ENTRY);
                if (entry == null)
                {
                    throw new ViewerOperationException(ViewerErrorCode.JAR_FILE_NOT_VALID);
                }
                InputStream in = jarFile.getInputStream(entry);
                try
                {
                    brought.load(in);
                }
                finally
                {
                    in.close();
                }
            }
            finally
            {
                jarFile.close();
            }
        }
        catch (IOException e)
        {
            ViewerOperationException ex = new ViewerOperationException(e);
            ex.setErrorCode(ViewerErrorCode.FILE_IO_ERROR);
            throw ex;
        }

        // Without a ViewerService instance, every installed version comes out empty.
        ViewerService service = ViewerService.getInstance();
        Map mappingNames = service == null ? null : service.getViewerNameVersionNameMap(errors);
        Properties installed = service == null ? new Properties() : service.getViewerVersionsProperties(errors);
        List viewers = new ArrayList();
        // Sorting through a TreeSet fixes the order; e.g. brought {b=2.0, a=1.0} gives a
        // installed, a 1.0, b installed, b 2.0.
        for (Object key : new TreeSet(brought.keySet()))
        {
            String name = (String) key;
            // The installed version is looked up under the mapped name; an unmapped name or a
            // missing version gives an empty string.
            String mappingName = mappingNames == null ? null : (String) mappingNames.get(name);
            String installedVersion = mappingName == null ? null : installed.getProperty(mappingName);
            viewers.add(new Viewer(name, installedVersion == null ? "" : installedVersion, ""));
            viewers.add(new Viewer(name, brought.getProperty(name), ""));
        }
        return viewers;
    }

    /**
     * Overwrites the destination; the input is closed even when the copy fails.
     */
    private static void copy(File from, File to) throws IOException
    {
        InputStream in = new FileInputStream(from);
        try
        {
            write(in, to);
        }
        finally
        {
            in.close();
        }
    }

    private static void write(InputStream in, File to) throws IOException
    {
        // Copies in 4096-byte chunks until end of stream; the output is always closed, and the
        // input is left to the caller.
        OutputStream out = new FileOutputStream(to);
        try
        {
            byte[] buffer = new byte[0x1000];
            for (int len; (len = in.read(buffer)) != -1;)
            {
                out.write(buffer, 0, len);
            }
        }
        finally
        {
            out.close();
        }
    }
}
