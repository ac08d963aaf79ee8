/*
 * Checks how DeRegisterRPMService splits mapped users between its two lists. MappingUser rows with
 * fromType From_RPM or ADD_TO_DSV should appear only in getRPMUsers, and From_BOTH or From_DSV
 * only in getDSVUsers. Every mapping is saved on the database that WebServiceTestSupport.open
 * prepares, so open has to run first.
 */
package com.valtarex.dsview.server.linchpin.service.deRegister;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valtarex.dsview.server.linchpin.model.MappingUser;
import com.valtarex.dsview.server.linchpin.util.LinchpinContext;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.webservices.WebServiceTestSupport;

import java.util.List;

import org.junit.Test;

public class DeRegisterRPMServiceTest {

    /**
     * Signs in a user, saves a mapping with did set to its oid and rid to the negated oid, and
     * returns the oid the lists are searched for. For any nonzero oid the did and rid differ.
     */
    private static long mappedUser(String fromType) throws Exception {
        User user = WebServiceTestSupport.signIn();
        MappingUser mapping = new MappingUser();
        mapping.setDid(user.getOid());
        mapping.setRid(-user.getOid());
        mapping.setFromType(fromType);
        mapping.save();
        return user.getOid();
    }

    /**
     * Searches by oid, because the service's lists need not hold the same User instances the test
     * signed in.
     */
    private static boolean holds(List<User> users, long oid) {
        for (User user : users)
            if (user.getOid() == oid)
                return true;
        return false;
    }

    @Test
    public void theUsersTheMergeCopiedOrAddedFromTheRPMAreItsAndTheOthersMappedAreThisServers() throws Exception {
        // Must run before mappedUser, which signs in and saves rows.
        WebServiceTestSupport.open();
        long fromRPM = mappedUser(LinchpinContext.From_RPM), addedToDSV = mappedUser(LinchpinContext.ADD_TO_DSV);
        long both = mappedUser(LinchpinContext.From_BOTH), fromDSV = mappedUser(LinchpinContext.From_DSV);
        DeRegisterRPMService service = GlobalInjectService.getService(DeRegisterRPMService.class);

        // Both lists are read after all four mappings exist, so every assertion below sees all of
        // them.
        List<User> rpm = service.getRPMUsers(), dsv = service.getDSVUsers();
        assertTrue(holds(rpm, fromRPM) && holds(rpm, addedToDSV));
        assertFalse(holds(rpm, both) || holds(rpm, fromDSV));
        assertTrue(holds(dsv, both) && holds(dsv, fromDSV));
        assertFalse(holds(dsv, fromRPM) || holds(dsv, addedToDSV));
    }
}
