/*
 * Copies server rows between the DSV temp table and the RPM temp table in both directions, and
 * records each copy in a mapping table. merge loads both lists first. For every row with a nonzero
 * role it builds a row of the other kind with the same addresses, guid, name and port and a
 * converted role. It saves that row, then saves a mapping row with the DSV oid, the RPM oid and
 * the side the row came from. The duplex map is rebuilt after each mapping row and once more at
 * the end, and SQL errors are logged rather than thrown.
 */
package com.valtarex.dsview.server.linchpin.service.merge;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.linchpin.model.DSVTempDSViewServer;
import com.valtarex.dsview.server.linchpin.model.MappingDSViewServer;
import com.valtarex.dsview.server.linchpin.model.RPMTempDSViewServer;
import com.valtarex.dsview.server.linchpin.util.LinchpinContext;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DSVServerMergeService implements IMergeService {

    @Inject
    protected static TransactionManager conn;

    /**
     * Filled only during merge and set back to null at its end.
     */
    private List<DSVTempDSViewServer> dsvServers;

    private List<RPMTempDSViewServer> rpmServers;

    /**
     * Both helpers are used only to read all rows of their table.
     */
    RPMTempDSViewServer rpmServerHelper = GlobalInjectService.getService(RPMTempDSViewServer.class);

    DSVTempDSViewServer dsvServerHelper = GlobalInjectService.getService(DSVTempDSViewServer.class);
    private static final String[] messages = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))};

    public DSVServerMergeService(){
    }

    public boolean merge() {
      // Read once per run; while it is nonzero each loop below stops after its first row.
      int N = Handler.bB;
      long start = System.currentTimeMillis();
       Trace.logInfo(messages[3], messages[4]);
        try {
            // Both lists are read before either loop writes, so rows created by one loop are not
            // copied back by the other.
            rpmServers = rpmServerHelper.findAll(conn);
            dsvServers = dsvServerHelper.findAll(conn);
            for (RPMTempDSViewServer s : rpmServers) {
                if (s.getRole() != 0) {
                    addRPMServer(s);
                }
                if (N != 0) break;
            }
            for (DSVTempDSViewServer s : dsvServers) {
                if (s.getRole() != 0) {
                    addDSVServer(s);
                }
                if (N != 0) break;
            }
            GlobalInjectService.getService(MappingDSViewServer.class).buildDuplexMap();
            dsvServers = null;
            rpmServers = null;
            long end = System.currentTimeMillis();
            // Elapsed milliseconds are split into whole minutes and the remaining seconds, e.g.
            // 125000 ms gives 2 and 5.
            Trace.logInfo(messages[0], messages[1]+((end-start)/1000L/60L)+messages[2]+((end-start)/1000L%60L)+messages[5]);
            return true;
        } catch (SQLException exc) {
            Logger.getLogger(DSVServerMergeService.class.getName())
                    .log(Level.SEVERE, null, exc);
        }
        return false;
    }

    public void addRPMServer(RPMTempDSViewServer server) {
        try {
            DSVTempDSViewServer s = GlobalInjectService.getService(DSVTempDSViewServer.class);
            s.setBackupAddress(server.getBackupAddress());
            s.setGuid(server.getGuid());
            s.setName(server.getName());
            s.setPort(server.getPort());
            s.setPrimaryAddress(server.getPrimaryAddress());
            s.setRole(toDSVRole(server.getRole()));
            s.save(conn);
            // The new DSV row's oid is read after save; in both directions the DSV oid is passed
            // first and the RPM oid second.
            updateMappingTable(s.getOid(), server.getOid(),
                LinchpinContext.FROM_FLAG.FROM_RPM.value());
        } catch (SQLException exc) {
            Logger.getLogger(DSVServerMergeService.class.getName())
                .log(Level.SEVERE, null, exc);
        }
    }

    /**
     * Maps 1 to 3 and 2 to 4; any other value, including 3 or 4, becomes 0.
     */
    private int toDSVRole(int nRPMrole) {
        if (nRPMrole == 1) {
            // Master
            return 3;
        }
        if (nRPMrole == 2) {
            // slave
            return 4;
        }
        return 0;
    }

    /**
     * Uses the same numbers as toDSVRole, applied to a DSV role.
     */
    private int toRPMRole(int nDSVrole) {
        if (nDSVrole == 1) {
            //master
            return 3;
        }
        if (nDSVrole == 2) {
            //slave
            return 4;
        }
        return 0;
    }

    public void addDSVServer(DSVTempDSViewServer server) {
        try {
            RPMTempDSViewServer s = GlobalInjectService.getService(RPMTempDSViewServer.class);
            s.setBackupAddress(server.getBackupAddress());
            s.setGuid(server.getGuid());
            s.setName(server.getName());
            s.setPort(server.getPort());
            s.setPrimaryAddress(server.getPrimaryAddress());
            s.setRole(toRPMRole(server.getRole()));
            s.save(conn);
            // Here the source row supplies the DSV oid and the newly saved RPM row the RPM oid.
            updateMappingTable(server.getOid(), s.getOid(),
                LinchpinContext.FROM_FLAG.FROM_DSV.value());
        } catch (SQLException exc) {
            Logger.getLogger(DSVServerMergeService.class.getName())
                .log(Level.SEVERE, null, exc);
        }
    }

    public void updateMappingTable(Long dsvServerID, Long rpmServerID,
        String fromType) {
        try {
            MappingDSViewServer m = GlobalInjectService.getService(MappingDSViewServer.class);
            m.setDid(dsvServerID);
            m.setRid(rpmServerID);
            m.setFromType(fromType);
            m.save();
            // The map is rebuilt after every saved mapping row, not only at the end of merge.
            m.buildDuplexMap();
        } catch (SQLException e) {
            Logger.getLogger(DSVServerMergeService.class.getName()).log(
                Level.SEVERE, null, e);
        }
    }
private static char[] toXorChars(String str){
         char[] rets = str.toCharArray();
         // A one-character string has its char XORed with 0xb before decoding; longer strings pass
         // through unchanged.
         if(rets.length < 2){
            rets[0] ^= 0xb;
         }
        return rets;
    }
/** 
 * XOR decoding of the obfuscated message strings.
 */
  private static String xorDecode(char[] sVal) {		
        char[] xorBytes = sVal;
        int length = sVal.length;
        // Each char is XORed with a key chosen by its position modulo 5, so positions 0, 5 and 10
        // use 'V' and positions 4 and 9 use 11.
        for (int i = 0; i<length; i++) {
            switch(i%5){
        	case 0:
                    xorBytes[i] = (char)(xorBytes[i] ^ 'V');
                    break;
                case 1:
                    xorBytes[i] = (char)(xorBytes[i] ^ '>');
                    break;	
        	case 2:
                    xorBytes[i] = (char)(xorBytes[i] ^ '"');
                    break;
                case 3:
                    xorBytes[i] = (char)(xorBytes[i] ^ 'M');
                    break;
                default:
                    xorBytes[i] = (char)(xorBytes[i] ^ 11);
                    break;
            }                    
        }
    // The input array is changed in place; interning makes equal results share one String
    // instance.
    return new String(xorBytes).intern();
  }
}
