/*
 * Loads database connection settings and a machine identifier, writes them into the local sync
 * configuration file, and prepares that file when the database still holds the marker table of an
 * older schema. The static initializer runs first: it reads the data-source file, decrypts the
 * password, refreshes the configuration file, retries a PostgreSQL connection every second until
 * one opens, checks for the marker table, and builds the minimum tuning values. The static fields
 * url, user, passwd, guid, conn and nPort are shared across the methods. initSymmetricProperties
 * needs conn, so it only works while the upgrade check has left the connection open.
 * verifySymmetricProperties raises numeric settings in the file to at least the computed defaults.
 */
package org.jumpmind.symmetric.web;

import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SymmetricDS properties initialization.
 * 1. initialize conf/symmetric.properties default parameters from etc/symmetric.properties
 * 2. When upgrading process, create new conf/symmetric.properties according to serie 3 properties
 *
 */
public class SymmetricPropertiesInit {

    private static final Logger logger = LoggerFactory.getLogger(SymmetricPropertiesInit.class);

    /**
     * Set by isUpgradeProcess() when the marker table exists, and cleared at the start of
     * initSymmetricProperties so the upgrade branch runs once per JVM; it is public so other code
     * can read it.
     */
    public static boolean isUpgradeProcess = false;

    // Configure file in old version SymmetricDS
    private static final String OLD_CONFIGURATION_FILE = System.getProperty("jetty.home") + "/symmetric/WEB-INF/classes/symmetric.properties";
    /**
     * Both role paths resolve to the same file, so hub and spoke setup overwrite one configuration
     * file and only the role-specific values differ.
     */
    private static final String HUB_CONFIGURATION_FILE = System.getProperty("jetty.home") + "/conf/symmetric.properties";
    private static final String SPOKE_CONFIGURATION_FILE = System.getProperty("jetty.home") + "/conf/symmetric.properties";
    private static final String ETC_CONFIGURATION_FILE = System.getProperty("jetty.home") + "/etc/symmetric.properties";

    /**
     * A bare file name with no directory, so it resolves against the process working directory;
     * the same applies to the data-source file below.
     */
    private static final String DSVIEW_PROPERTIES_FILE = "dsview-server.properties";
    private static final String DATASOURCE_PROPERTIES_FILE = "DataSource.properties";

    // Connection info;
    private static String url = "";
    private static String user = "";
    private static String passwd = "";
    private static String guid = "";
    private static int nPort = 0;
    private static Connection conn = null;

    /**
     * Relative to the working directory, so the defaults file lives in an etc folder beside the
     * working directory's parent.
     */
    private static final String SYSTEM_PROPERTIES_FILE = "../etc/system.properties";
    /**
     * Assigned once at the end of the static block, after the connection work, and read only by
     * verifySymmetricProperties.
     */
    private static final Map<String, String> DEFAULT_SYMMETRIC_CONFIGURATION;

    static {
        // The path constants used here are set by System.getProperty at run time, so they must
        // stay declared above this block to be initialized before it runs.
        Properties dbPro = getProperties(DATASOURCE_PROPERTIES_FILE);
        url = dbPro.getProperty("javax.persistence.jdbc.url");
        user = dbPro.getProperty("javax.persistence.jdbc.user");
        passwd = dbPro.getProperty("javax.persistence.jdbc.password");

        // The stored password is decrypted before any use, because setSymmUserpassword and
        // getConnection below both need the plain value.
        passwd = decryptConnPassword(passwd);
        Properties dsvPro = getProperties(DSVIEW_PROPERTIES_FILE);
        guid = dsvPro.getProperty("MachineGUID", "").trim();
        // Runs before the connection loop, so the configuration file gets the current url, user,
        // password and GUID even if the database is not reachable yet.
        setSymmUserpassword();      
        try {         
            // load PostgreSQL driver
            Class.forName("org.postgresql.Driver");

            conn = getConnection();
            // getConnection returns null instead of throwing, so this loop retries once per second
            // with no upper bound, and class loading waits until PostgreSQL accepts the
            // credentials.
            while (conn == null) {
                Thread.sleep(1000);
                conn = getConnection();
            }

            logger.info("Connect PostgreSQL successfully.");
        } catch (ClassNotFoundException ex) {
            logger.error("ClassNotFoundException::org.postgresql.Driver not find.", ex);
        } catch (Exception ex) {
            logger.error("Exception::Can not connect to PostgreSQL.", ex);
        }
        
        // Must run after the connection loop because it queries through conn; it also decides
        // whether conn stays open for initSymmetricProperties.
        isUpgradeProcess();
        
        // Built last so that a failure to read system.properties cannot stop the connection
        // settings above from being loaded.
        DEFAULT_SYMMETRIC_CONFIGURATION = initDefaultSymmetricConfiguration();
    }

    /**
     * Loads a properties file.
     * @param fileName
     * @return the loaded properties, or null on failure
     */
    private static Properties getProperties(String fileName) {
        FileInputStream fis = null;
        try {
            // The caller gets a fully loaded Properties object, or null after the error has been
            // logged; the stream is closed in the finally block on both paths.
            fis = new FileInputStream(fileName);
            Properties pro = new Properties();
            pro.load(fis);
            return pro; 
        } catch (Exception ex) {
            logger.error("SymmetricPropertiesInit:getProperties", ex);
            return null;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ex) {
                logger.error("SymmetricPropertiesInit:getProperties", ex);
            }
        }
    }

    /**
     * Pads data with zero bytes to a multiple of 8 bytes
     * @param arr
     * @return
     */
    private static byte[] FormateData(byte[] arr) {
        // The remainder decides the padding: for 13 bytes, 13 % 8 = 5, so 8 - 5 = 3 zero bytes are
        // added, giving 16. Input that is already a multiple of 8, including an empty array, is
        // returned unchanged.
        int yu = arr.length % 8;
        if (yu != 0) {
            int size = 8 - yu;
            byte[] result = new byte[arr.length + size];
            int i;
            for (i = 0; i < arr.length; i++) {
                result[i] = arr[i];
            }
            for (int j = 0; j < size; j++) {
                // Java zero-fills new arrays, so the new positions are already 0 and this loop
                // only keeps i in step.
                byte[] zero = new byte[]{0x0};
                result[i] = zero[0];
                i++;
            }
            return result;
        } else {
            return arr;
        }
    }

    /**
     * Decrypt password
     */
    @SuppressWarnings("deprecation")
	private static String decryptConnPassword(String encrypted_passwd) {
        // The key comes from the contents of the dsview properties file, so changing that file in
        // any way changes the key and stored passwords no longer decrypt.
        File file = new File(DSVIEW_PROPERTIES_FILE);
        FileInputStream fis = null;
        StringBuffer sb = new StringBuffer();
        //Create digital digest
        try {
            fis = new FileInputStream(file);
            // MD5 always gives 16 bytes, which the loop below turns into 32 hex characters, the
            // length the key step expects.
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] dataBytes = new byte[1024];

            int nread = 0;
            while ((nread = fis.read(dataBytes)) != -1) {
                md.update(dataBytes, 0, nread);
            }

            byte[] mdbytes = md.digest();
            // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, so each
            // byte keeps a leading zero: 0x0a becomes 0x10a, then "10a", then "0a".
            for (int i = 0; i < mdbytes.length; i++) {
                //Convert the byte to hexadecimal mode
                sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));
            }
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }        

        //Generate key 24 bytes and 24 / 8 = 3
        String str = sb.toString();
        // With a normal digest the string is exactly 32 characters and neither branch runs; the
        // branches only apply when the digest step failed and left the buffer empty or short.
        if (str.length() > 32) {
            String temp = str.substring(0, 32);
            str = temp;
        } else if (str.length() < 32) {
            String temp = "";
            for (int i = 0; i <= (32 - str.length()); i++) {
                temp += "0";
            }
            str = str + temp;
        }
        String keyBase64 = str;
        // The stored value is Base64 text, so it is decoded to raw cipher bytes before decryption.
        byte[] encryptedObj = Base64.decodeBase64(encrypted_passwd.getBytes());
        byte[] decyptedObject = null;
        // ECB with NoPadding means the cipher adds and strips no padding itself, so the input must
        // be a whole number of 8-byte blocks, which FormateData ensures.
        String Algorithm = "DESede/ECB/NoPadding";    
        SecureRandom sr = new SecureRandom();
        SecretKeyFactory keyFactory = null;
        DESedeKeySpec dks = null;
        SecretKey securekey = null;
        try {
            // The 32 hex characters are read as Base64 text: 32 characters times 6 bits is 192
            // bits, which is the 24 bytes a triple-DES key spec needs. Every hex digit is a valid
            // Base64 character.
            dks = new DESedeKeySpec(Base64.decodeBase64(org.apache.commons.codec.binary.StringUtils.getBytesUtf8(keyBase64)));
            keyFactory = SecretKeyFactory.getInstance("DESede");
            securekey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance(Algorithm);
            cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
            // Any failure in key setup or decryption is caught silently, which leaves
            // decyptedObject null.
            decyptedObject = cipher.doFinal(FormateData(encryptedObj));
        } catch (Exception e) {
        }
        // The decrypted bytes are themselves Base64 text, so they are decoded once more and read
        // as UTF-8 to get the password.
        return org.apache.commons.codec.binary.StringUtils.newStringUtf8(Base64.decodeBase64(decyptedObject));
    }

    /**
     * Connect to PostgreSQL database.
     * @return
     */
    private static Connection getConnection() {
        try {
            // Uses the static url, user and passwd, so it must only be called after the static
            // block has set them; any failure is logged and returns null for the retry loop.
            return DriverManager.getConnection(url, user, passwd);
        } catch (Exception ex) {
            logger.error("SymmetricPropertiesInit:getConnection", ex);
            return null;
        }
    }

   /**
     * Hub：This DSView is configured with HUB role.
     * @throws Exception
     */
    private static void initHubConfigure() throws Exception {
        // Called only from initSymmetricProperties, after nPort has been set from the server row;
        // with the default nPort of 0 the URLs would end up on port 0.
        logger.info("SymmetricPropertiesInit:initHubConfigure#initialize conf/symmetric.properties.");
        Properties symmetricProp = new Properties();
        InputStream symmCongFileStream = new FileInputStream(HUB_CONFIGURATION_FILE);
        symmetricProp.load(symmCongFileStream);

        // The keys in this group are rewritten only when the copied file already has them, so a
        // key missing from the template stays missing.
        if (symmetricProp.containsKey("db.driver")) {
            symmetricProp.setProperty("db.driver", "org.postgresql.Driver");
        }

        if (symmetricProp.containsKey("db.url")) {
            symmetricProp.setProperty("db.url", url);
        }

        if (symmetricProp.containsKey("db.user")) {
            symmetricProp.setProperty("db.user", user);
        }

        if (symmetricProp.containsKey("db.password")) {
            symmetricProp.setProperty("db.password", passwd);
        }

        if (symmetricProp.containsKey("registration.url")) {
            symmetricProp.setProperty("registration.url", getHubRegistrationUrl("" + nPort));
        }

        if (symmetricProp.containsKey("sync.url")) {
            symmetricProp.setProperty("sync.url", getHubRegistrationUrl("" + nPort));
        }

        if (symmetricProp.containsKey("group.id")) {
            symmetricProp.setProperty("group.id", "HUB");
        }

        if (symmetricProp.containsKey("external.id")) {
            symmetricProp.setProperty("external.id", guid);
        }
        // The settings from here on are written even if the template lacked them: the password
        // always, and the job, auto-registration and initial-load flags in their fixed hub values.
        symmetricProp.setProperty("db.password", passwd);
        symmetricProp.setProperty("start.pull.job", "false");
        symmetricProp.setProperty("start.push.job", "false");
        symmetricProp.setProperty("initial.load.create.first", "false");
        symmetricProp.setProperty("auto.registration", "true");
        symmetricProp.setProperty("auto.reload", "false");

        symmetricProp.setProperty("initial.load.delete.first", "false");
        symmetricProp.setProperty("start.watchdog.job", "false");
        // Rewrites the whole file through Properties.store, so the original comments and key order
        // of the file are not kept.
        symmetricProp.store(new FileOutputStream(HUB_CONFIGURATION_FILE), "Properties description");        
    }

    /**
     * Writes the current url, user, password and GUID into an existing configuration file; a
     * missing file or a directory at that path leaves everything untouched. Failures are logged
     * with java.util.logging and are not thrown, so callers such as the static block keep going.
     */
    public static void setSymmUserpassword() {
        InputStream symmCongFileStream = null;
        try {
            logger.info("SymmetricPropertiesInit:initHubConfigure#initialize conf/symmetric.properties.");
            
            File f = new File(HUB_CONFIGURATION_FILE); 
            // The isDirectory check stops a directory at the configuration path from being opened
            // as a file.
            if (f.exists() && !f.isDirectory()) {
                Properties symmetricProp = new Properties();
                symmCongFileStream = new FileInputStream(HUB_CONFIGURATION_FILE);

                try {
                    symmetricProp.load(symmCongFileStream);
                } catch (IOException ex) {
                    java.util.logging.Logger.getLogger(SymmetricPropertiesInit.class.getName()).log(Level.SEVERE, null, ex);
                }

                if (symmetricProp.containsKey("db.url")) {
                    symmetricProp.setProperty("db.url", url);
                }

                if (symmetricProp.containsKey("db.user")) {
                    symmetricProp.setProperty("db.user", user);
                }

                // The file is saved only inside this branch, so if the file has no db.password
                // key, the url and user changes made above are never written to disk.
                if (symmetricProp.containsKey("db.password")) {
                    symmetricProp.setProperty("db.password", passwd);
                    if (symmetricProp.containsKey("external.id")) {
                        symmetricProp.setProperty("external.id", guid);
                    }
                    // external.id is replaced only when it already exists and only along with the
                    // password, so a file without db.password keeps its old identifier.
                    symmetricProp.store(new FileOutputStream(HUB_CONFIGURATION_FILE), "Properties description");
                }

            }

        } catch (Exception ex) {
            java.util.logging.Logger.getLogger(SymmetricPropertiesInit.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (symmCongFileStream != null) {
                    symmCongFileStream.close();
                }
            } catch (Exception ex) {
                java.util.logging.Logger.getLogger(SymmetricPropertiesInit.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    /**
     * Replaces the stored password in the configuration file with a single space while leaving
     * every other key as it was. Nothing happens when the file or the db.password key is missing,
     * and errors are only logged.
     */
    public static void removeSymmUserpassword() {
        InputStream symmCongFileStream = null;
        try {
            logger.info("SymmetricPropertiesInit:initHubConfigure#initialize conf/symmetric.properties.");
            
            File f = new File(HUB_CONFIGURATION_FILE); 
            if (f.exists() && !f.isDirectory()) {
                Properties symmetricProp = new Properties();
                symmCongFileStream = new FileInputStream(HUB_CONFIGURATION_FILE);

                try {
                    symmetricProp.load(symmCongFileStream);
                } catch (IOException ex) {
                    java.util.logging.Logger.getLogger(SymmetricPropertiesInit.class.getName()).log(Level.SEVERE, null, ex);
                }

                if (symmetricProp.containsKey("db.password")) {
                    // A single space is written rather than removing the key, so the key stays in
                    // the file and setSymmUserpassword can later find it and write the real
                    // password back.
                    symmetricProp.setProperty("db.password", " ");
                    symmetricProp.store(new FileOutputStream(HUB_CONFIGURATION_FILE), "Properties description");
                }

            }

        } catch (Exception ex) {
            java.util.logging.Logger.getLogger(SymmetricPropertiesInit.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (symmCongFileStream != null) {
                    symmCongFileStream.close();
                }
            } catch (Exception ex) {
                java.util.logging.Logger.getLogger(SymmetricPropertiesInit.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     *  Hub：sync.url(registration.url) looks like https://HubDevice.primarlyIP:Port/sync/sync
     *       such as:https://192.168.0.31:8443/sync/sync
     *       The primary address of this device is 127.0.0.1.
     *       The port is taken from the dsview_servers table, where it is defined by the user.
     * @param nPort Get port from PostgreSQL ValtarexDatabase dssview_servers table
     * @return
     */
    private static String getHubRegistrationUrl(String nPort) {
        // The primary address of this device is 127.0.0.1.
        String primaryIp = "127.0.0.1";
        String saRegistrationURL = "https://" + primaryIp + ":" + nPort + "/sync/sync";
        return saRegistrationURL;
    }

    /**
     * Spoke : This DSView is configured with Spoke role.
     * @param azAddress
     * @param port 
     */
    private static void initSpokeConfigure(String azAddress, int port) throws Exception {
        logger.info("SymmetricPropertiesInit:initSpokeConfigure#initialize conf/symmetric.properties.");
        Properties symmConfigProp = new Properties();
        InputStream symmConfigFileStream = new FileInputStream(SPOKE_CONFIGURATION_FILE);
        symmConfigProp.load(symmConfigFileStream);

        // Unlike the hub path, every key here is set whether or not the template had it.
        symmConfigProp.setProperty("db.driver", "org.postgresql.Driver");
        symmConfigProp.setProperty("db.url", url);
        symmConfigProp.setProperty("db.user", user);

        symmConfigProp.setProperty("db.password", passwd);

        // registration.url uses the hub's primary address and port from the database row, while
        // sync.url below uses this machine's loopback address.
        symmConfigProp.setProperty("registration.url", getSpokeRegistrationUrl(azAddress, port));
        // The address argument has no effect in getSyncUrl, so passing null is enough; the port
        // comes from nPort, which initSymmetricProperties sets to the same value as port.
        symmConfigProp.setProperty("sync.url", getSyncUrl(null, nPort));
        symmConfigProp.setProperty("group.id", "SPOKE");
        symmConfigProp.setProperty("external.id", guid);
        symmConfigProp.setProperty("initial.load.delete.first", "false");
        symmConfigProp.setProperty("initial.load.create.first", "false");
        symmConfigProp.setProperty("start.pull.job", "false");
        symmConfigProp.setProperty("start.push.job", "false");
        // The file is written before the input stream is closed just below; both refer to the same
        // path.
        symmConfigProp.store(new FileOutputStream(SPOKE_CONFIGURATION_FILE), "Spoke Properties description");

        if (symmConfigFileStream != null) {
            symmConfigFileStream.close();
            symmConfigFileStream = null;
        }
    }

    /**
     * Spoke: registration.url such as:https://192.168.0.70:8443/sync/sync
     * @param szAdd Get Hub primary IP from dsview_server table.
     * @return
     */
    private static String getSpokeRegistrationUrl(String szAdd, int nPort) {
        return "https://" + szAdd + ":" + nPort + "/sync/sync";
    }

    /**
     * 
     * @param szAddIp The primary address corresponding to a device is 127.0.0.1
     * @return
     */
    private static String getSyncUrl(String szAddIp, int nPort) {
        // The host is always the loopback address, whatever szAddIp holds, so the result depends
        // only on nPort.
        String spokeIp = "127.0.0.1";
        String szSpokeSyncUrl = "https://" + spokeIp + ":" + nPort + "/sync/sync";
        return szSpokeSyncUrl;
    }

    /**
     * Whether this process is upgrading process which needs to initialize symmetric.properties
     */
    private static void isUpgradeProcess() {
        logger.info("isUpgradeProcess:Query if need execute upgrade process.");
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            // The upgrade check only asks whether a table named sym_data_ref exists in the public
            // schema; its contents are never read.
            String sql = "select table_name from information_schema.tables where table_schema = 'public' and table_name = 'sym_data_ref'";
            ps = conn.prepareCall(sql);
            rs = ps.executeQuery();
            // One row is enough to mark an upgrade; zero rows leave the flag false.
            if (rs != null && rs.next()) {
                isUpgradeProcess = true;
            }
            logger.info("isUpgradeProcess:isUpgradeProcess=" + isUpgradeProcess);
        } catch (Exception ex) {
            logger.error("SymmetricPropertiesInit:isUpgradeProcess#Exception", ex);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                    logger.error("SymmetricPropertiesInit:isUpgradeProcess#SQLException", ex);
                }
                rs = null;
            }

            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex) {
                    logger.error("SymmetricPropertiesInit:isUpgradeProcess#SQLException", ex);
                }
                ps = null;
            }

            // The connection is kept open only when an upgrade is pending, because
            // initSymmetricProperties needs it later; otherwise it is closed here and conn becomes
            // null.
            if (!isUpgradeProcess && conn != null) {
                try {
                    conn.close();
                } catch (SQLException ex) {
                    logger.error("SymmetricPropertiesInit:isUpgradeProcess#SQLException", ex);
                }
                conn = null;
            }
        }
    }

    /**
     * Copy /etc/symmetric.properties to /conf/symmetric.properties
     * @throws Exception 
     */
    public static void copySymmetricProperties() throws Exception {
        // Every failure, including a missing source file, is logged and rethrown as an Exception
        // with the same message, so callers see one error type.
        try {
            File etcPropertiesFile = new File(ETC_CONFIGURATION_FILE);
            File hubPropertiesFile = new File(HUB_CONFIGURATION_FILE);

            // The source file must exist; its absence is an error rather than a skipped step.
            if (!etcPropertiesFile.exists()) {
                logger.error("etc/symmetric.properties not exist!!!");
                throw new Exception("etc/symmetric.properties not exist!!!");
            }

            // An existing configuration file is never overwritten, so a file that is already there
            // keeps its values and later role setup edits that file instead of a fresh copy.
            if (etcPropertiesFile.exists() && !hubPropertiesFile.exists()) {
                Properties hubProperties = new Properties();
                // Copying through Properties keeps the key/value pairs but not the source file's
                // layout or comments.
                hubProperties.load(new FileInputStream(etcPropertiesFile));
                hubProperties.store(new FileOutputStream(hubPropertiesFile), "copy symmetric.properties from /etc/symmetric.properties");
            }
        } catch (Exception ex) {
            logger.error("Fail to copy etc/symmetric.properties to conf/symmetric.properties", ex);
            throw new Exception("Fail to copy etc/symmetric.properties to conf/symmetric.properties", ex);
        }
    }
     /**
     * Initializes the SymmetricDS configuration during an upgrade:
     * 1. Copy etc/symmetric.properties to conf/symmetric.properties
     * 2. Initialize conf/symmetric.properties for hub/spoke role, port, url and user
     * 3. Drop sym_data_ref table
     * 4. Delete symmetric/WEB-INF/classes/symmetric.properties.
     * @throws Exception
     */
    public static void initSymmetricProperties() throws Exception {
        logger.info("initSymmetricProperties:Init SymmetricDS configuration for upgrade. This step only execute upgrade SymmmetricDS version from 2 to 3.");
        // Nothing happens unless the static upgrade check found the marker table; this also relies
        // on conn still being open from that check.
        if (isUpgradeProcess) {
            // Cleared before any work, so a failure in a later step does not make a second call in
            // the same JVM retry the upgrade.
            isUpgradeProcess = false; // only execute once
            int port = 0;
            String primary_address = "";
            int role = 0;

            // Looks up this machine's own row by the GUID read from the dsview properties file;
            // the port, address and role columns drive the rest of the upgrade.
            String sql = "select guid, port, primary_address, role from avocentdatabase.dsview_servers where guid=?";
            logger.info("initSymmetricProperties:" + sql);
            PreparedStatement ps = null;
            ResultSet rs = null;
            try {
                ps = conn.prepareCall(sql);
                ps.setString(1, guid);
                rs = ps.executeQuery();

                // Only the first matching row is used; no row throws, and that exception is
                // wrapped again by the catch below.
                if (rs != null && rs.next()) {
                    port = rs.getInt("port");
                    primary_address = rs.getString("primary_address");
                    role = rs.getInt("role");
                } else {
                    throw new Exception("There is no data about guid:" + guid);
                }
            } catch (Exception ee) {
                throw new Exception("Fail to get DSView role:" + guid, ee);
            } finally {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            }

            //Copy etc/symmetric.properties to conf/symmetric.properties
            logger.info("initSymmetricProperties:Copy etc/symmetric.properties to conf/symmetric.properties");
            // The copy runs before the role-specific edits because both init methods open the
            // configuration file and fail if it does not exist.
            copySymmetricProperties();

            // nPort must be set before the hub path runs, because initHubConfigure reads nPort
            // rather than taking the port as a parameter.
            nPort = port;
            logger.info("initSymmetricProperties:Create new conf/symmetric.properties according to different role.");
            // Only role value 1 selects the hub setup; 0 and any other value go to the spoke
            // branch.
            if (role == 1) {//1=Hub
                try {
                    initHubConfigure();
                } catch (Exception ex) {
                    logger.error("SymmetricPropertiesInit:initSymmetricProperties#Exception", ex);
                    throw new Exception("Fail to create conf/symmetric.properties.", ex);
                }
            } else {//otherwise Spoke
                try {
                    initSpokeConfigure(primary_address, port);
                } catch (Exception ex) {
                    logger.error("SymmetricPropertiesInit:initSymmetricProperties#Exception", ex);
                    throw new Exception("Fail to create conf/symmetric.properties.", ex);
                }
            }

            logger.info("initSymmetricProperties:Drop table sym_data_ref.");
            //drop sym_data_ref table
            try {
                // Dropping the marker table makes the next startup's check find nothing, so the
                // upgrade does not repeat after a restart; a failed drop is only logged.
                sql = "drop table sym_data_ref";
                ps = conn.prepareStatement(sql);
                ps.execute();
                logger.info("Drop table sym_data_ref Successfully.");
            } catch (Exception ex) {
                logger.error("SymmetricPropertiesInit:initSymmetricProperties#Exception", ex);
            } finally {
                if (ps != null) {
                    ps.close();
                    ps = null;
                }

                // The shared connection is closed here for good, so nothing after this point may
                // use conn.
                if (conn != null) {
                    conn.close();
                    conn = null;
                }
            }

            logger.info("initSymmetricProperties:Delete symmetric/WEB-INF/classes/symmetric.properties");
            //Delete symmetric/WEB-INF/classes/symmetric.properties.
            try {
                // The configuration file of the old layout is deleted after the new one is
                // written; the result of delete() is not checked, and a failure is only logged.
                File oldConfigFile = new File(OLD_CONFIGURATION_FILE);
                if (oldConfigFile.exists()) {
                    oldConfigFile.delete();
                    logger.info("Delete symmetric/WEB-INF/classes/symmetric.properties Successfully.");
                }
            } catch (Exception ee) {
                logger.error("SymmetricPropertiesInit:initSymmetricProperties#Exception:Fail to Delete " + OLD_CONFIGURATION_FILE, ee);
            }
        }
    }

    /**
     * Raises numeric settings in the configuration file to at least the defaults computed at class
     * load. It returns quietly when the file is missing and only logs other errors.
     */
    public static void verifySymmetricProperties() {
        File symPropFile = new File(HUB_CONFIGURATION_FILE);
        // A missing file is not an error here; verification simply has nothing to check.
        if (!symPropFile.exists()) {
            return;
        }

        try{
            Properties symProp = new Properties();
            InputStream is = new FileInputStream(symPropFile);
            symProp.load(is);
            is.close();

            // check items in configured symmetric.properties one by one
            for (Map.Entry<String, String> entry : DEFAULT_SYMMETRIC_CONFIGURATION.entrySet()) {
                String keyItem = entry.getKey();
                String defaultVal = entry.getValue();

                String configuredVal = symProp.getProperty(keyItem);
                // A missing or non-numeric configured value counts as 0, so it is always replaced.
                // For example, a configured db.pool.max.active of 40 is below the default 60 and
                // becomes 60, while 80 is left alone; values are only ever raised.
                if (NumberUtils.toLong(configuredVal, 0) < NumberUtils.toLong(defaultVal)) {
                    Trace.logInfo("SymmetricPropertiesInit:verifySymmetricProperties",
                            String.format("Change %s's value from %s to %s.", keyItem, configuredVal, defaultVal));
                    symProp.setProperty(keyItem, defaultVal);
                }
            }

            // The file is rewritten even when no value changed, which also normalizes its layout
            // through Properties.store.
            OutputStream out = new FileOutputStream(symPropFile);
            symProp.store(out, "verified symmetric.properties");
            out.close();
        } catch(Exception e) {
            logger.error("SymmetricPropertiesInit:verifySymmetricProperties", "Exception:Faile to verify symmetric properties.", e);
        }
    }

    /**
     * Builds the minimum values that verifySymmetricProperties enforces: five built-in defaults,
     * each replaced by a larger value from system.properties when one is there. The returned map
     * is read-only.
     */
    private static Map<String, String> initDefaultSymmetricConfiguration() {
            // read system.properties
            Properties systemProps = new Properties();
            try {
                // A read failure is only logged and leaves systemProps empty, so the built-in
                // defaults are used unchanged.
                InputStream fis = new FileInputStream(SYSTEM_PROPERTIES_FILE);
                systemProps.load(fis);
                fis.close();
            } catch (Exception e) {
                Trace.logError("SymmetricPropertiesInit:initDefaultSymmetricConfiguration", "Error load /etc/system.properties", e);
            }

            // The keys are stored as written, including dp.pool.initial.size, and verification
            // matches them exactly against the configuration file.
            Map<String, String> props = new HashMap<>(5);
            props.put("transport.max.bytes.to.sync", "104857600"); // 100M bytes
            props.put("db.pool.min.idle", "10");
            props.put("db.pool.max.idle", "50");
            props.put("db.pool.max.active", "60");
            props.put("dp.pool.initial.size", "10");

            // After this call each value is the larger of the built-in default and the value in
            // system.properties.
            replaceDefaultValueIfNeccessary(systemProps, props);

        Trace.logFine("SymmetricPropertiesInit:initDefaultSymmetricConfiguration",
                "Default symmetric configuration: " + props.toString());

        // Wrapped as unmodifiable because the map is shared through a static final field and must
        // not change after class loading.
        return Collections.unmodifiableMap(props);
    }

    // to avoid setting value which is smaller
    private static void replaceDefaultValueIfNeccessary(Properties systemProps, Map<String, String> props) {
        // An empty Properties, whether from a load failure or an empty file, skips the comparison
        // and keeps every built-in default.
        if (!systemProps.isEmpty()) {
            // compare default values with those from system.properties
            for (Map.Entry<String, String> entry : props.entrySet()) {
                String keyItem = entry.getKey();
                String defaultVal = entry.getValue();

                // read configured value from system.properties
                String configuredVal = systemProps.getProperty(keyItem);
                // A missing or non-numeric value in system.properties counts as 0 and never wins;
                // for example, db.pool.max.idle=80 beats the default 50, while 30 leaves 50 in
                // place.
                if (NumberUtils.toLong(defaultVal) < NumberUtils.toLong(configuredVal, 0)) {
                    Trace.logInfo("SymmetricPropertiesInit:replaceDefaultValueIfNeccessary",
                            String.format("Change %s's value from %s to %s.", keyItem, defaultVal, configuredVal));
                    // put on a key that already exists only replaces its value, so the HashMap is
                    // not structurally changed and the loop over its entries can go on.
                    props.put(keyItem, configuredVal);
                }
            }
        }
    }
}
