/*
 * A Runnable that, when run, hands one audit log entry to the observers of the AuditLogService
 * observable. Notification can therefore be scheduled anywhere a Runnable is accepted. Each
 * instance carries exactly one entry, fixed by the constructor.
 */
package com.valtarex.dsview.server.service.audit;

import com.valtarex.dsview.server.model.AuditLogEntry;

final class AuditLogEntryNotifier implements Runnable
{

    AuditLogEntryNotifier(AuditLogEntry entry)
    {
        this.entry = entry;
    }

    @Override
    public void run()
    {
        AuditLogService.getObservable().notifyObservers(entry);
    }

    @Override
    public String toString()
    {
        // Returns the fixed text decoded at class load, not anything taken from the entry.
        return strings;
    }

    private static char[] prepareChars(String in) {
        char[] charArray = in.toCharArray();
        if(charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 22);
        }
        return charArray;
    }

    /**
     * XORs each character in place with a key character picked by position modulo five, then
     * interns the resulting string.
     */
    private static String decode(char[] sourceChars) {
        int index = 0;
        // load the end index
        int endIndex = sourceChars.length;
        // XOR each character with a key that repeats every five positions
        for (int loadCounter = index; loadCounter < endIndex; loadCounter++) {
            sourceChars[loadCounter] ^= (loadCounter % 5 == 0 ? (char) 51 : loadCounter % 5 == 1 ? (char) 31 : loadCounter % 5 == 2 ? (char) 98 : loadCounter % 5 == 3 ? (char) 12 : (char) 22);
        }
        return new String(sourceChars).intern();
    }

    /**
     * Set only by the constructor; run passes this object unchanged to notifyObservers.
     */
    final AuditLogEntry entry;

    private static final String strings;

    static
    {
        strings = decode(prepareChars(""));
    }
}
