/*
 * Wizard step that adds a discovered embedded unit and then stores a username and password for it.
 * action reads the reset and port-data flags, unit name and credentials from the wizard form. It
 * then creates the unit (renaming it on a name clash, logging add steps and marking it recently
 * accessed) or loads the one already stored at that address. The credentials go through
 * EMB2CredSupport. Each failure type records an ActionError and returns its own forward, and the
 * finally block ends the transaction when the manager is present. Strings come from a static table
 * built at class init by two XOR helpers.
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
import com.valtarex.dsview.server.nmms.embedded.EMB2CredSupport;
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

public class NewEmb2AddDevicePage extends WizardPage implements AddEmbedWizardConstants {
    @Inject
    protected static TransactionManager transaction;

    /**
     * Removes the value-8 bit from the parent's button mask. For example, 12 (1100) becomes 4
     * (0100).
     */
    @Override
    public int getButtons(WizardActionForm form) {
        return (super.getButtons(form) & (~8));
    }

    @SuppressWarnings("unchecked")
    @Override
    public String action(HttpServletRequest request, WizardActionForm form,
            ActionErrors errors) {
        Trace.logInfo(encodedStrings[32], encodedStrings[16]);

        // Fixed at false, so this page never passes a true force flag, whatever the form holds.
        boolean force = false;
        boolean reset = (Boolean) form.get(encodedStrings[15]);
        boolean noPortData = (Boolean) form.get(encodedStrings[33]);
        String unitName = (String) form.get(encodedStrings[7]);
        String username = (String) form.get(encodedStrings[38]);
        String password = (String) form.get(encodedStrings[25]);

        DiscoveredUnit unit = (DiscoveredUnit) form.get(encodedStrings[37]);

        ArrayList steps = new ArrayList();
        // Returning here skips the try block, so the finally block does not run and no transaction
        // is ended.
        if (unit == null) {
            errors.add(encodedStrings[13], new ActionError(encodedStrings[34]));
            return encodedStrings[39];
        }
        unit.setProperty(encodedStrings[14], unitName);
        // Unlike the protocol page, this try block calls no begin. The transaction is used
        // directly by the lookups and by addConnectedDevices.
        try {
            Unit newUnit = null;
            // Creation happens only when no stored unit has this address. Otherwise the existing
            // unit is loaded and only its credentials are set.
            if (!UnitHelper.checkDbForUnitByAddress(unit.getAddress())) {
                Object duplicateNameUnit = Unit.find(transaction,
                        encodedStrings[9], new Object[] { unit.getName() });
                if (duplicateNameUnit != null) {
                    String newName = UnitHelper.generateNewName(unit.getName(), transaction);
                    unit.setProperty(encodedStrings[27], newName);
                }
                UnitElementViewNode elementViewUnit = (UnitElementViewNode) form.get(encodedStrings[35]);
                // Here force is passed before reset, and the next four arguments are the fixed
                // true and false options, noPortData and the element-view node from the form.
                newUnit = UnitHelper.addConnectedDevices(unit, null, transaction, steps, force,
                        reset, true, false, noPortData, elementViewUnit);
                // touchOid receives the new oid as a string, and the steps gathered by
                // addConnectedDevices are logged only when non-empty.
                try {
                    UnitRecentlyAccessedHelper.touchOid("" + newUnit.getOid());

                    if (!steps.isEmpty()) {
                        UnitHelper.logUnitAddedEvent(steps);
                    }
                } catch (SQLException e) {
                    throw e;
                }
            } else {
                // This path leaves steps empty and records no recent access.
                newUnit = Unit.findByIpAddress(unit.getAddress());
            }
            // Runs on both paths, so the credentials are written to a newly created unit and to an
            // existing one alike.
            EMB2CredSupport emb2CredSupport = new EMB2CredSupport();

            emb2CredSupport.setCredentials(newUnit, username,
                    password);
        } catch (SQLException e) {
            // Only database failures mark the transaction rollback-only. The NMM, request and
            // license failures return without doing so.
            transaction.setRollbackOnly();
            Trace.logError(encodedStrings[28], encodedStrings[19] + e);
            errors.add(encodedStrings[22], new ActionError(
                    encodedStrings[17]));
            return encodedStrings[20];
        } catch (ExceptionRequestFailed e) {
            Trace.logError(encodedStrings[26], encodedStrings[12] + e.getMessage(), e);
            errors.add(encodedStrings[4], new ActionError(
                    encodedStrings[31]));
            return encodedStrings[30];
        } catch (NmmCommunicationException e) {
            Trace.logError(encodedStrings[10], encodedStrings[23] + e.getMessage(), e);
            errors.add(encodedStrings[36], new ActionError(encodedStrings[40]));
            return encodedStrings[21];
        } catch (NmmOperationException e) {
            Trace.logError(encodedStrings[2], encodedStrings[41] + e.getMessage(), e);
            String errorMsg = encodedStrings[29];
            errors.add(encodedStrings[6], new ActionError(
                    errorMsg));
            return encodedStrings[3];
        } catch (LicenseException e) {
            Trace.logError(encodedStrings[8], encodedStrings[24] + e.getMessage(), e);
            String messageKey = encodedStrings[11];
            // The exception's own key replaces the default key only when it has a localized
            // message.
            if (e.hasLocalizedMessage()) {
                messageKey = e.getMessageKey();
            }
            errors.add(encodedStrings[5], new ActionError(
                    messageKey));
            return encodedStrings[0];
        } finally {
            // end is skipped when no manager was injected.
            if (transaction != null)
                transaction.end();
        }

        // Reached only after success, because every catch returns first. One form entry is cleared
        // before the success forward.
        form.set(encodedStrings[18], null);

        return encodedStrings[1];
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
        decodeString(toXorChars(""))
    };

    /**
     * Only arrays shorter than two chars get element 0 XORed with this key. Longer ones pass
     * through for decodeString alone.
     */
    private static char[] toXorChars(String enc) {
        int key = 0x4b;
        char[] chars = enc.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ key);
        }
        return chars;
    }

    // XORs each character with a repeating five-character key.
    private static String decodeString(char[] enc) {
        // The key cycles every five chars, so indices 0, 5, 10 and so on all use the first char of
        // "/".
        String[] keys = new String[]{"/","8","\u0010","_","K"};

        int i = 0;
        // The loop variable is a copy, so the result is written back through enc[i-1] after i has
        // already been incremented.
        for (char ch : enc) {
            ch = (char) (ch ^ keys[i++ % 5].charAt(0));
            enc[i-1] = ch;
        }
        return new String(enc).intern();
    }
}
