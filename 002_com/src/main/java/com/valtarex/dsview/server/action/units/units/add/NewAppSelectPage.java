/*
 * Builds the list of unit types a user can pick on the appliance-type step of the add-unit wizard,
 * then records that pick in the wizard form. init asks every Nmm from NmmFactory which type ids it
 * offers for the view named in the form (through getSupportedIds), filters them by display name,
 * global-unit status and feature support, and puts the resulting id-to-display-name map in the
 * request as a ValueSortedSet. validate and navigate then run on submit: validate adds an error
 * when the add-new option is chosen with nothing selected, and navigate on NAV_NEXT stores the
 * chosen unit's display type, its Nmm and generic/add-on flags in the form. The static
 * Handler.flowFlag changes the filtering throughout, making init stop after the first id it sees.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.action.units.units.UnitHelper;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.TypeMapping;
import com.valtarex.dsview.server.model.Views;
import com.valtarex.dsview.server.nmms.nmmelement.NmmElementHelper;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.service.nmm.NmmElementFeatureInterface;
import com.valtarex.dsview.server.service.nmm.NmmFactory;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.NmmService;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ValueSortedSet;
import com.valtarex.dsview.server.util.ViewsHelper;
import com.valtarex.dsview.server.util.nmm.TypeUtil;
import com.valtarex.dsview.server.util.nmm.metadata.ElementData;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * The HTTP action class for the NewAppSelectPage page
 * 
 */

public class NewAppSelectPage extends WizardPage
      implements AddApplianceWizardConstants
{
   /**
    * Every form key, log text, feature name, category and attribute name in this class is read
    * from this table by index, and the indexes are used out of order, so inserting or removing an
    * entry shifts the meaning of every later index. Each entry is built once at class load by
    * toXorChars followed by decodeString.
    */
   private static final String[] encodedStrings = {decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),  
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),  
         decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), 
         decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), 
         decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), 
         decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
         decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
         decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
         decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
         decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
         decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
         decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
         decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
         decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
         decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};

   /**
    * @param request
    * @param form
    * @param errors
    * 
    * @see com.valtarex.dsview.server.action.WizardPage#init(HttpServletRequest,
    *      WizardActionForm, ActionErrors)
    */
   @Override
   public void init(HttpServletRequest request, WizardActionForm form,
      ActionErrors errors)
   {
      // The static flag is copied into an int once, so a change to Handler.flowFlag during the
      // call does not alter the filtering part way through.
      int flowFlag = Handler.flowFlag ? 1 : 0;
      boolean hasKVM = false;
      // Keyed by type id, so when two Nmms offer the same id the later Nmm's display name
      // overwrites the earlier one and the id appears only once in the list.
      HashMap<String, String> sortHash = new HashMap<String, String>();
      // With no Nmms the loop is skipped and an empty set is still put in the request, so the page
      // always finds the attribute.
      Nmm[] nmmArray = NmmFactory.getNmms();
      if (nmmArray.length > 0)
      {
         String viewName = (String) form.get(encodedStrings[18]);

         for (int index = 0; index < nmmArray.length; index++)
         {
            Nmm nmm = nmmArray[index];
            // The Nmm's own id types are read once here and checked below as a fallback reason to
            // offer a non-global id.
            Set idTypes = nmm.getIdTypes();

            Iterator idIterator = getSupportedIds(nmm, viewName).iterator();
            while (idIterator.hasNext())
            {
               String id = (String) idIterator.next();
               // get the internal type from the nmm
               String internalType = id;
               String unitDisplayType = TypeUtil.getUnitDisplayType(
                  internalType, false);
               // A null display name is always skipped; an empty one is skipped only when flowFlag
               // is off.
               if (unitDisplayType == null
                  || (unitDisplayType.length() == 0 && flowFlag == 0))
               {
                  continue;
               }
               // Despite its name, isAllowedName returning true means the type is left out; names
               // listed in the system property read there are kept.
               if (isAllowedName(unitDisplayType) && flowFlag == 0)
               {
                  continue;
               }

               // Disabled Nmms add nothing, but with flowFlag on the loop below still breaks after
               // this first id.
               if (!nmm.isNmmDisabled())
               {  
                  // A lookup failure inside isGlobalUnit reports false, so such an id is handled
                  // by the non-global branch.
                  boolean globalUnit = isGlobalUnit(nmm, id);
                  if (globalUnit)
                  {
                     // For a global unit type only the primary Nmm for that id may offer it, so
                     // the same global type is not listed once per Nmm.
                     if (!NmmService.getInstance().isPrimaryNmm(nmm, id)
                        && flowFlag == 0)
                     {
                        continue;
                     }
                     // hasKVM is overwritten for each global id and only decides whether this id
                     // is added.
                     hasKVM = nmm
                        .isFeatureSupported(encodedStrings[13]);
                     if (hasKVM)
                     {
                        sortHash.put(id, unitDisplayType);
                     }
                  }

                  // With flowFlag on, a global id also falls through to this check, so it can be
                  // added by either branch.
                  if (!globalUnit || flowFlag != 0)
                  {
                     // The id "26" is always accepted here regardless of the Nmm's features or id
                     // types.
                     if (nmm.isFeatureSupported(encodedStrings[15])
                        || id.equals(Integer.toString(26))
                        || idTypes.contains(encodedStrings[17])
                        || idTypes.contains(encodedStrings[16]))
                     {
                        sortHash.put(id, unitDisplayType);
                     }
                  }
               }
               // With flowFlag on only the first supported id of the first Nmm is examined: this
               // break leaves the id loop and the one below leaves the Nmm loop.
               if (flowFlag != 0)
               {
                  break;
               }
            }
                           
            if (flowFlag != 0)
            {
               break;
            }
         }
      }
      // The map is handed over whole; the page reads the set under the attribute name at index 14.
      ValueSortedSet sortedSet = new ValueSortedSet(sortHash);
      // put content in request.
      request.setAttribute(encodedStrings[14], sortedSet);
   }

   /**
    * @param direction
    * @param request
    * @param form
    * @param errors
    * 
    * @see com.valtarex.dsview.server.action.WizardPage#navigate(String,
    *      HttpServletRequest, WizardActionForm, ActionErrors)
    */
   @Override
   public String navigate(String direction, HttpServletRequest request,
      WizardActionForm form, ActionErrors errors)
   {
      Trace.logInfo(encodedStrings[3], encodedStrings[8]);
      // The returned bundle is discarded, so this call has no effect on the form.
      DSViewI18n.getResourceBundle();
      if (direction.equals(NAV_NEXT))
      {
         // An unset unit selection becomes 0, which is then used as the type id for the display
         // type and Nmm lookups.
         Integer selectedUnit = (Integer) form.get(encodedStrings[9]);
         if(selectedUnit == null)
         {
            selectedUnit =  new Integer(0);
         }
         int selectedType = ((Integer) form.get(encodedStrings[7])).intValue();
         // Only the value 1 for the field at index 7 fills in the unit details; any other value
         // goes straight to the parent navigation.
         if (selectedType == 1)
         {
           String strUnitType = TypeUtil.getUnitDisplayType(selectedUnit.toString(), false); 
           form.set(encodedStrings[5], strUnitType);
           // The Nmm is stored in the form even when the lookup returns null, so later pages see a
           // null entry rather than a stale one.
           Nmm nmm = NmmFactory.getNmm(encodedStrings[1], selectedUnit.toString());
           form.set(encodedStrings[2], nmm);
           // No Nmm, or one without the feature at index 4, makes the unit a generic appliance and
           // skips the add-on flag unless flowFlag is on.
           if(nmm == null || !nmm.isFeatureSupported(encodedStrings[4]))
           {
              form.set(encodedStrings[10], IS_GENERIC_APPLIANCE_TRUE);
              if(Handler.flowFlag)
              {
                 form.set(encodedStrings[6], IS_GENERIC_APPLIANCE_FALSE);
                 // With a null Nmm instanceof is false, so the add-on flag is 0.
                 form.set(encodedStrings[0], new Integer((nmm instanceof NmmAddOn) ? 1 : 0));
              }
              return super.navigate(direction, request, form, errors);
           }
                      
           // Reached only with a non-null Nmm that supports the feature, so the field at index 10
           // is left unchanged on this path.
           form.set(encodedStrings[6], IS_GENERIC_APPLIANCE_FALSE);
           boolean isAddon = nmm instanceof NmmAddOn;
           form.set(encodedStrings[0], new Integer(isAddon ? 1 : 0));
         }
      }
      return super.navigate(direction, request, form, errors);
   }
   
   /**
    * @param nmm
    * @param viewName
    */
   private Set getSupportedIds(Nmm nmm, String viewName)
   {
      // Returns the set of internal type ids, as decimal strings, that the Nmm offers in the named
      // view; both init and this method read the same static flag.
      int flowFlag = Handler.flowFlag ? 1 : 0;
      String externalViewName = ViewsHelper.getViewExternalValue(viewName);
      List dsviewUnitViews = ViewsHelper.getDSViewCoreUnitViews();
      // first look for the element feature interface of the nmm.
      NmmElementFeatureInterface efi =
         (NmmElementFeatureInterface) nmm
            .getFeatureInterface(encodedStrings[25]);
      // With the element feature interface, the ids come from the element metadata persisted for
      // the view and are sorted as strings in a TreeSet.
      if (efi != null)
      {  
         Set nmmTypes = new TreeSet();
         try
         {           
            // get persisted metadata for specified view.
            List persistElemDatas =
               NmmElementHelper.getViewUnitElementDatas(viewName, nmm);                     
            Iterator iter = persistElemDatas.iterator();
            // The loop repeats only while flowFlag is off; with it on, every continue ends the
            // loop, so at most one element is examined, and that element may fall through to the
            // later category checks after being added.
            do
            {
               // The exit test sits inside the loop body so that an empty list ends the loop
               // before next is called.
               if (!iter.hasNext())
               {
                  break;
               }
               ElementData persistElemData = (ElementData)iter.next();
               // get the type mapping from the element type and scope
               TypeMapping tm =
                         TypeMapping.find(encodedStrings[28], new Object[]
                            { persistElemData.getType(), 
                              new Integer(0),
                              new Integer(persistElemData.getScope()) 
                            });
               List categories = persistElemData.getCategoriesAsList();
               // Example with flowFlag off: an element without categories in a core view is added
               // here and nothing else is checked, while the same element in a plugin view fails
               // every later category test and is not added.
               if(categories.isEmpty() && dsviewUnitViews.contains(externalViewName))
               {
                  // elements without categories are only added in core unit views
                  nmmTypes.add(Integer.toString(tm.getInternalValue()));
                  if (flowFlag == 0)
                  {
                     continue;
                  }
               }
               // The appliance view accepts only elements carrying the category at index 29.
               if (externalViewName.equalsIgnoreCase(Views.UNIT_APPLIANCE_VIEW))
               {
                  if (!categories
                     .contains(encodedStrings[29]))
                  {
                     continue;
                  }
                  nmmTypes.add(Integer.toString(tm.getInternalValue()));
                  if (flowFlag == 0)
                  {
                     continue;
                  }
               }
               // Any other core unit view accepts elements carrying either of the categories at
               // indexes 26 and 30.
               if (!externalViewName.equalsIgnoreCase(Views.UNIT_APPLIANCE_VIEW) && dsviewUnitViews.contains(externalViewName))
               {
                  if (!categories
                        .contains(encodedStrings[26])
                     && !categories
                        .contains(encodedStrings[30]))
                  {
                      continue;
                  }
                  nmmTypes.add(Integer.toString(tm.getInternalValue()));
                  if (flowFlag == 0)
                  {
                     continue;
                  }
               }
               
               // Remaining elements are considered only for plugin views that the Nmm supports.
               if (dsviewUnitViews.contains(externalViewName)
                     || !ViewsHelper.isNmmSupportedInPluginView(nmm,
                        externalViewName))
               {
                  continue;
               }
               
               // In a plugin view an element is offered if it carries either of the categories at
               // indexes 33 and 34.
               if (categories
                     .contains(encodedStrings[34])
                  || categories
                     .contains(encodedStrings[33]))
               {
                  nmmTypes.add(Integer.toString(tm.getInternalValue()));
               }
            }
            while (flowFlag == 0);
         }
         catch (SQLException e)
         {
            // A database failure is logged and the ids gathered so far are still returned, so the
            // list may be partial rather than empty.
            Trace.logError(encodedStrings[31], encodedStrings[27], e);
         }
         
         return nmmTypes;
      }
      else
      {
         // without the element feature interface, the nmm ids are only
         // offered in core unit views
         if(dsviewUnitViews.contains(externalViewName))
         {
            // Without the interface, all of the Nmm's ids of the kind named at index 32 are
            // offered, but only in core unit views.
            return nmm.getIds(encodedStrings[32]);
         }

         // Plugin views get an empty set from an Nmm without the element feature interface.
         return new TreeSet();
      }
   }

   /**
    * private method to check if the NMM is a global unit.
    * 
    * @param nmm
    * @param type
    * @return
    */
   private boolean isGlobalUnit(Nmm nmm, String type)
   {
      // Reports false when the type lookup fails, after logging the type.
      boolean globalUnit = false;
      try
      {
         globalUnit = UnitHelper.isGlobalUnitType(nmm, type);
      }
      catch (NmmOperationException e)
      {
         Trace.logError(encodedStrings[12], encodedStrings[11]
            + type);
      }
      return globalUnit;
   }

   /**
    * validate user selection before proceed to next page
    * 
    * @param direction
    * @param request
    * @param form
    * @param errors
    * 
    * @see com.valtarex.dsview.server.action.WizardPage#validate(java.lang.String,
    *      javax.servlet.http.HttpServletRequest,
    *      com.valtarex.dsview.server.action.WizardActionForm,
    *      org.apache.struts.action.ActionErrors)
    */
   @Override
   public void validate(String direction, HttpServletRequest request,
      WizardActionForm form, ActionErrors errors)
   {
      if (direction.equals(WizardPage.NAV_NEXT))
      {
         Trace.logInfo(encodedStrings[21], encodedStrings[20]);
         // The add-unit option and the selection are read from the fields at indexes 23 and 22.
         int selectedAddUnitOption =
            ((Integer) form.get(encodedStrings[23]))
               .intValue();
         Object selected = form.get(encodedStrings[22]);
         // if user is trying to add a new unit
         if (selectedAddUnitOption == 1)
         {
            // but he hasnt selected anything from unit type sorted set, put
            // error
            if (selected == null)
            {
               // The error is added only when the option is 1 and no type is selected; the wizard
               // framework decides whether errors stop navigation.
               errors.add(encodedStrings[24], new ActionError(
                  encodedStrings[19], selected));
            }
         }
      }
      return;
   }
   
   /**
    * Returns true for names that init must leave out of the list.
    */
   private boolean isAllowedName(String name)
   {
      String[] allowedNames = { encodedStrings[35],
            encodedStrings[42],
            encodedStrings[44], encodedStrings[51],
            encodedStrings[45],
            encodedStrings[50], encodedStrings[53], encodedStrings[47],
            encodedStrings[48],
            encodedStrings[36], encodedStrings[54],
            encodedStrings[39],
            encodedStrings[49],
            encodedStrings[41], encodedStrings[43], encodedStrings[37],
            encodedStrings[58], encodedStrings[38],
            encodedStrings[40],
            encodedStrings[55], encodedStrings[52]};

      // names listed in this system property are never filtered.
      String filterNames = (String) System.getProperties().get(encodedStrings[57]);
      if(name != null)
      {
         // String.contains does a substring match, so a name that appears anywhere within the
         // property's text is kept.
         if(filterNames != null && filterNames.contains(name))
         {
            return false;
         }
         if(name.contains(encodedStrings[46]))
         {
            // names containing this marker are checked under one common name
            name = encodedStrings[56];
         }
         // Any name not in the list, after the marker substitution, returns false and is kept.
         return Arrays.asList(allowedNames).contains(name);
      }
      else
      {
         // A null name counts as listed; init never reaches this because it skips null display
         // names first.
         return true;
      }
   }

   /**
    * toCharArray returns a new array, so decodeString can change the characters in place without
    * touching the source string.
    */
   private static char[] toXorChars(String str)
   {
      char[] chars = str.toCharArray();
      if(chars.length < 2)
      {
         // short strings get an extra xor on the first character
         chars[0] = (char)(chars[0] ^ (char)66);
      }
      return chars;
   }
   
   /**
    * Each character is XORed with a key chosen by its position modulo 5, so the key repeats every
    * five characters; the array passed in is overwritten.
    */
   private static String decodeString(char[] chars)
   {  
      int nLen = chars.length;

      for(int nCnt = 0; nCnt < nLen; nCnt++)
      {  
         char nChar;
      
         switch(nCnt % 5)
         {
            case 0:
               nChar = (char)83;
               break;
            case 1:
               nChar = (char)9;
               break;
            case 2:
               nChar = (char)19;
               break;
            case 3:
               nChar = (char)79;
               break;
            default:
               nChar = (char)66;
               break;
         }
         
         chars[nCnt] = (char)(chars[nCnt] ^ nChar);
      }

      // Interning makes equal decoded strings share one instance.
      return new String(chars).intern();
   }
}
