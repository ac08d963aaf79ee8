/*
 * Wizard step that adds a discovered embedded unit and then sets the protocol and SSL choice for
 * each of its three ports. action reads the reset, force and port options from the wizard form and
 * opens a transaction. It then either creates the unit (renaming it on a name clash, logging the
 * add steps and marking it recently accessed) or loads the unit already stored at that address.
 * Every protocol and SSL string is passed to Emb1ProtocolSupport in one call. Each failure type
 * adds an ActionError and returns its own forward, and the finally block ends the transaction on
 * every path once the transaction has begun.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.action.units.units.UnitHelper;
import com.valtarex.dsview.server.action.units.units.UnitRecentlyAccessedHelper;
import com.valtarex.dsview.server.action.units.views.elementviews.UnitElementViewNode;
import com.valtarex.dsview.server.model.LicenseException;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.nmms.embedded.Emb1ProtocolSupport;
import com.valtarex.dsview.server.service.nmm.NmmCommunicationException;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class NewEmb1AddDevicePage extends WizardPage implements AddEmbedWizardConstants {
    /**
     * Static, so every page instance shares this manager. It must be injected before action runs,
     * because action calls begin and end on it without checking for null.
     */
    @Inject
    protected static TransactionManager transaction;

    @Override
    public int getButtons(WizardActionForm form) {
        // Clears the value-8 bit from the button mask built by the parent. For example, a parent
        // mask of 15 (binary 1111) becomes 7 (0111), and any other bits are kept.
        return (super.getButtons(form) & (~8));
    }

    @SuppressWarnings("unchecked")
    @Override
    public String action(HttpServletRequest request, WizardActionForm form,
            ActionErrors errors) {
        Trace.logInfo(encodedStrings[28], encodedStrings[16]);

        // Each value is unboxed straight from the form, so a missing boolean or integer entry
        // raises NullPointerException before any error handling starts.
        boolean reset = (Boolean) form.get(encodedStrings[46]);
        boolean force = (Boolean) form.get(encodedStrings[54]);
        boolean noPortData = (Boolean) form.get(encodedStrings[11]);
        String unitName = (String) form.get(encodedStrings[3]);
        int svPort0 =  (Integer) form.get(encodedStrings[25]);
        int svPort13 = (Integer) form.get(encodedStrings[53]);
        int tsPort4096 = (Integer) form.get(encodedStrings[19]);
        boolean svPort0SSL = (Boolean) form.get(encodedStrings[24]);
        boolean svPort13SSL = (Boolean) form.get(encodedStrings[39]);
        boolean tsPort4096SSL = (Boolean) form.get(encodedStrings[30]);

        DiscoveredUnit unit = (DiscoveredUnit) form.get(encodedStrings[40]);

        ArrayList steps = new ArrayList();
        // This return comes before the try block, so no transaction is begun and the finally block
        // does not run.
        if (unit == null) {
            errors.add(encodedStrings[4], new ActionError(encodedStrings[52]));
            return encodedStrings[35];
        }
        // The name typed into the form is copied onto the discovered unit before the
        // duplicate-name check, so the check tests the user's chosen name.
        unit.setProperty(encodedStrings[18], unitName);
        try {
            transaction.begin();
            Unit newUnit =null;
            // A unit is created only when no stored unit has this address. Otherwise the existing
            // unit is loaded and only its port protocols are updated.
            if (!UnitHelper.checkDbForUnitByAddress(unit.getAddress())) {
                Object duplicateNameUnit = null;
                duplicateNameUnit = Unit.find(transaction,
                        encodedStrings[9], new Object[] { unit.getName() });
                // When another unit already has the name, UnitHelper generates a replacement
                // within the same transaction and writes it back onto the discovered unit.
                if (duplicateNameUnit != null) {
                    String newName = UnitHelper.generateNewName(unit.getName(), transaction);
                    unit.setProperty(encodedStrings[0], newName);
                }
                UnitElementViewNode elementViewUnit = (UnitElementViewNode) form.get(encodedStrings[51]);
                // Fills steps with the add steps it performs. The reset and force flags go in this
                // order, followed by the fixed true and false options.
                newUnit = UnitHelper.addConnectedDevices(unit, null, transaction, steps, reset,
                        force, true, false, noPortData, elementViewUnit);
                try {
                    // The oid is turned into a string by concatenating it with an empty string.
                    UnitRecentlyAccessedHelper.touchOid("" + newUnit.getOid());

                    if (!steps.isEmpty()) {
                        UnitHelper.logUnitAddedEvent(steps);
                    }
                } catch (SQLException e) {
                    // Rethrown so the outer SQLException handler marks the transaction
                    // rollback-only.
                    throw e;
                }
            } else {
                // On this path steps stays empty, so no unit-added event is logged.
                newUnit = Unit.findByIpAddress(unit.getAddress());
            }

            Emb1ProtocolSupport emb1ProtocolSupport = new Emb1ProtocolSupport();
            String svPort0Protocol;
            String svPort13Protocol;
            String tsPort4096Protocol;

            // Only the value 1 selects the first protocol string. Any other integer, including 0
            // and negatives, selects the second. The two ports below follow the same rule.
            if (svPort0 == 1) {
                svPort0Protocol = encodedStrings[55];
            } else {
                svPort0Protocol = encodedStrings[15];
            }

            if (svPort13 == 1) {
                svPort13Protocol = encodedStrings[7];
            } else {
                svPort13Protocol = encodedStrings[41];
            }

            if (tsPort4096 == 1) {
                tsPort4096Protocol = encodedStrings[1];
            } else {
                tsPort4096Protocol = encodedStrings[31];
            }

            String keepIP1;
            String keepts1;
            String keepTC1;

            // A cleared SSL flag sends an empty string rather than null to setProtocols.
            if (svPort0SSL) {
                keepIP1 = encodedStrings[38];
            } else {
                keepIP1 = "";
            }

            if (svPort13SSL) {
                keepts1 = encodedStrings[45];
            } else {
                keepts1 = "";
            }

            if (tsPort4096SSL) {
                keepTC1 = encodedStrings[42];
            } else {
                keepTC1 = "";
            }

            // Argument order matters: the three protocol strings come first, then the three SSL
            // strings, each in port order 0, 13 and 4096.
            emb1ProtocolSupport.setProtocols(newUnit,
                    svPort0Protocol,
                    svPort13Protocol,
                    tsPort4096Protocol,
                    keepIP1,
                    keepts1,
                    keepTC1
                    );
        } catch (SQLException e) {
            // Only this SQL path marks the transaction rollback-only. The other catches return
            // with the transaction left as it was, and the finally block still ends it.
            transaction.setRollbackOnly();
            Trace.logError(encodedStrings[21], encodedStrings[44] + e);
            errors.add(encodedStrings[10], new ActionError(
                    encodedStrings[12]));
            return encodedStrings[20];
        } catch (ExceptionRequestFailed e) {
            Trace.logError(encodedStrings[23], encodedStrings[34] + e.getMessage(), e);
            errors.add(encodedStrings[26], new ActionError(
                    encodedStrings[22]));
            return encodedStrings[33];
        } catch (NmmCommunicationException e) {
            Trace.logError(encodedStrings[43], encodedStrings[37] + e.getMessage(), e);
            errors.add(encodedStrings[14], new ActionError(encodedStrings[8]));
            return encodedStrings[29];
        } catch (NmmOperationException e) {
            Trace.logError(encodedStrings[13], encodedStrings[32] + e.getMessage(), e);
            String errorMsg = encodedStrings[50];
            errors.add(encodedStrings[5], new ActionError(
                    errorMsg));
            return encodedStrings[2];
        } catch (LicenseException e) {
            Trace.logError(encodedStrings[17], encodedStrings[6] + e.getMessage(), e);
            String messageKey = encodedStrings[36];
            // The exception's own message key is used when it has a localized message. Otherwise
            // the default key from the string table is used.
            if (e.hasLocalizedMessage()) {
                messageKey = e.getMessageKey();
            }
            errors.add(encodedStrings[27], new ActionError(
                    messageKey));
            return encodedStrings[47];
        } finally {
            // Runs after any catch has chosen its forward, so the transaction is ended on every
            // path that got past begin.
            transaction.end();
        }

        // Reached only on success, because every catch returns earlier. It clears one form entry
        // before the success forward is returned.
        form.set(encodedStrings[49], null);

        return encodedStrings[48];
    }

    // String table decoded once at class initialisation.
    private static final String[] encodedStrings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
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

    /**
     * For an array shorter than two chars, XORs element 0 with the single key. Longer arrays are
     * returned unchanged, so only decodeString transforms them.
     */
    private static char[] toXorChars(String enc) {
        int key = 0x79;
        char[] chars = enc.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ key);
        }
        return chars;
    }

    // XORs each character with a repeating five-character key.
    private static String decodeString(char[] enc) {
        // Only the first char of each key string is used.
        String[] keys = new String[]{"N","A"," ","a","y"};

        int i = 0;
        for (char ch : enc) {
            // i is incremented before enc[i-1] is written, so each result goes back into the slot
            // it was read from. For example, index 7 uses keys[7 % 5], which is keys[2].
            ch = (char) (ch ^ keys[i++ % 5].charAt(0));
            enc[i-1] = ch;
        }
        // Interning returns the shared pooled instance for equal text.
        return new String(enc).intern();
    }
}
