/*
 * Calls determineVMStatus of the remote session binding the way Axis would, after signing in. A
 * unit named after the signed-in user is stored. The call faults until a session for that unit is
 * put into SessionMgmt through its private static addSession. After that it answers with the
 * session's mode, and a unit name with no unit still faults.
 */
package com.valtarex.dsview.server.webservices.remoteSession;

import static com.valtarex.dsview.server.webservices.WebServiceTestSupport.assertFault;
import static org.junit.Assert.assertEquals;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.Status;
import com.valtarex.dsview.server.service.unitstatus.Session;
import com.valtarex.dsview.server.service.unitstatus.SessionMgmt;
import com.valtarex.dsview.server.webservices.WebServiceTestSupport;
import com.valtarex.dsview.server.webservices.remoteSession.schema.DetermineVMStatus;
import com.valtarex.dsview.server.webservices.remoteSession.schema.DetermineVMStatusRequestType;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The remote session SOAP service as Axis calls it, for a user signed in to a web session (database test):
 * the sessions are those the server knows on a unit (SessionMgmt, which the unit status polls fill). Ending a
 * session answers in a schema type that hides its strings; connecting and changing the access mode stay
 * undecided.
 */
public class RemoteSessionServiceTest {
    /**
     * JUnit makes a new instance per test method, so each test gets its own binding.
     */
    private final RemoteSessionServiceBindingImpl service = new RemoteSessionServiceBindingImpl();

    @BeforeClass
    public static void open() throws Exception {
        WebServiceTestSupport.open();
    }

    private DetermineVMStatus status(String unitName) {
        return new DetermineVMStatus(new DetermineVMStatusRequestType(unitName));
    }

    @Test
    public void answersTheModeOfTheSessionOnTheNamedUnit() throws Exception {
        // The unit borrows the user's name, which is unique per signIn, so units from earlier runs
        // cannot match it.
        String name = WebServiceTestSupport.signIn().getName();
        Unit unit = new Unit();
        unit.setName(name);
        unit.setType("DSR");
        unit.save();
        // With no session registered for the unit yet, the call must fault.
        assertFault(() -> service.determineVMStatus(status(name)));

        Status session = new Status();
        // The session points at its unit through the unit's oid as a decimal string.
        session.set(Session.KEY_CONTROL_UNIT, String.valueOf(unit.getOid()));
        session.set(Session.KEY_MODE, "shared");
        Method add = SessionMgmt.class.getDeclaredMethod("addSession", String.class, Status.class);
        add.setAccessible(true);
        // A static method, so the target is null; the session is registered under the unit's name.
        add.invoke(null, name, session);
        assertEquals("shared", service.determineVMStatus(status(name)).getStatus());
        // A name with no unit faults even though a session exists for the other name.
        assertFault(() -> service.determineVMStatus(status(name + "-none")));
    }
}
