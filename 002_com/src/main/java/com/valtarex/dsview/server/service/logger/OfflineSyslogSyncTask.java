/*
 * Background job that waits the manager's sync delay, then runs three file passes over the
 * manager's log and archive directories and file records: a sync using the manager's sync mode, a
 * clear, then a size refresh. Failures in the passes are logged rather than thrown, and the
 * manager's sync-running flag is set to false once the passes end or an exception is caught.
 */
package com.valtarex.dsview.server.service.logger;

import com.valtarex.dsview.server.service.file.SyslogFileHelper;
import com.valtarex.lib.debug.Trace;

class OfflineSyslogSyncTask implements Runnable {
    final SyslogFileManager manager;

    OfflineSyslogSyncTask(SyslogFileManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Trace.logInfo(strings[8], strings[6]);
        // An exception from any pass reaches the outer catch, which logs it and skips the passes
        // not yet run; the flag is still cleared afterwards.
        try {
            try {
                Trace.logInfo(strings[9], strings[7] + SyslogFileManager.getSyncDelay() + strings[10]);
                // The delay is read twice, once for the log message and once for the sleep. An
                // interrupt only cuts the wait short and is logged; the passes still run.
                Thread.sleep(SyslogFileManager.getSyncDelay());
            } catch(InterruptedException e) {
                Trace.logError(strings[1], strings[3] + e.getMessage());
            }
            Trace.logInfo(strings[4], strings[5]);
            // The passes run in this order, and each one reads the directories and records from
            // the manager again.
            SyslogFileHelper.syncOfflineFiles(SyslogFileManager.getLogDirectory(manager),
                                              SyslogFileManager.getArchiveDirectory(manager),
                                              SyslogFileManager.getFileRecords(manager),
                                              SyslogFileManager.getSyncMode(manager));
            SyslogFileHelper.clearOfflineFiles(SyslogFileManager.getLogDirectory(manager),
                                               SyslogFileManager.getArchiveDirectory(manager),
                                               SyslogFileManager.getFileRecords(manager));
            SyslogFileHelper.refreshFileSize(SyslogFileManager.getLogDirectory(manager),
                                             SyslogFileManager.getArchiveDirectory(manager),
                                             SyslogFileManager.getFileRecords(manager));
        } catch(Exception e) {
            Trace.logError(strings[0], strings[2] + e.getMessage());
        }
        // Outside the try, so a pass that throws an Exception does not leave the running flag set.
        SyslogFileManager.setSyncRunning(manager,false);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x48;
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
                    key = 113;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 72;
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
        decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
    };
}
