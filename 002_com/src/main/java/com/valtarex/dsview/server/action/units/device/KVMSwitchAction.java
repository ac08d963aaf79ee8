/*
 * Loads and stores the KVM switch sequences kept in a unit's settings, and converts them between
 * the form shown on the page and the form saved in the settings. init runs first: it finds the
 * target unit and its Settings record, falls back to a default five-item sequence, and places the
 * unit, the list of selectable names and the settings in request attributes. startAction later
 * takes the form value, turns each token into its stored code through KVMSEQUENCE_TO_USBCODE, and
 * saves the settings. Redisplay goes the other way through USBCODE_TO_KVMSEQUENCE and
 * selectMatching. The string literals behind all names and keys pass through toXorChars and
 * xorToString before use.
 */
package com.valtarex.dsview.server.action.units.device;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * This action class displays and stores the KVM switch sequences kept in the
 * settings of a unit.
 */
public class KVMSwitchAction extends AbstractDSViewAction
{

    /**
     * The KVM sequence to usb byte code map
     */
    public static final Map<String, String> KVMSEQUENCE_TO_USBCODE = new HashMap<String, String>();

    /**
     * The usb byte code to KVM sequence map
     */
    public static final Map<String, String> USBCODE_TO_KVMSEQUENCE = new HashMap<String, String>();

    /** Named switch sequences */
    public static final Map<String, String> KVM_SWITCH_SEQUENCES_DELL = new TreeMap<String, String>();

    /**
     * Runs when the class is initialized and fills the three shared lookup maps. It calls only the
     * static helpers and never reads encodedStrings, which is assigned further down in textual
     * order; code added here that read encodedStrings would still see null. Later puts with an
     * equal key replace earlier ones, so the maps can end up with fewer entries than there are
     * lines.
     */
    static
    {
        KVM_SWITCH_SEQUENCES_DELL.put("", xorToString(toXorChars("")));
        KVM_SWITCH_SEQUENCES_DELL.put("", xorToString(toXorChars("")));
        KVM_SWITCH_SEQUENCES_DELL.put("", xorToString(toXorChars("")));
        KVM_SWITCH_SEQUENCES_DELL.put("", xorToString(toXorChars("")));
        KVM_SWITCH_SEQUENCES_DELL.put("", xorToString(toXorChars("")));
        KVM_SWITCH_SEQUENCES_DELL.put("", xorToString(toXorChars("")));
        KVM_SWITCH_SEQUENCES_DELL.put("", xorToString(toXorChars("")));
        KVM_SWITCH_SEQUENCES_DELL.put("", xorToString(toXorChars("")));
        KVM_SWITCH_SEQUENCES_DELL.put("", xorToString(toXorChars("")));
        KVM_SWITCH_SEQUENCES_DELL.put("", xorToString(toXorChars("")));
        KVM_SWITCH_SEQUENCES_DELL.put("", xorToString(toXorChars("")));
        KVM_SWITCH_SEQUENCES_DELL.put("", xorToString(toXorChars("")));
        KVM_SWITCH_SEQUENCES_DELL.put("", xorToString(toXorChars("")));
        KVM_SWITCH_SEQUENCES_DELL.put("", xorToString(toXorChars("")));
        KVM_SWITCH_SEQUENCES_DELL.put("", xorToString(toXorChars("")));
        KVM_SWITCH_SEQUENCES_DELL.put("", xorToString(toXorChars("")));
        KVM_SWITCH_SEQUENCES_DELL.put("", xorToString(toXorChars("")));
        KVM_SWITCH_SEQUENCES_DELL.put("", xorToString(toXorChars("")));
        KVM_SWITCH_SEQUENCES_DELL.put("", xorToString(toXorChars("")));
        KVM_SWITCH_SEQUENCES_DELL.put("", xorToString(toXorChars("")));
        KVM_SWITCH_SEQUENCES_DELL.put("", xorToString(toXorChars("")));
        KVM_SWITCH_SEQUENCES_DELL.put("", xorToString(toXorChars("")));
        KVM_SWITCH_SEQUENCES_DELL.put("", xorToString(toXorChars("")));
        KVM_SWITCH_SEQUENCES_DELL.put("", xorToString(toXorChars("")));
        KVM_SWITCH_SEQUENCES_DELL.put("", xorToString(toXorChars("")));
        KVM_SWITCH_SEQUENCES_DELL.put("", xorToString(toXorChars("")));
        // From here on the key is also passed through the helpers, not only the value.
        KVM_SWITCH_SEQUENCES_DELL.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        KVM_SWITCH_SEQUENCES_DELL.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        KVM_SWITCH_SEQUENCES_DELL.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        KVM_SWITCH_SEQUENCES_DELL.put(xorToString(toXorChars("")), xorToString(toXorChars("")));

        // Filled with forward entries; kvmSequenceToUsb reads this map when a form value is saved.
        KVMSEQUENCE_TO_USBCODE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        KVMSEQUENCE_TO_USBCODE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        KVMSEQUENCE_TO_USBCODE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        KVMSEQUENCE_TO_USBCODE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        KVMSEQUENCE_TO_USBCODE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        KVMSEQUENCE_TO_USBCODE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        KVMSEQUENCE_TO_USBCODE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        KVMSEQUENCE_TO_USBCODE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        KVMSEQUENCE_TO_USBCODE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        KVMSEQUENCE_TO_USBCODE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        KVMSEQUENCE_TO_USBCODE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        KVMSEQUENCE_TO_USBCODE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        KVMSEQUENCE_TO_USBCODE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        KVMSEQUENCE_TO_USBCODE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        KVMSEQUENCE_TO_USBCODE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        KVMSEQUENCE_TO_USBCODE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        KVMSEQUENCE_TO_USBCODE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        KVMSEQUENCE_TO_USBCODE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        KVMSEQUENCE_TO_USBCODE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        KVMSEQUENCE_TO_USBCODE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        KVMSEQUENCE_TO_USBCODE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        KVMSEQUENCE_TO_USBCODE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        KVMSEQUENCE_TO_USBCODE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        KVMSEQUENCE_TO_USBCODE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        KVMSEQUENCE_TO_USBCODE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        KVMSEQUENCE_TO_USBCODE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        KVMSEQUENCE_TO_USBCODE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        KVMSEQUENCE_TO_USBCODE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));

        // Filled with reverse entries; usbToKvmSequence reads this map when a stored value is
        // shown again.
        USBCODE_TO_KVMSEQUENCE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        USBCODE_TO_KVMSEQUENCE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        USBCODE_TO_KVMSEQUENCE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        USBCODE_TO_KVMSEQUENCE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        USBCODE_TO_KVMSEQUENCE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        USBCODE_TO_KVMSEQUENCE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        USBCODE_TO_KVMSEQUENCE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        USBCODE_TO_KVMSEQUENCE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        USBCODE_TO_KVMSEQUENCE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        USBCODE_TO_KVMSEQUENCE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        USBCODE_TO_KVMSEQUENCE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        USBCODE_TO_KVMSEQUENCE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        USBCODE_TO_KVMSEQUENCE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        USBCODE_TO_KVMSEQUENCE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        USBCODE_TO_KVMSEQUENCE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        USBCODE_TO_KVMSEQUENCE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        USBCODE_TO_KVMSEQUENCE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        USBCODE_TO_KVMSEQUENCE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        USBCODE_TO_KVMSEQUENCE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        USBCODE_TO_KVMSEQUENCE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        USBCODE_TO_KVMSEQUENCE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        USBCODE_TO_KVMSEQUENCE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        USBCODE_TO_KVMSEQUENCE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        USBCODE_TO_KVMSEQUENCE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        USBCODE_TO_KVMSEQUENCE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        USBCODE_TO_KVMSEQUENCE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        USBCODE_TO_KVMSEQUENCE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
        USBCODE_TO_KVMSEQUENCE.put(xorToString(toXorChars("")), xorToString(toXorChars("")));
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.valtarex.dsview.server.action.AbstractDSViewAction#getReadRightsRule()
     */
    public RightsRule getReadRightsRule()
    {
        // Builds a new RightsRule on each call from a string table entry; the write rule below
        // uses a different entry.
        return new RightsRule(encodedStrings[50]);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.valtarex.dsview.server.action.AbstractDSViewAction#getWriteRightsRule
     * ()
     */
    public RightsRule getWriteRightsRule()
    {
        // Write access is checked against its own rule, so read and write permissions can be
        // granted separately.
        return new RightsRule(encodedStrings[49]);
    }

    /**
     * Prepares the request for display and stores no data. Each id field read from the form must
     * hold a non-null Long: a field of another type fails the cast, and a null fails at
     * longValue(). The Settings changes made here, a filled-in default or a newly built record,
     * stay in memory. Within this class only startAction calls save().
     */
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean isforminerror)
    {
        // Opening trace; the method logs one of two closing traces depending on whether the lookup
        // failed.
        Trace.logInfo(encodedStrings[53], encodedStrings[54]);
        Settings settings = null;
        DynaActionForm dyform = (DynaActionForm) form;
        boolean failed = false;
        try
        {
            try
            {
                // Loads the unit named by the form's id and exposes it to the page through a
                // request attribute.
                Unit target = Unit.find(((Long) dyform.get(encodedStrings[66])).longValue());
                request.setAttribute(encodedStrings[59], target);

                // Looks up the Settings record with two ids taken from the form plus a fixed name.
                // The longs are boxed again into the Object[] parameter list.
                settings = Settings.find(encodedStrings[76], new Object[]{((Long) dyform.get(encodedStrings[60])).longValue(),
                        ((Long) dyform.get(encodedStrings[56])).longValue(), encodedStrings[73]});
                if (settings != null)
                {
                    String switchSequence = settings.getProperty(encodedStrings[75]);
                    // A record can exist without the sequence property; the joined default list is
                    // filled in so the page always has a value to show.
                    if (switchSequence == null)
                    {
                        switchSequence = joinValues(this.getDefaultSequences());
                        settings.setProperty(encodedStrings[52], switchSequence);
                    }
                }
                else
                {
                    // No record was found, so a new one is built for the form's object id; it is
                    // not saved until startAction runs.
                    settings = this.createDefaultSettings(((Long) dyform.get(encodedStrings[70])).longValue());
                }

                // The name list is built again on each call; it feeds both the page and the
                // matching step below.
                List sequences = getSequenceNames();
                request.setAttribute(encodedStrings[55], sequences);
                request.setAttribute(encodedStrings[72], encodedStrings[67]);
                request.setAttribute(encodedStrings[58], settings);

                // Only when the form is in error is the form field rebuilt from the stored value,
                // so the page shows the saved selection rather than the rejected input.
                if (isforminerror)
                {
                    List dropdownlist = this.getSelectedSequences(settings, sequences);
                    // Turns the stored value back into sequence names and joins the ones that are
                    // known into the single form field.
                    dyform.set(encodedStrings[63], joinStrings(dropdownlist));
                }
            }
            catch (SQLException ex)
            {
                // A database failure does not end the request: the error is logged, an ActionError
                // is added, the request is marked in error and failed is set so the closing trace
                // reports the failure.
                Trace.logError(encodedStrings[62], encodedStrings[65], ex);
                errors.add(encodedStrings[74], new ActionError(encodedStrings[71]));
                markInError(request);
                failed = true;
            }
        }
        catch (Throwable t)
        {
            // Any other throwable is traced and then rethrown unchanged; the closing traces below
            // are skipped in that case.
            Trace.logInfo(encodedStrings[57], encodedStrings[69]);
            throw t;
        }
        // the closing trace differs between the normal and the failed lookup
        if (failed)
            Trace.logInfo(encodedStrings[51], encodedStrings[68]);
        else
            Trace.logInfo(encodedStrings[61], encodedStrings[64]);
    }

    /**
     * Saves the edited sequence. It expects a Settings object already set in the request under the
     * attribute read below; the cast and the later calls fail if it is missing.
     */
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
    {
        Trace.logInfo(encodedStrings[11], encodedStrings[5]);
        DynaActionForm dyform = (DynaActionForm) form;
        try
        {
            Settings settings = (Settings) request.getAttribute(encodedStrings[12]);
            // Converts the user-facing tokens from the form into their stored codes before the
            // value is written.
            String value = this.kvmSequenceToUsb((String) dyform.get(encodedStrings[7]));
            settings.setProperty(encodedStrings[8], value);
            // This is the only point in the class where the settings reach the database, including
            // defaults that init created in memory.
            settings.save();
        }
        catch (SQLException e)
        {
            // On a save failure an ActionError is added and the method carries on to the same
            // return as a successful save.
            Trace.logError(encodedStrings[6], encodedStrings[15], e);
            errors.add(encodedStrings[9], new ActionError(encodedStrings[13]));
        }
        Trace.logInfo(encodedStrings[14], encodedStrings[10]);
        // Returns the input forward in both cases, so the same page is redisplayed after every
        // save attempt.
        return mapping.getInputForward();
    }

    /**
     * Builds an unsaved Settings instance from the injection service, using the one id as both
     * owner and target, with a fixed name and the joined default sequence as its property.
     */
    private Settings createDefaultSettings(long objectid)
    {
        Settings settings = GlobalInjectService.getService(Settings.class);
        settings.setOwnerId(objectid);
        settings.setTargetId(objectid);
        settings.setName(encodedStrings[47]);
        settings.setProperty(encodedStrings[48], joinValues(this.getDefaultSequences()));
        return settings;
    }

    /**
     * Returns the 30 names offered on the page, in a fixed display order; each string table entry
     * from 17 to 46 appears once. selectMatching only keeps stored tokens that equal one of these.
     */
    private List getSequenceNames()
    {
        List sequences = new ArrayList();
        sequences.add(encodedStrings[43]);
        sequences.add(encodedStrings[17]);
        sequences.add(encodedStrings[33]);
        sequences.add(encodedStrings[18]);
        sequences.add(encodedStrings[42]);
        sequences.add(encodedStrings[23]);
        sequences.add(encodedStrings[26]);
        sequences.add(encodedStrings[30]);
        sequences.add(encodedStrings[32]);
        sequences.add(encodedStrings[27]);
        sequences.add(encodedStrings[34]);
        sequences.add(encodedStrings[24]);
        sequences.add(encodedStrings[31]);
        sequences.add(encodedStrings[19]);
        sequences.add(encodedStrings[40]);
        sequences.add(encodedStrings[41]);
        sequences.add(encodedStrings[46]);
        sequences.add(encodedStrings[28]);
        sequences.add(encodedStrings[45]);
        sequences.add(encodedStrings[38]);
        sequences.add(encodedStrings[44]);
        sequences.add(encodedStrings[21]);
        sequences.add(encodedStrings[20]);
        sequences.add(encodedStrings[39]);
        sequences.add(encodedStrings[35]);
        sequences.add(encodedStrings[36]);
        sequences.add(encodedStrings[25]);
        sequences.add(encodedStrings[22]);
        sequences.add(encodedStrings[29]);
        sequences.add(encodedStrings[37]);
        return sequences;
    }

    /**
     * Splits the stored value into tokens and maps each through USBCODE_TO_KVMSEQUENCE. A token
     * with no entry yields a null lookup, which string concatenation writes as the text "null".
     */
    private String usbToKvmSequence(String usbString)
    {
        StringBuffer sequence = new StringBuffer();
        StringTokenizer tok = new StringTokenizer(usbString, "");
        String hextuple;
        while (tok.hasMoreTokens())
        {
            hextuple = (String) tok.nextToken();
            // Every token adds its mapped value plus the separator literal, so the buffer ends
            // with one extra trailing piece.
            sequence.append((String) USBCODE_TO_KVMSEQUENCE.get(hextuple) + "");
        }
        // Drops the last character only if anything was appended, so an input with no tokens
        // returns an empty string instead of failing on an empty buffer.
        if (sequence.length() > 0)
        {
            sequence.deleteCharAt(sequence.length() - 1);
        }
        return sequence.toString();
    }

    /**
     * Mirror of usbToKvmSequence that uses the forward map. For example, three form tokens give
     * three mapped codes in the same order, joined by the separator.
     */
    private String kvmSequenceToUsb(String kvmSequence)
    {
        StringBuffer usbString = new StringBuffer();
        StringTokenizer tok = new StringTokenizer(kvmSequence, "");
        String sequence;
        while (tok.hasMoreTokens())
        {
            sequence = (String) tok.nextToken();
            // As in the reverse conversion, a token that is not in the map adds the text "null"
            // rather than throwing.
            usbString.append((String) KVMSEQUENCE_TO_USBCODE.get(sequence) + "");
        }
        if (usbString.length() > 0)
        {
            usbString.deleteCharAt(usbString.length() - 1);
        }
        return usbString.toString();
    }

    /**
     * Reads the stored code string from the settings and hands it to selectMatching, which returns
     * the names to preselect.
     */
    private List getSelectedSequences(Settings settings, List sequenceNames)
    {
        String usbString = settings.getProperty(encodedStrings[16]);
        return selectMatching(usbString, sequenceNames);
    }

    /**
     * Five default entries, in the order they are joined and stored for a new or empty record.
     */
    private List getDefaultSequences()
    {
        List dfltSequences = new ArrayList();
        dfltSequences.add(encodedStrings[1]);
        dfltSequences.add(encodedStrings[3]); 
        dfltSequences.add(encodedStrings[4]); 
        dfltSequences.add(encodedStrings[2]); 
        dfltSequences.add(encodedStrings[0]); 
        return dfltSequences;
    }

    /**
     * Joins the list in index order, with the separator only between items. An empty list gives an
     * empty string, and one item gives that item alone.
     */
    private String joinValues(List values)
    {
        StringBuffer temp = new StringBuffer();
        for (int cnt = 0; cnt < values.size(); cnt++)
        {
            if (cnt > 0)
                temp.append("");
            temp.append((String) values.get(cnt));
        }
        return temp.toString();
    }

    /**
     * Converts the stored codes back to names, then keeps each token that equals an offered name,
     * in the order the tokens appear in the stored value. Tokens that match nothing, including the
     * text "null" from an unknown code, are dropped. A repeated token is added once for each time
     * it appears.
     */
    private List selectMatching(String usbString, List sequenceNames)
    {
        List selectedSequences = new ArrayList();
        // Conversion comes first because the offered names are in display form, not stored form.
        String sequence = this.usbToKvmSequence(usbString);
        StringTokenizer stok = new StringTokenizer(sequence, "");
        String name;
        while (stok.hasMoreTokens())
        {
            name = (String) stok.nextToken();
            Iterator iter = sequenceNames.iterator();
            while (iter.hasNext())
            {
                String curName = (String) iter.next();
                // Stops at the first equal name; the name list holds distinct strings, so at most
                // one entry can match.
                if (curName.equals(name))
                {
                    selectedSequences.add(curName);
                    break;
                }
            }
        }
        return selectedSequences;
    }

    /**
     * Same result as joinValues, built with an iterator. cnt++ > 0 is false only for the first
     * element, so no separator is put in front of it.
     */
    private String joinStrings(List strings)
    {
        StringBuffer temp = new StringBuffer();
        int cnt = 0;
        Iterator iter = strings.iterator();
        while (iter.hasNext())
        {
            String curName = (String) iter.next();
            if (cnt++ > 0)
                temp.append("");
            temp.append(curName);
        }
        return temp.toString();
    }
    
    /**
     * String table indexed by number throughout the instance methods. It is assigned after the
     * static block has run, which is safe only because no static code reads it.
     */
    private static final String[] encodedStrings = 
        {
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))
        };

    /**
     * Prepares a literal for xorToString. A one-character input has its only char XORed with 2
     * first; at index 0 xorToString then applies 23, so the combined mask is 2 ^ 23 = 21. Longer
     * inputs are returned unchanged.
     */
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2) { chars[0] ^= (char)2; return chars; }
        return chars;
    }

    // Removes the XOR mask from a string table entry
    private static String xorToString(char[] chars)
    {
        // XORs each char in place with a key that depends on its index modulo 5. For example,
        // index 7 gives 7 % 5 = 2 and key 18, while index 4 uses the default key 2.
        int len = chars.length;
        // position and total only mirror i and the original length, so this loop visits each index
        // from 0 to length - 1 exactly once.
        for (int i = 0, position = i, total = len; position < len; position = ++i, len = total)
        {
            int key = 2;
            // The keys repeat every five chars: 23, 90, 18, 5, then the initial 2 for the fifth
            // slot, which no case overrides.
            switch (i % 5)
            {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 5;
                    break;
            }
            final char[] target = chars;
            // XOR undoes itself: a value of 65 at index 0 becomes 65 ^ 23 = 86, and applying 23
            // again gives back 65. The caller's array is modified directly.
            target[i] = (char)(target[i] ^ key);
        }
        // Interning makes equal results share one String instance across the maps and the table.
        return (new String(chars)).intern();
    }
}
