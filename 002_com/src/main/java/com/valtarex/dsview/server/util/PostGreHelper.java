/*
 * Runs PostgreSQL client programs and edits the properties files that hold the database connection
 * settings. Commands are built as argument lists by BuildPostGreCmdLine or CreateDropDB and run by
 * CmdExcutor, which passes the password to the child process through its environment. Connection
 * settings are read by GetPostgresSetting and rewritten by setPostgresSetting, both going through
 * getValue and setValue on properties files. Paths come from static fields copied from
 * DSViewBackupRestore and a separator taken from a system property. All fixed text comes from a
 * string table decoded at class load and addressed by position.
 */
package com.valtarex.dsview.server.util;

import com.valtarex.dsview.common.helper.DBConnHelper;
import com.valtarex.dsview.server.util.backupRestore.DSViewBackupRestore;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class PostGreHelper {

    /**
     * When true, restore gets an extra flag and command lines are printed. CmdExcutor also reads
     * all error output instead of failing on its first line.
     */
    private boolean verbose = false;

    /**
     * PerformPostgresOperation accepts only the range 101 to 102, so only BACKUP_COMMAND and
     * RESTORE_COMMAND. CreateDropDB handles only 105 and 106.
     */
    public final static int BACKUP_COMMAND = 101;
    public final static int RESTORE_COMMAND = 102;
    public final static int BACKUP_ACTION = 103;
    public final static int RESTORE_ACTION = 104;
    public final static int CREATEDB_COMMAND = 105;
    public final static int DROPDB_COMMAND = 106;

    // PostGres Backup file name
    public static final String DBFILENAME;
    public static final String SYMMETRIC_DS;
    public static final String SYMMETRIC_DS_NEW;

    public static final String PGPASSWORD;
    public static final String DATASOURCEPROPERTIES;

    static {
        // These constants are decoded here, before the strings table below, because static
        // initializers run in textual order.
        SYMMETRIC_DS = decodeString(stringToChars(""));
        SYMMETRIC_DS_NEW = decodeString(stringToChars(""));
        PGPASSWORD = decodeString(stringToChars(""));
        DBFILENAME = decodeString(stringToChars(""));
        DATASOURCEPROPERTIES = decodeString(stringToChars(""));
    }

    /**
     * Entries are looked up by fixed index throughout the class, so inserting or removing one
     * shifts every later lookup.
     */
    private static final String[] strings = new String[] {
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")) };

    /**
     * These statics copy the DSViewBackupRestore values once, when this class is initialized.
     * Later changes to those fields are not seen here.
     */
    public static String m_strDsviewPath = DSViewBackupRestore.m_strDsviewPath;
    public static String m_strPathSep = System.getProperty(decodeString(stringToChars("")));
    /**
     * The binary directory is the Postgres path, a separator, a fixed subfolder and a trailing
     * separator. Program names can therefore be appended to it directly.
     */
    public static String m_strPgBinPath = DSViewBackupRestore.m_strPostgresPath + m_strPathSep + decodeString(stringToChars(""))
            + m_strPathSep;

    /**
     * Returns false without starting anything for any code other than CREATEDB_COMMAND or
     * DROPDB_COMMAND. Otherwise the result is whatever CmdExcutor reports.
     */
    public boolean CreateDropDB(int nCommand, String strDBName, String strHostName, String strDBPwd, String strPort) {
        String strDB = strDBName;
        String strPG_Bin_Command;

        List<String> cmds = new ArrayList<String>();

        switch (nCommand) {
        case CREATEDB_COMMAND:
            strPG_Bin_Command = m_strPgBinPath + strings[22];
            break;
        case DROPDB_COMMAND:
            strPG_Bin_Command = m_strPgBinPath + strings[23];
            break;
        default:
            return false;
        }

        // The arguments go in this order: program, host option and host, database name, port
        // option and port. The port is added even when the caller passes an empty string.
        cmds.add(strPG_Bin_Command);

        cmds.add(strings[25]);
        cmds.add(strHostName);
        cmds.add(strDB);

        cmds.add(strings[24]);
        cmds.add(strPort);

        return CmdExcutor(cmds, strDBPwd);
    }

    public String GetBackupFileName4Postgres() {
        // The path is the dsview directory, then the subfolder from strings[21], then the file
        // name from strings[20], joined with the platform separator.
        return m_strDsviewPath + m_strPathSep + strings[21] + m_strPathSep + strings[20];
    }

    /**
     * The file is reloaded on every call. A file that cannot be opened or parsed returns null, and
     * so does an absent key, so callers cannot tell the two apart.
     */
    public String getValue(String path, String key) {

        Properties property = new Properties();
        try {
            property.load(new BufferedInputStream(new FileInputStream(path)));
            return property.getProperty(key);
        } catch (Exception err) {
            return null;
        }
    }

    /**
     * Appends five entries, in fixed order, to the caller's list without clearing it: host, port,
     * the URL text after the address, user name and decrypted password. Callers read them by
     * position.
     */
    public boolean GetPostgresSetting(List<String> lstPostGreSetting) {

        boolean bSuccess = false;

        String strProperties = m_strDsviewPath + m_strPathSep + strings[16]
                + m_strPathSep;
        String strDataSourceProperties = strProperties + strings[11];

        if (strDataSourceProperties.isEmpty()) {
            return bSuccess;
        }
        String strPostgresUserName = getValue(strDataSourceProperties, strings[12]);
        String strPostgresPassword = getValue(strDataSourceProperties, strings[14]);
        String strPostgresConnectionURL = getValue(strDataSourceProperties, strings[13]);

        // The file holds the password encrypted; it is decrypted here so the caller receives the
        // usable value.
        strPostgresPassword = DBConnHelper.decryptConnPassword(strPostgresPassword);

        // The address starts two characters past the marker found with strings[15] and ends before
        // nEndPos. With the marker at index 10 and nEndPos at 30, the address is characters 12 to
        // 29.
        int nStartPos = strPostgresConnectionURL.indexOf(strings[15]);
        int nEndPos = strPostgresConnectionURL.lastIndexOf("");

        String strDBName = strPostgresConnectionURL.substring(nStartPos + 2,
                nEndPos);
        // split the address part into host and optional port
        String strIP = "";
        String strPort = "";
        // With no separator, the whole address becomes the host and the port stays empty.
        // Otherwise the text before the separator is the host and the text after it is the port.
        int nPos = strDBName.indexOf("");

        if (nPos < 0)
        {
            strIP = strDBName;
        } else
        {
        	strIP =strDBName.substring(0, nPos);
        	strPort =strDBName.substring(nPos + 1);
        }

        nStartPos = nEndPos;
        // Keeps only the text after nEndPos; in the example above, from index 31 on.
        strPostgresConnectionURL = strPostgresConnectionURL.substring(nStartPos + 1);

        lstPostGreSetting.add(strIP);
        lstPostGreSetting.add(strPort);
        lstPostGreSetting.add(strPostgresConnectionURL);

        lstPostGreSetting.add(strPostgresUserName);
        lstPostGreSetting.add(strPostgresPassword);

        bSuccess = true;

        return bSuccess;
    }

    /**
     * The input is one string holding address, user name and password, split on strings[50]. Each
     * value goes to a main properties file and to one of two alternative files, chosen by whether
     * the file named by strings[51] exists. The return value comes from the last setValue call
     * only.
     */
    public boolean setPostgresSetting(String strJSONPostgreSettingData) {

        boolean bSuccess = false;
        String strProperties = m_strDsviewPath + m_strPathSep + strings[47]
                + m_strPathSep;
        String strDataSourceProperties = strProperties + strings[42];

        if (strDataSourceProperties.isEmpty()) {
            return bSuccess;
        }

        // Get host:port, username, password
        String[] strParams = strJSONPostgreSettingData.split(strings[50]);

        String strOldDBURL = getValue(strDataSourceProperties, strings[35]);

        // exists() is checked again before each pair of writes, so the target file is chosen three
        // times against the current file system.
        File fileSymmetricDSNew = new File(strings[51]);

        int nStartPos = strOldDBURL.indexOf(strings[39]);
        int nEndPos = strOldDBURL.lastIndexOf("");

        // The prefix keeps everything up to two characters past the marker, and the postfix keeps
        // everything from nEndPos on. Only the address between them is replaced: with the marker
        // at 10 and nEndPos at 30, characters 0 to 11 and 30 onward surround strParams[0].
        String strPrefix = strOldDBURL.substring(0, nStartPos + 2);
        String strPostfix = strOldDBURL.substring(nEndPos);

        String strNewDBURL = strPrefix + strParams[0] + strPostfix;
        System.out.println(strings[34] + strNewDBURL);

        setValue(strings[31], strings[29], strNewDBURL);
        if (fileSymmetricDSNew.exists()) {
            setValue(strings[26], strings[27], strNewDBURL);
        } else {
            setValue(strings[36], strings[37], strNewDBURL);
        }
        System.out.println(strings[43] + strParams[1]);
        setValue(strings[49], strings[28],
                strParams[1]);
        if (fileSymmetricDSNew.exists()) {
            setValue(strings[41], strings[52], strParams[1]);
        } else {
            setValue(strings[32], strings[30],
                    strParams[1]);
        }
        // The main file gets the encrypted password, while the alternative files below get the
        // plain strParams[2].
        String strNewPWD = DBConnHelper.encryptConnPassword(strParams[2]);
        System.out.println(strings[45]);
        setValue(strings[44], strings[48], strNewPWD);
        if (fileSymmetricDSNew.exists()) {
            bSuccess = setValue(strings[33], strings[38], strParams[2]);
        } else {
            bSuccess = setValue(strings[46], strings[40],
                    strParams[2]);
        }

        return bSuccess;

    }

    /**
     * Read-modify-write of the whole file: load every entry, change one key, then store them all
     * back in Properties' own format. Existing comments and entry order are not kept. Errors are
     * printed and swallowed, and the method returns true in every case.
     */
    public boolean setValue(String path, String key, String value) {

        Properties property = new Properties();

        boolean bSuccess = true;

        try {
            FileInputStream in = new FileInputStream(path);
            property.load(in);
            // The input stream is closed before the FileOutputStream truncates the same path.
            in.close();
            property.setProperty(key, value);
            FileOutputStream out = new FileOutputStream(path);

            property.store(out, "");
            out.flush();
            out.close();

        } catch (Exception err) {
            err.printStackTrace();
        }

        return bSuccess;
    }

    /**
     * Returns an empty list for any code other than BACKUP_COMMAND and RESTORE_COMMAND. Host, user
     * and database options are collected first. For backup they go after the dump flags; for
     * restore they go straight after the program. strDBPwd does not appear in the list.
     */
    public List<String> BuildPostGreCmdLine(int nCommand, String strHostName,
            String strUser, String strBackupFileName, String strDBName,
            String strDBPwd, String strDumpOption) {

        List<String> cmds = new ArrayList<String>();

        List<String> lstCommonOptions = new ArrayList<String>();

        String strPG_Bin_Command;

        // Check if need add host name
        if (!strHostName.isEmpty() && strHostName != strings[9]) {
            lstCommonOptions.add(strings[4]);
            lstCommonOptions.add(strHostName);
        }
        // Check if need specified user name
        if (!strUser.isEmpty()) {
            lstCommonOptions.add(strings[1]);
            lstCommonOptions.add(strUser);
        }
        //Add Database parameter
        lstCommonOptions.add(strings[10]);
        lstCommonOptions.add(strDBName);

        switch (nCommand) {
        case BACKUP_COMMAND: {
            strPG_Bin_Command = m_strPgBinPath + strings[2];

            cmds.add(strPG_Bin_Command);

            // For backup, the fixed flags and the dump option come before the common options, and
            // the backup file is the last argument.
            cmds.add(strings[8]);

            cmds.add(strings[6]);
            cmds.add(strings[7]);
            cmds.add(strDumpOption);

            for (int nPos = 0; nPos < lstCommonOptions.size(); nPos++)
                cmds.add(lstCommonOptions.get(nPos));

            cmds.add(strBackupFileName);

            break;
        }
        case RESTORE_COMMAND: {
            strPG_Bin_Command = m_strPgBinPath + strings[0];
            cmds.add(strPG_Bin_Command);

            for (int nPos = 0; nPos < lstCommonOptions.size(); nPos++)
                cmds.add(lstCommonOptions.get(nPos));
            if (verbose) {
                cmds.add(strings[3]);
            }
            // For restore, the backup file comes before the dump option, so the dump option is the
            // last argument.
            cmds.add(strings[5]);

            cmds.add(strBackupFileName);
            cmds.add(strDumpOption);
            if (verbose) {
                System.out.println(cmds.toString());
            }

            break;
        }
        default:
            break;
        }

        return cmds;

    }

    /**
     * Checks run in this order: command range, backup file, database name, password, dump option.
     * The first failing check prints its message and returns false before any process starts. Host
     * and user may be empty; they are then left out of the command.
     */
    public boolean PerformPostgresOperation(int nCommand, String strHostName,
            String strUser, String strBackupFileName, String strDBName,
            String strDBPwd, String strDumpOption) {
        if (nCommand < BACKUP_COMMAND || nCommand > RESTORE_COMMAND) {
            System.out.println(strings[54]);
            return false;
        }
        // Must have
        if (strBackupFileName.isEmpty()) {
            System.out.println(strings[56]);
            return false;
        }
        // Must have
        if (strDBName.isEmpty()) {
            System.out.println(strings[55]);
            return false;
        }
        // Must have
        if (strDBPwd.isEmpty()) {
            System.out
                    .println(strings[53]);
            return false;
        }
        // Must have
        if (strDumpOption.isEmpty()) {
            System.out
                    .println(strings[57]);
            return false;
        }
        List<String> cmds = BuildPostGreCmdLine(nCommand, strHostName, strUser,
                strBackupFileName, strDBName, strDBPwd,
                strDumpOption);

        return CmdExcutor(cmds, strDBPwd);

    }

    /**
     * Puts the password into the child's environment under strings[17] instead of on the command
     * line. The result depends on error output and exceptions, not on the exit status. If not
     * verbose, the first stderr line is printed and false is returned at once. If verbose, every
     * stderr line is printed, then the method waits for the child and returns true.
     */
    public boolean CmdExcutor(List<String> cmds, String strDBPwd) {
        ProcessBuilder processBuilder = new ProcessBuilder(cmds);

        // pass the password to the process through its environment
        Map<String, String> env = processBuilder.environment();
        env.put(strings[17], strDBPwd);
        if (verbose) {
            System.out.println(strings[18] + cmds);
        }
        try {
            Process process = processBuilder.start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    process.getErrorStream()));
            String line;

            try {
                line = reader.readLine();
                while (line != null) {
                    System.out.println(strings[19]
                            + line);
                    line = reader.readLine();
                    // Any output on stderr counts as failure unless verbose is set.
                    if (!verbose) {
                        return false;
                    }
                }
                reader.close();
            } catch (IOException e) {
                System.out.println(e.getMessage());
                return false;
            }
            // wait for process done
            process.waitFor();

        } catch (IOException e) {
            System.out.println(e.getMessage());
            return false;
        } catch (InterruptedException e) {
            System.out.println(e.getMessage());
            return false;
        }
        return true;

    }
    
    /**
     * Only an array shorter than two chars is changed, by XORing its first char with 7.
     */
    private static char[] stringToChars(String string)
    {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char) (chars[0] ^ 7);
        }
        return chars;
    }

    private static String decodeString(char[] chars)
    {
        // The key is cycled the same way as elsewhere but with this class's own values: index 6
        // uses keys[6 % 5] = keys[1], which is '%'.
        final char[] keys = new char[] { 26, '%', 'C', 'k', 7 };
        for (int i = 0, length = chars.length; i < length; i++)
        {
            chars[i] = (char) (chars[i] ^ keys[i % keys.length]);
        }
        return new String(chars).intern();
    }
}
