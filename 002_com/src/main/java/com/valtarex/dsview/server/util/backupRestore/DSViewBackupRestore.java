package com.valtarex.dsview.server.util.backupRestore;

import java.io.File;

/**
 * Where the backup and restore of the database find their programs: the server's install folder
 * and PostgreSQL's folder (whose bin folder holds pg_dump and pg_restore).
 */
public class DSViewBackupRestore
{
    /** The install folder: the system property jetty.home, else the parent of the working directory (bin). */
    public static String m_strDsviewPath = System.getProperty("jetty.home",
        new File(System.getProperty("user.dir")).getAbsoluteFile().getParent());

    /** PostgreSQL's folder: the system property dsview.postgres.home, else /usr (bin/pg_dump). */
    public static String m_strPostgresPath = System.getProperty("dsview.postgres.home", "/usr");

    private DSViewBackupRestore()
    {
    }
}
