/*
 * Fills the add-unit wizard form before it is first shown. It takes its form keys and fixed values
 * by index from a static string table that is built at class load through toXorChars and
 * xorDecode. init copies the global wizard flags, the connection-type list and the current user's
 * owner setting into the form. If the request names a parent object, init resolves that object to
 * an element view node. For a unit node it then chooses a current-view value and may call
 * setApplianceType and setPluginViewStatus, which write more entries into the same
 * WizardActionForm.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.system.server.wizards.WizardDefaultGlobalSettingsHelper;
import com.valtarex.dsview.server.action.units.views.elementviews.UnitElementViewNode;
import com.valtarex.dsview.server.framework.elementview.ElementViewHelper;
import com.valtarex.dsview.server.framework.elementview.ElementViewNode;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.TypeMapping;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.model.Views;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.service.nmm.NmmElementFeatureInterface;
import com.valtarex.dsview.server.service.nmm.NmmFactory;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ViewsHelper;
import com.valtarex.dsview.server.util.nmm.TypeUtil;
import com.valtarex.dsview.server.util.nmm.metadata.ElementData;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class AddUnitWizard extends WizardAction implements AddApplianceWizardConstants
{
    /**
     * Each entry is built once when the class loads, by passing a string through toXorChars and
     * then xorDecode. init and the helpers use these entries as form keys, request keys and
     * compared literals by array index, so moving or removing an entry changes the meaning of
     * every later index.
     */
    @SuppressWarnings("unused")
    private static final String[] encodedStrings = {
        /*0*/xorDecode(toXorChars("")),
        /*1*/xorDecode(toXorChars("")),
        /*2*/xorDecode(toXorChars("")),
        /*3*/xorDecode(toXorChars("")),
        /*4*/xorDecode(toXorChars("")),
        /*5*/xorDecode(toXorChars("")),
        /*6*/xorDecode(toXorChars("")),
        /*7*/xorDecode(toXorChars("")),
        /*8*/xorDecode(toXorChars("")),
        /*9*/xorDecode(toXorChars("")),
        /*10*/xorDecode(toXorChars("")),
        /*11*/xorDecode(toXorChars("")),
        /*12*/xorDecode(toXorChars("")),
        /*13*/xorDecode(toXorChars("")),
        /*14*/xorDecode(toXorChars("")),
        /*15*/xorDecode(toXorChars("")),
        /*16*/xorDecode(toXorChars("")),
        /*17*/xorDecode(toXorChars("")),
        /*18*/xorDecode(toXorChars("")),
        /*19*/xorDecode(toXorChars("")),
        /*20*/xorDecode(toXorChars("")),
        /*21*/xorDecode(toXorChars("")),
        /*22*/xorDecode(toXorChars("")),
        /*23*/xorDecode(toXorChars("")),
        /*24*/xorDecode(toXorChars("")),
        /*25*/xorDecode(toXorChars("")),
        /*26*/xorDecode(toXorChars("")),
        /*27*/xorDecode(toXorChars("")),
        /*28*/xorDecode(toXorChars("")),
        /*29*/xorDecode(toXorChars("")),
        /*30*/xorDecode(toXorChars("")),
        /*31*/xorDecode(toXorChars("")),
        /*32*/xorDecode(toXorChars("")),
        /*33*/xorDecode(toXorChars("")),
        /*34*/xorDecode(toXorChars("")),
        /*35*/xorDecode(toXorChars("")),
        /*36*/xorDecode(toXorChars("")),
        /*37*/xorDecode(toXorChars("")),
        /*38*/xorDecode(toXorChars("")),
        /*39*/xorDecode(toXorChars("")),
        /*40*/xorDecode(toXorChars("")),
        /*41*/xorDecode(toXorChars("")),
        /*42*/xorDecode(toXorChars("")),
        /*43*/xorDecode(toXorChars("")),
        /*44*/xorDecode(toXorChars("")),
        /*45*/xorDecode(toXorChars("")),
        /*46*/xorDecode(toXorChars(""))
    };

	
    /*
     * Initializes the wizard form from the global settings and the
     * selected parent object.
     */
    @Override
    public void init(ActionMapping mapping, ActionForm form,
        ActionErrors errors, HttpServletRequest request)
    {

        // The cast requires the mapping to supply a WizardActionForm; any other form type throws
        // ClassCastException before anything is set.
        WizardActionForm wizardActionForm = (WizardActionForm) form;
        // check global settings
        wizardActionForm.set(encodedStrings[30],
            new Boolean(
                WizardDefaultGlobalSettingsHelper.isAddUnitWizardSecureModeEnabled()));
        wizardActionForm.set(encodedStrings[16],
            new Boolean(
                WizardDefaultGlobalSettingsHelper.isAddUnitWizardInheritanceModeEnabled()));
        wizardActionForm.set(encodedStrings[25],
            new Boolean(
                WizardDefaultGlobalSettingsHelper.isAddUnitWizardMergeEnabled()));
        List connTypeSettings = WizardDefaultGlobalSettingsHelper.getAddUnitWizardConnTypeSettings();
        wizardActionForm.set(encodedStrings[19], connTypeSettings);

        // The owner setting is stored before the parent is examined, so the form has it even when
        // the request carries no parent parameter.
        setOwnerSettings(wizardActionForm);

        String currentView = "";
        // Without this request parameter init stops after the global and owner settings, and no
        // view, element id or node is put into the form.
        String parentObjectTuple =
            request
                .getParameter(encodedStrings[31]);
        String elementId = null;
        if (null != parentObjectTuple)
        {
            
            // Later steps read parts 0, 1 and 2 of this split, so the tuple is expected to yield
            // at least three parts.
            String[] parsedParentObjectTuple =
                parentObjectTuple
                    .split(encodedStrings[23]);
            
            // The node is looked up first by the whole unsplit tuple.
            ElementViewNode node = ElementViewHelper.getElementViewNode(parentObjectTuple);
            if (node == null)
            {
                // The fallback key joins part 0, part 1 and a fixed suffix. Part 2 is also
                // overwritten with a fixed value, so the branches below test that value instead of
                // the one from the request.
                String fallbackTuple = parsedParentObjectTuple[0]
                    + parsedParentObjectTuple[1] + encodedStrings[12];
                parsedParentObjectTuple[2] = encodedStrings[27];
                node = ElementViewHelper.getElementViewNode(fallbackTuple);
            }
            // Only a unit node sets view data; a null node or a node of any other type leaves the
            // form with just the settings stored above.
            if (node instanceof UnitElementViewNode)
            {
                currentView =
                    Views.UNIT_RECENT_ACCESS_VIEW;
                try
                {
                    // Part 1 is parsed as an int and mapped through TypeMapping with the fixed
                    // category 10. Any exception, for example a NumberFormatException from
                    // non-numeric text, falls back to the recent-access view.
                    currentView =
                        TypeMapping
                            .getTypeExtValue(10,
                                Integer.valueOf(
                                    parsedParentObjectTuple[1]).intValue());
                }
                catch (Exception e)
                {
                    currentView =
                        Views.UNIT_RECENT_ACCESS_VIEW;
                }
                // The element id is stored as the raw text of part 1, not as the parsed number.
                elementId =
                    parsedParentObjectTuple[1];
                ((WizardActionForm) form).set(encodedStrings[28],
                    elementId);
                // This name is whatever the form already holds under this key; it is used only as
                // the view name passed to setPluginViewStatus.
                String currentViewName =
                    (String) wizardActionForm.get(encodedStrings[26]);

                String currentViewValue;
                // These four views get one shared value whatever part 2 holds. Because a failed
                // mapping falls back to the recent-access view, a bad part 1 always ends in this
                // branch.
                if (currentView.equalsIgnoreCase(Views.UNIT_CUSTOM_VIEW)
                    || currentView.equalsIgnoreCase(Views.UNIT_GROUP_VIEW)
                    || currentView.equalsIgnoreCase(Views.UNIT_SITE_VIEW)
                    || currentView.equalsIgnoreCase(Views.UNIT_RECENT_ACCESS_VIEW))
                {
                    currentViewValue = encodedStrings[18];
                }
                else if (parsedParentObjectTuple[2]
                    .equalsIgnoreCase(encodedStrings[32]))
                {
                    if (currentView.equalsIgnoreCase(Views.UNIT_TARGET_DEVICE_VIEW))
                    {
                        currentViewValue = encodedStrings[13];
                    }
                    else if (currentView
                        .equalsIgnoreCase(Views.UNIT_APPLIANCE_VIEW))
                    {
                        currentViewValue = encodedStrings[24];
                    }
                    else
                    {
                        currentViewValue = encodedStrings[17];
                        setPluginViewStatus(wizardActionForm,
                            currentViewName);
                    }
                }
                else if (parsedParentObjectTuple[2].charAt(0) == 'c')
                {
                    // The type stays 0 if the unit lookup below throws SQLException.
                    int customApplianceType = 0;
                    if (currentView
                        .equalsIgnoreCase(Views.UNIT_TARGET_DEVICE_VIEW))
                    {
                        currentViewValue =
                            encodedStrings[15];
                        try
                        {
                            // In the target-device view the suffix is a unit lookup key rather
                            // than a number, and the type is read from the unit that is found.
                            Unit unit =
                                Unit
                                    .find(
                                        encodedStrings[21],
                                        parsedParentObjectTuple[2].substring(1));
                            customApplianceType = unit.getUnitType();
                        }
                        catch (SQLException e1)
                        {
                            // keep the default appliance type
                        }
                    }
                    else if (currentView
                        .equalsIgnoreCase(Views.UNIT_APPLIANCE_VIEW))
                    {
                        currentViewValue = encodedStrings[20];
                        customApplianceType =
                            Integer.parseInt(parsedParentObjectTuple[2].substring(1));
                    }
                    else
                    {
                        currentViewValue = encodedStrings[14];
                        customApplianceType =
                            Integer.parseInt(parsedParentObjectTuple[2].substring(1));
                    }
                    // All three 'c' cases set the appliance entries and then the plugin-view
                    // status, in that order.
                    setApplianceType(wizardActionForm, customApplianceType);
                    setPluginViewStatus(wizardActionForm, currentViewName);
                }
                else
                {
                    currentViewValue =
                        encodedStrings[33];
                }
                
                // The chosen view value and the resolved node are stored last, and only for unit
                // nodes.
                wizardActionForm.set(encodedStrings[29], currentViewValue);
                wizardActionForm.set(encodedStrings[22],
                    node);
            }
        }
    }

    /**
     * Writes the appliance type, its display text, its Nmm service and flags derived from that
     * service into the form, all keyed from the static table.
     */
    private void setApplianceType(WizardActionForm wizardActionForm,
        int customApplianceType)
    {
        DSViewI18n.getResourceBundle();
        wizardActionForm.set(encodedStrings[34], new Integer(customApplianceType));
        // TypeUtil receives the type as decimal text with a false flag; for type 42 it gets "42".
        String displayType =
            TypeUtil.getUnitDisplayType(
                new Integer(customApplianceType).toString(), false);
        wizardActionForm.set(encodedStrings[39], displayType);
        // The service is looked up by a fixed name and the type as text. The result is stored even
        // when it is null, so later steps must handle a missing service.
        Nmm interfaceService =
            NmmFactory.getNmm(encodedStrings[41],
                customApplianceType + "");
        wizardActionForm.set(encodedStrings[40], interfaceService);
        // A missing service, or one that does not support this feature, marks the appliance as
        // generic. Only a supporting service also records the add-on flag.
        if (interfaceService == null
            || !interfaceService
                .isFeatureSupported(encodedStrings[35]))
        {
            wizardActionForm.set(encodedStrings[36], IS_GENERIC_APPLIANCE_TRUE);
        }
        else
        {
            wizardActionForm.set(encodedStrings[37], IS_GENERIC_APPLIANCE_FALSE);
            // The flag is 1 when the service is an NmmAddOn and 0 otherwise.
            wizardActionForm.set(encodedStrings[38],
                new Integer(interfaceService instanceof NmmAddOn ? 1 : 0));
        }
    }

    /**
     * Looks up the thread user's own named settings record and stores one property from it. If
     * that fails, a fixed default is stored instead.
     */
    private void setOwnerSettings(WizardActionForm actionForm)
    {
        String defaultValue =
            encodedStrings[42];
        String name = null;
        try
        {
            User user = User.getThreadUser();
            name = encodedStrings[46];
            // The current user is passed as both owner and target, so only the user's own settings
            // record is read.
            Settings settings =
                Settings.findByOwnerAndTargetAndName(user, user, name);
            if (settings != null)
            {
                // If the property is absent from the record, getProperty returns the second fixed
                // value, not the method's initial default.
                defaultValue =
                    settings
                        .getProperty(
                            encodedStrings[45],
                            encodedStrings[43]);
            }
        }
        catch (SQLException e1)
        {
            // do nothing
        }

        // A value is stored in every case: the property, its fallback, or the initial default
        // after a null record or SQLException.
        actionForm.set(encodedStrings[44], defaultValue);
    }
    
    /**
     * Decides a plugin-view status from the named view. A core view gets one fixed value. Any
     * other view is checked against the element types of every Nmm service that supports it.
     */
    private void setPluginViewStatus(WizardActionForm actionForm,
        String currentViewName)
    {
        String value = encodedStrings[2];
        
        List coreViews = ViewsHelper.getDSViewCoreUnitViewsInternalValues();

        if (coreViews.contains(currentViewName))
        {
            value = encodedStrings[1];
        }
        else
        {
            String externalViewName =
                ViewsHelper.getViewExternalValue(currentViewName);
            List<Nmm> interfaceServices =
                ViewsHelper.getNmmsSupportedInPluginView(externalViewName);
            
            Iterator<Nmm> iter = interfaceServices.iterator();
            Nmm interfaceService = null;
            String plugables = null;
            // The outer loop also stops early once the value equals table entry 3, compared
            // ignoring case. Otherwise each later service can overwrite the value, so the last
            // write wins. For example, if the first service sets entry 4 and the next has no
            // element interface, the result is entry 7.
            while (iter.hasNext() && !value.equalsIgnoreCase(encodedStrings[3]))
            {
                interfaceService = iter.next();
                NmmElementFeatureInterface elementInterface =
                    (NmmElementFeatureInterface) interfaceService
                        .getFeatureInterface(encodedStrings[0]);
                
                if (elementInterface != null)
                {
                    try
                    {
                        Iterator<ElementData> elementDataIter =
                            elementInterface.getTypes(0).iterator();
                        while (elementDataIter.hasNext())
                        {
                            ElementData elementData =
                                (ElementData) elementDataIter
                                    .next();
                            List<String> categories = elementData.getCategoriesAsList();
                            // Only element types listed under either of two categories are checked
                            // for their pluggable list.
                            if (categories.contains(encodedStrings[9])
                                || categories.contains(encodedStrings[8]))
                            {
                                plugables =
                                    elementData
                                        .getPropertyValue(encodedStrings[5]);
                                if (plugables != null)
                                {
                                    // The pluggable list is split on a fixed separator and
                                    // searched case-insensitively for one token. If that token is
                                    // missing, the value is set and the scan of this service's
                                    // types stops.
                                    String[] pluggables =
                                        plugables
                                            .split(encodedStrings[6]);
                                    boolean dongleSupported = false;
                                    for(int i=0; i<pluggables.length; i++)
                                    {
                                        if(pluggables[i].equalsIgnoreCase(encodedStrings[10]))
                                        {
                                            dongleSupported = true;
                                            break;
                                        }
                                    }
                                    
                                    if (!dongleSupported)
                                    {
                                        value = encodedStrings[4];
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    catch (NmmOperationException e)
                    {
                        // skip this service and keep checking the others
                    }
                } 
                else
                {
                    // A service without an element feature interface sets this value but does not
                    // end the outer loop.
                    value = encodedStrings[7];
                }
            }

        }

        actionForm.set(encodedStrings[11], value);
    }
    /**
     * Only an array shorter than two chars has its first char XORed with 0x60. Longer arrays are
     * returned unchanged, to be decoded by xorDecode.
     */
    private static char[] toXorChars(String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) {
            array[0] ^= 0x60;
        }
        return array;
    }

    @SuppressWarnings("boxing")
    private static String xorDecode(char[] encoded) {
        for (int i = 0, l = encoded.length; i < l; ++i) {
            char key = 0;
            switch (i % 5) {
            case 0: key = 0x0060; break;
            case 1: key = 0x0045; break;
            case 2: key = 0x003d; break;
            case 3: key = 0x000e; break;
            default: key = 0x0060;
            }
            encoded[i] ^= key;
        }
        return new String(encoded).intern();
    }

   
}
