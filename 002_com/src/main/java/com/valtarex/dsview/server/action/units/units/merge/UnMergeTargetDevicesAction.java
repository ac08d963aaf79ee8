/*
 * Handles splitting a merged target device back into separate target devices, and records which
 * connection paths and names make up a merged target. init runs before the form is shown: it
 * checks the caller's rights on the target unit and maps each connection path to the name it
 * should take. startAction then detaches the selected connections and adds each one back as its
 * own target device. It also rewrites the stored merge entries in the target's Settings, and
 * reports the connections still pending if anything fails. saveMergeNamesAndPaths writes those
 * merge entries in the first place, under the same property key that both actions read.
 */
package com.valtarex.dsview.server.action.units.units.merge;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.units.units.attach.MethodPage;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

public class UnMergeTargetDevicesAction extends AbstractDSViewAction
{
    /**
     * Property key for the merge entries in a target's Settings. It is read by init, startAction
     * and saveMergeNamesAndPaths, and is assigned only in the static block below.
     */
    private static String mergeTargetsKey;
    /**
     * Rights check applied to the target unit in init; a failing test ends in a form error rather
     * than a log entry.
     */
    private static final RightsRule targetRightsRule;
    /**
     * Indexed table of constants. As their uses show, they serve as request parameter names, form
     * field names, request attribute names, forward names and message keys. The trailing index
     * comments match the subscripts used below.
     */
    private static final String[] lookupStrings = new String[]
    {
        xorToString(toXorChars("")),//0
        xorToString(toXorChars("")),//1
        xorToString(toXorChars("")),//2
        xorToString(toXorChars("")),//3
        xorToString(toXorChars("")),//4
        xorToString(toXorChars("")),//5
        xorToString(toXorChars("")),//6
        xorToString(toXorChars("")),//7
        xorToString(toXorChars("")),//8
        xorToString(toXorChars("")),//9
        xorToString(toXorChars("")),//10
        xorToString(toXorChars("")),//11
        xorToString(toXorChars("")),//12
        xorToString(toXorChars("")),//13
        xorToString(toXorChars("")),//14
        xorToString(toXorChars("")),//15
        xorToString(toXorChars("")),//16
        xorToString(toXorChars("")),//17
        xorToString(toXorChars("")),//18
        xorToString(toXorChars("")),//19
        xorToString(toXorChars("")),//20
        xorToString(toXorChars(""))//21
    };

    /**
     * Static initializers run in text order, so this block runs after lookupStrings has been
     * built, once per class load.
     */
    static
    {
        mergeTargetsKey = xorToString(toXorChars(""));
        targetRightsRule = new RightsRule(xorToString(toXorChars("")));
    }

    /**
     * Prepares the display of a merged target. It fills request attributes with a path-to-name
     * map, the target id and the Unit itself.
     */
    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
        HttpServletRequest request, boolean isAuthenticated)
    {      
        // Does nothing unless this request parameter carries the expected value.
        if (lookupStrings[6].equals(request.getParameter(lookupStrings[0])))
        {
            Map<String, String> pathSteps = new HashMap<String, String>();
            Unit targetUnit = null;
            DynaValidatorForm daform = (DynaValidatorForm)form;
            // The target id comes from one form field and falls back to a second field when the
            // first is empty.
            String tg = (String)daform.get(lookupStrings[2]);
            if ("".equals(tg))
            {
                tg = (String)daform.get(lookupStrings[7]);
            }
            try
            {
               // A non-numeric id raises NumberFormatException, which reaches the generic catch
               // and becomes a form error.
               targetUnit = Unit.find(new Long(tg));
               try 
               {
                  // Turning a failed rights test into an exception sends control to the generic
                  // catch, which adds the error and marks the request as in error.
                  if (!targetRightsRule.test(targetUnit))
                  {                  
                    throw new Exception();
                  }
               }
               catch (SQLException e) 
               {
                   throw e;
               }
               Settings aSetting = Settings.findByTarget(targetUnit);
               List<UnitConnection> targetList = targetUnit.getUserSideUnitMappings();           
               String tmp;
                // The merge property is read only when Settings exist for the target; otherwise
                // the else branch gives every path the unit's own name.
                if (aSetting != null && (tmp = aSetting.getProperties().getProperty(mergeTargetsKey)) != null)
                {
                   String[] merge = tmp.split("");
                   for (int i = 0; i < merge.length; i++)
                   {
                      // Each stored entry is split again; its first piece is matched against the
                      // connection paths.
                      String[] preparation = merge[i].split("");
                      for (int j = 0; j < targetList.size(); j++)
                      {
                         String tom = (new ConnectionPath(targetList.get(j))).toString();

                         // This is a substring match, so one entry can map several user-side
                         // paths, and a later entry overwrites an earlier one for the same path.
                         if (tom.indexOf(preparation[0]) > -1)
                         {
                            // The stored name is taken as the second piece of the entry's last
                            // piece.
                            pathSteps.put(tom, preparation[preparation.length - 1].split("")[1]);
                         }
                     }
                  }
               }
               else
               {
                  for (int i = 0; i < targetList.size(); i++)
                  {
                     pathSteps.put((new ConnectionPath(targetList.get(i))).toString(), targetUnit.getName());
                  }
               }
               // These attributes are set only when no exception occurred.
               request.setAttribute(lookupStrings[1], pathSteps);
               request.setAttribute(lookupStrings[3], tg);
               request.setAttribute(lookupStrings[5], targetUnit);
           }
            catch (SQLException e)
            {              
                 // A SQLException, including one raised by the rights test, is only logged here:
                 // no form error is added and the request is not marked in error.
                 Logger.getLogger(UnMergeTargetDevicesAction.class.getName()).log(Level.SEVERE, null, e);
            }
            catch (Exception e)
            {                
                // Any other failure, such as a missing unit or a refused rights test, reports a
                // single error under the key at index 4.
                errors.add(lookupStrings[4],new ActionError(lookupStrings[8]));
                markInError(request);
            }
        }
     }

     /**
      * Performs the unmerge for the locations chosen on the form. On success it forwards to the
      * name at index 16; on failure it forwards to the name at index 18.
      */
     @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
                                    HttpServletRequest request)
    {
        String forward;
        // When this parameter matches, the action returns to the input page before any data
        // changes.
        if(lookupStrings[19].equals(request.getParameter(lookupStrings[13])))
        {
            return mapping.getInputForward();
        }
        DynaValidatorForm daform = (DynaValidatorForm)form;
        String tg = (String)daform.get(lookupStrings[12]);
        // Each selected location value is matched against connection paths. Its first two pieces
        // supply the status text and the new device name.
        String[] locations = request.getParameterValues(lookupStrings[9]);
        Map<UnitConnection, String> whatHappened = new HashMap<UnitConnection, String>();
        try
        {
            Unit targetUnit = Unit.find(new Long(tg));
            List connections = UnitConnection.findAllByTargetSideUnitId(new Long(targetUnit.getOid()));
            List<UnitConnection> unmergedConnections = new ArrayList<UnitConnection>();
            Map<UnitConnection, String> deviceNames = new HashMap<UnitConnection, String>();
            // A connection matched by two location values is added to unmergedConnections twice;
            // the two maps keep only the last match.
            for (Iterator connIterator = connections.iterator(); connIterator.hasNext();)
            {
                UnitConnection unitConnection = (UnitConnection)connIterator.next();
                for (int i = 0; i < locations.length; i++)
                {
                    try
                    {
                        if (locations[i].indexOf((new ConnectionPath(unitConnection)).toString()) > -1)
                        {
                            unmergedConnections.add(unitConnection);
                            // whatHappened starts with every matched connection and loses each one
                            // as it is detached. At any failure it therefore lists only the
                            // connections still pending.
                            whatHappened.put(unitConnection, locations[i].split("")[0]);
                            deviceNames.put(unitConnection, locations[i].split("")[1]);
                        }
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }
                }
            }
            Settings aSetting = Settings.findByTarget(targetUnit);
            StringBuffer unmergeTargets = new StringBuffer();
            // detach each selected connection and re-add it as its own target device
            for (int k = 0; k < unmergedConnections.size(); k++)
            {
                UnitConnection succ1 = unmergedConnections.get(k);
                // Clearing the target side unit and port label before saving detaches the
                // connection from the merged target.
                succ1.setTargetSideUnit(null);
                succ1.setTargetPortLabel(null);
                succ1.save();
                // The connection's own oid and the name taken from its location value are used to
                // register it as a separate target device.
                MethodPage.addTargetDevice(0, deviceNames.get(succ1), "", succ1.getOid(), null);
                whatHappened.remove(succ1);
            }
            // This reads aSetting without a null check, so a target with no Settings takes the
            // failure path after the detaches above have already been saved.
            Properties prop = aSetting.getProperties();
            String tmp = prop.getProperty(mergeTargetsKey);
            if (tmp != null)
            {
                // The merge entries are rebuilt from scratch into unmergeTargets. An entry is
                // appended once for each unmerged connection whose path it does not contain.
                String[] merge = tmp.split("");
                for (int i = 0; i < merge.length; i++)
                {
                    for (int j = 0; j < unmergedConnections.size(); j++)
                    {
                        try
                        {
                            String tom = (new ConnectionPath(unmergedConnections
                                .get(j))).toString();
                            if (merge[i].indexOf(tom) == -1)
                            {
                                unmergeTargets.append((merge[i] + ""));
                            }
                        }
                        catch (Exception e)
                        {
                            throw e;
                        }
                    }
                }
                // The rewritten value replaces the old one and is saved; when no merge value
                // existed, the Settings are left untouched.
                prop.setProperty(mergeTargetsKey, unmergeTargets.toString());
                aSetting.setProperties(prop);
                aSetting.save();
                // For Settings carrying the name at index 14, the record is deleted once the
                // remaining value splits into exactly one piece.
                if (aSetting.getName().equals(lookupStrings[14]))
                {
                    String value = prop.getProperty(mergeTargetsKey);
                    String[] temp = value.split("");
                    try
                    {
                        if (temp.length == 1)
                        {
                            aSetting.delete();
                        }
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }
                }
            }
            // The target unit is saved last, after all its connections have been detached.
            targetUnit.save();
            request.setAttribute(lookupStrings[10], tg);
            request.setAttribute(lookupStrings[15], targetUnit);
            forward = lookupStrings[16];
            return mapping.findForward(forward);
        }
        catch (Exception e)
        {
            Logger.getLogger(UnMergeTargetDevicesAction.class.getName()).log(Level.SEVERE, null, e);
            // unmerge failed: report the paths of the connections not yet detached
            StringBuffer unMergeDestinations = new StringBuffer();
            // The joined text has a separator after every path except the last; the hasNext check
            // decides this. Three pending connections produce path, separator, path, separator,
            // path.
            Iterator errIter = whatHappened.keySet().iterator();
            while (errIter.hasNext())
            {
                UnitConnection whatHappenedEntry = (UnitConnection)errIter.next();
                String path = (new ConnectionPath(whatHappenedEntry)).toString();
                try
                {
                    if (errIter.hasNext())
                    {
                        unMergeDestinations.append(path + "");
                    }
                    else
                    {
                        unMergeDestinations.append(path);
                    }
                }
                catch (Exception e1)
                {
                    throw e1;
                }
            }
            // The target id and the joined paths are passed to the error forward so the page can
            // show what was left.
            request.setAttribute(lookupStrings[17], tg);
            request.setAttribute(lookupStrings[11], unMergeDestinations);
            forward = lookupStrings[18];
            return mapping.findForward(forward);
        }
    }

     /**
     * Stores the merged target paths and names of the given units in the
     * settings of the first unit.
     * @param mergeInterfaces	delimited string of unit oids
     */
    public static void saveMergeNamesAndPaths(String mergeInterfaces)
    {
        // The argument is split into unit oids. The Settings built below belong to the unit with
        // the first oid.
        String[] result = mergeInterfaces.split("");
        try
        {
            // Set when a unit with no Settings is seen. Together with the first unit having no
            // Settings, it decides between creating a new record and updating the existing one.
            boolean saveToSetting = false;
            StringBuffer holder = new StringBuffer();
            for (int i = 0; i < result.length; i++)
            {
                try
                {
                    Unit unit = Unit.find(Long.parseLong(result[i]));
                    List list = UnitConnection.findAllByTargetSideUnitId(Long.parseLong(result[i]));
                    Settings sett = Settings.findByTarget(unit);
                    // A unit with several connections contributes one path and name entry per
                    // connection, unless it already has a stored merge value, which is copied as
                    // is.
                    if (list.size() > 1)
                    {
                        if (null == sett)
                        {
                            for (int j = 0; j < list.size(); j++)
                            {
                                holder.append(((new ConnectionPath((UnitConnection)list.get(j)))
                                    .toString() + "" + unit.getName() + ""));
                            }
                            saveToSetting = true;
                        }
                        else
                        {
                            Properties props = sett.getProperties();
                            String mergeLoc = props.getProperty(mergeTargetsKey);
                            if (mergeLoc == null)
                            {
                                for (int j = 0; j < list.size(); j++)
                                {
                                    holder
                                        .append(((new ConnectionPath((UnitConnection)list.get(j)))
                                            .toString() + "" + unit.getName() + ""));
                                }
                            }
                            else
                            {
                                holder.append(mergeLoc);
                            }
                        }
                    }
                    else
                    {
                        // A unit with one connection contributes a single entry built from its
                        // first connection.
                        if (sett == null)
                        {
                            saveToSetting = true;
                        }
                        holder.append((new ConnectionPath((UnitConnection)list.get(0))).toString()
                            + "" + unit.getName() + "");
                    }
                }
                catch (Exception e)
                {
                    // Any failure for a single unit, including a non-numeric oid, logs the message
                    // and returns at once, so nothing is saved for any unit.
                    Trace.logInfo(lookupStrings[20], e.getMessage());
                    return;
                }
            }
            // Example: with oids for unit A (three connections, no Settings) and unit B (one
            // connection, has Settings), holder gets three entries from A and one from B. Because
            // A has no Settings, a new record holding all four entries is created for A.
            Unit unit = Unit.find(Long.parseLong(result[0]));
            Settings sett = Settings.findByTarget(unit);
            if (saveToSetting && sett == null)
            {
                Settings setting = GlobalInjectService.getService(Settings.class);
                setting.setTargetId(unit.getOid());
                setting.setName(lookupStrings[21]);
                setting.setProperty(mergeTargetsKey, holder.toString());
                setting.save();
            }
            else
            {
                // The Settings are fetched again here; the existing merge value is overwritten
                // with holder's contents.
                sett = Settings.findByTarget(unit);
                sett.setProperty(mergeTargetsKey, holder.toString());
                sett.save();
            }
        }
        catch (SQLException e)
        {
            // A SQLException is logged under the Settings class logger, not this class's logger.
            Logger.getLogger(Settings.class.getName()).log(Level.SEVERE, null, e);
        }
    }

    /**
     * Converts the text to a char array. For an array shorter than two it first XORs element 0
     * with 0x1f.
     */
    private static char[] toXorChars(String target)
   {
      char[] str = target.toCharArray();
      if (str.length < 2)
      {
         str[0] = (char) (str[0] ^ 0x1f);
      }
      return str;
   }

   /**
    * XORs each char in place with a key chosen by its index modulo 5. Index 7 gives 7 % 5 = 2, so
    * key 0x3a; index 4 falls through the switch and keeps 0x1f.
    */
   private static String xorToString(char[] str)
   {
      for (int i = 0, length = str.length; i < length; i++)
      {
         int bits = 0x1f;
         switch (i % 5)
         {
            case 0:
            bits = 0x61;
            break;
            case 1:
            bits = 0x60;
            break;
            case 2:
            bits = 0x3a;
            break;
            case 3:
            bits = 0xc;
            break;
         }
         str[i] = (char)(str[i] ^ bits);
      }
      // Interning makes equal results share one String instance.
      return new String(str).intern();
   }
}
