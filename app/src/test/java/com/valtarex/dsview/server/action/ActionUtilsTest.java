/*
 * Exercises ActionUtils.getList against the database. Two domains are saved under a unique name
 * prefix and read back twice: once through a finder query on Domain, and once from a bean's
 * collection property. A query on an unknown column must come back as an empty list. The saved
 * rows are deleted in finally, so a failing assertion leaves none behind, and domainList compares
 * the results by oid regardless of order.
 */
package com.valtarex.dsview.server.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.webservices.WebServiceTestSupport;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

/**
 * The lists the list pages show: the rows of a model class that its finder gives on PostgreSQL, or the
 * collection a bean's property holds; a list that can't be read is shown empty. (A list kept in the session,
 * or sorted, goes through classes whose hidden strings keep them from loading.)
 */
public class ActionUtilsTest
{
    /**
     * Every method of this request proxy returns null, so getList gets no attributes, parameters
     * or session from it.
     */
    private final HttpServletRequest request = (HttpServletRequest)Proxy.newProxyInstance(
        HttpServletRequest.class.getClassLoader(), new Class[] { HttpServletRequest.class }, (proxy, method, args) -> null);

    @Test
    public void rowsOfTheFinderOrOfABeanPropertyAndNoneWhenTheyCantBeRead() throws Exception
    {
        WebServiceTestSupport.open();
        // The nanoTime suffix keeps the names unique, so the like pattern below matches only this
        // run's two rows, even if earlier runs left domains behind.
        String prefix = "list-test-" + System.nanoTime() + "-";
        List<Domain> saved = new ArrayList<Domain>();
        try
        {
            for(String name : new String[] { "a", "b" })
            {
                Domain domain = new Domain();
                domain.setName(prefix + name);
                domain.save();
                saved.add(domain);
            }
            domainList(saved, ActionUtils.getList(request, Domain.class, "o.name like ?1", new Object[] { prefix + "%" },
                null, "domains", false));
            // When the query names a column that doesn't exist, getList hands back an empty list
            // instead of throwing.
            assertTrue(ActionUtils.getList(request, Domain.class, "o.noSuchColumn = ?1", new Object[] { "x" }, null,
                "broken", false).isEmpty());
            Map<String, Object> bean = new HashMap<String, Object>();
            // A HashSet has no order, so the property's collection arrives unordered; domainList
            // checks membership, not position.
            bean.put("members", new HashSet<Domain>(saved));
            domainList(saved, ActionUtils.getList(request, bean, "members", null, null, false));
        }
        finally
        {
            for(Domain domain : saved)
                domain.delete();
        }
    }

    /**
     * Passes when list has as many rows as expected and every expected oid is among them: the same
     * two domains in either order pass, while a third row fails the size check.
     */
    private static void domainList(List<Domain> expected, List<?> list)
    {
        Set<Long> oids = new HashSet<Long>();
        for(Object row : list)
            oids.add(((Domain)row).getOid());
        assertEquals(expected.size(), list.size());
        for(Domain domain : expected)
            assertTrue(oids.contains(domain.getOid()));
    }
}
