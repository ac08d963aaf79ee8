/*
 * Runs this server's side of joining an RPM hub, synchronizing with it through a SymmetricDS
 * engine, completing the merge, and leaving again. registerDSViewHubToRPM drives the join in a
 * fixed order: publish identity and certificate, stop system services, notify spokes, stop the
 * local hub, prepare data with the RPM hub, rewrite the hub property file, restart, register, run
 * the register SQL, do a full sync, then reset ids. sync and completeIntegration pull and push
 * through the engine and report each phase to the hub or to spokes over signed HTTPS posts. All
 * methods share static state: the engine that waitForEngine fetches, the node address and port
 * that initConfigure records, and a string table that is filled when the class loads and supplies
 * nearly every literal.
 */
package com.valtarex.dsview.server.linchpin.symmetric;

import com.google.inject.Inject;
import com.valtarex.dsview.common.BaseConfiguerMapping;
import com.valtarex.dsview.common.DSViewDataSourceProperties;
import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.event.DBEventType;
import com.valtarex.dsview.event.ServiceEventManager;
import com.valtarex.dsview.server.auth.DSViewServerAuthentication;
import com.valtarex.dsview.server.auth.MFAAuthenticator;
import com.valtarex.dsview.server.auth.TargetHiearchy;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.db.DSViewDatabase;
import com.valtarex.dsview.server.db.DbConsistency;
import com.valtarex.dsview.server.db.symmetricds.DBSyncService;
import com.valtarex.dsview.server.db.symmetricds.SqlScript;
import com.valtarex.dsview.server.db.symmetricds.SymmHubMngr;
import com.valtarex.dsview.server.lifecycle.CallerThreadExecutor;
import com.valtarex.dsview.server.linchpin.service.register.RegisterRPMService;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.DynamicUnitGroup;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.util.DSViewServerProperties;
import com.valtarex.dsview.server.util.HttpsConfiguration;
import com.valtarex.dsview.server.util.SharingHolder;
import com.valtarex.dsview.server.util.Utils;
import com.valtarex.dsview.server.util.VersionHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.persistence.Query;
import javax.sql.DataSource;

import org.jumpmind.symmetric.ISymmetricEngine;
import org.jumpmind.symmetric.model.RemoteNodeStatuses;
import org.jumpmind.symmetric.service.INodeService;
import org.jumpmind.symmetric.service.IParameterService;
import org.jumpmind.symmetric.service.IPullService;
import org.jumpmind.symmetric.service.IPushService;
import org.jumpmind.symmetric.web.SymmetricPropertiesInit;

/**
 * Manages this server's role as a DSView hub and its registration to an RPM hub.
 *
 * Coordinates the hub's SymmetricDS engine and registration. Engine, initialization state and node
 * id are static, so every caller shares them.
 *
 * Hub-integration steps for this server. Every literal comes from the strings table; the instance
 * methods are reached through the single static instance.
 */
public class SymmDSViewHubMngr {

    @Inject
    protected static TransactionManager tranz;

    /**
     * Path of the hub property file, set once in the static block. initConfigure, resetHttpport
     * and modifyConfigure each load this file, change some keys and store it back over the same
     * path.
     */
    private static final String baseDirectory;

    /**
     * Eager singleton built in the static block. Static methods such as registerDSViewHubToRPM
     * reach the instance methods through it, and getInstance hands out this same object.
     */
    private static final SymmDSViewHubMngr instance;

    /**
     * Shared SymmetricDS engine. waitForEngine, startDSViewHub and stopDSViewHub assign it;
     * isNodeExisting and the parameter calls in sync read the field directly, so they rely on
     * waitForEngine having run at least once before.
     */
    private static ISymmetricEngine engine;

    /**
     * Value returned by isDSViewHub; destroyDSViewHub sets it back to false after tearing the hub
     * down.
     */
    private static boolean initialized;

    /**
     * Host address last passed to initConfigure, which also stores null. buildHostAddress falls
     * back to it when no host is given, and sync uses it with hubPort in place of the
     * system-property defaults once both are set.
     */
    private static String currentNodeId;

    private static final String systemAlias;

    private static String hubAddr;

    /**
     * Hub port, where -1 means not yet known. initConfigure overwrites it only for a port other
     * than -1, resetHttpport always overwrites it, and buildHostAddress uses it when called with
     * port -1.
     */
    private static int hubPort;

    /**
     * Same value as the role 3 that getRPMHubServer queries with and that setSharingInfo compares
     * against getRole().
     */
    public static final int ROLE_RPM_HUB = 3;

    public static final int ROLE_RPM_SPOKE = 4;

    public static final String RPM_HUB_GROUP_NAME;

    public static final String RPM_SPOKE_GROUP_NAME;

    /**
     * sync sends these same values as literals to sendHubRequest: 1 after the incremental pull, 2
     * after the push and 3 before the snapshot.
     */
    public static final int PREPARE_FOR_INTEGRATION = 3;

    public static final int SNAPSHOT_FOR_MERGED_DATA = 1;

    public static final int INFORM_SPOKE_FOR_MERGED_DATA = 2;

    // Table of decoded strings used by the rest of the class
    private static final String[] strings;

    static {
        // Table of 557 entries, indices 0 to 556; every method reads its literals from here, so
        // any new index used elsewhere must be below 557 and be filled in this block.
        String[] ss = new String[557];
        // Public final group names must be assigned in the static block because they are computed
        // rather than constant.
        RPM_HUB_GROUP_NAME = decryptString(toXorChars(""));
        RPM_SPOKE_GROUP_NAME = decryptString(toXorChars(""));
        ss[0] = decryptString(toXorChars(""));
        ss[1] = decryptString(toXorChars(""));
        ss[2] = decryptString(toXorChars(""));
        ss[3] = decryptString(toXorChars(""));
        ss[4] = decryptString(toXorChars(""));
        ss[5] = decryptString(toXorChars(""));
        ss[6] = decryptString(toXorChars(""));
        ss[7] = decryptString(toXorChars(""));
        ss[8] = decryptString(toXorChars(""));
        ss[9] = decryptString(toXorChars(""));
        ss[10] = decryptString(toXorChars(""));
        ss[11] = decryptString(toXorChars(""));
        ss[12] = decryptString(toXorChars(""));
        ss[13] = decryptString(toXorChars(""));
        ss[14] = decryptString(toXorChars(""));
        ss[15] = decryptString(toXorChars(""));
        ss[16] = decryptString(toXorChars(""));
        ss[17] = decryptString(toXorChars(""));
        ss[18] = decryptString(toXorChars(""));
        ss[19] = decryptString(toXorChars(""));
        ss[20] = decryptString(toXorChars(""));
        ss[21] = decryptString(toXorChars(""));
        ss[22] = decryptString(toXorChars(""));
        ss[23] = decryptString(toXorChars(""));
        ss[24] = decryptString(toXorChars(""));
        ss[25] = decryptString(toXorChars(""));
        ss[26] = decryptString(toXorChars(""));
        ss[27] = decryptString(toXorChars(""));
        ss[28] = decryptString(toXorChars(""));
        ss[29] = decryptString(toXorChars(""));
        ss[30] = decryptString(toXorChars(""));
        ss[31] = decryptString(toXorChars(""));
        ss[32] = decryptString(toXorChars(""));
        ss[33] = decryptString(toXorChars(""));
        ss[34] = decryptString(toXorChars(""));
        ss[35] = decryptString(toXorChars(""));
        ss[36] = decryptString(toXorChars(""));
        ss[37] = decryptString(toXorChars(""));
        ss[38] = decryptString(toXorChars(""));
        ss[39] = decryptString(toXorChars(""));
        ss[40] = decryptString(toXorChars(""));
        ss[41] = decryptString(toXorChars(""));
        ss[42] = decryptString(toXorChars(""));
        ss[43] = decryptString(toXorChars(""));
        ss[44] = decryptString(toXorChars(""));
        ss[45] = decryptString(toXorChars(""));
        ss[46] = decryptString(toXorChars(""));
        ss[47] = decryptString(toXorChars(""));
        ss[48] = decryptString(toXorChars(""));
        ss[49] = decryptString(toXorChars(""));
        ss[50] = decryptString(toXorChars(""));
        ss[51] = decryptString(toXorChars(""));
        ss[52] = decryptString(toXorChars(""));
        ss[53] = decryptString(toXorChars(""));
        ss[54] = decryptString(toXorChars(""));
        ss[55] = decryptString(toXorChars(""));
        ss[56] = decryptString(toXorChars(""));
        ss[57] = decryptString(toXorChars(""));
        ss[58] = decryptString(toXorChars(""));
        ss[59] = decryptString(toXorChars(""));
        ss[60] = decryptString(toXorChars(""));
        ss[61] = decryptString(toXorChars(""));
        ss[62] = decryptString(toXorChars(""));
        ss[63] = decryptString(toXorChars(""));
        ss[64] = decryptString(toXorChars(""));
        ss[65] = decryptString(toXorChars(""));
        ss[66] = decryptString(toXorChars(""));
        ss[67] = decryptString(toXorChars(""));
        ss[68] = decryptString(toXorChars(""));
        ss[69] = decryptString(toXorChars(""));
        ss[70] = decryptString(toXorChars(""));
        ss[71] = decryptString(toXorChars(""));
        ss[72] = decryptString(toXorChars(""));
        ss[73] = decryptString(toXorChars(""));
        ss[74] = decryptString(toXorChars(""));
        ss[75] = decryptString(toXorChars(""));
        ss[76] = decryptString(toXorChars(""));
        ss[77] = decryptString(toXorChars(""));
        ss[78] = decryptString(toXorChars(""));
        ss[79] = decryptString(toXorChars(""));
        ss[80] = decryptString(toXorChars(""));
        ss[81] = decryptString(toXorChars(""));
        ss[82] = decryptString(toXorChars(""));
        ss[83] = decryptString(toXorChars(""));
        ss[84] = decryptString(toXorChars(""));
        ss[85] = decryptString(toXorChars(""));
        ss[86] = decryptString(toXorChars(""));
        ss[87] = decryptString(toXorChars(""));
        ss[88] = decryptString(toXorChars(""));
        ss[89] = decryptString(toXorChars(""));
        ss[90] = decryptString(toXorChars(""));
        ss[91] = decryptString(toXorChars(""));
        ss[92] = decryptString(toXorChars(""));
        ss[93] = decryptString(toXorChars(""));
        ss[94] = decryptString(toXorChars(""));
        ss[95] = decryptString(toXorChars(""));
        ss[96] = decryptString(toXorChars(""));
        ss[97] = decryptString(toXorChars(""));
        ss[98] = decryptString(toXorChars(""));
        ss[99] = decryptString(toXorChars(""));
        ss[100] = decryptString(toXorChars(""));
        ss[101] = decryptString(toXorChars(""));
        ss[102] = decryptString(toXorChars(""));
        ss[103] = decryptString(toXorChars(""));
        ss[104] = decryptString(toXorChars(""));
        ss[105] = decryptString(toXorChars(""));
        ss[106] = decryptString(toXorChars(""));
        ss[107] = decryptString(toXorChars(""));
        ss[108] = decryptString(toXorChars(""));
        ss[109] = decryptString(toXorChars(""));
        ss[110] = decryptString(toXorChars(""));
        ss[111] = decryptString(toXorChars(""));
        ss[112] = decryptString(toXorChars(""));
        ss[113] = decryptString(toXorChars(""));
        ss[114] = decryptString(toXorChars(""));
        ss[115] = decryptString(toXorChars(""));
        ss[116] = decryptString(toXorChars(""));
        ss[117] = decryptString(toXorChars(""));
        ss[118] = decryptString(toXorChars(""));
        ss[119] = decryptString(toXorChars(""));
        ss[120] = decryptString(toXorChars(""));
        ss[121] = decryptString(toXorChars(""));
        ss[122] = decryptString(toXorChars(""));
        ss[123] = decryptString(toXorChars(""));
        ss[124] = decryptString(toXorChars(""));
        ss[125] = decryptString(toXorChars(""));
        ss[126] = decryptString(toXorChars(""));
        ss[127] = decryptString(toXorChars(""));
        ss[128] = decryptString(toXorChars(""));
        ss[129] = decryptString(toXorChars(""));
        ss[130] = decryptString(toXorChars(""));
        ss[131] = decryptString(toXorChars(""));
        ss[132] = decryptString(toXorChars(""));
        ss[133] = decryptString(toXorChars(""));
        ss[134] = decryptString(toXorChars(""));
        ss[135] = decryptString(toXorChars(""));
        ss[136] = decryptString(toXorChars(""));
        ss[137] = decryptString(toXorChars(""));
        ss[138] = decryptString(toXorChars(""));
        ss[139] = decryptString(toXorChars(""));
        ss[140] = decryptString(toXorChars(""));
        ss[141] = decryptString(toXorChars(""));
        ss[142] = decryptString(toXorChars(""));
        ss[143] = decryptString(toXorChars(""));
        ss[144] = decryptString(toXorChars(""));
        ss[145] = decryptString(toXorChars(""));
        ss[146] = decryptString(toXorChars(""));
        ss[147] = decryptString(toXorChars(""));
        ss[148] = decryptString(toXorChars(""));
        ss[149] = decryptString(toXorChars(""));
        ss[150] = decryptString(toXorChars(""));
        ss[151] = decryptString(toXorChars(""));
        ss[152] = decryptString(toXorChars(""));
        ss[153] = decryptString(toXorChars(""));
        ss[154] = decryptString(toXorChars(""));
        ss[155] = decryptString(toXorChars(""));
        ss[156] = decryptString(toXorChars(""));
        ss[157] = decryptString(toXorChars(""));
        ss[158] = decryptString(toXorChars(""));
        ss[159] = decryptString(toXorChars(""));
        ss[160] = decryptString(toXorChars(""));
        ss[161] = decryptString(toXorChars(""));
        ss[162] = decryptString(toXorChars(""));
        ss[163] = decryptString(toXorChars(""));
        ss[164] = decryptString(toXorChars(""));
        ss[165] = decryptString(toXorChars(""));
        ss[166] = decryptString(toXorChars(""));
        ss[167] = decryptString(toXorChars(""));
        ss[168] = decryptString(toXorChars(""));
        ss[169] = decryptString(toXorChars(""));
        ss[170] = decryptString(toXorChars(""));
        ss[171] = decryptString(toXorChars(""));
        ss[172] = decryptString(toXorChars(""));
        ss[173] = decryptString(toXorChars(""));
        ss[174] = decryptString(toXorChars(""));
        ss[175] = decryptString(toXorChars(""));
        ss[176] = decryptString(toXorChars(""));
        ss[177] = decryptString(toXorChars(""));
        ss[178] = decryptString(toXorChars(""));
        ss[179] = decryptString(toXorChars(""));
        ss[180] = decryptString(toXorChars(""));
        ss[181] = decryptString(toXorChars(""));
        ss[182] = decryptString(toXorChars(""));
        ss[183] = decryptString(toXorChars(""));
        ss[184] = decryptString(toXorChars(""));
        ss[185] = decryptString(toXorChars(""));
        ss[186] = decryptString(toXorChars(""));
        ss[187] = decryptString(toXorChars(""));
        ss[188] = decryptString(toXorChars(""));
        ss[189] = decryptString(toXorChars(""));
        ss[190] = decryptString(toXorChars(""));
        ss[191] = decryptString(toXorChars(""));
        ss[192] = decryptString(toXorChars(""));
        ss[193] = decryptString(toXorChars(""));
        ss[194] = decryptString(toXorChars(""));
        ss[195] = decryptString(toXorChars(""));
        ss[196] = decryptString(toXorChars(""));
        ss[197] = decryptString(toXorChars(""));
        ss[198] = decryptString(toXorChars(""));
        ss[199] = decryptString(toXorChars(""));
        ss[200] = decryptString(toXorChars(""));
        ss[201] = decryptString(toXorChars(""));
        ss[202] = decryptString(toXorChars(""));
        ss[203] = decryptString(toXorChars(""));
        ss[204] = decryptString(toXorChars(""));
        ss[205] = decryptString(toXorChars(""));
        ss[206] = decryptString(toXorChars(""));
        ss[207] = decryptString(toXorChars(""));
        ss[208] = decryptString(toXorChars(""));
        ss[209] = decryptString(toXorChars(""));
        ss[210] = decryptString(toXorChars(""));
        ss[211] = decryptString(toXorChars(""));
        ss[212] = decryptString(toXorChars(""));
        ss[213] = decryptString(toXorChars(""));
        ss[214] = decryptString(toXorChars(""));
        ss[215] = decryptString(toXorChars(""));
        ss[216] = decryptString(toXorChars(""));
        ss[217] = decryptString(toXorChars(""));
        ss[218] = decryptString(toXorChars(""));
        ss[219] = decryptString(toXorChars(""));
        ss[220] = decryptString(toXorChars(""));
        ss[221] = decryptString(toXorChars(""));
        ss[222] = decryptString(toXorChars(""));
        ss[223] = decryptString(toXorChars(""));
        ss[224] = decryptString(toXorChars(""));
        ss[225] = decryptString(toXorChars(""));
        ss[226] = decryptString(toXorChars(""));
        ss[227] = decryptString(toXorChars(""));
        ss[228] = decryptString(toXorChars(""));
        ss[229] = decryptString(toXorChars(""));
        ss[230] = decryptString(toXorChars(""));
        ss[231] = decryptString(toXorChars(""));
        ss[232] = decryptString(toXorChars(""));
        ss[233] = decryptString(toXorChars(""));
        ss[234] = decryptString(toXorChars(""));
        ss[235] = decryptString(toXorChars(""));
        ss[236] = decryptString(toXorChars(""));
        ss[237] = decryptString(toXorChars(""));
        ss[238] = decryptString(toXorChars(""));
        ss[239] = decryptString(toXorChars(""));
        ss[240] = decryptString(toXorChars(""));
        ss[241] = decryptString(toXorChars(""));
        ss[242] = decryptString(toXorChars(""));
        ss[243] = decryptString(toXorChars(""));
        ss[244] = decryptString(toXorChars(""));
        ss[245] = decryptString(toXorChars(""));
        ss[246] = decryptString(toXorChars(""));
        ss[247] = decryptString(toXorChars(""));
        ss[248] = decryptString(toXorChars(""));
        ss[249] = decryptString(toXorChars(""));
        ss[250] = decryptString(toXorChars(""));
        ss[251] = decryptString(toXorChars(""));
        ss[252] = decryptString(toXorChars(""));
        ss[253] = decryptString(toXorChars(""));
        ss[254] = decryptString(toXorChars(""));
        ss[255] = decryptString(toXorChars(""));
        ss[256] = decryptString(toXorChars(""));
        ss[257] = decryptString(toXorChars(""));
        ss[258] = decryptString(toXorChars(""));
        ss[259] = decryptString(toXorChars(""));
        ss[260] = decryptString(toXorChars(""));
        ss[261] = decryptString(toXorChars(""));
        ss[262] = decryptString(toXorChars(""));
        ss[263] = decryptString(toXorChars(""));
        ss[264] = decryptString(toXorChars(""));
        ss[265] = decryptString(toXorChars(""));
        ss[266] = decryptString(toXorChars(""));
        ss[267] = decryptString(toXorChars(""));
        ss[268] = decryptString(toXorChars(""));
        ss[269] = decryptString(toXorChars(""));
        ss[270] = decryptString(toXorChars(""));
        ss[271] = decryptString(toXorChars(""));
        ss[272] = decryptString(toXorChars(""));
        ss[273] = decryptString(toXorChars(""));
        ss[274] = decryptString(toXorChars(""));
        ss[275] = decryptString(toXorChars(""));
        ss[276] = decryptString(toXorChars(""));
        ss[277] = decryptString(toXorChars(""));
        ss[278] = decryptString(toXorChars(""));
        ss[279] = decryptString(toXorChars(""));
        ss[280] = decryptString(toXorChars(""));
        ss[281] = decryptString(toXorChars(""));
        ss[282] = decryptString(toXorChars(""));
        ss[283] = decryptString(toXorChars(""));
        ss[284] = decryptString(toXorChars(""));
        ss[285] = decryptString(toXorChars(""));
        ss[286] = decryptString(toXorChars(""));
        ss[287] = decryptString(toXorChars(""));
        ss[288] = decryptString(toXorChars(""));
        ss[289] = decryptString(toXorChars(""));
        ss[290] = decryptString(toXorChars(""));
        ss[291] = decryptString(toXorChars(""));
        ss[292] = decryptString(toXorChars(""));
        ss[293] = decryptString(toXorChars(""));
        ss[294] = decryptString(toXorChars(""));
        ss[295] = decryptString(toXorChars(""));
        ss[296] = decryptString(toXorChars(""));
        ss[297] = decryptString(toXorChars(""));
        ss[298] = decryptString(toXorChars(""));
        ss[299] = decryptString(toXorChars(""));
        ss[300] = decryptString(toXorChars(""));
        ss[301] = decryptString(toXorChars(""));
        ss[302] = decryptString(toXorChars(""));
        ss[303] = decryptString(toXorChars(""));
        ss[304] = decryptString(toXorChars(""));
        ss[305] = decryptString(toXorChars(""));
        ss[306] = decryptString(toXorChars(""));
        ss[307] = decryptString(toXorChars(""));
        ss[308] = decryptString(toXorChars(""));
        ss[309] = decryptString(toXorChars(""));
        ss[310] = decryptString(toXorChars(""));
        ss[311] = decryptString(toXorChars(""));
        ss[312] = decryptString(toXorChars(""));
        ss[313] = decryptString(toXorChars(""));
        ss[314] = decryptString(toXorChars(""));
        ss[315] = decryptString(toXorChars(""));
        ss[316] = decryptString(toXorChars(""));
        ss[317] = decryptString(toXorChars(""));
        ss[318] = decryptString(toXorChars(""));
        ss[319] = decryptString(toXorChars(""));
        ss[320] = decryptString(toXorChars(""));
        ss[321] = decryptString(toXorChars(""));
        ss[322] = decryptString(toXorChars(""));
        ss[323] = decryptString(toXorChars(""));
        ss[324] = decryptString(toXorChars(""));
        ss[325] = decryptString(toXorChars(""));
        ss[326] = decryptString(toXorChars(""));
        ss[327] = decryptString(toXorChars(""));
        ss[328] = decryptString(toXorChars(""));
        ss[329] = decryptString(toXorChars(""));
        ss[330] = decryptString(toXorChars(""));
        ss[331] = decryptString(toXorChars(""));
        ss[332] = decryptString(toXorChars(""));
        ss[333] = decryptString(toXorChars(""));
        ss[334] = decryptString(toXorChars(""));
        ss[335] = decryptString(toXorChars(""));
        ss[336] = decryptString(toXorChars(""));
        ss[337] = decryptString(toXorChars(""));
        ss[338] = decryptString(toXorChars(""));
        ss[339] = decryptString(toXorChars(""));
        ss[340] = decryptString(toXorChars(""));
        ss[341] = decryptString(toXorChars(""));
        ss[342] = decryptString(toXorChars(""));
        ss[343] = decryptString(toXorChars(""));
        ss[344] = decryptString(toXorChars(""));
        ss[345] = decryptString(toXorChars(""));
        ss[346] = decryptString(toXorChars(""));
        ss[347] = decryptString(toXorChars(""));
        ss[348] = decryptString(toXorChars(""));
        ss[349] = decryptString(toXorChars(""));
        ss[350] = decryptString(toXorChars(""));
        ss[351] = decryptString(toXorChars(""));
        ss[352] = decryptString(toXorChars(""));
        ss[353] = decryptString(toXorChars(""));
        ss[354] = decryptString(toXorChars(""));
        ss[355] = decryptString(toXorChars(""));
        ss[356] = decryptString(toXorChars(""));
        ss[357] = decryptString(toXorChars(""));
        ss[358] = decryptString(toXorChars(""));
        ss[359] = decryptString(toXorChars(""));
        ss[360] = decryptString(toXorChars(""));
        ss[361] = decryptString(toXorChars(""));
        ss[362] = decryptString(toXorChars(""));
        ss[363] = decryptString(toXorChars(""));
        ss[364] = decryptString(toXorChars(""));
        ss[365] = decryptString(toXorChars(""));
        ss[366] = decryptString(toXorChars(""));
        ss[367] = decryptString(toXorChars(""));
        ss[368] = decryptString(toXorChars(""));
        ss[369] = decryptString(toXorChars(""));
        ss[370] = decryptString(toXorChars(""));
        ss[371] = decryptString(toXorChars(""));
        ss[372] = decryptString(toXorChars(""));
        ss[373] = decryptString(toXorChars(""));
        ss[374] = decryptString(toXorChars(""));
        ss[375] = decryptString(toXorChars(""));
        ss[376] = decryptString(toXorChars(""));
        ss[377] = decryptString(toXorChars(""));
        ss[378] = decryptString(toXorChars(""));
        ss[379] = decryptString(toXorChars(""));
        ss[380] = decryptString(toXorChars(""));
        ss[381] = decryptString(toXorChars(""));
        ss[382] = decryptString(toXorChars(""));
        ss[383] = decryptString(toXorChars(""));
        ss[384] = decryptString(toXorChars(""));
        ss[385] = decryptString(toXorChars(""));
        ss[386] = decryptString(toXorChars(""));
        ss[387] = decryptString(toXorChars(""));
        ss[388] = decryptString(toXorChars(""));
        ss[389] = decryptString(toXorChars(""));
        ss[390] = decryptString(toXorChars(""));
        ss[391] = decryptString(toXorChars(""));
        ss[392] = decryptString(toXorChars(""));
        ss[393] = decryptString(toXorChars(""));
        ss[394] = decryptString(toXorChars(""));
        ss[395] = decryptString(toXorChars(""));
        ss[396] = decryptString(toXorChars(""));
        ss[397] = decryptString(toXorChars(""));
        ss[398] = decryptString(toXorChars(""));
        ss[399] = decryptString(toXorChars(""));
        ss[400] = decryptString(toXorChars(""));
        ss[401] = decryptString(toXorChars(""));
        ss[402] = decryptString(toXorChars(""));
        ss[403] = decryptString(toXorChars(""));
        ss[404] = decryptString(toXorChars(""));
        ss[405] = decryptString(toXorChars(""));
        ss[406] = decryptString(toXorChars(""));
        ss[407] = decryptString(toXorChars(""));
        ss[408] = decryptString(toXorChars(""));
        ss[409] = decryptString(toXorChars(""));
        ss[410] = decryptString(toXorChars(""));
        ss[411] = decryptString(toXorChars(""));
        ss[412] = decryptString(toXorChars(""));
        ss[413] = decryptString(toXorChars(""));
        ss[414] = decryptString(toXorChars(""));
        ss[415] = decryptString(toXorChars(""));
        ss[416] = decryptString(toXorChars(""));
        ss[417] = decryptString(toXorChars(""));
        ss[418] = decryptString(toXorChars(""));
        ss[419] = decryptString(toXorChars(""));
        ss[420] = decryptString(toXorChars(""));
        ss[421] = decryptString(toXorChars(""));
        ss[422] = decryptString(toXorChars(""));
        ss[423] = decryptString(toXorChars(""));
        ss[424] = decryptString(toXorChars(""));
        ss[425] = decryptString(toXorChars(""));
        ss[426] = decryptString(toXorChars(""));
        ss[427] = decryptString(toXorChars(""));
        ss[428] = decryptString(toXorChars(""));
        ss[429] = decryptString(toXorChars(""));
        ss[430] = decryptString(toXorChars(""));
        ss[431] = decryptString(toXorChars(""));
        ss[432] = decryptString(toXorChars(""));
        ss[433] = decryptString(toXorChars(""));
        ss[434] = decryptString(toXorChars(""));
        ss[435] = decryptString(toXorChars(""));
        ss[436] = decryptString(toXorChars(""));
        ss[437] = decryptString(toXorChars(""));
        ss[438] = decryptString(toXorChars(""));
        ss[439] = decryptString(toXorChars(""));
        ss[440] = decryptString(toXorChars(""));
        ss[441] = decryptString(toXorChars(""));
        ss[442] = decryptString(toXorChars(""));
        ss[443] = decryptString(toXorChars(""));
        ss[444] = decryptString(toXorChars(""));
        ss[445] = decryptString(toXorChars(""));
        ss[446] = decryptString(toXorChars(""));
        ss[447] = decryptString(toXorChars(""));
        ss[448] = decryptString(toXorChars(""));
        ss[449] = decryptString(toXorChars(""));
        ss[450] = decryptString(toXorChars(""));
        ss[451] = decryptString(toXorChars(""));
        ss[452] = decryptString(toXorChars(""));
        ss[453] = decryptString(toXorChars(""));
        ss[454] = decryptString(toXorChars(""));
        ss[455] = decryptString(toXorChars(""));
        ss[456] = decryptString(toXorChars(""));
        ss[457] = decryptString(toXorChars(""));
        ss[458] = decryptString(toXorChars(""));
        ss[459] = decryptString(toXorChars(""));
        ss[460] = decryptString(toXorChars(""));
        ss[461] = decryptString(toXorChars(""));
        ss[462] = decryptString(toXorChars(""));
        ss[463] = decryptString(toXorChars(""));
        ss[464] = decryptString(toXorChars(""));
        ss[465] = decryptString(toXorChars(""));
        ss[466] = decryptString(toXorChars(""));
        ss[467] = decryptString(toXorChars(""));
        ss[468] = decryptString(toXorChars(""));
        ss[469] = decryptString(toXorChars(""));
        ss[470] = decryptString(toXorChars(""));
        ss[471] = decryptString(toXorChars(""));
        ss[472] = decryptString(toXorChars(""));
        ss[473] = decryptString(toXorChars(""));
        ss[474] = decryptString(toXorChars(""));
        ss[475] = decryptString(toXorChars(""));
        ss[476] = decryptString(toXorChars(""));
        ss[477] = decryptString(toXorChars(""));
        ss[478] = decryptString(toXorChars(""));
        ss[479] = decryptString(toXorChars(""));
        ss[480] = decryptString(toXorChars(""));
        ss[481] = decryptString(toXorChars(""));
        ss[482] = decryptString(toXorChars(""));
        ss[483] = decryptString(toXorChars(""));
        ss[484] = decryptString(toXorChars(""));
        ss[485] = decryptString(toXorChars(""));
        ss[486] = decryptString(toXorChars(""));
        ss[487] = decryptString(toXorChars(""));
        ss[488] = decryptString(toXorChars(""));
        ss[489] = decryptString(toXorChars(""));
        ss[490] = decryptString(toXorChars(""));
        ss[491] = decryptString(toXorChars(""));
        ss[492] = decryptString(toXorChars(""));
        ss[493] = decryptString(toXorChars(""));
        ss[494] = decryptString(toXorChars(""));
        ss[495] = decryptString(toXorChars(""));
        ss[496] = decryptString(toXorChars(""));
        ss[497] = decryptString(toXorChars(""));
        ss[498] = decryptString(toXorChars(""));
        ss[499] = decryptString(toXorChars(""));
        ss[500] = decryptString(toXorChars(""));
        ss[501] = decryptString(toXorChars(""));
        ss[502] = decryptString(toXorChars(""));
        ss[503] = decryptString(toXorChars(""));
        ss[504] = decryptString(toXorChars(""));
        ss[505] = decryptString(toXorChars(""));
        ss[506] = decryptString(toXorChars(""));
        ss[507] = decryptString(toXorChars(""));
        ss[508] = decryptString(toXorChars(""));
        ss[509] = decryptString(toXorChars(""));
        ss[510] = decryptString(toXorChars(""));
        ss[511] = decryptString(toXorChars(""));
        ss[512] = decryptString(toXorChars(""));
        ss[513] = decryptString(toXorChars(""));
        ss[514] = decryptString(toXorChars(""));
        ss[515] = decryptString(toXorChars(""));
        ss[516] = decryptString(toXorChars(""));
        ss[517] = decryptString(toXorChars(""));
        ss[518] = decryptString(toXorChars(""));
        ss[519] = decryptString(toXorChars(""));
        ss[520] = decryptString(toXorChars(""));
        ss[521] = decryptString(toXorChars(""));
        ss[522] = decryptString(toXorChars(""));
        ss[523] = decryptString(toXorChars(""));
        ss[524] = decryptString(toXorChars(""));
        ss[525] = decryptString(toXorChars(""));
        ss[526] = decryptString(toXorChars(""));
        ss[527] = decryptString(toXorChars(""));
        ss[528] = decryptString(toXorChars(""));
        ss[529] = decryptString(toXorChars(""));
        ss[530] = decryptString(toXorChars(""));
        ss[531] = decryptString(toXorChars(""));
        ss[532] = decryptString(toXorChars(""));
        ss[533] = decryptString(toXorChars(""));
        ss[534] = decryptString(toXorChars(""));
        ss[535] = decryptString(toXorChars(""));
        ss[536] = decryptString(toXorChars(""));
        ss[537] = decryptString(toXorChars(""));
        ss[538] = decryptString(toXorChars(""));
        ss[539] = decryptString(toXorChars(""));
        ss[540] = decryptString(toXorChars(""));
        ss[541] = decryptString(toXorChars(""));
        ss[542] = decryptString(toXorChars(""));
        ss[543] = decryptString(toXorChars(""));
        ss[544] = decryptString(toXorChars(""));
        ss[545] = decryptString(toXorChars(""));
        ss[546] = decryptString(toXorChars(""));
        ss[547] = decryptString(toXorChars(""));
        ss[548] = decryptString(toXorChars(""));
        ss[549] = decryptString(toXorChars(""));
        ss[550] = decryptString(toXorChars(""));
        ss[551] = decryptString(toXorChars(""));
        ss[552] = decryptString(toXorChars(""));
        ss[553] = decryptString(toXorChars(""));
        ss[554] = decryptString(toXorChars(""));
        ss[555] = decryptString(toXorChars(""));
        ss[556] = decryptString(toXorChars(""));
        // The table is published before instance is created below, because the constructor already
        // logs strings[139] and strings[137]; creating the instance before this assignment would
        // make the constructor read a null array.
        strings = ss;
        // Built from a system property plus a fixed suffix; if that property is not set,
        // getProperty returns null and string concatenation makes the path start with the text
        // null.
        baseDirectory = System.getProperty(decryptString(toXorChars("")))
                + decryptString(toXorChars(""));
        instance = new SymmDSViewHubMngr();
        // These resets run at class load; engine, initialized and currentNodeId stay at these
        // values until a registration or destroy step changes them.
        engine = null;
        initialized = false;
        currentNodeId = null;
        systemAlias = null;
        // Starts at -1 so that buildHostAddress and sync treat the port as unknown until
        // initConfigure or resetHttpport records one.
        hubPort = -1;
    }

	public boolean isDSViewHub()
	{
		// Reports the flag only; nothing in this method consults the engine or the property file.
		return initialized;
	}
	
	/**
	 * Private constructor
	 */
	private SymmDSViewHubMngr()
	{
		// Runs once, during class initialization, because the only call to this private
		// constructor is in the static block.
		Trace.logInfo(strings[139], strings[140]);
		Trace.logInfo(strings[137], strings[138]);
	}

	public static SymmDSViewHubMngr getInstance()
	{
		// The thread id is logged with every lookup; class initialization happens once per JVM, so
		// each caller receives the same object.
		long tid = Thread.currentThread().getId();

		Trace.logInfo(strings[90], strings[89]);

		Trace.logInfo(strings[91], strings[88] + tid);
		return instance;
	}
	
	/**
	 * Get the DSViewServer info which is an RPM Hub to which this server currently enrolls.
	 */
	@SuppressWarnings("unchecked")
	public DSViewServer getRPMHubServer()
	{
		long tid = Thread.currentThread().getId();

		Trace.logInfo(strings[450], strings[453] + tid);
		DSViewServer rpmHubServer = null;
		
		try
		{
			// Reads servers with role 3 straight from the database, bypassing any cache, so a hub
			// row written moments earlier is seen here.
			List<DSViewServer> resultList = (List<DSViewServer>)DSViewServer.findAllWithoutCache(strings[455], new Object[] { Integer.valueOf(3) }, null);
		
			Trace.logInfo(strings[447], strings[451] + resultList.size() + strings[452] + tid);

			// When several hub rows exist, only the first one in query order is used. Query
			// failures are logged and yield null, so callers that dereference the result, such as
			// resetHttpport, sync and updateHubAddress, depend on a hub row being present.
			if(resultList != null && !(resultList.isEmpty()))
			{
				rpmHubServer = resultList.get(0);
				Trace.logInfo(strings[449], strings[446] + rpmHubServer.getGuid() + strings[454] + tid);
			}
		}
		catch (Exception e)
		{
			Trace.logError(strings[448], e.getMessage());
		}

		return rpmHubServer;
	}
	
	/**
	 * Blocks until SharingHolder reports the engine as settled, with no upper bound on the wait.
	 * Each pass waits up to 5000 ms on the current thread's monitor, then reads the settled flag
	 * and the shared engine. Even when the engine is already settled, the first pass still waits
	 * unless something notifies the thread, so each call costs up to five seconds.
	 */
	private static ISymmetricEngine waitForEngine() throws ExceptionRequestFailed
	{
		Trace.logInfo(strings[66], strings[64]);
		
		boolean runLoop = true;
		// Object.wait needs the caller to hold the monitor of the object it waits on; without this
		// block the wait would throw IllegalMonitorStateException.
		synchronized (Thread.currentThread()) 
		{
			while (runLoop) 
			{
				try 
				{
					Thread.currentThread().wait(5000);
				} 
				catch (InterruptedException e) 
				{
					// An interrupt is logged and the loop goes on; the thrown InterruptedException
					// clears the interrupt status, so the next pass waits again normally.
					Trace.logError(strings[68], e.getMessage(), e);
				}
				runLoop = !SharingHolder.isEngineSettled();
				// The static field is refreshed on every pass, so the value returned is the engine
				// seen after the settled check succeeded; if that engine were null, the
				// getEngineName log below would fail.
				engine = (ISymmetricEngine)SharingHolder.getEngine();
			}
		}
		Trace.logInfo(strings[63], strings[69]);
		Trace.logInfo(strings[65], strings[67] + engine.getEngineName());
		return engine;
	}


	public void destroyDSViewHub() throws ExceptionRequestFailed
	{
		Trace.logInfo(strings[436], strings[434]);
		// Home directory from a system property, defaulting to the working directory when that
		// property is absent.
		String jettyHome = System.getProperty(strings[428], ".");
		File propertyFile = new File((jettyHome + File.separator + strings[432] + File.separator + strings[435]));

		// The engine is needed first because the teardown script runs against the engine's data
		// source.
		ISymmetricEngine engine = waitForEngine();
		Trace.logInfo(strings[426], strings[427]);
		// The script runs before the property file is deleted; if waiting or the script throws,
		// the file stays in place and initialized keeps its value.
		runSqlScript(engine, this.getClass().getResourceAsStream(strings[437]), null);
		Trace.logInfo(strings[433], strings[429]);
		if (propertyFile.exists())
		{
			if (propertyFile.isFile())
			{
				// The result of delete is not checked, so the log line that follows is written
				// even if the file could not be removed.
				propertyFile.delete();
				Trace.logInfo(strings[430], strings[431]);
			}
		}
		initialized = false;
	}

	private void runSqlScript(ISymmetricEngine engine, InputStream is, Properties queryParamters)
	{
		// Statements in the stream are split on semicolons and run against the engine's data
		// source; destroyDSViewHub passes null for the substitution properties.
		SqlScript testInstallSql = new SqlScript(is, (DataSource) engine.getDataSource(), false, ';', queryParamters);
		testInstallSql.execute();
	}
	
	/**
	 * Copies srFile to dtFile in 1444-byte chunks. A missing source file makes this a silent
	 * no-op, and an existing destination is truncated and overwritten. Any failure is logged and
	 * rethrown unchanged to the caller.
	 */
	protected void copyFile(String srFile, String dtFile) throws Exception
	{
		try
		{
			int size = 0;

			File f1 = new File(srFile);
			File f2 = new File(dtFile);
			if (f1.exists())
			{
				InputStream in = new FileInputStream(f1);

				FileOutputStream out = new FileOutputStream(f2);

				byte buffer[] = new byte[1444];
				int iNumReadBytes = -1;

				while ((iNumReadBytes = in.read(buffer)) != -1)
				{
					size += iNumReadBytes;
					out.write(buffer, 0, iNumReadBytes);
				}
				
				in.close();
				out.flush();
				out.close();
				out = null;
			}
		}
		catch (Exception e)
		{
			Trace.logError(strings[534], e.getMessage(), e);
			throw e;
		} 
	}
	
	private static String buildHostAddress(String hostAddress, int port)
	{
		String sValue = null;
		if (hostAddress != null)
		{
			sValue = hostAddress;
		} 
		else
		{
			sValue = currentNodeId;
		}

		int nPort;
		if (port != -1) 
		{
			nPort = port;
		} 
		else 
		{
			nPort = hubPort;
		}

		String hostString = "";
		
		// With no host from the argument or from currentNodeId the result is the empty string; if
		// both ports are unset the text contains :-1.
		if (sValue != null)
		{
			hostString += strings[85]+sValue+":"+nPort+strings[87];
		}

		Trace.logInfo(strings[84], strings[86] + hostString);
		
		return hostString;
	}
	
	/**
	 * Unlike buildHostAddress, this uses 0 rather than -1 as its unset port. Example: port 0 with
	 * a deployed HTTPS port of 8443 gives strings[149] + alias + :8443 + strings[150].
	 */
	private static String buildServerUrl(String hostAddress, int port)
	{
		String sValue = null;
		if (hostAddress != null) 
		{
			sValue = hostAddress;
		} 
		else if (sValue == null)
		{
			// Scans all local addresses for the first match of the table pattern that does not
			// start with the excluded prefix; the match is kept in sValue only.
			sValue = Utils.getAllLocalAddresses();
			Pattern ptn = Pattern.compile(strings[148]);
			Matcher localMatcher = ptn.matcher(sValue);
			String tmp = "";
			while(localMatcher.find()) 
			{
				tmp = localMatcher.group(0);
				if (!tmp.startsWith(strings[152])) 
				{
					sValue = localMatcher.group(0);
					break;
				}
			}
		}

		// the URL is built with the fixed host alias, not with the address found above
		String hostAlias = strings[147];

		int nPort = 0;
		if(port == 0) 
		{
			nPort = HttpsConfiguration.instance().getDeployedPort();
		}
		else 
		{
			nPort = port;
		}

		String urlString = strings[149] + hostAlias + ":" + nPort + strings[150];
		Trace.logInfo(strings[151], strings[153] + urlString);

		return urlString;
	}
	

	public void initConfigure(String hostAddress, int port) throws Exception 
	{	
		// Assigned before any file work, so even a failed load leaves currentNodeId changed,
		// including to null when null is passed.
		currentNodeId = hostAddress;
		if (port != -1) 
		{
			hubPort = port;
		}

		Properties properties = new Properties();
		// Opened outside the try, so a missing property file raises FileNotFoundException straight
		// to the caller before any key is touched.
		FileInputStream fis = new FileInputStream(baseDirectory);
		try 
		{
			properties.load(fis);
			
			Trace.logInfo(strings[205], strings[213]);
			Trace.logInfo(strings[196], strings[209] + properties.getProperty(strings[192]));
			Trace.logInfo(strings[230], strings[217] + properties.getProperty(strings[184]));
			Trace.logInfo(strings[187], strings[203] + properties.getProperty(strings[182]));
			
			// Each setProperty replaces its key whatever the file held before, so the stored file
			// always carries these values after a successful run.
			properties.setProperty(strings[178], strings[186]);
			properties.setProperty(strings[191], DSViewDataSourceProperties.getDBUrl());
			properties.setProperty(strings[193], DSViewDataSourceProperties.getUserName());
			// Uses the fields just updated; when port was -1 the previous hubPort still applies.
			properties.setProperty(strings[222], buildHostAddress(currentNodeId, hubPort));
			// Null host and port 0 make buildServerUrl use its fixed alias and the deployed HTTPS
			// port.
			properties.setProperty(strings[206], buildServerUrl(null, 0));
			properties.setProperty(strings[214], strings[210]);
			properties.setProperty(strings[211], DSViewServerProperties.getGUID());
			properties.setProperty(strings[199], strings[208]);
			properties.setProperty(strings[232], strings[200]);
			properties.setProperty(strings[216], strings[225]);
			properties.setProperty(strings[215], strings[201]);
			properties.setProperty(strings[194], strings[223]);
			properties.setProperty(strings[179], strings[220]);
			properties.setProperty(strings[202], strings[212]);
			// Writes the whole property set back over baseDirectory, dropping any formatting the
			// file had.
			properties.store(new FileOutputStream(baseDirectory), strings[231]);
			
			Trace.logInfo(strings[188], strings[190]);
			Trace.logInfo(strings[218], strings[185] + properties.getProperty(strings[226]));
			Trace.logInfo(strings[181], strings[228] + properties.getProperty(strings[198]));
			Trace.logInfo(strings[189], strings[229] + properties.getProperty(strings[197]));
			Trace.logInfo(strings[195], strings[227] + properties.getProperty(strings[180]));
			Trace.logInfo(strings[219], strings[207] + properties.getProperty(strings[221]));
			Trace.logInfo(strings[183], strings[224] + properties.getProperty(strings[204]));
			
		} 
		catch (Exception e) 
		{
			throw e;
		}
	}
	
	public boolean isNodeExisting(String nodeName, String hostName) {
		// Depends on the static engine being set by an earlier waitForEngine call.
		return engine.getNodeService().isExternalIdRegistered(nodeName, hostName);
	}
	
	/**
	 * Change host address to external address<host, port>
	 */
	public void resetHttpport(int port, boolean dsviewForRPM, String guid)
	{
		// With dsviewForRPM false, only the local property file changes: two keys get a host
		// address built from a fixed table host and the new port, then the method returns. With
		// true, the RPM hub row is updated instead, and only when the given guid matches that
		// row's guid.
		Properties properties = new Properties();
		// Set before any file or database work, so later buildHostAddress calls see the new port
		// even if the writes below fail.
		hubPort = port;

		String hostAddress = buildHostAddress(strings[8], port);

		if(!dsviewForRPM) 
		{
			InputStream inputStream;
			try 
			{
				inputStream = new BufferedInputStream((new FileInputStream(baseDirectory)));
				properties.load(inputStream);
				inputStream.close();
				
				OutputStream outputStream = new FileOutputStream(baseDirectory);
				// Both keys receive the same host string built above.
				properties.setProperty(strings[15], hostAddress);
				properties.setProperty(strings[17], hostAddress);
				properties.store(outputStream, strings[10]);
				Trace.logInfo(strings[4], strings[13] + properties.getProperty(strings[12]));
				
				outputStream.close();
				return;
			} 
			catch (UnsupportedEncodingException e) 
			{
				Trace.logError(this.getClass().getName(), e.getMessage(), e);
				// Errors while rewriting the file are logged and end the method without touching
				// the database.
				return ;
			} 
			catch (IOException e) 
			{
				Trace.logError(this.getClass().getName(), e.getMessage(), e);
				if(!dsviewForRPM) {
					return;
				}
			}
		}

		DSViewServer dsviewServerForHub = instance.getRPMHubServer();
		String currentGuid = dsviewServerForHub.getGuid();
		// A guid that does not match the current hub leaves the database untouched; only hubPort
		// has changed.
		if (guid.equals(currentGuid)) 
		{
			dsviewServerForHub.setPort(port);
			try 
			{
				dsviewServerForHub.save();
			} 
			catch (SQLException e) 
			{
				// A failed save is logged and the native update below is still attempted.
				Trace.logError(strings[9], strings[11]+currentGuid+strings[7]+e.getMessage());
			}
			
			TransactionManager tm = null;
			try 
			{
				String sql = null;
				if(hostAddress != null) 
				{
					// The host address is placed in the statement text; the guid is bound as the
					// single positional parameter just below.
					sql = strings[6] + hostAddress + strings[16];
				} 
				Query updateQuery = null;
				tm = GlobalInjectService.getService(TransactionManager.class);
				tm.begin();
				
				updateQuery = tm.getEntityManager().createNativeQuery(sql);
				updateQuery.setParameter(1, guid);
					
				int nRows = updateQuery.executeUpdate();

				// The ExceptionRequestFailed thrown here is caught by the catch just below, which
				// marks the transaction for rollback and logs it, so callers of resetHttpport
				// never see it.
				if (nRows == 0) 
				{
					tm.setRollbackOnly();
					throw new ExceptionRequestFailed(strings[5]);
				}
			} 
			catch (Exception e) 
			{
				tm.setRollbackOnly();
				Trace.logError(strings[14], e.getMessage(), e);
			} 
			finally 
			{
				// end runs on every path, after either a normal update or a rollback mark.
				tm.end();
			}
		}
	}
	
	protected static void setSharingInfo() throws SQLException 
	{
		long tid = Thread.currentThread().getId();
		Trace.logInfo(strings[312], strings[307] + tid);
		
		// Publishes this server's GUID and version hash through SharingHolder for use by other
		// components.
		SharingHolder.setDSViewGUID(DSViewServerProperties.getGUID());
		Trace.logInfo(strings[314], strings[304]+DSViewServerProperties.getGUID()+"]");
		SharingHolder.setVersionHash(VersionHelper.getVersionHash());
		Trace.logInfo(strings[308], strings[315]+VersionHelper.getVersionHash()+"]");
		
		Trace.logInfo(strings[305], strings[306]);
		// Loads every server row, bypassing the cache, to find the hub certificate.
		List<DSViewServer> servers = DSViewServer.findAllWithoutCache();
		Trace.logInfo(strings[309], strings[313]+servers.size()+"]");
		
		// only the certificate of the first hub server is shared
		for (DSViewServer server: servers) 
		{
			// Role 3 marks the hub row; if no such row exists, the shared certificate keeps
			// whatever value it had.
			if (3 == server.getRole()) 
			{
				try 
				{
					HttpsConfiguration httpsConfig = HttpsConfiguration.instance();
					int certLength = httpsConfig.getCertificateLength();
					// The certificate is fetched at the length the HTTPS configuration prescribes;
					// a SQLException here propagates to the caller.
					SharingHolder.setCertificate(server.getCertificate(certLength).getX509Certificate());
				} 
				catch (SQLException e) 
				{
					throw e;
				}
				break;
			}
		}
		
		Trace.logInfo(strings[311], strings[310] + tid);
	}

	
	/**
	 * Writes the host address built from the given host and port to the local hub property file.
	 */
	public void modifyConfigure(String hostAddress, int port) throws Exception 
	{
		// Loads the property file, changes one host key to buildHostAddress of the given values,
		// and stores the file again. registerDSViewHubToRPM calls this with the hub address, and
		// sync calls it afterwards with a fixed table host and this server's own port.
		long tid = Thread.currentThread().getId();
		Trace.logInfo(strings[174], strings[175] + tid);

		Properties properties = new Properties();
		properties.load(new FileInputStream(baseDirectory));
		Trace.logInfo(strings[176], strings[177] + properties.getProperty(strings[173]));
		// With port -1 or a null host, the defaults from hubPort and currentNodeId apply; see
		// buildHostAddress.
		String hostString = buildHostAddress(hostAddress, port);

		// UPDATE
		properties.put(strings[171], hostString);
		properties.store(new FileOutputStream(baseDirectory), strings[172]);
	}
	
	public static void registerDSViewHubToRPM(String hostIP, int port) throws ExceptionRequestFailed
	{
		long tid = Thread.currentThread().getId();
		Trace.logInfo(strings[257], strings[250]+ tid);

		// Becomes true only once runRegisterSql succeeds, so the schema undo script runs only for
		// failures in sync, resetGlobalOid or refreshServerGuid.
		boolean doUndo = false;

		try
		{
			// Identity and hub certificate are published before services stop, so they are
			// available to the steps that follow.
			SymmDSViewHubMngr.setSharingInfo();

			// System services stay stopped when this method returns; completeIntegration starts
			// them again in its finally block.
			SymmDSViewHubMngr.stopSystemService();

			// Every spoke is sent type 1 with this server as the group before the local hub stops.
			instance.informSpokesLock();

			Trace.logInfo(strings[253], strings[246]);
			SymmHubMngr.getInstance().stopHub(); 

			Trace.logInfo(strings[260], strings[240]);
			// Data is prepared with the RPM hub while the local hub is stopped; the address and
			// port are passed along, but the method works from stored server rows.
			instance.preapreDataAndInformRPMHub(hostIP, port); 

			Trace.logInfo(strings[251], strings[247]);
			// Rewrites the hub property file with the RPM hub address before the hub restarts.
			instance.modifyConfigure(hostIP, port);

			Trace.logInfo(strings[259], strings[252]);
			SymmHubMngr.getInstance().startHub(true, true);

			Trace.logInfo(strings[238], strings[241]);
			// Rewrites the property file again through initConfigure, applies any pending
			// configuration file and waits for the engine.
			instance.registerDSViewHub(hostIP, port);

			Trace.logInfo(strings[242], strings[248]);
			doUndo = instance.runRegisterSql();

			// A full sync, so the snapshot phase runs whatever the control flag says.
			instance.sync(true); 

			Trace.logInfo(strings[255], strings[265]);
			resetGlobalOid(); 
			
			Trace.logInfo(strings[254], strings[261]);
			instance.refreshServerGuid();
			
			Trace.logInfo(strings[262], strings[256]);
		}
		catch(ExceptionRequestFailed e)
		{
			// Failures of the request steps are rethrown as a new exception carrying only the
			// message; demoteFromBackup is not attempted on this path.
			Trace.logError(strings[263], strings[264], e);
			
			if(doUndo)
			{
				instance.runSchemaScript();
			}
			
			throw new ExceptionRequestFailed(e.getMessage());
		}
		catch (Exception e)
		{
			Trace.logError(strings[249], strings[243], e);

			if(doUndo)
			{
				instance.runSchemaScript();
			}
			try 
			{
				// Other failures also try to demote the database from backup; a failure there is
				// logged and the original error is still rethrown.
				DSViewDatabase.demoteFromBackup();
			} 
			catch (Exception ee)
			{
				Trace.logError(strings[239], strings[258], ee);
			}
			throw new ExceptionRequestFailed(e);
		}
		
		Trace.logInfo(strings[244], strings[245]+tid);
	}
	
	private boolean runRegisterSql() throws ExceptionRequestFailed 
	{
		// Runs the bundled register script; a failure propagates and leaves the caller's undo flag
		// false.
		RegisterRPMService rpmService = GlobalInjectService.getService(RegisterRPMService.class);
		rpmService.runSql(instance.getClass().getResourceAsStream(strings[533]));
		Trace.logInfo(strings[532], strings[531]);
		return true;
	}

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
            // The query is run through prepareCall and only the first column of the first row is
            // read; with no row the hub record stays unchanged.
            statement = connection.prepareCall(sql);
            rs = statement.executeQuery();
            if (rs.next()) {
                String hubGuid = rs.getString(1);
                DSViewServer dsviewHub = instance.getRPMHubServer();
                dsviewHub.setGuid(hubGuid);
                dsviewHub.save();
                Trace.logInfo(strings[122], strings[123] + hubGuid + strings[125] + dsviewHub.getGuid()
                        + strings[118] + currentThreadId);
            }
        } catch (Exception e) {
            // Errors are printed rather than thrown, so registration completes even when the guid
            // is not refreshed.
            e.printStackTrace();
        } finally {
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
            // Form body with the group guid and the numeric type, both URL-encoded. Types used
            // here are 1 from informSpokesLock, 4 from completeIntegration and 5 from
            // informSpokesDeRegister.
            String configurationContent = strings[489]
            + URLEncoder.encode(linchpinGroup.getGuid(), strings[471])
            + strings[502]
            + URLEncoder.encode(type + "", strings[507]); //$NON-NLS-1$
            // create connection
            HttpsURLConnection connection = (HttpsURLConnection) (new URL(strings[482], localServer.getBackupAddress(),
                    localServer.getPort(), strings[493])).openConnection();
            // sign the request with the target server's certificate
            DSViewServerAuthentication.sign(connection, cert.getX509Certificate());
            connection.setRequestMethod(strings[472]);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // add data to request
            out = connection.getOutputStream();
            out.write(configurationContent.getBytes());
            out.flush();
            // retrieve result
            int responseCode = connection.getResponseCode();
            // Response codes other than 200, 401, 505 and 404 are accepted without error.
            if (responseCode == 200) {
                in = connection.getInputStream();
                // read returns the first byte of the body, or -1 for an empty body. Example: a
                // body starting with byte 1 succeeds, while byte 0 or an empty body raises
                // ExceptionRequestFailed.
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
            // URL, encoding, I/O and SQL errors are only logged; only ExceptionRequestFailed
            // reaches the caller, so an unreachable spoke does not count as a failure.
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
            // Role 2 rows are the spokes that receive the notice.
            spokes = DSViewServer.findAllWithoutCache(strings[460], new Object[] { Integer.valueOf(2) }, null);
        } catch (SQLException e) {
            Logger.getLogger(SymmDSViewHubMngr.class.getName()).log(Level.SEVERE, null, e);
        }
        for (DSViewServer spoke : spokes) {
            try {
                // A failing spoke is logged and the loop moves on, so one bad spoke does not block
                // the others.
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
        // Creates the temp table, runs the table procedure, asks the hub for a sequence value with
        // deploy type 3, moves the local sequence to that value, and runs a bundled script.
        // ExceptionRequestFailed is rethrown with its message only; any other exception is logged
        // and the caller carries on.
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
        // A failed initConfigure is logged only, so registration goes on with the property file as
        // it was.
        final long currentThreadId = Thread.currentThread().getId();
        Trace.logInfo(strings[135], strings[128] + currentThreadId);

        try {
            // initiate configure to the symmetricds
            initConfigure(address, port);
        } catch (Exception ex) {
            Trace.logError(strings[127], strings[133], ex);
        }
        
        //Setting the installed config if exists.
        installPendingConfig();

        // startDSViewHub waits for the engine again, so this step takes up to two polling passes
        // of five seconds each.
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
        // Both home directories default to the working directory when their system properties are
        // absent.
        String slaveHomeDir = System.getProperty(strings[548], "."); //$NON-NLS-1$
        String masterHomeDir = System.getProperty(strings[549], "."); //$NON-NLS-1$
        String targetPropertyPath = masterHomeDir + File.separator + strings[551] + File.separator
                + strings[553];
        File mergeProperty = new File(slaveHomeDir + File.separator + strings[550] + File.separator
                + strings[554]);
        // With no pending properties file, nothing changes and the engine wait below is skipped.
        if (!mergeProperty.exists() || !mergeProperty.isFile()) {
            return;
        }
        try {
            ISymmetricEngine engine = (ISymmetricEngine) SharingHolder.getEngine();
            if (engine != null) {
                // The shared engine reference is cleared before the new configuration is copied
                // into place.
                SharingHolder.setEngine(null);
            }
            // The password set here is removed after the wait at the end of the try.
            SymmetricPropertiesInit.setSymmUserpassword();
            copyFile(mergeProperty.getCanonicalPath(), targetPropertyPath);

            //Touch the loaded file
            File fileToUpdate = new File(targetPropertyPath);
            fileToUpdate.setLastModified(System.currentTimeMillis());

            //Waiting for the engine to settle
            boolean waitingForEngine = true;
            int itCount = 0;
            synchronized (Thread.currentThread()) {
                // Bounded wait, unlike waitForEngine: at most 30 passes of up to 10000 ms each,
                // about five minutes, after which the method continues whether or not the engine
                // has settled.
                while (waitingForEngine && itCount < 30) {
                    try {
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
        // Stores the settled engine in the shared field before loading, so later reads of engine
        // see the same instance.
        long currentThreadId = Thread.currentThread().getId();
        Trace.logInfo(strings[236], strings[233] + currentThreadId);

        // 1. get dsview engine
        engine = SymmDSViewHubMngr.waitForEngine();
        // 2. load data
        try {
            // An IOException from the load is logged and not rethrown, so the caller sees normal
            // completion.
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
        // The wait runs even for a stop; stop is called only when the engine reports it is
        // started.
        if (engine.isStarted()) {
            engine.stop();
        }
    }

	/**
	 * Reloads SymmetricDS, waits for the engine, picks the hub host and port, then runs an
	 * incremental pull and push when fullSync is false and a snapshot pull when fullSync is true
	 * or the control flag is set. Each phase is reported to the hub through sendHubRequest. Every
	 * throwable, checked or not, leaves through sneakyThrow unchanged.
	 */
	public void sync(boolean fullSync) throws ExceptionRequestFailed {
		try {
			// Read once at the start, so later changes to Handler.controlFlag do not affect this
			// run. Zero means keep pulling or pushing while batches are processed; nonzero limits
			// each loop to one extra round.
			int controlFlag = Handler.controlFlag ? 1 : 0;
			long abridgedParams = Thread.currentThread().getId();
			Trace.logInfo(
					SymmDSViewHubMngr.strings[377],
					SymmDSViewHubMngr.strings[366]
							+ abridgedParams);
			// Updates the hub address row and reloads SymmetricDS before the engine is waited for.
			reloadSymmetric();
			ISymmetricEngine symmetricengine = waitForEngine();
			String s = System.getProperty(
					SymmDSViewHubMngr.strings[330],
					SymmDSViewHubMngr.strings[329]);
			// Port text from a system property with a table default; Integer.valueOf later throws
			// NumberFormatException if it is not numeric.
			String s1 = System.getProperty(
					SymmDSViewHubMngr.strings[346],
					SymmDSViewHubMngr.strings[408]);
			if (SymmDSViewHubMngr.currentNodeId != null
					&& SymmDSViewHubMngr.hubPort != -1) {
				s1 = String.valueOf(SymmDSViewHubMngr.hubPort);
				s = SymmDSViewHubMngr.currentNodeId;
			}
			String s2 = instance.getRPMHubServer().getGuid();
			Trace.logInfo(
					SymmDSViewHubMngr.strings[380],
					SymmDSViewHubMngr.strings[361]
							+ s2
							+ SymmDSViewHubMngr.strings[382]
							+ abridgedParams);
			// A SQL failure while sharing is logged and the sync continues.
			if (!SharingHolder.isCertificateSettled())
				try {
					setSharingInfo();
				} catch (SQLException sqlexception) {
					Trace.logInfo(
							SymmDSViewHubMngr.strings[364],
							SymmDSViewHubMngr.strings[333]
									+ abridgedParams);
				}
			if (!fullSync) {
				try {
					Trace.logInfo(
							SymmDSViewHubMngr.strings[371],
							SymmDSViewHubMngr.strings[334]);
					ServiceEventManager.getInstance().fireDBSyncEvent(
							DBEventType.PreIncremental);
					IPullService ipullservice = symmetricengine
							.getPullService();
					// With control flag 0, pulls repeat for as long as the last pull processed a
					// batch. With flag 1, there is at most one extra pull: the loop body runs
					// once, pulls again if a batch was processed, then the loop condition ends it.
					RemoteNodeStatuses remotenodestatuses = ipullservice
							.pullData(true);
					do {
						if (!remotenodestatuses.wasBatchProcessed())
							break;
						remotenodestatuses = ipullservice.pullData(true);
					} while (controlFlag == 0);
					// Waits in one-second steps until the statuses report complete, with no
					// timeout; an interrupt breaks the wait only when the control flag is nonzero.
					do {
						if (remotenodestatuses.isComplete())
							break;
						try {
							Thread.sleep(1000L);
						} catch (InterruptedException interruptedexception) {
							Trace.logError(
									SymmDSViewHubMngr.strings[397],
									SymmDSViewHubMngr.strings[400],
									interruptedexception);
							if (controlFlag != 0)
								break;
						}
					} while (true);
					// The hub address row is refreshed before the hub is told that the pull
					// finished.
					updateHubAddress();
					sendHubRequest(s, Integer.valueOf(s1).intValue(), 1);
					IPushService ipushservice = symmetricengine
							.getPushService();
					// Push follows the same repeat and wait rules as the pull above.
					remotenodestatuses = ipushservice.pushData(true);
					do {
						if (!remotenodestatuses.wasBatchProcessed())
							break;
						remotenodestatuses = ipushservice.pushData(true);
					} while (controlFlag == 0);
					do {
						if (remotenodestatuses.isComplete())
							break;
						try {
							Thread.sleep(1000L);
						} catch (InterruptedException interruptedexception1) {
							Trace.logError(
									SymmDSViewHubMngr.strings[354],
									SymmDSViewHubMngr.strings[378],
									interruptedexception1);
							if (controlFlag != 0)
								break;
						}
					} while (true);
					sendHubRequest(s, Integer.valueOf(s1).intValue(), 2);
				} catch (Throwable throwable) {
					ServiceEventManager.getInstance().fireDBSyncEvent(
							DBEventType.PostIncremental);
					TargetHiearchy.getInstance().clearCache();
					DynamicUnitGroup.reinitiUnitMonitor();
					MFAAuthenticator.refreshMFAStatus();
					Trace.logInfo(
							SymmDSViewHubMngr.strings[418],
							SymmDSViewHubMngr.strings[328]);
					System.setProperty(
							SymmDSViewHubMngr.strings[412],
							SymmDSViewHubMngr.strings[323]);
					Trace.logInfo(
							SymmDSViewHubMngr.strings[375],
							SymmDSViewHubMngr.strings[416]);
					DbConsistency.forceRun(true);
					// Clearing the certificate makes the next sync call setSharingInfo again.
					SharingHolder.setCertificate(null);
					DSViewServer dsviewserver = DSViewServer.getThisServer();
					try {
						// The property file gets a fixed table host with this server's port, and
						// the engine then rereads its parameters; failures here are logged and do
						// not abort the sync.
						instance.modifyConfigure(
								SymmDSViewHubMngr.strings[331],
								dsviewserver.getPort());
						engine.getParameterService().rereadParameters();
					} catch (Exception exception) {
						Trace.logError(
								SymmDSViewHubMngr.strings[385],
								SymmDSViewHubMngr.strings[415],
								exception);
					}
					throw throwable;
				}
				ServiceEventManager.getInstance().fireDBSyncEvent(
						DBEventType.PostIncremental);
				TargetHiearchy.getInstance().clearCache();
				DynamicUnitGroup.reinitiUnitMonitor();
				MFAAuthenticator.refreshMFAStatus();
				Trace.logInfo(
						SymmDSViewHubMngr.strings[341],
						SymmDSViewHubMngr.strings[420]);
				System.setProperty(
						SymmDSViewHubMngr.strings[384],
						SymmDSViewHubMngr.strings[419]);
				Trace.logInfo(
						SymmDSViewHubMngr.strings[425],
						SymmDSViewHubMngr.strings[389]);
				DbConsistency.forceRun(true);
				SharingHolder.setCertificate(null);
				DSViewServer dsviewserver = DSViewServer.getThisServer();
				try {
					instance.modifyConfigure(
							SymmDSViewHubMngr.strings[391],
							dsviewserver.getPort());
					engine.getParameterService().rereadParameters();
				} catch (Exception exception) {
					Trace.logError(
							SymmDSViewHubMngr.strings[414],
							SymmDSViewHubMngr.strings[338],
							exception);
				}
			}
			// an incremental sync goes on into the snapshot only when the control flag is set
			if (fullSync || controlFlag != 0) {
				HashMap hashmap = new HashMap();
				Properties properties = symmetricengine.getProperties();
				hashmap.put(SymmDSViewHubMngr.strings[345],
						properties.get(SymmDSViewHubMngr.strings[352]));
				// Type 3 tells the hub a snapshot is about to start; the two parameters saved next
				// are set to other values again on every way out of the snapshot.
				sendHubRequest(s, Integer.valueOf(s1).intValue(), 3);
				IParameterService iparameterservice = engine
						.getParameterService();
				iparameterservice.saveParameter(
						SymmDSViewHubMngr.strings[355],
						SymmDSViewHubMngr.strings[342],
						SymmDSViewHubMngr.strings[421]);
				iparameterservice.saveParameter(
						SymmDSViewHubMngr.strings[403],
						SymmDSViewHubMngr.strings[376],
						SymmDSViewHubMngr.strings[413]);
				// Three exits: success falls out of the try into the closing block after it;
				// InterruptedException runs its own cleanup and breaks out, skipping that block;
				// any other throwable runs cleanup and rethrows.
				snapshot: {
					try {
						Trace.logInfo(SymmDSViewHubMngr.strings[373],
								SymmDSViewHubMngr.strings[424]
										+ abridgedParams);
						// These two system properties are set only for the snapshot and are set
						// again in each exit path.
						System.setProperty(SymmDSViewHubMngr.strings[318],
								SymmDSViewHubMngr.strings[360]);
						System.setProperty(
								SymmDSViewHubMngr.strings[320],
								SymmDSViewHubMngr.strings[402]);
						// The only sleep in this try without its own catch, so
						// InterruptedException reaching the outer catch means the interrupt came
						// during this pause, before any pull.
						Thread.sleep(1000L);
						ServiceEventManager.getInstance().fireDBSyncEvent(DBEventType.PreSnapshot);
						IPullService ipullservice1 = symmetricengine
								.getPullService();
						INodeService inodeservice = symmetricengine
								.getNodeService();
						long l = System.currentTimeMillis();
						Trace.logInfo(
								SymmDSViewHubMngr.strings[394],
								SymmDSViewHubMngr.strings[336]
										+ abridgedParams);
						RemoteNodeStatuses remotenodestatuses1 = ipullservice1
								.pullData(true);

						// Keeps pulling while the node service reports a data load started and the
						// last pull processed data; a nonzero control flag stops after one extra
						// pull.
						do {
							if (!inodeservice.isDataLoadStarted()
									|| !remotenodestatuses1.wasDataProcessed())
								break;
							remotenodestatuses1 = ipullservice1.pullData(true);
							if (controlFlag != 0)
								break;
						} while (true);
						Trace.logInfo(
								SymmDSViewHubMngr.strings[325],
								SymmDSViewHubMngr.strings[347]
										+ remotenodestatuses1.size()
										+ SymmDSViewHubMngr.strings[396]
										+ abridgedParams);

						// Waits in one-second steps until the pull statuses are complete; an
						// interrupt ends the wait only with a nonzero control flag.
						do {
							if (remotenodestatuses1.isComplete())
								break;
							try {
								Thread.sleep(1000L);
							} catch (InterruptedException interruptedexception2) {
								Trace.logError(
										SymmDSViewHubMngr.strings[365],
										SymmDSViewHubMngr.strings[383],
										interruptedexception2);
								if (controlFlag != 0)
									break;
							}
						} while (true);
						long l1 = System.currentTimeMillis();
						// Elapsed time as minutes and seconds with integer division. Example:
						// 125000 ms gives 125 / 60 = 2 minutes and 125 % 60 = 5 seconds.
						Trace.logInfo(SymmDSViewHubMngr.strings[401],
										SymmDSViewHubMngr.strings[351]
												+ (l1 - l) / 1000L
												/ 60L
												+ SymmDSViewHubMngr.strings[370]
												+ (l1 - l) / 1000L
												% 60L
												+ SymmDSViewHubMngr.strings[348]
												+ abridgedParams);
						// On success these two saves run here and the closing block after the try
						// saves its own pair.
						iparameterservice
								.saveParameter(
										SymmDSViewHubMngr.strings[395],
										SymmDSViewHubMngr.strings[390],
										SymmDSViewHubMngr.strings[357]);
						iparameterservice
								.saveParameter(
										SymmDSViewHubMngr.strings[388],
										SymmDSViewHubMngr.strings[321],
										SymmDSViewHubMngr.strings[353]);
					} catch (InterruptedException interruptedexception3) {
						iparameterservice
								.saveParameter(
										SymmDSViewHubMngr.strings[367],
										SymmDSViewHubMngr.strings[356],
										SymmDSViewHubMngr.strings[417]);
						iparameterservice.saveParameter(
								SymmDSViewHubMngr.strings[349],
								SymmDSViewHubMngr.strings[422],
								SymmDSViewHubMngr.strings[358]);
						ServiceEventManager.getInstance().fireDBSyncEvent(
								DBEventType.PostSnapshot);
						DynamicUnitGroup.reinitiUnitMonitor();
						Trace.logInfo(
								SymmDSViewHubMngr.strings[423],
								SymmDSViewHubMngr.strings[316]
										+ abridgedParams);
						System.setProperty(SymmDSViewHubMngr.strings[362],
								SymmDSViewHubMngr.strings[386]);
						System.setProperty(SymmDSViewHubMngr.strings[332],
								SymmDSViewHubMngr.strings[350]);
						Trace.logInfo(
								SymmDSViewHubMngr.strings[393],
								SymmDSViewHubMngr.strings[409]);
						DbConsistency.forceRun(true);
						// Skips the closing block, because this catch has already done the same
						// cleanup.
						break snapshot;
					} catch (Throwable throwable) {
						iparameterservice.saveParameter(
								SymmDSViewHubMngr.strings[381],
								SymmDSViewHubMngr.strings[379],
								SymmDSViewHubMngr.strings[335]);
						iparameterservice.saveParameter(
								SymmDSViewHubMngr.strings[317],
								SymmDSViewHubMngr.strings[324],
								SymmDSViewHubMngr.strings[410]);
						ServiceEventManager.getInstance().fireDBSyncEvent(
								DBEventType.PostSnapshot);
						DynamicUnitGroup.reinitiUnitMonitor();
						Trace.logInfo(
								SymmDSViewHubMngr.strings[343],
								SymmDSViewHubMngr.strings[319]
										+ abridgedParams);
						System.setProperty(SymmDSViewHubMngr.strings[339],
								SymmDSViewHubMngr.strings[344]);
						System.setProperty(SymmDSViewHubMngr.strings[406],
								SymmDSViewHubMngr.strings[327]);
						Trace.logInfo(
								SymmDSViewHubMngr.strings[404],
								SymmDSViewHubMngr.strings[392]);
						DbConsistency.forceRun(true);
						throw throwable;
					}
					// Reached only after a successful snapshot pull; fires PostSnapshot, refreshes
					// the unit monitor and forces a consistency run.
					iparameterservice.saveParameter(
							SymmDSViewHubMngr.strings[407],
							SymmDSViewHubMngr.strings[326],
							SymmDSViewHubMngr.strings[368]);
					iparameterservice.saveParameter(
							SymmDSViewHubMngr.strings[387],
							SymmDSViewHubMngr.strings[337],
							SymmDSViewHubMngr.strings[359]);
					ServiceEventManager.getInstance().fireDBSyncEvent(
							DBEventType.PostSnapshot);
					DynamicUnitGroup.reinitiUnitMonitor();
					Trace.logInfo(
							SymmDSViewHubMngr.strings[363],
							SymmDSViewHubMngr.strings[398]
									+ abridgedParams);
					System.setProperty(SymmDSViewHubMngr.strings[369],
							SymmDSViewHubMngr.strings[322]);
					System.setProperty(SymmDSViewHubMngr.strings[340],
							SymmDSViewHubMngr.strings[374]);
					Trace.logInfo(
							SymmDSViewHubMngr.strings[399],
							SymmDSViewHubMngr.strings[372]);
					DbConsistency.forceRun(true);
				}
			}
			Trace.logInfo(
					SymmDSViewHubMngr.strings[411],
					SymmDSViewHubMngr.strings[405]
							+ abridgedParams);
		} catch (Throwable thrown) {
			// The original throwable is rethrown as is, so callers can receive SQLException or
			// IOException even though only ExceptionRequestFailed is declared.
			throw sneakyThrow(thrown);
		}
	}

	private void sendHubRequest(String host, int i, int j) throws ExceptionRequestFailed {
		try {
			// Posts this server's guid, the phase number j and a fixed encoded value to host at
			// port i, signed with the RPM hub's certificate. Only ExceptionRequestFailed leaves
			// the method; URL, encoding, I/O and SQL errors are logged and the sync carries on.
			long abridgedParams = Thread.currentThread().getId();
			Trace.logInfo(SymmDSViewHubMngr.strings[33],
					SymmDSViewHubMngr.strings[41]
							+ abridgedParams);
			OutputStream outputstream = null;
			// tag logged if closing the stream fails; each way out of the request sets its own
			String closeErrorTag = SymmDSViewHubMngr.strings[53];
			try {
				DSViewServer dsviewserver = DSViewServer.getThisServer();
				Certificate certificate = getRPMHubServer().getCertificate(
						HttpsConfiguration.instance().getCertificateLength());
				String s1 = SymmDSViewHubMngr.strings[25]
						+ URLEncoder.encode(dsviewserver.getGuid(),
								SymmDSViewHubMngr.strings[60])
						+ SymmDSViewHubMngr.strings[21]
						+ URLEncoder.encode(String.valueOf(j),
								SymmDSViewHubMngr.strings[35])
						+ SymmDSViewHubMngr.strings[34]
						+ URLEncoder.encode(SymmDSViewHubMngr.strings[52],
								SymmDSViewHubMngr.strings[54])
						+ SymmDSViewHubMngr.strings[47];
				Trace.logInfo(SymmDSViewHubMngr.strings[49],
						SymmDSViewHubMngr.strings[37] + s1
								+ SymmDSViewHubMngr.strings[48]
								+ abridgedParams);
				// Host and port come from sync, which uses system-property defaults or
				// currentNodeId and hubPort.
				HttpsURLConnection httpsurlconnection = (HttpsURLConnection) new URL(
						SymmDSViewHubMngr.strings[32], host, i,
						SymmDSViewHubMngr.strings[27]).openConnection();
				DSViewServerAuthentication.sign(httpsurlconnection,
						certificate.getX509Certificate());
				httpsurlconnection
						.setRequestMethod(SymmDSViewHubMngr.strings[38]);
				httpsurlconnection.setDoOutput(true);
				httpsurlconnection.setDoInput(true);
				outputstream = httpsurlconnection.getOutputStream();
				outputstream.write(s1.getBytes());
				outputstream.flush();
				int k = httpsurlconnection.getResponseCode();
				Trace.logInfo(SymmDSViewHubMngr.strings[51],
						SymmDSViewHubMngr.strings[31] + k
								+ SymmDSViewHubMngr.strings[26]
								+ abridgedParams);
				if (k == 200) {
					int l = httpsurlconnection.getInputStream().read();
					Trace.logInfo(SymmDSViewHubMngr.strings[22],
							SymmDSViewHubMngr.strings[42] + l
									+ SymmDSViewHubMngr.strings[46]
									+ abridgedParams);
					// The hub reports success with byte 0, unlike spokes in informSpokesProcess,
					// which answer 1. Example: 0 passes, while 1 or -1 for an empty body fails.
					if (l != 0)
						throw new ExceptionRequestFailed(
								SymmDSViewHubMngr.strings[43]);
				}
				// Codes other than 200, 401, 505 and 404 fall through and count as success.
				if (k == 401) {
					Trace.logInfo(
							SymmDSViewHubMngr.strings[44],
							SymmDSViewHubMngr.strings[36]
									+ abridgedParams);
					throw new ExceptionRequestFailed(
							SymmDSViewHubMngr.strings[61]);
				}
				if (k == 505) {
					Trace.logInfo(
							SymmDSViewHubMngr.strings[56],
							SymmDSViewHubMngr.strings[45]
									+ abridgedParams);
					throw new ExceptionRequestFailed(
							SymmDSViewHubMngr.strings[23]);
				}
				if (k == 404) {
					Trace.logInfo(SymmDSViewHubMngr.strings[19],
							SymmDSViewHubMngr.strings[50]
									+ abridgedParams);
					throw new ExceptionRequestFailed(
							SymmDSViewHubMngr.strings[28]);
				}
				// Reached only when the response was accepted; the catch blocks below pick their
				// own tag.
				closeErrorTag = SymmDSViewHubMngr.strings[20];
			} catch (MalformedURLException malformedurlexception) {
				Trace.logError(SymmDSViewHubMngr.strings[18],
						malformedurlexception.getMessage(), malformedurlexception);
				closeErrorTag = SymmDSViewHubMngr.strings[24];
			} catch (UnsupportedEncodingException unsupportedencodingexception) {
				Trace.logError(SymmDSViewHubMngr.strings[59],
						unsupportedencodingexception.getMessage(),
						unsupportedencodingexception);
				closeErrorTag = SymmDSViewHubMngr.strings[62];
			} catch (IOException ioexception) {
				Trace.logError(SymmDSViewHubMngr.strings[57],
						ioexception.getMessage(), ioexception);
				closeErrorTag = SymmDSViewHubMngr.strings[30];
			} catch (SQLException sqlexception) {
				Trace.logError(SymmDSViewHubMngr.strings[29],
						sqlexception.getMessage(), sqlexception);
				closeErrorTag = SymmDSViewHubMngr.strings[39];
			} catch (ExceptionRequestFailed exceptionrequestfailed) {
				Trace.logError(SymmDSViewHubMngr.strings[40],
						exceptionrequestfailed.getMessage(), exceptionrequestfailed);
				throw exceptionrequestfailed;
			} finally {
				if (outputstream != null)
					try {
						outputstream.close();
					} catch (Exception exception3) {
						Trace.logError(closeErrorTag,
								exception3.getMessage(), exception3);
					}
			}
			Trace.logInfo(SymmDSViewHubMngr.strings[55],
					SymmDSViewHubMngr.strings[58] + abridgedParams);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

		private void reloadSymmetric()throws  ExceptionRequestFailed {
	    	// The address row is written before the reload, so the reloaded configuration sees the
	    	// new address.
	    	updateHubAddress();
	        DBSyncService.reload();
	    }
		private void updateHubAddress() throws  ExceptionRequestFailed {
			long threadId = Thread.currentThread().getId();
			Trace.logInfo(strings[295], strings[297]+threadId);
			DSViewServer thisServer=DSViewServer.getThisServer();
			DSViewServer hubServer=instance.getRPMHubServer();
	    	String address=null;
	    	// Defaults to 443 when the lookup below fails. If getPrimaryAddress fails, the address
	    	// stays null; if only the hub lookup fails, the address is kept and the port stays
	    	// 443.
	    	int port=443;
	    	try {
	    		address=thisServer.getPrimaryAddress();
				port=hubServer.getPort();
			} catch (Exception e) {
				Trace.logError(strings[290], e.getMessage(), e);
			}
		    try {
				// Also records the address as currentNodeId and rewrites the property file;
				// failures are logged only.
				initConfigure(address, port);
			} catch (Exception e) {
				Trace.logError(strings[293], e.getMessage(), e);
			}
			String addressStr=buildHostAddress(address, port);
	        String sql=strings[299]+addressStr+ strings[291]+strings[300]+ "'";
	        TransactionManager txManager=null;
	        txManager=GlobalInjectService.getService(TransactionManager.class);
	        try{
	        	txManager.begin();
	            	int count=txManager.getEntityManager().createNativeQuery(sql) .executeUpdate();
	            	// Zero updated rows marks a rollback and raises ExceptionRequestFailed, which
	            	// the catch below rethrows; other exceptions are logged only.
	            	if(count==0){
	            		txManager.setRollbackOnly();
	            		throw new ExceptionRequestFailed(strings[298]);
	            	}
	           
	        }catch(Exception e){
	        	txManager.setRollbackOnly();
	        	Trace.logError(strings[296], e.getMessage(), e);
	            if (e instanceof ExceptionRequestFailed) {
	                throw (ExceptionRequestFailed) e;
	            } 
	        }finally {
	        	// end runs on every path, including after a rollback mark or a rethrow.
	        	txManager.end();
	        }
	        
	        Trace.logInfo(strings[292], strings[294]+threadId);
	    }
		    /**
		     * Resets the global id of this server through a stored call.
		     */
			public static void resetGlobalOid(){
				Trace.logInfo(strings[144], strings[143]);
				Connection connection = null;
				String sql=null;
				
				String guid=DSViewServer.getThisServer().getGuid();
				try{
					// The stored call takes the current server guid as its single parameter.
					// Errors are logged and not thrown, so registerDSViewHubToRPM goes on to
					// refreshServerGuid.
					connection = BaseConfiguerMapping.getConnection();
					CallableStatement cs = null;
					sql=strings[145];
					cs = connection.prepareCall(sql);
					cs.setString(1, DSViewServer.getThisServer().getGuid());
					cs.execute();
					cs.close();
					connection.close();
				}catch(Exception e){
					Trace.logError(strings[146], e.getMessage(), e);
				}
			
			}
			
			public static long getSequenceNextValue(String schema, String sequenceName ){
				Connection connection = null;
		        PreparedStatement preparedStatement = null;
		        ResultSet resultSet = null;
		        try{
		        	connection = BaseConfiguerMapping.getConnection();
		        	// The statement is built around schema.sequenceName and reads a long from its
		        	// first column.
		        	String sql=strings[529] +schema+ "." +sequenceName+strings[530];
		        	Trace.logInfo(strings[527], strings[528] + sql);
		        	preparedStatement = connection.prepareStatement(sql);
		        	resultSet = preparedStatement.executeQuery();
		        	// Returns -1 when the query yields no row or when any exception occurs, so
		        	// callers cannot tell these cases apart.
		        	if (!resultSet.next()) {
		                return -1;
		            }
		        	else
		        		return resultSet.getLong(1);
		        	
		        	

		        }catch(Exception e){
		        	e.printStackTrace();
		        	return -1;
		        }finally{
		        	
		            BaseConfiguerMapping.releaseConnection(connection, preparedStatement, resultSet);
		        }
			}
			
			public static void changeSequenceNextValue(String schema, String sequenceName, long value){
				Trace.logInfo(strings[440], strings[439] +value);
				Connection connection = null;
		        PreparedStatement preparedStatement = null;
		        try{
		        	connection = BaseConfiguerMapping.getConnection();
		        	// The value is appended to the statement text; failures are printed and
		        	// logged, and the caller is not told.
		        	String sql=strings[438]+ schema+ "." +sequenceName+strings[445] +value;
		        	Trace.logInfo(strings[444], strings[442] + sql);
		        	preparedStatement = connection.prepareStatement(sql);
		        	preparedStatement.execute();
		        	

		        }catch(Exception e){
		        	e.printStackTrace();
		        	Trace.logError(strings[441], strings[443]);
		        }finally{
		        	
		            BaseConfiguerMapping.releaseConnection(connection, preparedStatement, null);
		        }
			
			}
			
			public static boolean isReloadDataRouted(){
				Connection connection = null;
		        PreparedStatement preparedStatement = null;
		        ResultSet resultSet = null;
		        String sql=null; 
		        try{
		        	sql=strings[2];
		        	Trace.logInfo(strings[0], sql);
		        	 connection = BaseConfiguerMapping.getConnection();
		        	 preparedStatement = connection.prepareStatement(sql);
		        	 resultSet = preparedStatement.executeQuery();
		            // True when the query returns at least one row; errors return false, which
		            // makes completeIntegration route data again.
		            if (!resultSet.next()) {
		                return false;
		            }
		        }catch(Exception e){
		        	 Trace.logError(strings[3], strings[1], e);
		            return false;
		        } 
		        finally {
		        	
		            BaseConfiguerMapping.releaseConnection(connection, preparedStatement, resultSet);
		        }
		        return true;
			}

			public static String insertReloadDataTable(String schema, String table, String cloumnName,
					String string){
				
				String key=null;
				// Only builds the statement text and never runs it. Example: abc becomes 'abc'
				// with single quotes, while null adds the unquoted word null through string
				// concatenation.
				if(string==null){
					key=null;
				}
				else{
					key="'"+string+"'";
				}
				StringBuilder sbSql= new StringBuilder();

				sbSql.append(strings[165] )
				  .append(strings[160] )
				  .append(strings[155] +key+ strings[161] )
				  .append( strings[164] )
				  .append(strings[157] )
				  .append(strings[163] )
				  .append( strings[154] )
				  .append(strings[156] +cloumnName+ strings[167] )
				  .append( strings[166] + table+ strings[162] )
				  .append(strings[168] +schema+ strings[169] )
				  .append(strings[158]);
				Trace.logInfo( strings[159] ,strings[170]+ sbSql.toString());
				
				return(sbSql.toString());
			}
			
			public static void insertAllReloadDataTable(String schema ){
				Connection connection = null;
		        PreparedStatement preparedStatement = null;
		        try{
		        	connection = BaseConfiguerMapping.getConnection();
		        	// Autocommit is off so the single statement is committed here or rolled back
		        	// in the catch.
		        	connection.setAutoCommit(false);

		        	String sql=strings[141] +schema+ strings[142] ;
		        	preparedStatement = connection.prepareStatement(sql);
		        	preparedStatement.execute();
		        	connection.commit();
		        	

		        }catch(Exception e){
		        	try {
		        		connection.rollback();
						} catch (SQLException e1) {
							e1.printStackTrace();
						}
		        	e.printStackTrace();
	
		        }finally{
		        	
		            BaseConfiguerMapping.releaseConnection(connection, preparedStatement, null);
		        }
				
			}
			
			
			
			/**
			 * Finishes a merge in two hub checkpoints. requestSequence(1) must answer 1; then
			 * scripts and procedures run, data is routed until reload data appears, and data is
			 * pushed until every batch is complete. requestSequence(2) must answer 1; then the hub
			 * is stopped, the schema script runs, SymmetricDS reloads, and spokes are told type 4.
			 * The final catch logs every Exception, including the ExceptionRequestFailed thrown
			 * inside, so callers see a normal return.
			 */
			public void completeIntegration() throws  ExceptionRequestFailed{
				try{
					ISymmetricEngine engine=waitForEngine() ;
					RegisterRPMService regService=GlobalInjectService.getService(RegisterRPMService.class);
					// Deploy type 1 also sends the larger of two local sequence values to the hub.
					int status= instance.requestSequence(1);
					if(status!=1) {
						// A refusal clears a system property before raising the error that the
						// outer catch logs.
						System.getProperties().remove(strings[276]);
						Trace.logInfo(strings[282], strings[270]);
						throw new ExceptionRequestFailed(strings[289]+	status);
					}else {
					regService.runSql(this.getClass().getResourceAsStream(strings[280]));
					regService.createTempTable(strings[279]);
					DSViewServer thisServer=instance.getRPMHubServer();
					String thisGuid=thisServer.getGuid();
					String id=thisGuid;
					Trace.logInfo(strings[275], strings[271]+id);
					// The procedure call is built from the external id of this node's engine
					// identity.
					String sql=strings[288]+engine.getNodeService().findIdentity().getExternalId()+ strings[269];
					regService.executeProcedue(sql);
					
					boolean containsDatarouted=instance.isReloadDataRouted();
					
					// Polls every five seconds with no bound, routing data before each check.
					while(containsDatarouted==false){
	                    engine.getRouterService().routeData(true); 
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						containsDatarouted=instance.isReloadDataRouted();
					}
					setSharingInfo();
					IPushService service=engine.getPushService();
					RemoteNodeStatuses status1;
					// push until every batch to the hub is complete
					while(true){
						status1=service.pushData(true);
						// An interrupt during the wait only moves on to the next check of the same
						// inner loop.
						while(status1.isComplete()==false){
								try {
									Thread.sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
										continue;
									} 
						}
						// A pass with pending batches left pushes again.
						if(false==allBatchsIsComplete()) continue;
						else break;
					}
					int status2= instance.requestSequence(2);
					if(status2==1) {

						try{
							regService.createTempTable(strings[287]);
					
							sql=strings[278];
							regService.executeProcedue(sql);
							SymmHubMngr.getInstance().stopHub();
						}
						finally{
							// Runs the schema script even when the procedure or stopping the hub
							// throws.
							instance.runSchemaScript();
						}
						regService.runSql(this.getClass().getResourceAsStream(strings[285]));
						DBSyncService.reload();
						waitForEngine();
						try {// inform each spoke server
							DSViewServer thisServer1=DSViewServer.getThisServer();
							List list = DSViewServer.findAllWithoutCache(strings[273], new Object[] { Integer.valueOf(2) }, null);
							int spokesNum=list.size();
							for(int j=0;spokesNum>j;j++){
									DSViewServer server=(DSViewServer)list.get(j);
									instance.informSpokesProcess(server, thisServer1, 4);
							}
						}catch(ExceptionRequestFailed e){
							Trace.logError(strings[284], e.getMessage(), e);
							throw e;
						}catch(Exception e){
							Trace.logError(strings[283], e.getMessage(), e);
							throw new ExceptionRequestFailed(e);
						}finally{
							ServiceEventManager.getInstance().fireDBSyncEvent(DBEventType.PostIncremental);
							DynamicUnitGroup.reinitiUnitMonitor();
							MFAAuthenticator.refreshMFAStatus();
							// Runs whether or not every spoke was notified, and restarts the
							// services that registerDSViewHubToRPM stopped.
							startSystemService();
						}

					}else{
						Trace.logInfo(strings[277], strings[286]);
						throw new ExceptionRequestFailed(strings[281]+status2);
					}

				}
				} catch (Exception e) {
					Trace.logError(strings[274], strings[272], e);
				}
            
			}
			
			
			private void runSchemaScript() throws ExceptionRequestFailed{
			      
			        
				RegisterRPMService regRPMService=GlobalInjectService.getService(RegisterRPMService.class);
			    // Runs the bundled schema script; registration uses it as an undo, and
			    // completeIntegration runs it after stopping the hub.
			    regRPMService.runSql(this.getClass().getResourceAsStream(strings[266]));
				Trace.logInfo( strings[267] ,strings[268]);
				
			}
			
			private int requestSequence(int deploy) throws ExceptionRequestFailed{

				InputStream urlinputStr = null;
				OutputStream urloutputStr = null;
				BufferedReader rd=null;
				int sequence=0;
				try{
					DSViewServer thisServer=DSViewServer.getThisServer();
					DSViewServer hubServer=instance.getRPMHubServer();
					// The target combines this server's primary address with the hub row's port,
					// and the request is signed with the hub's certificate.
					String address=thisServer.getPrimaryAddress();		
					int port=hubServer.getPort();
	
					URL url = new URL(strings[99], address, port, strings[106]);
					Certificate cert=hubServer.getCertificate(HttpsConfiguration.instance().getCertificateLength());
					HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
					DSViewServerAuthentication.sign(conn, cert.getX509Certificate());
					String szSendData = null;
					conn.setRequestMethod(strings[116]);
					conn.setDoOutput(true);
					conn.setDoInput(true);
					urloutputStr = conn.getOutputStream();
					szSendData=strings[115] + URLEncoder.encode(thisServer.getGuid(), strings[105])+strings[97] 
						+ URLEncoder.encode(""+deploy, strings[108]);
					if(deploy==1){
						// Example: user sequence 120 and device sequence 340 send 340; if both
						// lookups fail, -1 is sent.
						long userSequence=getSequenceNextValue(strings[107], strings[111] );
						long deviceSequence=getSequenceNextValue(strings[117], strings[93] );
						long sequence1=userSequence>deviceSequence? userSequence:deviceSequence;
						szSendData=szSendData+strings[92] +URLEncoder.encode(""+sequence1, strings[96]);
					}
					
					urloutputStr.write(szSendData.getBytes());
					urloutputStr.flush();
					int responseCode=conn.getResponseCode();
					if(responseCode==HttpURLConnection.HTTP_OK){
						urlinputStr = conn.getInputStream();
						rd = new BufferedReader(new InputStreamReader(urlinputStr));
						String text= rd.readLine();
						// Example: a first line of 42 returns 42; a non-numeric line lands in the
						// generic catch and the method returns 0.
						sequence=new Integer(text).intValue();
					} else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
						Trace.logInfo(strings[113], strings[114]);
						throw new ExceptionRequestFailed(strings[112]);
					}else if(responseCode==HttpURLConnection.HTTP_VERSION){
						Trace.logInfo(strings[94], strings[109]);
						throw new ExceptionRequestFailed(strings[103]);
					}else if(responseCode==HttpURLConnection.HTTP_NOT_FOUND){
						Trace.logInfo(strings[98], strings[110]);
						throw new ExceptionRequestFailed(strings[101]);
					}
				}catch(ExceptionRequestFailed e){
					Trace.logError(strings[95], strings[102], e);
	            	// Rethrown with the message only; every other exception is logged and the
	            	// method returns 0.
	            	throw new ExceptionRequestFailed(e.getMessage());
				}catch(Exception e){
					Trace.logError(strings[100], strings[104], e);
				
	            }finally{
					if(urloutputStr!=null){
						try{
							urloutputStr.close();
						}catch(Exception e){}
					}if(rd!=null){
						try{
							rd.close();
						}catch(Exception e){}
					}
					if(urlinputStr!=null){
						try{
							urlinputStr.close();
						}catch(Exception e){}
					}

				}
				return sequence;
		}

			/**
			 * Stops the system services by running the stop tasks on the calling thread.
			 */
			public static void stopSystemService() {
				try {
					// Sets a system property, then loads two Runnable classes by name and runs
					// them in order on the calling thread through CallerThreadExecutor.
					// Class.newInstance needs an accessible no-argument constructor. Any failure
					// stops the remaining task and is logged, not thrown.
					long threadId = Thread.currentThread().getId();
					Trace.logInfo(strings[75], strings[83] + threadId);
					System.setProperty(strings[82], strings[71]);
					Executor executor= new CallerThreadExecutor();

					Trace.logInfo(strings[70], strings[74]);
					Trace.logInfo(strings[81], strings[80]);

					Runnable task = (Runnable) Class.forName(strings[76]).newInstance();
					executor.execute(task);

					task = (Runnable) Class.forName(strings[73]).newInstance();
					executor.execute(task);
					
					Trace.logInfo(strings[79], strings[72] + threadId);

				} catch (Exception e) {
					e.printStackTrace();
					Trace.logError(strings[78], strings[77] + e.getMessage());
				}
			}

			/**
			* Starts the system services by running the start tasks on the calling thread.
			*/
			public static void startSystemService() {
				try {
					// Sets one system property and removes another before running two start tasks
					// in order on the calling thread; failures are logged, not thrown.
					Trace.logInfo(strings[546], strings[539]);
					System.setProperty(strings[538], strings[536]);
					System.getProperties().remove(strings[543]);
	
					Executor executor=new CallerThreadExecutor();

					
					Trace.logInfo(strings[544], strings[547]);
					Trace.logInfo(strings[545], strings[542]);
					
					Runnable task = (Runnable) Class.forName(strings[540]).newInstance();
					executor.execute(task);	

					task = (Runnable) Class.forName(strings[537]).newInstance();
					executor.execute(task);	

				} catch (Exception e) {
					e.printStackTrace();
					Trace.logError(strings[541], strings[535] + e.getMessage());
				}
			}
			
			public static boolean informSpokesDeRegister() throws ExceptionRequestFailed{

				// The first spoke whose notice raises ExceptionRequestFailed stops the loop and
				// returns false. informSpokesProcess only logs I/O failures, so an unreachable
				// spoke still counts as informed.
				try {// inform each spoke server
					DSViewServer thisServer1=DSViewServer.getThisServer();
					List list = DSViewServer.findAllWithoutCache(strings[301], new Object[] { Integer.valueOf(2) }, null);
					int spokesNum=list.size();
					for(int j=0;spokesNum>j;j++){
							DSViewServer server=(DSViewServer)list.get(j);
							instance.informSpokesProcess(server, thisServer1, 5);
					}
				}catch(ExceptionRequestFailed e){
					Trace.logError(strings[302], e.getMessage(), e);

					return false;
				}catch(Exception e){
					Trace.logError(strings[303], e.getMessage(), e);
					return false;
				}
				return true;
			}

			public boolean allBatchsIsComplete (){
				 // check the entire data server be synchronized or not
		        Connection connection = null;
		        PreparedStatement preparedStatement = null; 
		        ResultSet resultSet = null;
		        try {
		          // Queries batches for the hub guid: no row means complete and returns true, any
		          // row returns false, and a SQLException also returns true.
		          String guid=instance.getRPMHubServer().getGuid();
		          connection = BaseConfiguerMapping.getConnection();
		          String sql =strings[237]; 
		          preparedStatement = connection.prepareStatement(sql);
		          preparedStatement.setString(1, guid);
		          
		          resultSet = preparedStatement.executeQuery();
		          if (!resultSet.next()) {
		                return true;
		            }
		          return false;
		       } catch (SQLException ex) {
		            Logger.getLogger(SymmDSViewHubMngr.class.getName()).log(Level.SEVERE, null, ex);
		            return true;
		        } finally {
		            
		            BaseConfiguerMapping.releaseConnection(connection, preparedStatement, resultSet);
		        }
			}
		private static char[] toXorChars(String str) {
			char[] result = str.toCharArray();
			// A string of two or more characters comes back as its char array unchanged; a
			// one-character string has that character XORed with 111 first.
			if (result.length < 2) {
				result[0] ^= 111;
			}
			return result;
		}
		private static String decryptString(char[] vChars) {
			int i = 0;
			int length = vChars.length;

			// XORs each character with one of five key characters, chosen by position modulo 5.
			// Example: index 7 gives 7 % 5 = 2, so that character is XORed with 2.
			while (i < length) {
				char c = vChars[i];
				
				switch(i % 5) {
				case 0:
					c ^= 'e';
					break;
				case 1:
					c ^= ' ';
					break;
				case 2:
					c ^= 2;
					break;
				case 3:
					c ^= '~';
					break;
				default:
					c ^= 'o';
				}

				vChars[i]  = c;
				i           += 1;
			}
			// Interning makes equal table entries share one String instance.
			return (new String(vChars)).intern();
		}

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is erased at run time, so the original throwable is thrown without
        // wrapping; the RuntimeException return type lets callers write throw sneakyThrow(t),
        // although the method never returns normally.
        throw (T) thrown;
    }
}
