/*
 * Flash-updates one unit on behalf of a user, one file record at a time. processProperty first
 * caches the task's properties, and processUnit later rebuilds the ordered file id list from them.
 * It finds a management module whose upgrade feature supports the unit, then checks the user's
 * update rights on the unit or on the user-side unit of a feeding connection. Each file goes
 * through the upgrade feature and, when the result asks for it, a control operation. Progress and
 * every failure are written as localized unit status, and each failure returns false.
 */
package com.valtarex.dsview.server.task;

import com.valtarex.dsview.server.model.FileRecord;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.nmm.ControlFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.UpgradeFeatureInterface;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

public class FlashUpdateTaskDelegate
    extends UnitProcessingTaskDelegate
{
    /**
     * Built from taskCache on the first processUnit call and then reused for every later unit this
     * instance processes; it holds ids as Strings.
     */
    private List fileRecordIds = null;

    /**
     * Stays null until processProperty receives its first property.
     */
    private java.util.Properties taskCache = null;

    private final String delegateName = strings[48];

        /**
         * Status keys, log categories and feature names, used by index in the methods below; all
         * are produced at class load by the two helpers.
         */
        private static final String[] strings = {
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars(""))
    };
                /**
                 * Same scheme as the task class: an input shorter than two characters has its
                 * first character XORed with 0x73 before fromXorChars runs.
                 */
                private static char[] toXorChars(String s)
                {
                        char[] cc = s.toCharArray();
                        if (cc.length < 2)
                cc[0] ^= 0x73;
                        return cc;
                }
                // XOR-decodes an encoded string constant
                private static String fromXorChars(char[] cc)
                {
            char[] g = new char[] {0x48, 0x2e, 0x3b, 0x52, 0x73};
                        // Character x is XORed with g[x % 5]; for example, index 5 wraps around to
                        // g[0].
                        for (int x = 0; x < cc.length; x++)
            cc[x] ^= g[x%5];
                        return new String(cc).intern();
        }

    /**
     * Returns false on the first failure of any kind, after writing a status that explains it. It
     * returns true only when every listed file has been processed.
     */
    @Override
    protected boolean processUnit(com.valtarex.dsview.server.model.Unit unit, User userRec)
    {
            Trace.logInfo(strings[25], strings[12]);

        boolean lomUpgradeResult = true;
        ResourceBundle res = DSViewI18n.getResourceBundle();

        try
        {

            // Picks a module whose upgrade feature reports support for this unit; null means no
            // module can upgrade it.
            Nmm nmm = this.findNmm(unit);
            if (nmm == null)
            {
                Trace.logError(strings[24], strings[9] + unit.getName() + strings[18]);
                                updateUnitStatus(unit.getOid(), res.getString(strings[34]));
                return false;
            }

            // Rights level 2 is checked first on the unit itself; the connection lookup runs only
            // when that check fails.
            if (!checkRights(unit, userRec, 2))
            {

                /*
                 * if the user of this task does not have update rights to the associated unit,
                 *  look for a connection feeding this unit and check the rights on its user-side unit instead.
                 */

                UnitConnection uc = this.findUnitConnection(unit);
                boolean bCanUpgrade = false;
                // The user-side unit must be non-null and must pass the same level-2 check, or the
                // task stops.
                if (uc != null && uc.getUserSideUnit() != null
                        && checkRights(uc.getUserSideUnit(), userRec, 2))
                {
                    bCanUpgrade = true;
                }

                if (! bCanUpgrade)
                {
                    Trace.logError(strings[23], strings[7] + userRec.getName() + strings[21]);
                    updateUnitStatus(unit.getOid(), res.getString(strings[31]));
                    return false;
                }
            }

            //
            // Build a list of the files to be updated
            //
            if (this.fileRecordIds == null)
            {
                // taskCache must already hold the properties; it is null if processProperty was
                // never called. For example, three cached properties lead to reads of prefix+"1"
                // through prefix+"3". Every cached entry counts toward size, so an entry outside
                // that scheme adds a lookup that puts null in the list.
                Properties taskProps = taskCache;

                int pCount = taskProps.size();
                fileRecordIds = new ArrayList<String> (pCount);
                String fidName = null;
                for (int x = 0; x < pCount; x++)
                {
                    fidName = (String)taskProps.get(strings[38] + String.valueOf(x+1));
                    Trace.logInfo(strings[43], strings[13] + fidName);
                    fileRecordIds.add(fidName);
                }
            }

            if (this.fileRecordIds == null)
            {
                Trace.logError(strings[40], strings[36]);
                updateUnitStatus(unit.getOid(), res.getString(strings[44]));
                return false;
            }

            Iterator fitr = fileRecordIds.iterator();
            while (fitr.hasNext())
            {
                String rid = (String)fitr.next();
                // A null or non-numeric id throws NumberFormatException here, which the Throwable
                // handler turns into a generic failure status.
                Long fileRecordId = new Long(rid);
                Trace.logInfo(strings[22], strings[14] + fileRecordId);
                FileRecord fr = FileRecord.find(fileRecordId.longValue());
                if (fr == null)
                {
                    Trace.logError(strings[26], strings[15]);
                    updateUnitStatus(unit.getOid(), res.getString(strings[41]));
                    return false;
                }

                // get the Upgrade feature
                UpgradeFeatureInterface upgrader = (UpgradeFeatureInterface)nmm.getFeatureInterface(strings[11]);

                updateUnitStatus(unit.getOid(), res.getString(strings[35]) + " " +fr.getName());

                // A null result map skips both checks, so the file counts as done without a
                // control operation.
                Map upgradeStatus = upgrader.upgrade(unit, userRec, fileRecordId);
                boolean bDoLom = false;
                if (upgradeStatus != null)
                {
                    // The presence of the error key stops the task only if a non-null message is
                    // found; that message becomes the unit status unchanged.
                    if (upgradeStatus.containsKey(strings[16]))
                    {
                        String errorMessage = (String)upgradeStatus.get(strings[17]);
                        if (errorMessage != null)
                        {
                            updateUnitStatus(unit.getOid(), errorMessage);
                            return false;
                        }
                    }
                    // The flag key's presence decides whether a Boolean is read; that Boolean
                    // chooses whether the control operation follows the upgrade.
                    if (upgradeStatus.containsKey(strings[28]))
                        bDoLom = ((Boolean)upgradeStatus.get(strings[45])).booleanValue();
                }

                if (bDoLom)
                {
                    // Without a control feature, the task stops here, even though this file's
                    // upgrade has already run.
                    com.valtarex.dsview.server.service.nmm.ControlFeatureInterface controller = (com.valtarex.dsview.server.service.nmm.ControlFeatureInterface)nmm.getFeatureInterface(strings[42]);
                    if (controller == null)
                    {
                        updateUnitStatus(unit.getOid(), res.getString(strings[29]));
                        return false;
                    }

                    // The localized pattern gets the file name as argument {0} before the control
                    // operation runs.
                    updateUnitStatus(unit.getOid(), java.text.MessageFormat.format(
                            res.getString(strings[27]),
                            new String[] { fr.getName() }));
                    controller.performOperation(unit, strings[32], userRec);
                }

                // Written after each file, so the status shows the last file that finished.
                updateUnitStatus(unit.getOid(), res.getString(strings[10]) + " " +fr.getName());
            }

            updateUnitStatus(unit.getOid(), res.getString(strings[6]));

        }
        catch (SQLException sqlx)
        {
            // Each handler logs the exception and writes a localized status, so the unit shows why
            // processing stopped.
            Trace.logError(strings[20], strings[33] + sqlx);
            updateUnitStatus(unit.getOid(), res.getString(strings[39]));
            return false;
        }
        catch (NmmOperationException nomx)
        {
            Trace.logError(strings[5], strings[4] + nomx);
            String errMsg;
            // The module's own message is shown when it has one; otherwise a generic localized
            // message is used.
            if (nomx.getMessage() != null)
                errMsg = nomx.getMessage();
            else
                errMsg = res.getString(strings[19]);
            updateUnitStatus(unit.getOid(), errMsg);
            return false;
        }
        catch (Throwable t)
        {
            // Catches everything else, including cast failures from the feature lookups and the
            // result map.
            Trace.logError(strings[8], strings[37] + t);
            updateUnitStatus(unit.getOid(), res.getString(strings[30]));
            return false;
        }

        // lomUpgradeResult is set only at its declaration, so reaching this point returns true.
        return lomUpgradeResult;
    }

    /**
     * The unit's primary module is tried first. Then each other module is tried in array order,
     * skipping null entries and the primary, which was already rejected. The first one that
     * supports the unit is returned.
     */
    private Nmm findNmm(com.valtarex.dsview.server.model.Unit unit)
    {
        Nmm nmm = unit.getNmm();

        if (nmm != null && this.supportsUnit(nmm, unit))
            return nmm;

        Nmm[] nmms = unit.getNmms();


        if (nmms != null && nmms.length > 0)
        {
            for (int x = 0; x < nmms.length; x++)
            {
                if (nmms[x] == null || nmms[x] == nmm)
                    continue;
                if (this.supportsUnit(nmms[x], unit))
                    return nmms[x];
            }
        }

        return null;
    }

    /**
     * Supported only when the module exposes an upgrade feature and that feature accepts this
     * particular unit.
     */
    private boolean supportsUnit(Nmm nmm, com.valtarex.dsview.server.model.Unit unit)
    {
        boolean bSupportsUpgrade = false;
        // get the Upgrade feature
        Object upgradeObject = nmm.getFeatureInterface(strings[0]);
        if (upgradeObject != null
                && ((UpgradeFeatureInterface)upgradeObject).isUpgradeSupported(unit))
        {
            bSupportsUpgrade = true;
        }
        return bSupportsUpgrade;
    }

    /**
     * Adds each name/value pair to taskCache, creating it on first use; a repeated name overwrites
     * the earlier value.
     */
    @Override
    protected void processProperty(String name, String value)
    {
        Trace.logInfo(strings[2], strings[3] + name + strings[1] + value);
        if (taskCache == null)
            taskCache = new java.util.Properties();
        taskCache.put(name, value);
    }

    /**
     * Among connections that target this unit, type 4 is preferred, then type 11, then the first
     * in the list. For example, types [11, 4] return the type-4 connection.
     */
    private UnitConnection findUnitConnection(com.valtarex.dsview.server.model.Unit unit)
    {
        UnitConnection connection = null;
        try
        {
            List connections = UnitConnection.findAllByTargetSideUnit(unit);
            for (Iterator itr = connections.iterator(); itr.hasNext();)
            {
                connection = (UnitConnection)itr.next();
                if (connection.getType() == 4)
                    return connection;
            }
            for (Iterator itr = connections.iterator(); itr.hasNext();)
            {
                connection = (UnitConnection)itr.next();
                if (connection.getType() == 11)
                    return connection;
            }
            if (connections.size() > 0)
                return (UnitConnection)connections.get(0);
            return null;
        }
        catch (SQLException sqlx)
        {
            // A lookup failure is logged and treated as no connection, so the caller's rights
            // check fails.
            Trace.logError(strings[46], strings[47], sqlx);
        }
        return null;
    }
}
