/*
 * Fills a PresentationPageGenericActionForm through Struts' RequestUtils.populate from a proxy
 * request that carries one plain parameter and two mapped ones. It then reads the values back by
 * name, and by name and key, and removes one key to check that the other stays.
 */
package com.valtarex.dsview.server.action.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.util.RequestUtils;
import org.junit.Test;

/**
 * The form of the plug-in pages as Struts fills it from a request: plain fields, and mapped fields
 * ("name(key)") gathered in one map per name. (Indexed fields read a class whose strings are hidden.)
 */
public class PresentationPageGenericActionFormTest
{
    @Test
    public void requestFillsPlainAndMappedFields() throws Exception
    {
        final Map<String, String[]> parameters = new HashMap<String, String[]>();
        parameters.put("host", new String[] { "unit-1" });
        // The "values(port)" form names the map property values and the key port; both mapped
        // parameters must end up in one map.
        parameters.put("values(port)", new String[] { "22" });
        parameters.put("values(mode)", new String[] { "ssh" });
        HttpServletRequest request = (HttpServletRequest)Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { HttpServletRequest.class }, (proxy, method, args) -> {
                // The proxy answers the request method, the parameter names and the parameter
                // values from the map; every other call yields null.
                switch(method.getName())
                {
                case "getMethod":
                    return "POST";
                case "getParameterNames":
                    return Collections.enumeration(parameters.keySet());
                case "getParameterValues":
                    return parameters.get(args[0]);
                default:
                    return null;
                }
            });
        PresentationPageGenericActionForm form = new PresentationPageGenericActionForm();
        RequestUtils.populate(form, request);
        assertEquals("unit-1", form.get("host"));
        assertEquals("22", form.get("values", "port"));
        // Two keys, port and mode, so the map under values holds exactly the two mapped parameters
        // and nothing from host.
        assertEquals(2, ((Map<?, ?>)form.get("values")).size());
        // Removing port must leave mode in the same map.
        form.remove("values", "port");
        assertFalse(form.contains("values", "port"));
        assertTrue(form.contains("values", "mode"));
    }
}
