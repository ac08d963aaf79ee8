/*
 * Assembles, for an NMM query, one map of certificates, private keys and server addresses, and
 * returns it as the only element of a list. getByQuery first picks an owner ID: -1 by default, or
 * -2 when the queried unit's certificate has a mapping certificate whose from type is FROM_RPM. It
 * then loads that owner's 1024- and 2048-bit certificates, adds the global system keys and
 * certificates, and records this server's address and the address of each server, chosen by role.
 * Database failures become a DSViewException, and getByWildcard always returns an empty list.
 */
package com.valtarex.dsview.server.service.nmm.api;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.server.linchpin.model.MappingCertificate;
import com.valtarex.dsview.server.linchpin.util.LinchpinContext;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.util.DSViewGlobalCertificates;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SystemSupport {

    private static final Logger logger = Logger.getLogger(decodeString(toChars("")));
    
    /**
     * Static and filled by injection; getByQuery passes it to the certificate and server lookups
     * that take a transaction manager.
     */
    @Inject
    protected static TransactionManager tranz;

    @SuppressWarnings("rawtypes")
    public static List getByQuery(Nmm owner, Map queryParams) throws DSViewException {
        List result = new ArrayList();
        Map <String, Object>map = new HashMap<String, Object>();
        // The map gets this fixed entry before any lookup runs.
        map.put(strings[2], strings[6]);

        try {
            // first get certificate
            long ownerId = -1;
            // The unit attributes are optional. If the entry is missing, has no value under the
            // looked-up key, or no certificate matches it, ownerId stays -1.
            Map<?,?> unitAttrs = (Map<?, ?>) queryParams.get(strings[5]);
            if(unitAttrs != null){
                // A value of any type other than Long fails this cast with ClassCastException.
                Long macAddress = (Long)unitAttrs.get(strings[14]);
                if(macAddress !=null){
                    Certificate c = Certificate.findByOwnerId(tranz, macAddress);
                    if(c!=null){
                        // The switch to -2 needs three things: a certificate for the unit, at
                        // least one certificate already owned by -2, and a mapping certificate for
                        // the unit certificate's oid whose from type equals FROM_RPM.
                        List<Certificate> certList = Certificate.findAllByOwnerId(-2L);
                        if(certList.size()>0){
                            MappingCertificate mcert = null;
                            // Any exception from this lookup is discarded, so mcert stays null and
                            // ownerId stays -1 instead of the query failing.
                            try{
                                mcert = MappingCertificate.findByDid(c.getOid());
                            }catch(Exception e) {}
                            if(mcert !=null && LinchpinContext.FROM_FLAG.FROM_RPM.value().equals(mcert.getFromType())){
                                ownerId = -2;
                            }
                        }
                        
                    }
                }
            }

            // Both key lengths are looked up for the same ownerId, so the 1024- and 2048-bit
            // entries come from the same owner, either -1 or -2.
            Certificate lk = Certificate.findByOwnerIdAndLength(tranz, ownerId, 1024);
            map.put(strings[20], lk.getX509Certificate());

            // private key
            map.put(strings[10], lk.getPrivateKey());

            // global Private key
            map.put(strings[11], DSViewGlobalCertificates.getGlobalDSViewSystemPrivateKey());

            // get certificate
            map.put(strings[0], DSViewGlobalCertificates.getGlobalDSViewSystemCertificate());

            // global private key 2048, certificate 2048
            map.put(strings[1], DSViewGlobalCertificates.getGlobalDSViewSystemPrivateKey2048());

            map.put(strings[15], DSViewGlobalCertificates.getGlobalDSViewSystemCertificate2048());

            // certificate 2048
            Certificate sslc = Certificate.findByOwnerIdAndLength(ownerId, 2048);
            map.put(strings[12], sslc.getX509Certificate());
    
            map.put(strings[19], sslc.getPrivateKey());
            DSViewServer me = DSViewServer.getThisServer(tranz);
            // role 1 uses the primary address, role 2 the backup address
            if (me.getRole() == 1) {
                map.put(strings[13], me.getPrimaryAddress());
            } else if (me.getRole() == 2) {
                map.put(strings[7], me.getBackupAddress());
            }
            // The entry above covers only this server, while this list holds one address per
            // server of role 1 or 2, picked the same way. Servers with any other role add nothing,
            // so the list can be shorter than serverList.
            List<DSViewServer> serverList = DSViewServer.findAll(tranz);
            List infoList = new ArrayList();
            for(DSViewServer server: serverList){
                if(server.getRole() == 1){
                    infoList.add(server.getPrimaryAddress());
                }else if(server.getRole() == 2){
                    infoList.add(server.getBackupAddress());
                }
                
            }
            map.put(strings[16], infoList);
            result.add(map);
            return result;
        } catch (SQLException e) {
            // Only SQLException is translated: it is traced and logged with the owner and message,
            // and the caller gets a DSViewException with code 1.
            Trace.logError(strings[17], strings[3], e);
            logger.log(Level.SEVERE, owner + strings[8] + strings[4] + strings[18] +e.getMessage());
            throw (new DSViewException(strings[9], 1));
        }
    }

    @SuppressWarnings("rawtypes")
    public static List getByWildcard(Nmm owner, Map queryParams) throws DSViewException {
        List result = new ArrayList();
        return result;
    }
    
    /**
     * Returns the string's characters; when the array is shorter than two, the first character is
     * XORed with a fixed value.
     */
    private static char[] toChars(String str) {
        char []c = str.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x63;
        }
        return c;
    }
    
    /**
     * XORs each character in place with a five-value key picked by index modulo 5, then returns
     * the interned string.
     */
    private static String decodeString(char[] c) {
        char []buffer = c;
        final char[] keys={110, 103, 1, 53, 99};
        int len = buffer.length;
        for (int i=0; i < len; ++i) {
            buffer[i] ^= keys[i%5];
        }
        return new String(buffer).intern();
    }
    
    /**
     * Built once at class load; getByQuery reads entries by position, so the order must not
     * change.
     */
    private static final String[] strings = new String[] {
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars("")),
    };
}
