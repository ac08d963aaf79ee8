/*
 * Calls modifyLocalUserDetail of the local user binding the way Axis would, for a user who is
 * signed in again before each test. A request that names the signed-in user by oid changes the
 * name, full name and preemption level. Requests naming no user, a non-numeric id or level, or
 * with no request at all fault and leave the user unchanged. A call from a session id that
 * SessionMonitor does not hold faults with BadCredentials.
 */
package com.valtarex.dsview.server.webservices.users;

import static com.valtarex.dsview.server.webservices.WebServiceTestSupport.assertFault;
import static org.junit.Assert.assertEquals;

import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.webservices.WebServiceTestSupport;
import com.valtarex.dsview.server.webservices.users.schema.ModifyLocalUserDetail;
import com.valtarex.dsview.server.webservices.users.schema.ModifyLocalUserDetailRequestType;
import com.valtarex.dsview.server.webservices.users.schema.UserDetail;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The local user SOAP service as Axis calls it, for a user signed in to a web session (database test). Most
 * of its calls rest on classes that hide their strings (AuthServer, UserGroup, UserRight,
 * IntAuthenticationEntry and most of the schema types): the change of a user named by its id runs.
 */
public class UserServiceTest {
    private final UserServiceBindingImpl service = new UserServiceBindingImpl();
    private User user;

    @BeforeClass
    public static void open() throws Exception {
        WebServiceTestSupport.open();
    }

    @Before
    public void signIn() throws Exception {
        user = WebServiceTestSupport.signIn();
    }

    /**
     * The target user is named only by id. The new name is the caller's name plus "-new", and the
     * level is passed as a string; the second UserDetail argument and the third request argument
     * stay null.
     */
    private ModifyLocalUserDetail modify(String userId, String level) {
        return new ModifyLocalUserDetail(new ModifyLocalUserDetailRequestType(new UserDetail(userId, null),
                user.getName() + "-new", null, "Full Name", level));
    }

    @Test
    public void modifiesTheUserNamedByItsId() throws Exception {
        // The level string "3" must end up as the int preemption level 3.
        service.modifyLocalUserDetail(modify(String.valueOf(user.getOid()), "3"));
        User changed = User.findByOid(user.getOid());
        assertEquals(user.getName() + "-new", changed.getName());
        assertEquals("Full Name", changed.getFullName());
        assertEquals(3, changed.getPreemptionLevel());
    }

    @Test
    public void refusesUnknownUsersBadNumbersAndMissingRequests() throws Exception {
        // The negated oid is expected to match no user.
        assertFault(() -> service.modifyLocalUserDetail(modify(String.valueOf(-user.getOid()), "3")));
        // A non-numeric user id faults; the next line does the same with a non-numeric level.
        assertFault(() -> service.modifyLocalUserDetail(modify("x", "3")));
        assertFault(() -> service.modifyLocalUserDetail(modify(String.valueOf(user.getOid()), "high")));
        // A request object with no request type inside it.
        assertFault(() -> service.modifyLocalUserDetail(new ModifyLocalUserDetail()));
        // Read back from the store: none of the refused calls renamed the user.
        assertEquals(user.getName(), User.findByOid(user.getOid()).getName());
    }

    @Test
    public void refusesACallerWithoutSession() throws Exception {
        // A session id built from the name but never registered with SessionMonitor.
        WebServiceTestSupport.call("<sessionId>" + user.getName() + "-gone</sessionId>");
        // Unlike the unit service test, this one checks the fault string, not the fault code, for
        // BadCredentials.
        assertEquals("BadCredentials", assertFault(() -> service.modifyLocalUserDetail(modify(String.valueOf(user.getOid()), "3")))
                .getFaultString());
    }
}
