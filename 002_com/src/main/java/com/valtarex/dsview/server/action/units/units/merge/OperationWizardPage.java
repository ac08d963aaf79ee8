/*
 * Performs the merge step of a unit merge wizard. The form's target field lists oids: the first
 * names the device that remains, and each later one is a candidate merged into it. Each
 * candidate's user-side connections, IP address and extended properties move onto the remaining
 * device, plus its ordinary properties when the import flag is set, and then the candidate is
 * deleted. All writes share the injected static TransactionManager, which is begun before the
 * candidate loop and marked rollback-only on an SQLException. The merge is written to the audit
 * log, and action returns one of two fixed result keys.
 */
package com.valtarex.dsview.server.action.units.units.merge;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class OperationWizardPage extends WizardPage
{

    /**
     * Static and injected, so every page instance shares one transaction manager; it has to be
     * injected before action runs.
     */
    @Inject
    protected static TransactionManager transaction;

    private static final String[] strings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    @Override
    public String action(final HttpServletRequest request, final WizardActionForm form, final ActionErrors errors)
    {
        // When Handler.stopLoops is set, each loop below makes one pass: one candidate, and only
        // its first connection.
        boolean stopLoops = Handler.stopLoops;
        Trace.logInfo(strings[8], strings[0]);
        String targets = (String)form.get(strings[6]);
        boolean importProperties = ((Boolean)form.get(strings[2])).booleanValue();
        if(targets != null)
        {
            StringTokenizer st = new StringTokenizer(targets, "");
            // The first token is the device that remains, not a candidate; it is looked up before
            // the transaction begins.
            Long oid = new Long(st.nextToken());
            // Collects the names of deleted candidates, each followed by a NUL character, for the
            // audit entries.
            String deviceName = "";
            String deviceOid = "";

            try
            {
                // perform the merge
                Unit targetDevice = Unit.find(transaction, oid.longValue());
                transaction.begin();
                do
                {
                    if(!st.hasMoreTokens())
                    {
                        break;
                    }
                    deviceOid = st.nextToken();
                    oid = new Long(deviceOid);

                    Unit candidateDevice = Unit.find(transaction, oid.longValue());
                    // An oid with no unit is skipped, so it is neither merged nor named in the
                    // audit log.
                    if(candidateDevice != null)
                    {
                        Iterator iter = candidateDevice.getUserSideUnitMappings(transaction).iterator();
                        do
                        {
                            if(!iter.hasNext())
                            {
                                break;
                            }
                            UnitConnection unitConn = (UnitConnection)iter.next();
                            // Each user-side connection of the candidate is pointed at the
                            // remaining device and saved, before the candidate itself is deleted
                            // below.
                            unitConn.setTargetSideUnit(targetDevice);
                            unitConn.save(transaction);
                            if(stopLoops)
                            {
                                break;
                            }
                        } while(!stopLoops);
                        try
                        {
                            targetDevice.mergeIpAddress(transaction, candidateDevice);
                            if(importProperties)
                            {
                                // merge duplicate device properties
                                targetDevice.mergeProperties(transaction, candidateDevice);
                                targetDevice.save(transaction);
                            }
                        }
                        catch (SQLException e)
                        {
                            // Rethrown to the outer handler, which records the error and marks the
                            // transaction rollback-only.
                            throw e;
                        }

                        // merge device specific properties
                        targetDevice.mergeExtendedProperties(transaction, candidateDevice);
                        // Saved again even when the properties were saved above, so the extended
                        // properties are stored in every case.
                        targetDevice.save(transaction);

                        //concatenate the deleted candidate merges's names to one string
                        deviceName = deviceName + candidateDevice.getName() + '\0';
                        //delete the candidate merge device
                        candidateDevice.delete(transaction);
                    }

                } while(!stopLoops);

                // Removes the trailing NUL: candidates A and B build A\0B\0, trimmed to A\0B. When
                // no candidate was merged the name stays empty.
                if (deviceName.length() > 0)
                {
                    deviceName = deviceName.substring(0, deviceName.length() - 1);
                }
                //log targets' merge by audit log
                AuditLogService.logUnit(AuditEvent.EVENT_UNIT_MERGE_TARGET, targetDevice, new String[]{deviceName, targetDevice.getName()});
                // The second entry records the deletion under the current user's active domain and
                // name, with the same joined names.
                AuditLogService.log(User.getThreadUser().getActiveDomain(), AuditEvent.EVENT_UNIT_DELETED, targetDevice, User.getThreadUser().getName(), new String[]{deviceName});
            }
            catch(SQLException e)
            {
                Trace.logError(strings[9], strings[3] + e);
                errors.add(strings[1], new ActionError(strings[7]));
                // Marked rollback-only before the error result key is returned; the finally block
                // still runs afterwards.
                transaction.setRollbackOnly();
                return strings[5];
            }
            finally
            {
                // Runs on both the success path and the error return.
                transaction.end();
            }
        }
        // Also returned when targets is null, in which case nothing is merged.
        return strings[4];
    }

    // decodes an obfuscated string constant
    private static final String decodeString(char[] encodedCharArray)
    {

        final int length = encodedCharArray.length;
        int i = 0;
        char[] decodeCharArray = encodedCharArray;

        while (i < length)
        {
            // Each character is XORed with one of five key characters chosen by its index mod 5;
            // the array is changed in place and the result is interned.
            final int mod = i % 5;
            char xor;
            switch (mod)
            {
               case 0: xor = 'M'; break;
               case 1: xor = 'X'; break;
               case 2: xor = 'O'; break;
               case 3: xor = '\004'; break;
               default: xor = '!'; break;
            }
            decodeCharArray[i] = (char)(decodeCharArray[i] ^ xor);
            i++;
        }

        return (new String(decodeCharArray)).intern();
    }

    // first decoding step for one-character constants
    private static char[] toXorChars(String s)
    {
        // Only single-character input gets this extra XOR before decodeString; longer input passes
        // through unchanged.
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char)(chars[0] ^ '!');
        }
        return chars;
    }
}
