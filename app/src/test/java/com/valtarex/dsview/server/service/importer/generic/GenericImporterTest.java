/*
 * Tests GenericImporter's writing of users on the database test. A proxy stands in for the import
 * file and answers only the user list and an empty error list. The importing user is put on the
 * thread, and its domain is where new users go. One user of that domain already has an import
 * name, and one of another domain has the other. Only the user new to the domain is written, and a
 * second run writes nothing.
 */
package com.valtarex.dsview.server.service.importer.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.webservices.WebServiceTestSupport;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

/**
 * The generic import's writing step on the database test: the users an import file holds go into the
 * importing user's active domain, one already there under the same name is kept (one of another
 * domain is not), and an import run twice
 * writes nothing more. (User groups, auth servers and units hide their strings and don't load.)
 */
public class GenericImporterTest
{
    /**
     * Saves the user only when given a domain; with null it returns an unsaved user, like those
     * the import file hands over.
     */
    private static User user(Domain domain, String name) throws Exception
    {
        User user = new User();
        user.setName(name);
        if (domain != null)
        {
            user.setDomainId(domain.getOid());
            user.save();
        }
        return user;
    }

    @Test
    public void writesTheDomainsNewUsersOnce() throws Exception
    {
        TransactionManager tm = WebServiceTestSupport.open();
        final String id = "gi-" + System.nanoTime();
        Domain domain = new Domain();
        domain.setName(id);
        domain.save();
        // The thread user is the import's importer, and its domain is the one the users go into.
        User.setThreadUser(user(domain, id + "-admin"));
        user(domain, id + "-old");
        Domain other = new Domain();
        other.setName(id + "-other");
        other.save();
        // The same name as an import user, but in another domain, so it is not expected to block
        // the write.
        user(other, id + "-new");
        // The file's two users in this order, so written.get(0) can be checked against
        // users.get(0).
        final List users = Arrays.asList(user(null, id + "-new"), user(null, id + "-old"));
        // Only getUsers and getImportErrorList are answered; every other method on the proxy
        // returns null.
        ImportFactoryService file = (ImportFactoryService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {ImportFactoryService.class}, (proxy, method, args) -> {
                    switch (method.getName())
                    {
                    case "getUsers":
                        return users;
                    case "getImportErrorList":
                        return new ArrayList();
                    default:
                        return null;
                    }
                });

        List written = new GenericImporter(file).importUsers(tm, new Properties());
        // Only "-new" is written; "-old" already exists in this domain.
        assertEquals("the user already there is kept, one of another domain is not", 1, written.size());
        // The very object from the file is written, not a copy, and it now belongs to the
        // importer's domain.
        assertSame(users.get(0), written.get(0));
        assertEquals(domain.getOid(), User.findByDomainAndName(domain, id + "-new").getDomainId());
        // Still a single "-old" anywhere, so the existing user was not written again.
        assertEquals(1, User.findAll("o.name = ?1", id + "-old").size());
        // A second run over the same file finds both users in the domain and writes none.
        assertTrue(new GenericImporter(file).importUsers(tm, new Properties()).isEmpty());
    }
}
