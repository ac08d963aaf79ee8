/*
 * Turns the wizard's form values into one or two Properties sets and stores them as AuthServer
 * records, then picks a result string based on whether any errors are recorded. action chooses
 * which form fields to copy from the numeric server type, with Handler.branchFlag steering several
 * exits from labelled blocks. It collects the sets in a list. saveAuthServer writes each set in
 * its own transaction on the shared AddAuthServerWizard.tranz and adds an audit entry. For type 7,
 * a second set is saved as type 8 carrying the id of the first record, so the first save must end
 * before that id is looked up. Every key, message and result is an index into the decoded strings
 * table.
 */
package com.valtarex.dsview.server.action.users.authserver;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class AddAuthServerWizard$SavePage extends WizardPage
{
    /**
     * Decoded once at class initialisation. Every key, message and result string below is an index
     * into this array, so entries must keep their positions.
     */
    private static final String[] strings = {
            AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")),
            AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")),
            AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")),
            AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")),
            AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")),
            AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")),
            AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")),
            AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")),
            AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")),
            AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")),
            AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")),
            AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")),
            AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")),
            AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")),
            AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")),
            AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")),
            AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")),
            AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")),
            AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")),
            AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")),
            AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")),
            AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")),
            AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")),
            AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")), AddAuthServerWizard$SavePage.decodeString(AddAuthServerWizard$SavePage.toXorChars("")) };
    
    /**
     * Builds the properties for the chosen type, saves them, and returns one of two result
     * strings. Each labelled break jumps to the end of its block, so the nesting order decides
     * which property groups a type receives. With branchFlag false: type 4 gets four fields plus
     * four optional ones, type 6 gets only the two fields at the end of buildProperties, and any
     * type other than 4, 6 or 7 gets an empty set.
     */
    @Override
    public String action(HttpServletRequest httpServletRequest, WizardActionForm wizardActionForm, ActionErrors actionErrors) {
        // shared flag that switches between the alternate branches below
        final boolean branchFlag = Handler.branchFlag;
        Trace.logInfo(AddAuthServerWizard$SavePage.strings[90], AddAuthServerWizard$SavePage.strings[12]);
        // The type decides both which fields are copied and how saveServers stores them. The cast
        // unboxes the stored Integer.
        final int intValue = (int)wizardActionForm.get(AddAuthServerWizard$SavePage.strings[0]);
        // The primary set. It is always the set saved by the single call at the end of saveServers
        // for types other than 7.
        final Properties properties = new Properties();
        // Holds the primary set first and, for a type 7 server with a second server filled in, a
        // second set. Only the type 7 save loop reads this list.
        final List list = new ArrayList();
        buildProperties: {
            typeSixFields: {
                typeSevenFields: {
                    // Case 6 jumps past the type 7 block straight to the two fields at the end.
                    // Case 7 leaves the switch into the type 7 block. Any type other than 4 leaves
                    // properties empty.
                    switch (intValue) {
                        case 4: {
                            // Each value is converted through StringBuilder, so a null form value
                            // is stored as the text "null". Without this conversion,
                            // Properties.setProperty would reject a null value.
                            properties.setProperty(AddAuthServerWizard$SavePage.strings[70], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[83])).toString());
                            properties.setProperty(AddAuthServerWizard$SavePage.strings[56], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[35])).toString());
                            properties.setProperty(AddAuthServerWizard$SavePage.strings[16], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[87])).toString());
                            properties.setProperty(AddAuthServerWizard$SavePage.strings[17], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[91])).toString());
                            // The four extra type 4 fields are copied only when the first key's
                            // value is non-null and the second key's value is not the empty
                            // string.
                            if (wizardActionForm.get(AddAuthServerWizard$SavePage.strings[105]) != null) {
                                if (!wizardActionForm.get(AddAuthServerWizard$SavePage.strings[62]).equals("")) {
                                    properties.setProperty(AddAuthServerWizard$SavePage.strings[37], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[20])).toString());
                                    properties.setProperty(AddAuthServerWizard$SavePage.strings[57], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[14])).toString());
                                    properties.setProperty(AddAuthServerWizard$SavePage.strings[38], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[85])).toString());
                                    properties.setProperty(AddAuthServerWizard$SavePage.strings[63], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[66])).toString());
                                    // With branchFlag true, a type 4 server that has these
                                    // optional fields also continues into the type 7 block.
                                    // Otherwise type 4 ends at the break below.
                                    if (branchFlag) {
                                        break typeSevenFields;
                                    }
                                }
                            }
                            break buildProperties;
                        }
                        case 6: {
                            break typeSixFields;
                        }
                        case 7: {
                            break typeSevenFields;
                        }
                        default: {
                            break buildProperties;
                        }
                    }
                }
                // Reached for type 7 and, when branchFlag is true, for type 4 with its optional
                // fields. These nine fields are copied unconditionally.
                properties.setProperty(AddAuthServerWizard$SavePage.strings[45], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[51])).toString());
                properties.setProperty(AddAuthServerWizard$SavePage.strings[96], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[99])).toString());
                properties.setProperty(AddAuthServerWizard$SavePage.strings[97], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[75])).toString());
                properties.setProperty(AddAuthServerWizard$SavePage.strings[26], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[100])).toString());
                properties.setProperty(AddAuthServerWizard$SavePage.strings[79], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[13])).toString());
                properties.setProperty(AddAuthServerWizard$SavePage.strings[48], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[32])).toString());
                properties.setProperty(AddAuthServerWizard$SavePage.strings[109], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[1])).toString());
                properties.setProperty(AddAuthServerWizard$SavePage.strings[108], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[7])).toString());
                properties.setProperty(AddAuthServerWizard$SavePage.strings[30], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[11])).toString());
                optionalFields: {
                    // When the optional group is present, its eight fields are copied. With
                    // branchFlag false, that skips the two fallback fields below, so the set holds
                    // one group or the other. With branchFlag true, it holds both.
                    if (wizardActionForm.get(AddAuthServerWizard$SavePage.strings[54]) != null) {
                        if (!wizardActionForm.get(AddAuthServerWizard$SavePage.strings[71]).equals("")) {
                            properties.setProperty(AddAuthServerWizard$SavePage.strings[111], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[3])).toString());
                            properties.setProperty(AddAuthServerWizard$SavePage.strings[46], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[52])).toString());
                            properties.setProperty(AddAuthServerWizard$SavePage.strings[93], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[4])).toString());
                            properties.setProperty(AddAuthServerWizard$SavePage.strings[47], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[39])).toString());
                            properties.setProperty(AddAuthServerWizard$SavePage.strings[84], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[29])).toString());
                            properties.setProperty(AddAuthServerWizard$SavePage.strings[34], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[9])).toString());
                            properties.setProperty(AddAuthServerWizard$SavePage.strings[64], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[5])).toString());
                            properties.setProperty(AddAuthServerWizard$SavePage.strings[65], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[33])).toString());
                            if (!branchFlag) {
                                break optionalFields;
                            }
                        }
                    }
                    // Fallback pair, stored when the optional group is absent. The first value is
                    // the fixed text "49".
                    properties.setProperty(AddAuthServerWizard$SavePage.strings[76], Integer.toString(49));
                    properties.setProperty(AddAuthServerWizard$SavePage.strings[81], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[68])).toString());
                }
                // The list keeps a reference to properties, not a copy. Fields set on properties
                // after this line therefore still appear in list element 0 when it is saved.
                list.add(properties);
                secondServer: {
                    // A second set is built only when the first key's value is non-null and the
                    // second key's value is non-empty. Otherwise control skips to the two fields
                    // that are added to the primary set instead.
                    if (wizardActionForm.get(AddAuthServerWizard$SavePage.strings[24]) == null || wizardActionForm.get(AddAuthServerWizard$SavePage.strings[41]).equals("")) {
                        break secondServer;
                    }
                    // A separate Properties object keeps the second server's fields apart from the
                    // first. saveServers later adds the parent id to it.
                    final Properties properties2 = new Properties();
                    properties2.setProperty(AddAuthServerWizard$SavePage.strings[73], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[53])).toString());
                    properties2.setProperty(AddAuthServerWizard$SavePage.strings[98], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[18])).toString());
                    properties2.setProperty(AddAuthServerWizard$SavePage.strings[40], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[2])).toString());
                    properties2.setProperty(AddAuthServerWizard$SavePage.strings[74], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[67])).toString());
                    properties2.setProperty(AddAuthServerWizard$SavePage.strings[50], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[58])).toString());
                    properties2.setProperty(AddAuthServerWizard$SavePage.strings[106], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[77])).toString());
                    properties2.setProperty(AddAuthServerWizard$SavePage.strings[107], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[101])).toString());
                    properties2.setProperty(AddAuthServerWizard$SavePage.strings[22], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[43])).toString());
                    properties2.setProperty(AddAuthServerWizard$SavePage.strings[80], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[61])).toString());
                    properties2.setProperty(AddAuthServerWizard$SavePage.strings[36], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[49])).toString());
                    properties2.setProperty(AddAuthServerWizard$SavePage.strings[110], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[42])).toString());
                    properties2.setProperty(AddAuthServerWizard$SavePage.strings[44], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[102])).toString());
                    properties2.setProperty(AddAuthServerWizard$SavePage.strings[23], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[21])).toString());
                    properties2.setProperty(AddAuthServerWizard$SavePage.strings[59], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[60])).toString());
                    properties2.setProperty(AddAuthServerWizard$SavePage.strings[103], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[86])).toString());
                    properties2.setProperty(AddAuthServerWizard$SavePage.strings[82], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[15])).toString());
                    properties2.setProperty(AddAuthServerWizard$SavePage.strings[28], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[6])).toString());
                    // Added after the primary set, so the second set sits at index 1 and the save
                    // loop saves it after the primary record.
                    list.add(properties2);
                    // With branchFlag false, a second server means the primary set gets no further
                    // fields.
                    if (!branchFlag) {
                        break buildProperties;
                    }
                }
                // Reached when there is no second server, or when branchFlag is true. Adds the
                // fixed text "49" and one form value to the primary set, which is already in the
                // list.
                properties.setProperty(AddAuthServerWizard$SavePage.strings[94], Integer.toString(49));
                properties.setProperty(AddAuthServerWizard$SavePage.strings[31], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[55])).toString());
                // With branchFlag false, type 7 stops here. With it true, control falls through to
                // the type 6 pair below.
                if (!branchFlag) {
                    break buildProperties;
                }
            }
            // Fields for type 6. They are reached directly from case 6 or, with branchFlag true,
            // after the type 7 block.
            properties.setProperty(AddAuthServerWizard$SavePage.strings[104], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[25])).toString());
            properties.setProperty(AddAuthServerWizard$SavePage.strings[8], new StringBuilder().append("").append(wizardActionForm.get(AddAuthServerWizard$SavePage.strings[19])).toString());
        }
        // Any SQLException that escapes a save in this block is caught once at its end, so later
        // saves in the same block do not run.
        saveServers: {
            try {
                // Type 7 saves every set in the list under one name. Every other type saves only
                // the primary set, using the call below.
                if (intValue == 7) {
                    // The cast requires the name field to hold a String or null.
                    final String s = (String)wizardActionForm.get(AddAuthServerWizard$SavePage.strings[27]);
                    // Entries are handled in list order, so the primary record is saved, and its
                    // transaction ended, before a later entry looks it up. For example, with a
                    // second server filled in, the list holds two sets: i = 0 saves the primary as
                    // type 7, and i = 1 finds its id and saves the second set as type 8.
                    for (int i = 0; i < list.size(); ++i) {
                        if (i == 0) {
                            this.saveAuthServer(s, intValue, (Properties)list.get(i), actionErrors);
                        }
                        if (i > 0) {
                            // Stays 0 if the lookup throws, in which case the second record is
                            // saved with parent id 0.
                            long authServerId = 0L;
                            try {
                                // The lookup runs in its own transaction, separate from both
                                // saves. It finds the record by type and name.
                                AddAuthServerWizard.tranz.begin();
                                final AuthServer service = GlobalInjectService.getService(AuthServer.class);
                                authServerId = service.findAuthServerId(AddAuthServerWizard.tranz, intValue, s);
                            }
                            catch (SQLException ex3) {
                                // A failed lookup only marks the transaction rollback-only.
                                // Nothing is logged or added to actionErrors, and the loop
                                // continues.
                                AddAuthServerWizard.tranz.setRollbackOnly();
                            }
                            finally {
                                // end runs on every path, so each begin is matched by exactly one
                                // end.
                                AddAuthServerWizard.tranz.end();
                            }
                            ((Properties)list.get(i)).setProperty(AddAuthServerWizard$SavePage.strings[78], String.valueOf(authServerId));
                            // Saved as type 8 rather than the type the wizard chose.
                            this.saveAuthServer(s, 8, (Properties)list.get(i), actionErrors);
                        }
                        // With branchFlag true, the loop stops after index 0 and the second set is
                        // not saved.
                        if (branchFlag) {
                            break;
                        }
                    }
                    // With branchFlag false, type 7 is finished here. With it true, control falls
                    // through and the primary set is saved again under the name from another form
                    // key.
                    if (!branchFlag) {
                        break saveServers;
                    }
                }
                // The name for types other than 7 comes from this form key, and the cast requires
                // it to be a String or null.
                this.saveAuthServer((String)wizardActionForm.get(AddAuthServerWizard$SavePage.strings[92]), intValue, properties, actionErrors);
            }
            catch (SQLException ex2) {
                // Reached only by an SQLException that escapes saveAuthServer. It is logged and
                // turned into one form error, and action still returns normally.
                Trace.logError(AddAuthServerWizard$SavePage.strings[95], AddAuthServerWizard$SavePage.strings[69], ex2);
                actionErrors.add(AddAuthServerWizard$SavePage.strings[72], new ActionError(AddAuthServerWizard$SavePage.strings[10]));
            }
        }
        // Counts every entry in actionErrors, including any added before action was called, so
        // earlier errors also select the second result.
        return (actionErrors.size() == 0) ? AddAuthServerWizard$SavePage.strings[89] : AddAuthServerWizard$SavePage.strings[88];
    }
    
    /**
     * Writes one AuthServer record with the given name, type and properties in the current user's
     * active domain. It runs inside one transaction on the shared tranz and adds an audit event
     * naming the server. An SQLException inside the transaction marks it rollback-only and
     * returns, adding nothing to actionErrors.
     */
    private void saveAuthServer(final String s, final int type, final Properties properties, final ActionErrors actionErrors) throws SQLException {
        Trace.logInfo(AddAuthServerWizard$SavePage.strings[113], AddAuthServerWizard$SavePage.strings[112]);
        try {
            // Each save opens its own transaction, so two saves from one action call commit or
            // roll back independently.
            AddAuthServerWizard.tranz.begin();
            // The AuthServer instance is obtained from GlobalInjectService and filled field by
            // field before save.
            final AuthServer service = GlobalInjectService.getService(AuthServer.class);
            service.setName(s);
            // The domain comes from the user bound to the current thread, not from the form.
            service.setDomainId(User.getThreadUser().getActiveDomainId());
            service.setType(type);
            service.setProperties(properties);
            // Only type 8 records get a parent. Long.valueOf parses the decimal text stored under
            // this key in properties, so "42" becomes 42.
            if (type == 8) {
                service.setParentId(Long.valueOf(properties.getProperty(AddAuthServerWizard$SavePage.strings[114])));
            }
            // The audit entry below is written only if save returns without throwing, and it is
            // written inside the same transaction.
            service.save(AddAuthServerWizard.tranz);
            final String name = User.getThreadUser().getName();
            AuditLogService.log(User.getThreadUser().getActiveDomain(), AuditEvent.EVENT_AUTHSERVER_ADDED, name, new String[] { s });
        }
        catch (SQLException ex) {
            // On failure, the transaction is marked rollback-only before the finally block ends
            // it.
            AddAuthServerWizard.tranz.setRollbackOnly();
            return;
        }
        finally {
            AddAuthServerWizard.tranz.end();
        }
    }
    
    // XOR-decodes an obfuscated string constant
    private static String decodeString(final char[] array) {
        // Each char is XORed in place with a key chosen by its index modulo 5. For example, index
        // 3 gives 3 % 5 = 3 and uses 91, and index 8 also uses 91.
        for (int i = 0, length = array.length; i < length; ++i) {
            final char[] array2 = array;
            final int n = i;
            final char c = array2[n];
            final int n2 = i % 5;
            int n3 = 0;
            switch (n2) {
                case 0: {
                    n3 = 45;
                    break;
                }
                case 1: {
                    n3 = 117;
                    break;
                }
                case 2: {
                    n3 = 25;
                    break;
                }
                case 3: {
                    n3 = 91;
                    break;
                }
                default: {
                    n3 = 51;
                    break;
                }
            }
            array2[n] = (char)(c ^ n3);
        }
        return new String(array).intern();
    }
    
    /**
     * For a one-character array, the first char is XORed with 51, which equals decodeString's
     * default key. Longer arrays are returned unchanged.
     */
    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= '3';
        }
        return charArray;
    }
}
