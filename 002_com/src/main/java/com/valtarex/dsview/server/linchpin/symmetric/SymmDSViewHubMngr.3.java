package com.valtarex.dsview.server.linchpin.symmetric;

import com.valtarex.dsview.common.BaseConfiguerMapping;
import com.valtarex.dsview.server.auth.DSViewServerAuthentication;
import com.valtarex.dsview.server.linchpin.service.register.RegisterRPMService;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.util.HttpsConfiguration;
import com.valtarex.dsview.server.util.SharingHolder;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;

import org.norsator.symmetric.ISymmetricEngine;
import org.norsator.symmetric.web.SymmetricPropertiesInit;

/**
 * Coordinates the hub's SymmetricDS engine and registration. Engine, initialization state and node
 * id are static, so every caller shares them.
 */
public class SymmDSViewHubMngr {
    private static final String baseDirectory;
    private static final SymmDSViewHubMngr instance;
    private static ISymmetricEngine engine;
    private static boolean initialized;
    private static String currentNodeId;
    private static final String[] strings;

    /**
     * Reads a guid from the database and stores it on the RPM hub server.
     */
    private void refreshServerGuid() {
        long currentThreadId = Thread.currentThread().getId();
        Trace.logInfo(strings[121], strings[126] + currentThreadId);
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            String sql = strings[124];
            connection = BaseConfiguerMapping.getConnection();
            statement = connection.prepareCall(sql);
            rs = statement.executeQuery();
            // Only the first row is used. An empty result leaves the hub guid unchanged.
            if (rs.next()) {
                String hubGuid = rs.getString(1);
                DSViewServer dsviewHub = instance.getRPMHubServer();
                dsviewHub.setGuid(hubGuid);
                dsviewHub.save();
                Trace.logInfo(strings[122], strings[123] + hubGuid + strings[125] + dsviewHub.getGuid()
                        + strings[118] + currentThreadId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure, so it may receive nulls for resources never opened.
            BaseConfiguerMapping.releaseConnection(connection, statement, rs);
        }
        Trace.logInfo(strings[120], strings[119] + currentThreadId);
    }

    /**
     * Sends the guid of linchpinGroup and the given type to the server localServer.
     */
    public void informSpokesProcess(final DSViewServer localServer, final DSViewServer linchpinGroup, final int type) throws ExceptionRequestFailed {
        // do request
        OutputStream out = null;
        InputStream in = null;
        try {
            // prepare the data to translate
            Certificate cert = localServer.getCertificate(HttpsConfiguration.instance().getCertificateLength());
            // Both values are URL-encoded, so the guid and type cannot break the form body.
            String configurationContent = strings[489]
            + URLEncoder.encode(linchpinGroup.getGuid(), strings[471])
            + strings[502]
            + URLEncoder.encode(type + "", strings[507]); //$NON-NLS-1$
            // create connection
            HttpsURLConnection connection = (HttpsURLConnection) (new URL(strings[482], localServer.getBackupAddress(),
                    localServer.getPort(), strings[493])).openConnection();
            // sign the request with the target server's certificate
            DSViewServerAuthentication.sign(connection, cert.getX509Certificate());
            // The method and output flag must be set before getOutputStream opens the connection.
            // Without setDoOutput(true), getOutputStream throws.
            connection.setRequestMethod(strings[472]);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // add data to request
            out = connection.getOutputStream();
            out.write(configurationContent.getBytes());
            out.flush();
            // retrieve result
            int responseCode = connection.getResponseCode();
            // Only a 200 reply whose first byte is 1 counts as success. Codes other than 200, 401,
            // 404 and 505 end the method without an exception.
            if (responseCode == 200) {
                in = connection.getInputStream();
                // read() returns -1 on an empty body, so an empty reply is also treated as a
                // failure.
                int result = in.read();
                if (result != 1) {
                    Trace.logInfo(strings[479], strings[487]);
                    throw new ExceptionRequestFailed(strings[503] + result);
                }
            } else if (responseCode == 401) {
                Trace.logInfo(strings[483], strings[509]);
                throw new ExceptionRequestFailed(strings[467]);
            } else if (responseCode == 505) {
                Trace.logInfo(strings[477], strings[474]);
                throw new ExceptionRequestFailed(strings[469]);
            } else if (responseCode == 404) {
                Trace.logInfo(strings[491], strings[475]);
                throw new ExceptionRequestFailed(strings[485]);
            }
        } catch (MalformedURLException e) {
            Trace.logError(strings[476], e.getMessage(), e);
        } catch (UnsupportedEncodingException e) {
            Trace.logError(strings[480], e.getMessage(), e);
        } catch (IOException e) {
            Trace.logError(strings[492], e.getMessage(), e);
        } catch (SQLException e) {
            Trace.logError(strings[464], e.getMessage(), e);
        } catch (ExceptionRequestFailed e) {
            Trace.logError(strings[494], e.getMessage(), e);
            throw e;
        } finally {
            // close the stream
            try {
                // The streams are closed separately, so a failure closing the output still lets
                // the input be closed.
                if ((out != null)) {
                    out.close();
                }
            } catch (IOException e) {
                Trace.logError(strings[486], strings[490], e);
            }

            if ((in != null)) {
                try {
                    in.close();
                } catch (IOException e) {
                    Trace.logError(strings[508], strings[462], e);
                }
            }
        }
    }

    public void informSpokesLock() {
        long currentThreadId = Thread.currentThread().getId();
        Trace.logInfo(strings[456], strings[461] + currentThreadId);
        // find the servers that need to be notified
        DSViewServer localServer = DSViewServer.getThisServer();
        List<DSViewServer> spokes = null;
        try {
            spokes = DSViewServer.findAllWithoutCache(strings[460], Integer.valueOf(2), null);
        } catch (SQLException e) {
            Logger.getLogger(SymmDSViewHubMngr.class.getName()).log(Level.SEVERE, null, e);
        }
        // Each spoke is notified on its own, and a failure with one spoke does not stop the
        // others. This server is passed as the group, so spokes receive its guid with type 1.
        for (DSViewServer spoke : spokes) {
            try {
                instance.informSpokesProcess(spoke, localServer, 1);
            } catch (Exception e) {
                Trace.logError(strings[459], e.getMessage(), e);
            }
        }
        
        Trace.logInfo(strings[458], strings[457] + currentThreadId);
    }

    /**
     * Prepares the data and informs the RPM hub.
     * @throws ExceptionRequestFailed 
     */
    public void preapreDataAndInformRPMHub(String address, int port) throws ExceptionRequestFailed {
        long currentThreadId = Thread.currentThread().getId();
        Trace.logInfo(strings[524], strings[516] + currentThreadId);

        try {
            RegisterRPMService registerRPM = GlobalInjectService.getService(RegisterRPMService.class);
            registerRPM.createTempTable(strings[523]);
            // execute procedure
            registerRPM.executeProcedue(strings[517]);
            Trace.logInfo(strings[520], strings[526]);
            // change sequence
            long newSeqValue = instance.requestSequence(3);
            changeSequenceNextValue(strings[525], strings[522], newSeqValue);
            Trace.logInfo(strings[511], strings[512]);
            // run the bundled sql script
            InputStream inputStream = SymmDSViewHubMngr.class.getResourceAsStream(strings[515]);
            registerRPM.runSql(inputStream);
        } catch (ExceptionRequestFailed e) {
            Trace.logError(strings[514], strings[521], e);
            throw new ExceptionRequestFailed(e.getMessage());
        } catch (Exception e) {
            Trace.logError(strings[513], strings[519], e);
        }
        
        Trace.logInfo(strings[518], strings[510] + currentThreadId);
    }

    /**
     * Register dsview hub.
     * @param address
     * @param port
     * @throws ExceptionRequestFailed 
     */
    public void registerDSViewHub(String address, int port) throws ExceptionRequestFailed {
        final long currentThreadId = Thread.currentThread().getId();
        Trace.logInfo(strings[135], strings[128] + currentThreadId);

        // A failed configuration is logged only, and registration still goes on to install config
        // and start the hub.
        try {
            // initiate configure to the symmetricds
            initConfigure(address, port);
        } catch (Exception ex) {
            Trace.logError(strings[127], strings[133], ex);
        }
        
        //Setting the installed config if exists.
        installPendingConfig();

        SymmDSViewHubMngr.waitForEngine();
        Trace.logInfo(strings[134], strings[131]);
        startDSViewHub();
        Trace.logInfo(strings[130], strings[136]);
        Trace.logInfo(strings[129], strings[132] + currentThreadId);
    }

    /**
     * Copies a pending properties file into place, if one exists, and waits for the engine to settle.
     */
    private void installPendingConfig() {
        // Both home directories default to the working directory when the property is unset.
        String slaveHomeDir = System.getProperty(strings[548], "."); //$NON-NLS-1$
        String masterHomeDir = System.getProperty(strings[549], "."); //$NON-NLS-1$
        String targetPropertyPath = masterHomeDir + File.separator + strings[551] + File.separator
                + strings[553];
        File mergeProperty = new File(slaveHomeDir + File.separator + strings[550] + File.separator
                + strings[554]);
        // With no pending properties file, the engine and the password setting are left untouched.
        if (!mergeProperty.exists() || !mergeProperty.isFile()) {
            return;
        }
        try {
            ISymmetricEngine engine = (ISymmetricEngine) SharingHolder.getEngine();
            if (engine != null) {
                SharingHolder.setEngine(null);
            }
            SymmetricPropertiesInit.setSymmUserpassword();
            // The pending file is copied over the target path, replacing whatever properties file
            // is there.
            copyFile(mergeProperty.getCanonicalPath(), targetPropertyPath);

            //Touch the loaded file
            File fileToUpdate = new File(targetPropertyPath);
            fileToUpdate.setLastModified(System.currentTimeMillis());

            //Waiting for the engine to settle
            boolean waitingForEngine = true;
            int itCount = 0;
            // wait() needs the monitor of the object it is called on, hence the lock on the
            // current thread. There are at most 30 rounds of 10 s, about 300 s in all. After that
            // the method carries on whether or not the engine has settled.
            synchronized (Thread.currentThread()) {
                while (waitingForEngine && itCount < 30) {
                    try {
                        // An interrupt or an early wakeup still counts as a round. The loop
                        // rechecks the settled flag after every wakeup.
                        Thread.currentThread().wait(10000);
                    } catch (InterruptedException ex) {
                        Trace.logError(strings[556], ex.getMessage(), ex);
                    }
                    waitingForEngine = !SharingHolder.isEngineSettled();
                    ++itCount;
                }
            }
            SymmetricPropertiesInit.removeSymmUserpassword();
        } catch (IOException ex) {
            Trace.logError(strings[552], ex.getMessage(), ex);
        } catch (Exception ex) {
            Trace.logError(strings[555], ex.getMessage(), ex);
        }
    }

    /**
     * Gets the engine and loads the pulled data.
     * 
     * @throws ExceptionRequestFailed 
     */
    public void startDSViewHub() throws ExceptionRequestFailed {
        long currentThreadId = Thread.currentThread().getId();
        Trace.logInfo(strings[236], strings[233] + currentThreadId);

        // 1. get dsview engine
        engine = SymmDSViewHubMngr.waitForEngine();
        // 2. load data
        try {
            // An I/O failure while loading pulled data is logged and does not reach the caller.
            engine.getDataLoaderService().loadDataFromPull(null);
        } catch (IOException ex) {
            Logger.getLogger(SymmDSViewHubMngr.class.getName()).log(Level.SEVERE, null, ex);
        }

        Trace.logInfo(strings[234], strings[235] + currentThreadId);
    }

    /**
     * Stops the dsview engine if it is started.
     * @throws ExceptionRequestFailed 
     */
    public void stopDSViewHub() throws ExceptionRequestFailed {
        //get the dsview engine
        engine = SymmDSViewHubMngr.waitForEngine();
        // Stopping is skipped when the engine is not running, so calling this twice is harmless.
        if (engine.isStarted()) {
            engine.stop();
        }
    }
}
