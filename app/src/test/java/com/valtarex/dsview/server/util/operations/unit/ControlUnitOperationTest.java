/*
 * Database test of PlugInOperation on a saved unit whose type no plug-in manages. isSupported is
 * false, and the operation id from the input data becomes the OPERATION_NAME entry of getData.
 * executeOperation returns a map whose OPERATION_STATUS is unknown operation for the signed-in
 * user and invalid user for the name none.
 */
package com.valtarex.dsview.server.util.operations.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.server.action.units.views.operations.Operation;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.webservices.WebServiceTestSupport;

import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;

/**
 * A plug-in operation on a unit (database test). No plug-in manages the unit's type here (the plug-ins
 * and the named rights hide their strings), so the operation isn't offered; run anyway it is refused
 * as unknown for a signed-in user (a plug-in operation has no rights rule) and as an invalid user
 * outside a session.
 */
public class ControlUnitOperationTest {
    @Test
    public void anOperationNoPlugInSupportsIsNotOfferedNorRun() throws Exception {
        WebServiceTestSupport.open();
        // The signed-in user's name is the one the first operation runs as.
        User user = WebServiceTestSupport.signIn();
        Unit unit = new Unit();
        unit.setName("op-" + System.nanoTime());
        unit.setType("DSR");
        unit.save();
        PlugInOperation operation = new PlugInOperation(null, unit, user.getName());
        // The id goes in under OPERATION_ID_KEY and is reported back as the operation name.
        operation.setInputData(Collections.singletonMap(Operation.OPERATION_ID_KEY, "reset"));
        assertFalse(operation.isSupported());
        assertEquals("reset", operation.getData().get(DSViewConstantsInterface.OPERATION_NAME));
        assertEquals(DSViewConstantsInterface.OPERATION_STATUS_UNKNOWN_OPERATION,
                operation.executeOperation(new HashMap()).get(DSViewConstantsInterface.OPERATION_STATUS));
        // For the name none, which is not the signed-in user, the status is invalid user instead.
        assertEquals(DSViewConstantsInterface.OPERATION_STATUS_INVALID_USER, new PlugInOperation(null, unit, "none")
                .executeOperation(new HashMap()).get(DSViewConstantsInterface.OPERATION_STATUS));
    }
}
