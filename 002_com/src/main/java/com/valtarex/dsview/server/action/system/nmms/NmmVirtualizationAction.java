/*
 * Implements a Struts action that reads and stores a per-server NMM property held as a serialized
 * Properties value in a PropertyTable row. init first requires findReadyNmm to find a plugin that
 * matches a computed id and reports itself ready, then sets the navbar request attributes; on a
 * post it also fills the DynaActionForm from loadSettings. startAction takes a value from the
 * form, or a fixed string, and inside a transaction on the shared static tranz either updates the
 * caller's existing row or inserts a new one. loadSettings reads a row owned by a stored
 * NmmDefinition's oid and substitutes a default value when nothing usable is found. Every key,
 * message and query string is read from the strings array by fixed position, so reordering that
 * array changes what each lookup means.
 */
package com.valtarex.dsview.server.action.system.nmms;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.NmmDefinition;
import com.valtarex.dsview.server.model.PropertyTable;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmFactory;
import com.valtarex.dsview.server.service.nmm.NmmHelper;
import com.valtarex.dsview.server.service.nmm.NmmService;
import com.valtarex.dsview.server.taglib.control.NavResource;
import com.valtarex.dsview.server.util.TypeConversionHelper;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class NmmVirtualizationAction extends AbstractDSViewAction {

    /**
     * Shared by every instance and every request: startAction wraps its work in begin and end on
     * it, and loadSettings queries through it without starting a transaction of its own.
     */
    @Inject
    protected static TransactionManager tranz;

    /*
     * Encoded string constants, decoded when the class is loaded.
     */
    private static final String[] strings = new String[] { xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")) };

    @Override
    public RightsRule getReadRightsRule() {
        return new RightsRule(strings[0]);
    }

    /**
     * Returns the first plugin from NmmFactory whose getId(strings[19]) equals the id built from
     * strings[21] and strings[20], or null when no plugin matches or the match is not ready.
     */
    private Nmm findReadyNmm() {
        Nmm readyNmm = null;
        String nmmInternalNicId = NmmHelper.getUniqueNmmId(strings[21], strings[20]);
        Nmm[] nmms = NmmFactory.getNmms();
        /* Look through all the plugins managed by the Nmm Service */
        for (int i = 0; i < nmms.length; i++) {
            Nmm nmm = nmms[i];
            if (nmm.getId(strings[19]).equals(nmmInternalNicId)) {
                readyNmm = nmm;
                break;
            }
        }

        // We only care if an NMM is ready
        if (readyNmm != null && !readyNmm.isNmmReady()) {
            // A plugin that matches but is not ready is treated like no match, so callers only
            // need a null check.
            readyNmm = null;
        }
        return readyNmm;
    }

    @Override
    public void init(ActionMapping mapping,
            ActionForm form,
            ActionErrors errors,
            HttpServletRequest request,
            boolean post) {
        // The form must be a DynaActionForm, otherwise this cast throws.
        DynaActionForm nmmForm = (DynaActionForm) form;

        /* Get the NMM that is ready */
        Nmm readyNmm = findReadyNmm();

        // Without a ready NMM the request is marked in error and the method stops, so neither the
        // navbar attributes nor the settings are set.
        if (readyNmm == null) {
            errors.add(strings[16], new ActionError(strings[17]));
            markInError(request);
            return;
        }

        List<NavResource> resources = new ArrayList<NavResource>();
        // This id is built from different strings than the one in findReadyNmm, and it keys both
        // the properties lookup and the single navbar entry.
        String ifName = NmmHelper.getUniqueNmmId(strings[8], strings[1]);
        Properties nmmProperties =
                NmmService.getInstance().getNmmProperties(ifName);

        /*
         * Setup the navbar.
         */
        resources.add(new NavResource(strings[14], ifName, nmmProperties
                .getProperty(strings[11])));
        request.setAttribute(strings[13], resources);
        request.setAttribute(strings[10], strings[5]);

        // A non-post request gets only the navbar, and stored settings are not loaded.
        if (!post) {
            return;
        }

        /*
         * Load settings and update form.
         */
        Settings settings = null;

        try {
            // loadSettings catches its own SQL and class-loading failures and reports them through
            // errors. It still returns the Settings it created, so the attribute and the copy
            // below run even after a failed lookup.
            settings = loadSettings(request, mapping.getName(), nmmForm, errors);
            request.setAttribute(strings[2], settings);

            if (post && form != null) {
                try {
                    // BeanUtils copies from settings (the second argument) into nmmForm. A
                    // reflection failure is only logged and can leave the form partly filled.
                    BeanUtils.copyProperties(nmmForm, settings);
                } catch (IllegalAccessException e) {
                    Trace.logError(strings[7],
                            strings[3], e);
                } catch (InvocationTargetException e) {
                    Trace.logError(strings[6],
                            strings[18], e);
                }
            }
        } catch (SQLException e) {
            Trace.logError(strings[9],
                    strings[12], e);
            errors.add(strings[15], new ActionError(strings[4]));
        }
    }
    
    @Override
    public ActionForward startAction(ActionMapping mapping,
            ActionForm form,
            ActionErrors errors,
            HttpServletRequest request) {

        DynaActionForm actionForm = (DynaActionForm) form;

        ActionForward previousForward;

        // Every path out of this method returns this same input forward, so success and failure
        // differ only in what was added to errors.
        previousForward = mapping.getInputForward();

        try {
            // A missing session, a missing attribute or a non-numeric value throws here and ends
            // in the outer catch, which adds a form error.
            long userId = Long
                    .parseLong((String) request.getSession(false).getAttribute(strings[25]));
            String vmm = new String();
            int vmm_verification_bypass = Handler.T;

            // If the mapped form entry is null, vmm becomes the fixed strings[37] when Handler.T
            // is 0 and the form's strings[26]/strings[27] entry otherwise. If the entry is not
            // null, the form value is always used.
            if (actionForm.get(strings[23], strings[34]) == null) {
                vmm = strings[37];
                if (vmm_verification_bypass != 0) {
                    vmm = actionForm.get(strings[26], strings[27]).toString();
                }
            } else {
                vmm = actionForm.get(strings[26], strings[27]).toString();
            }

            // The row value is a Properties object holding this single entry.
            Properties virtual = new Properties();
            HashMap hash = new HashMap();
            virtual.setProperty(strings[35], vmm);
            // The finally block calls end on every exit after this point, including the early
            // return inside the update branch.
            tranz.begin();

            try {
                /* Update the database entry */
                PropertyTable existing = new PropertyTable();
                PropertyTable modified = null;
                existing.setName(strings[33]);
                existing.setOwnerId(userId);                    
                existing.setTargetId(DSViewServer.getThisServer().getOid());                    
                if (existing.isExist(tranz) == true) {
                    PropertyTable toModify = PropertyTable.find(userId);
                    Object[] cond = new Object[3];
                    // The bind array is positional: slot 0 is the user id, slot 1 is this server's
                    // oid and slot 2 is the name, and they must match the placeholders in the
                    // where string in that order.
                    String where = strings[28];
                    cond[0] = new Long(userId);
                    cond[1] = new Long(DSViewServer.getThisServer().getOid());
                    cond[2] = strings[36];
                    modified = PropertyTable.find(tranz, where, cond);

                    try {
                        if (modified != null) {
                            // The Properties are stored as a byte array; loadSettings turns it
                            // back into an object with TypeConversionHelper.asObject.
                            modified.setValue(TypeConversionHelper.asByteArray(virtual));
                            modified.save(tranz);
                        }
                    } catch (Exception e) {
                        throw e;
                    }

                    // When Handler.T is 0, an existing row is only updated. Any other value falls
                    // through, so a new row is inserted as well.
                    if (vmm_verification_bypass == 0) {
                        return previousForward;
                    }
                }

                // Reached when no row existed or when Handler.T is non-zero; the new entry gets
                // the same owner, server and value as an update would.
                PropertyTable newEntry = new PropertyTable();
                newEntry.setOwnerId(userId);                    
                newEntry.setTargetId(DSViewServer.getThisServer().getOid());
                newEntry.setName(strings[30]);
                // convert Java object to byte array
                newEntry.setValue(TypeConversionHelper.asByteArray(virtual));
                // save to database
                newEntry.save(tranz);

            } catch (Exception e) {
                // Failures inside this block are only logged. The transaction is not marked
                // rollback-only and no error reaches the form.
                Trace.logError(strings[22],
                        strings[38], e);
            }

            return previousForward;
        } catch (Exception e) {
            // Only failures outside the inner block reach here, such as reading the user id or the
            // form value.
            tranz.setRollbackOnly();
            Trace.logError(strings[29],
                    strings[32], e);
            errors
                    .add(strings[31], new ActionError(strings[24]));
            return previousForward;
        } finally {
            /* End the transaction */
            tranz.end();
        }
    }

    /**
     * Loads the stored NMM virtualization settings into a Settings object.
     * 
     * @param request
     *            the http request
     * @param formName
     *            the name of the form
     * @param form
     *            the form
     * @param errors
     *            the errors
     * @return settings
     * @throws SQLException
     */
    private synchronized Settings loadSettings(HttpServletRequest request,
            String formName,
            DynaActionForm form,
            ActionErrors errors) throws SQLException {
        // The method is synchronized on the action instance, so concurrent loads through one
        // instance run one at a time.
        Settings settings = null;
        Object[] cond = new Object[3];
        Properties nmmAssignment = null;

        try {
            settings = new Settings();

            // The NMM definition is looked up by two fixed strings, not by anything taken from the
            // request.
            NmmDefinition dbNmm = NmmDefinition.findByNmmAndDomainName(tranz,
                    strings[53],
                    strings[40]);

            if (dbNmm != null) {
                Long nmmID = dbNmm.getOid();
                HttpSession session = request.getSession(true);
                // getSession(true) creates a session if none exists, then stores the definition's
                // oid there as a string.
                session.setAttribute(strings[52], nmmID.toString());

                String where = strings[48];
                // Uses the same three-slot condition as startAction, but the owner in slot 0 is
                // the NMM definition's oid rather than a user id.
                cond[0] = nmmID;
                cond[1] = new Long(DSViewServer.getThisServer()
                        .getOid());
                cond[2] = strings[44];

                // Find table
                PropertyTable propertyTable = PropertyTable.find(tranz,
                        where,
                        cond);

                // Resolving the class by name can throw ClassNotFoundException, which is caught
                // below.
                Class returnType = TypeConversionHelper.getReturnTypeClazz(strings[56]);

                if (propertyTable != null) {
                    nmmAssignment = (Properties) TypeConversionHelper.asObject(propertyTable
                            .getValue(),
                            returnType);
                }

                String property = new String();

                if (nmmAssignment != null) {
                    property = nmmAssignment.getProperty(strings[39]);
                }

                // The default strings[49] applies when there is no row, the stored Properties lack
                // the key, or the value is empty.
                if (property == null || property.isEmpty()) {
                    property = new String(strings[49]);
                }
                settings.setProperty(strings[42], property);

            } else {
                // With no definition only a log entry is written: no error is added and the
                // returned Settings has no property.
                Trace.logError(strings[54],
                        strings[51]);
            }

        } catch (SQLException | ClassNotFoundException e) {

            // Each kind of failure gets its own log text and its own error key.
            if (e instanceof ClassNotFoundException) {
                Trace.logError(strings[57],
                        strings[55], e);
                errors.add(strings[45], new ActionError(strings[43]));
            } else {
                Trace.logError(strings[46],
                        strings[50], e);
                errors.add(strings[47], new ActionError(strings[41]));
            }
        }
        return settings;
    }
    
    /**
     * Input of two or more characters comes back unchanged as a new char array from toCharArray. A
     * one-character input has that character XORed with '\r' (13).
     */
    private static char[] toXorChars(String s) {
    	char[] chars = s.toCharArray();
    	if (chars.length < 2) {
    		chars[0] ^= (int)'\r';
    	}
    	return chars;
    }
    
    /**
     * Each character is XORed in place with a key chosen by position modulo 5. For example, index
     * 7 gives 7 % 5 = 2 and so key 34, while index 10 gives 0 and so key 2. Because XOR undoes
     * itself, applying the same pass twice restores the input. intern makes equal results share
     * one String instance.
     */
    private static String xorToString(char[] s) {
		char[] chars = s;
    	for (int i = 0, x = chars.length; i < x; i++) {
    		int xor;
    		switch (i % 5) {
	    		case 0: xor = 2; break;
	    		case 1: xor = 66; break;
	    		case 2: xor = 34; break;
	    		case 3: xor = 118; break;
	    		case 4: default: xor = 13;
    		}
    		chars[i] ^= xor;
    	}
    	return new String(chars).intern();
    }

}
