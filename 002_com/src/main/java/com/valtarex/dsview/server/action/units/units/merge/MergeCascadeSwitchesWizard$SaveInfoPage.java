/*
 * Final save step of the merge cascade switches wizard. action runs every database change inside
 * the shared MergeCascadeSwitchesWizard.tranz transaction and returns a forward name from the
 * strings table. It resolves the unit being merged and follows its first matching cascade
 * connection to the user-side unit. It then handles two form-selected sets of that unit's cascade
 * KVM connections: one set is rebuilt as new switch units and then deleted, and the other has its
 * target switch deleted and replaced by the merged switch chosen in the form. Last,
 * saveDiscoveredUnits applies discovered name and identity changes to existing cascade units, and
 * any SQL or request failure marks the transaction for rollback.
 */
package com.valtarex.dsview.server.action.units.units.merge;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.action.units.units.UnitHelper;
import com.valtarex.dsview.server.action.units.units.add.CascadeSwitchDefinition;
import com.valtarex.dsview.server.model.CascadeDeviceInfo;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.nmms.discover.DiscoveredConnection;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.Utils;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class MergeCascadeSwitchesWizard$SaveInfoPage extends WizardPage
{
    /**
     * Text table indexed throughout the class. It holds form keys, request attribute names,
     * arguments for the model finders, trace and error keys, and the returned forward names, all
     * built once at class load and interned.
     */
    private static final String[] strings = {
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };
    
    public MergeCascadeSwitchesWizard$SaveInfoPage()
    {
        super();
    }


    @Override
    public void init(HttpServletRequest request, WizardActionForm form,
        ActionErrors errors) {
        // Same pattern as the other wizard pages: one form value goes to a request attribute
        // before the unit is loaded into the request.
        request.setAttribute(strings[41], (String) form.get(strings[42]));        
        MergeCascadeSwitchesWizard.initUnitState(request, form, errors);
    }    

    @Override
    public String action(HttpServletRequest request, WizardActionForm form,
        ActionErrors errors)
    {
        // Default forward. It is returned when the try block completes, and also when it exits
        // early through break unitBlock because no unit or no user-side unit was found.
        String result = strings[32];
        Trace.logInfo(strings[33], strings[26]);
        // mergedConnections gets the connections picked under the user-side port key, whose target
        // switch is swapped. replacedConnections gets those picked under the other key, which are
        // rebuilt and deleted.
        List<UnitConnection> mergedConnections = new ArrayList<UnitConnection>();
        List<UnitConnection> replacedConnections = new ArrayList<UnitConnection>();
        
        // The label lets the early exits skip the remaining steps with break while the finally
        // block still ends the transaction.
        unitBlock:
        try
        {
            // Each begin is paired with the end in finally. The error paths call setRollbackOnly
            // before that end runs.
            MergeCascadeSwitchesWizard.tranz.begin();
            Unit unit = MergeCascadeSwitchesWizard.getUnit(request, form, errors);
            // getUnit has already recorded an error if an id was given but no unit matched. A
            // missing id just skips the save.
            if (unit == null) break unitBlock;
            
            // The first connection the lookup returns decides the user-side unit, so the lookup
            // must return at least one connection for this unit.
            UnitConnection targetSideCascadeConnection = (UnitConnection) UnitConnection.findAll(MergeCascadeSwitchesWizard.tranz, strings[29], new Long(unit.getOid())).get(0);
            Unit userSideUnit = targetSideCascadeConnection.getUserSideUnit();

            if (userSideUnit == null) break unitBlock;

            // Collect the selected connections and recreate their cascade switches
            collectTargetSideConnections(MergeCascadeSwitchesWizard.tranz, form, userSideUnit, replacedConnections);
            // Runs before the merged switches are attached. It reads each connection's user port
            // and user-side unit before deleting that connection.
            recreateCascadeSwitches(MergeCascadeSwitchesWizard.tranz, form, replacedConnections);
            // Collect the selected connections and attach the merged switches to them
            collectUserSideConnections(MergeCascadeSwitchesWizard.tranz, form, userSideUnit, mergedConnections);
            replaceMergedSwitches(MergeCascadeSwitchesWizard.tranz, form, mergedConnections);

            // Runs after both connection sets are handled, so the discovered name and identity
            // changes are written in the same transaction as the merge.
            saveDiscoveredUnits(MergeCascadeSwitchesWizard.tranz, form, mergedConnections.size() > 0, replacedConnections.size() > 0);
        }
        catch (SQLException e)
        {
            // Records the error, marks the request in error and flags the transaction for
            // rollback. The failure forward is fixed before finally ends the transaction.
            Trace.logError(strings[37], strings[28], e);
            errors.add(strings[38], new ActionError(strings[34]));
            WizardAction.markInError(request);
            MergeCascadeSwitchesWizard.tranz.setRollbackOnly();
            return strings[36];
        }
        catch (ExceptionRequestFailed e)
        {
            // Also catches the rethrown relationship failures from mergeCascadeSwitch. They are
            // handled like SQL failures but with their own trace text, error key and forward.
            Trace.logError(strings[25], strings[30], e);
            errors.add(strings[35], new ActionError(strings[27]));
            WizardAction.markInError(request);
            MergeCascadeSwitchesWizard.tranz.setRollbackOnly();
            return strings[31];
        }
        finally
        {
            // Runs on success, on an early break and on both error paths.
            MergeCascadeSwitchesWizard.tranz.end();
        }

        return result;
    }

    /**
     * <p>
     * Collects the cascade KVM connections of the given unit whose user
     * ports are listed in the form.
     * </p>
     * 
     * @param tranz - the transaction manager
     * @param form - the WizardActionForm
     * @param unit - the 'user side' unit containing the connections
     * @param connections - list where the collected connections will be stored
     * 
     * @throws SQLException if the connections cannot be found
     */
    private void collectUserSideConnections(TransactionManager tranz, WizardActionForm form, Unit unit, List<UnitConnection> connections) throws SQLException {

        // Port numbers are stored in the form as Integers. A missing list leaves connections
        // unchanged and skips the database lookup.
        List<Integer> userPorts = (List<Integer>) form.get(strings[40]);

        if (userPorts != null) {
        
            List<UnitConnection> connectionList = 
                UnitHelper.getCascadeConnections(tranz, unit);
        
            for (Integer userPort : userPorts) {

                // Both sides become decimal strings before the comparison. For example, a selected
                // Integer 3 and a connection on user port 3 both become "3" and match.
                String userPortStr = userPort + "";        
                for (UnitConnection connection : connectionList) {
                    if (connection.isCascadeKvmConnection()) {
                         
                        String connectionUserPortStr = connection.getUserPort() + "";
                        if (userPortStr.equals(connectionUserPortStr)) {
                            // Skips a connection already in the list, for example when the form
                            // lists port 3 twice, so each connection is processed once.
                            if (!connections.contains(connection)) 
                                connections.add(connection);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * <p>
     * Collects the cascade KVM connections of the given unit whose user
     * ports are listed in the form.
     * </p>
     * 
     * @param tranz - the transaction manager
     * @param form - the WizardActionForm
     * @param unit - the 'user side' unit containing the connections
     * @param connections - list where the collected connections will be stored
     * 
     * @throws SQLException if the connections cannot be found
     */
    private void collectTargetSideConnections(TransactionManager tranz, WizardActionForm form, Unit unit, List<UnitConnection> connections) throws SQLException {

        // Uses the same matching as collectUserSideConnections but reads a different port list.
        // The connections still come from the user-side unit passed in by action.
        List<Integer> userPorts = (List<Integer>) form.get(strings[39]);

        if (userPorts != null) {
        
            List<UnitConnection> connectionList = 
                UnitHelper.getCascadeConnections(tranz, unit);
        
            // Compares every selected port with every cascade connection. With 4 ports and 16
            // connections that is 64 comparisons.
            for (Integer userPort : userPorts) {

                String userPortStr = userPort + "";        
                for (UnitConnection connection : connectionList) {
                    if (connection.isCascadeKvmConnection()) {
                         
                        String connectionUserPortStr = connection.getUserPort() + "";
                        if (userPortStr.equals(connectionUserPortStr)) {
                            if (!connections.contains(connection)) 
                                connections.add(connection);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * For each connection, deletes the switch on its target side, then points the connection at
     * the merged switch chosen in the form for the same user port and saves it.
     */
    private void replaceMergedSwitches(TransactionManager tranz, WizardActionForm form, List<UnitConnection> connections) throws SQLException {
        
        for (UnitConnection connection : connections) {
        
            Unit replacedSwitch = connection.getTargetSideUnit();
            // A connection with no target-side unit skips the delete but can still receive a
            // merged switch.
            if (replacedSwitch != null) 
                UnitHelper.deleteUnit(replacedSwitch, tranz, false, null, null);    

            // Get the merged switch chosen for this user port
            Unit mergedSwitch = 
                MergeUnitHelper.getMergedSwitch(form, "" + connection.getUserPort());

            // If the form chose no switch for this port, the connection is neither changed nor
            // saved here.
            if (mergedSwitch != null) {
                connection.setTargetSideUnit(mergedSwitch);
                connection.save(tranz);
            }
        } 
    }
    
    /**
     * For each connection, builds the switch definition from the form and creates the merged unit
     * and its links. The connection is deleted only afterwards, because mergeCascadeSwitch still
     * reads its user port and user-side unit.
     */
    private void recreateCascadeSwitches(TransactionManager tranz, WizardActionForm form, List<UnitConnection> connections) throws SQLException, ExceptionRequestFailed {

        for (UnitConnection connection : connections) {      
            
            CascadeSwitchDefinition definition = MergeUnitHelper.getCascadeSwitchDefinition(tranz, form, connection);
            mergeCascadeSwitch(tranz, form, definition, connection);
            connection.delete(tranz);
        } 
    }

    /**
     * Walks each cascade switch definition stored in the form. When a discovered target unit shows
     * a changed name or identity, it finds the matching existing unit and updates that unit's
     * type, port connections and name. The map must be present in the form, because the loop uses
     * it without a null check.
     */
    private void saveDiscoveredUnits(TransactionManager tranz, WizardActionForm form, boolean userSideMerge, boolean targetSideMerge) throws SQLException, ExceptionRequestFailed {

        Map<Long, CascadeSwitchDefinition> definitions = 
            (Map<Long, CascadeSwitchDefinition>) form.get(strings[22]);
            for (Map.Entry<Long, CascadeSwitchDefinition> definition : definitions.entrySet()) {
                
                DiscoveredUnit unit = definition.getValue().getDiscoveredConnection().getTargetSideUnit();
                
                // Both checks run for every unit, and either one being true is enough to trigger
                // the update.
                boolean changedName = hasChangedName(unit);
                boolean changedIdentity = hasChangedIdentity(unit);
                
                if (changedName || changedIdentity) {
                
                    String unitId = unit.getProperty(strings[24]);
                    Unit realUnit = Unit.find(tranz, strings[23], new Object[] {new String(unitId)});
                    
                    // When the first property finds no unit, a second lookup uses the other
                    // discovered property.
                    if (realUnit == null) {
                        // Fall back to a lookup by the second property
                        String macAddress = unit.getProperty(strings[20]);
                        realUnit = Unit.find(tranz, strings[21], new Object[] {new String(macAddress)});
                        
                    }
                    
                    // Only cascade devices are updated. Failed lookups and non-cascade matches are
                    // skipped without an error.
                    if (realUnit != null && realUnit.isCascadeDevice(tranz)) {
                        
                        // The type must be set before createPortConnections, because that method
                        // parses unit.getType() to size the port range.
                        realUnit.setType(unit.getType());
                        createPortConnections(tranz, realUnit);
                        realUnit.setName(unit.getName());
                        // The new type and name are saved together here, after the port
                        // connections are rebuilt.
                        realUnit.save(tranz);
                        
                    }
                }
            }
    }


    /**
     * Brings the unit's user-side connections in line with the target-side port count of its type.
     * It first deletes connections selected by the lookup with the unit and that count, then adds
     * empty connections after the highest remaining user port. For example, with a highest port of
     * 8 and a count of 16, ports 9 to 16 are created.
     */
    private void createPortConnections(TransactionManager tranz, Unit unit) throws SQLException {

        // The unit type must be a decimal integer, otherwise parseInt throws
        // NumberFormatException.
        CascadeDeviceInfo deviceInfo = new CascadeDeviceInfo(Integer.parseInt(unit.getType()));

        UnitConnection.deleteAll(tranz, strings[2], new Object[] { unit, new Integer(deviceInfo.getTargetSidePortCount()) });

        UnitConnection connectionTemplate = null;

        // Keeps the connection with the highest user port. It supplies both the type for the new
        // connections and the first free port.
        for (UnitConnection connection : (List<UnitConnection>) UnitConnection.findAllByUserSideUnit(tranz, unit))
        {
            if (connectionTemplate == null ||
                connectionTemplate.getUserPort() < connection.getUserPort())
            {
                connectionTemplate = connection;
            }
        }

        // If the unit has no remaining connections, nothing is added, because there is no type to
        // copy.
        if (connectionTemplate != null)
        {
            // starts one port after the latest connection
            // finishes with the last physical port
            for (int port = connectionTemplate.getUserPort() + 1; 
                port <= deviceInfo.getTargetSidePortCount(); ++port)
            {
                // setup connection
                UnitConnection connectionToCreate = 
                    GlobalInjectService.getService(UnitConnection.class);
                connectionToCreate.setType(
                    connectionTemplate.getType());
                connectionToCreate.setUserSideUnit(unit);
                connectionToCreate.setUserPort(port);
                // The label and the connection id both repeat the port number, so port 12 gets
                // "12" for each.
                connectionToCreate.setUserPortLabel(port + "");
                connectionToCreate.setConnectionId(port + "");
                // New ports start unconnected: no target unit, target port 0 and an empty target
                // label.
                connectionToCreate.setTargetSideUnit(null);
                connectionToCreate.setTargetPort(0);
                connectionToCreate.setTargetPortLabel("");

                // save the connection
                connectionToCreate.save(tranz);
            }
        }
        
    }
    
    /**
     * Returns true when the associated name is present and the merged name is missing or
     * different. For example, "A" versus "B" gives true, null versus "B" gives true, and "A"
     * versus null gives false.
     */
    private boolean hasChangedName(DiscoveredUnit unit) {
     
        String mergedName = unit.getProperty(strings[0]);
        String associatedName = unit.getProperty(strings[1]);
        if (mergedName == null && associatedName != null) {
            return true;
        } else if (mergedName != null && associatedName != null) {
            return !mergedName.equals(associatedName);
        }
        return false;
    }

    /**
     * Applies the same rule as hasChangedName to the two identity properties. A missing associated
     * id always gives false.
     */
    private boolean hasChangedIdentity(DiscoveredUnit unit) {
     
        String mergedId = unit.getProperty(strings[19]);
        String associatedId = unit.getProperty(strings[18]);
        if (mergedId == null && associatedId != null) {
            return true;
        } else if (mergedId != null && associatedId != null) {
            return !mergedId.equals(associatedId);
        }
        return false;
    }
    
    /**
     * Creates and saves a new switch unit. It takes its name from the form's merged choice for the
     * connection's user port, and its type and categories from the discovered unit. It links the
     * unit below the connection's user-side unit, then copies each child connection of the
     * existing switch named by the definition onto the new unit, saving each link only when no
     * identical one is found.
     */
    private void mergeCascadeSwitch(TransactionManager tranz, WizardActionForm form, CascadeSwitchDefinition definition, UnitConnection connection) 
    throws SQLException, ExceptionRequestFailed {

        // Create a new unit
        Unit unit = GlobalInjectService.getService(Unit.class);

        DiscoveredUnit discoveredUnit = definition.getDiscoveredUnit();
        definition.getDiscoveredConnection();

        // Looked up by user port rather than by connection, and it supplies the name and port
        // layout of the new link.
        CascadeSwitchDefinition mergedDefinition = MergeUnitHelper.getCascadeSwitchDefinition(tranz, form, connection.getUserPort());
        DiscoveredUnit mergedUnit = mergedDefinition.getDiscoveredUnit();
        DiscoveredConnection mergedDiscoveredConnection = mergedDefinition.getDiscoveredConnection();

        unit.setDomainId(UnitHelper.getDomainId());
        unit.setName(mergedUnit.getName());
        unit.setDSViewServer(DSViewServer.getThisServer());
        unit.setType(discoveredUnit.getType());
        // The unit is saved before its categories are added and before its oid is read for the new
        // connections.
        unit.save(tranz);

        // Setup its categories
        unit.addCategories(tranz, Utils.stringToNumList(discoveredUnit.getProperty(strings[17])));

        // Save again when a thread user is set
        User user = User.getThreadUser();
        // A second save happens only when a user is attached to the current thread.
        if (user != null) 
            unit.save(tranz);

        // Setup the connection        
        Unit replacedSwitch = connection.getUserSideUnit();
        UnitConnection discoveredFutureConnection = 
            GlobalInjectService.getService(UnitConnection.class);
        discoveredFutureConnection.setType(mergedDiscoveredConnection.getConnectionType());
        discoveredFutureConnection.setUserSideUnitId(replacedSwitch.getOid());
        discoveredFutureConnection.setUserPort(mergedDiscoveredConnection.getUserSidePort());
        discoveredFutureConnection.setUserPortLabel(mergedDiscoveredConnection.getUserSideLabel());
        discoveredFutureConnection.setConnectionId(mergedDiscoveredConnection.getConnectionId());
        discoveredFutureConnection.setTargetSideUnitId(unit.getOid());
        discoveredFutureConnection.setTargetPort(mergedDiscoveredConnection.getTargetSidePort());
        discoveredFutureConnection.setTargetPortLabel(mergedDiscoveredConnection.getTargetSideLabel());

        // Ensure the connection has not been previously added. If it is the case log that to the trace.
        int count = UnitConnection.count(tranz, strings[7], 
                new Object [] {new Long(discoveredFutureConnection.getUserSideUnitId()), 
                    new Integer(discoveredFutureConnection.getUserPort()),
                    discoveredFutureConnection.getConnectionId(),
                    new Long(discoveredFutureConnection.getTargetSideUnitId()),
                    new Integer(discoveredFutureConnection.getTargetPort())});
            if (count == 0)
                discoveredFutureConnection.save(tranz);
            else
            {
                Trace.logInfo(strings[9], strings[11] + unit.getName() + 
                        strings[15] + discoveredFutureConnection.getUserPort() + 
                        strings[3] + discoveredFutureConnection.getTargetPort() + 
                        strings[12]);
            }
        
        // Now create new connections for the children, if any
        String mergedSwitchName = definition.getName();
        // The existing switch is found by the definition's name. If it is missing or not a cascade
        // device, only the link above is created.
        Unit activeSwitch = 
            Unit.find(tranz, strings[14], new Object [] {new String(mergedSwitchName)});

        if (activeSwitch == null || !activeSwitch.isCascadeDevice(tranz))
            return;

        // The children of the existing switch are copied with the new unit as their user side.
        // They keep their own target unit, ports and labels.
        List<UnitConnection> futureConnections = 
            (List<UnitConnection>) UnitConnection.findAll(tranz, strings[8], new Long(activeSwitch.getOid()));
        
        // For each child
        for (UnitConnection activeConnection : futureConnections)
        {
            // Create a new connection
            UnitConnection futureConnection = 
                GlobalInjectService.getService(UnitConnection.class);
            futureConnection.setType(activeConnection.getType());
            futureConnection.setUserSideUnitId(unit.getOid());
            futureConnection.setUserPort(activeConnection.getUserPort());
            futureConnection.setUserPortLabel(activeConnection.getUserPortLabel());
            futureConnection.setConnectionId(activeConnection.getConnectionId());
            // Integer relationship code of the child. The loop maps it back to the first
            // RelationshipType whose value in internConnRelationshipMap is equal. If none matches,
            // no relationship type is set.
            int idx = activeConnection.getTargetSideRelationshipType();

            for (Map.Entry<UnitConnection.RelationshipType, Integer> entry : 
                UnitConnection.internConnRelationshipMap.entrySet())
            {
                try
                {
                    if (idx == entry.getValue().intValue())
                    {
                        futureConnection.setConnectionRelationshipType(entry.getKey());
                        break;
                    }
                }
                catch (NmmOperationException e)
                {
                    // Rethrown as ExceptionRequestFailed so that action's handler rolls back the
                    // transaction.
                    throw new ExceptionRequestFailed(e.getMessage());
                }
            }

            futureConnection.setTargetSideUnitId(activeConnection.getTargetSideUnitId());
            futureConnection.setTargetPort(activeConnection.getTargetPort());
            futureConnection.setTargetPortLabel(activeConnection.getTargetPortLabel());

            // Ensure the connection has not been previously added. If it is the case log that to the trace.
            count = UnitConnection.count(tranz, strings[10], 
                    new Object [] {new Long(futureConnection.getUserSideUnitId()), 
                        new Integer(futureConnection.getUserPort()),
                        futureConnection.getConnectionId(),
                        new Long(futureConnection.getTargetSideUnitId()),
                        new Integer(futureConnection.getTargetPort())});
                if (count == 0)
                    futureConnection.save(tranz);
                else
                {
                    Trace.logInfo(strings[16], strings[13] + unit.getName() + 
                            strings[4] + futureConnection.getUserPort() + 
                            strings[6] + futureConnection.getTargetPort() + 
                            strings[5]);
                }
        }
    }

    private static char[] toXorChars(String s) {
        // Works on a fresh array, which decodeString then changes in place.
        char[] c = s.toCharArray();
        if (c.length < 2)
            c[0] ^= 48;
        return c;
    }
    
    /**
     * XORs each character with one of five values cycling by index modulo 5, then interns the
     * result.
     */
    private static String decodeString(char[] c) {
        for (int i = 0, len = c.length; i < len; i++) {
            c[i] = (char) (c[i] ^ (i % 5 == 0 ? 3  :
                        i % 5 == 1 ? 76  :
                        i % 5 == 2 ? 90  :
                        i % 5 == 3 ? 117  : 48));
        }
        return new String(c).intern();
    }
}
