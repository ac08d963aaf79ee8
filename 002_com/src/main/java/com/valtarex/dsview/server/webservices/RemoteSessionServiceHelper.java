/*
 * Answers the remote session SOAP operations. It locates the unit named in the request and the
 * sessions whose control unit is that unit, then reports the first session's mode or removes them
 * all. Every operation calls checkAuthentication first. A missing request body, an unknown unit
 * name or a database error becomes the service's generic fault, and the access-mode and connect
 * operations always end in that fault.
 */
package com.valtarex.dsview.server.webservices;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.unitstatus.Session;
import com.valtarex.dsview.server.service.unitstatus.UnitSessionController;
import com.valtarex.dsview.server.webservices.common.GetVersionResponseType;
import com.valtarex.dsview.server.webservices.remoteSession.schema.ConnVMSession;
import com.valtarex.dsview.server.webservices.remoteSession.schema.ConnVMSessionResponseType;
import com.valtarex.dsview.server.webservices.remoteSession.schema.DetermineVMStatus;
import com.valtarex.dsview.server.webservices.remoteSession.schema.DetermineVMStatusResponseType;
import com.valtarex.dsview.server.webservices.remoteSession.schema.ModifyVMSessionAccessMode;
import com.valtarex.dsview.server.webservices.remoteSession.schema.ModifyVMSessionAccessModeResponseType;
import com.valtarex.dsview.server.webservices.remoteSession.schema.TerminateVMSession;
import com.valtarex.dsview.server.webservices.remoteSession.schema.TerminateVMSessionResponseType;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The remote session service: the sessions that this server knows on a unit, named by the unit's name, as the
 * active sessions list shows and disconnects them.
 */
public class RemoteSessionServiceHelper {

    /**
     * Answers with whatever the user service's version operation returns.
     */
    public static GetVersionResponseType getVersion() throws RemoteException {
        return UserServiceHelper.getVersion();
    }

    /**
     * An SQL error and an unknown name give the same fault. Sessions are kept when their control
     * unit oid equals the unit's, so a unit with no sessions gives an empty list rather than a
     * fault.
     */
    private static List<Session> sessionsOn(String unitName) throws RemoteException {
        Unit unit;
        try {
            unit = Unit.find("o.name = ?1", new Object[] { unitName });
        } catch (SQLException e) {
            throw UserServiceHelper.fault();
        }
        if (unit == null) {
            throw UserServiceHelper.fault();
        }
        List<Session> sessions = new ArrayList<Session>();
        for (Session session : UnitSessionController.getSessions(false)) {
            if (session.getControlUnitOid() == unit.getOid()) {
                sessions.add(session);
            }
        }
        return sessions;
    }

    public static DetermineVMStatusResponseType determineVMStuats(DetermineVMStatus parameters) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        if (parameters.getDetermineVMStatusRequestType() == null) {
            throw UserServiceHelper.fault();
        }
        List<Session> sessions = sessionsOn(parameters.getDetermineVMStatusRequestType().getTargetName());
        // An empty list is a fault here, whereas terminateVMSession answers such a unit with a
        // count of 0.
        if (sessions.isEmpty()) {
            throw UserServiceHelper.fault();
        }
        DetermineVMStatusResponseType response = UserServiceHelper.addCommonFields(new DetermineVMStatusResponseType());
        response.setStatus(sessions.get(0).getMode()); // the mode's key: a SOAP client reads no server-locale text
        return response;
    }

    public static TerminateVMSessionResponseType terminateVMSession(TerminateVMSession parameters) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        if (parameters.getTerminateVMSessionRequestType() == null) {
            throw UserServiceHelper.fault();
        }
        List<Session> sessions = sessionsOn(parameters.getTerminateVMSessionRequestType().getTargetName());
        // Each session is removed by id; the response text is the number removed, "0" when the
        // unit had none.
        for (Session session : sessions) {
            UnitSessionController.removeSession(session.getId());
        }
        TerminateVMSessionResponseType response = UserServiceHelper.addCommonFields(new TerminateVMSessionResponseType());
        response.setStr(String.valueOf(sessions.size()));
        return response;
    }

    public static ModifyVMSessionAccessModeResponseType modifyVMSessionAccessMode(ModifyVMSessionAccessMode parameters)
            throws RemoteException {
        WebServiceHelper.checkAuthentication();
        // the access modes and the appliance command that sets them are hidden strings of the session launch
        // supports: this operation stays undecided
        throw UserServiceHelper.fault();
    }

    public static ConnVMSessionResponseType connVMSession(ConnVMSession parameters) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        // the launch address is built by LaunchViewerServlet from hidden strings: this operation stays undecided
        throw UserServiceHelper.fault();
    }
}
