/*
 * Collects the oids of type-0 file records found for a unit id and passes them in one call to
 * SystemLogService.updateSysLogFile with value 1. With scope 4 it first loads the unit to learn
 * its name and domain and runs a three-argument query; other scopes run a two-argument query.
 * Records named after the loaded unit are left out, when their domain also matches or the unit has
 * none. Database errors are logged: a failed unit lookup ends the task, while a failed record
 * query is logged and only oids gathered before it are marked.
 */
package com.valtarex.dsview.server.service.logger;

import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.SyslogFileRecord;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SyslogRecordMarker implements Runnable {
    final int scope;

    final Long unitId;

    final LogDispatcher dispatcher;

    SyslogRecordMarker(LogDispatcher dispatcher,int scope,Long unitId) {
        this.dispatcher = dispatcher;
        this.scope = scope;
        this.unitId = unitId;
    }

    @Override
    public void run() {
        String unitName = null;
        Domain dom = null;
        // Only scope 4 looks up the unit; if none is found, an error is logged and unitName stays
        // null, so no record is skipped below.
        if(scope == 4) {
            try {
                Unit unit = Unit.find(unitId.longValue());
                if(unit == null) {
                    Trace.logError(strings[3], strings[5]);
                } else {
                    unitName = unit.getName();
                    dom = unit.getDomain();
                }
            } catch(SQLException e) {
                Trace.logError(strings[8], strings[4], e);
                // A database error here ends the task before any record query runs.
                return;
            }
        }
        List results = new ArrayList();
        try {
            List syslogfiles = null;
            if(scope == 4) {
                syslogfiles = SyslogFileRecord.findAll(strings[9],new Object[]{unitId,new Long(-1),unitId});
            } else {
                syslogfiles = SyslogFileRecord.findAll(strings[1],new Object[]{unitId,unitId});
            }
            Iterator files = syslogfiles.iterator();
            while(files.hasNext()) {
                SyslogFileRecord record = (SyslogFileRecord)files.next();
                // Records of any other type are ignored.
                if(record.getType() == 0) {
                    // records of the unit itself are skipped
                    if(unitName != null && record.getUnitName().equals(unitName)) {
                        // Worked case: unit A in domain D. A record for A in D is skipped, a
                        // record for A in another domain is kept, and if the unit had no domain
                        // every record for A is skipped.
                        if(dom == null || record.getDomain().equals(dom)) {
                            continue;
                        }
                    }
                    results.add(new Long(record.getOid()));
                }
            }
        } catch(SQLException e) {
            Trace.logError(strings[2], strings[6], e);
        }
        // When nothing was collected, the update call is skipped.
        if(!results.isEmpty()) {
            try {
                SystemLogService.updateSysLogFile(results,1);
            } catch(SysLogException e) {
                Trace.logError(strings[7], strings[0], e);
            }
        }
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x54;
        }
        return chars;
    }

    /**
     * Each character is XORed with a key chosen by its index modulo 5, so the five keys repeat
     * along the string; the result is interned.
     */
    private static String decodeStrings(char[] chars) {
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /*
     * STRINGS
     */

    private static final String[] strings = new String[] {
        decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
        decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
        decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
        decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
        decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
    };
}
