package com.valtarex.dsview.server.service.ssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.webservices.WebServiceTestSupport;

import org.junit.Test;

/**
 * The login name of an SSH pass-through session, domain\\user:target, read against the database test: the
 * domain and the target device of that domain are found, a user name of another case is looked up without
 * regard to case, and an unknown domain or target is refused.
 */
public class ConnectionInformationTest
{
    @Test
    public void readsDomainUserAndTargetOfTheLoginName() throws Exception
    {
        WebServiceTestSupport.open();
        String id = "ci" + System.nanoTime();
        Domain domain = new Domain();
        domain.setName(id);
        domain.save();
        User user = new User();
        user.setName("Ann");
        user.setDomainId(domain.getOid());
        user.save();
        Unit target = new Unit();
        target.setName("srv-1");
        target.setDomainId(domain.getOid());
        target.setType("DSR");
        target.save();

        // In Java source the double backslash is a single character, so the login is id\Ann:srv-1.
        ConnectionInformation info = new ConnectionInformation(id + "\\Ann:srv-1");
        info.initialize();
        assertEquals("Ann", info.getUserName());
        assertEquals(domain.getOid(), info.getUserDomain().getOid());
        assertEquals("srv-1", info.getTargetName());
        // The target oid comes back boxed, hence Long.valueOf.
        assertEquals(Long.valueOf(target.getOid()), info.getTargetDeviceOID());
        assertFalse(info.isCaseInsensitive());

        // Lower-case ann still resolves, but with the case flag set.
        info = new ConnectionInformation(id + "\\ann:srv-1");
        info.initialize();
        assertTrue(info.isCaseInsensitive());

        // Each refused name changes one thing: the target is wrong, the domain is unknown, or
        // there is no colon part.
        for (String refused : new String[] {id + "\\Ann:srv-2", id + "-none\\Ann:srv-1", id + "\\Ann"})
        {
            try
            {
                new ConnectionInformation(refused).initialize();
                fail(refused);
            }
            catch (UnitNotFoundException expected)
            {
            }
        }
    }
}
