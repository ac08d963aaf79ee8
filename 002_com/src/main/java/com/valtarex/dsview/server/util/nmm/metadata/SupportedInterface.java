/*
 * Reads an add-on's declaration of the plug-in interfaces it implements: the outer element, then
 * each child interface, then each grandchild method. Interface names are kept with their own
 * timeout and with a map of method names to timeouts. Lookups then answer whether an interface or
 * method is declared and what its timeout is. Because -1 stands both for "declared with no
 * timeout" and for "not declared", the supported checks are what tell the two apart.
 */
package com.valtarex.dsview.server.util.nmm.metadata;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The plug-in API interfaces an add-on implements, as it declares them: for
 * each interface (by its simple name) the methods (capabilities) it supports
 * and the time-outs, in ms, of its calls; -1 where none is declared.
 */
public class SupportedInterface
{
    private static final String NAME = "name";
    private static final String TIMEOUT = "timeout";

    /**
     * Taken from the outer element's own timeout attribute.
     */
    private final long defaultTimeout;
    private final Map interfaceTimeouts = new HashMap();
    /**
     * Maps each interface name to its own map of method name to timeout.
     */
    private final Map methodTimeouts = new HashMap();

    /**
     * @param element an element whose child elements name the interfaces and
     *        whose grandchildren name their methods, each with an optional
     *        timeout attribute
     */
    public SupportedInterface(Element element)
    {
        defaultTimeout = timeout(element);
        NodeList interfaces = element.getChildNodes();
        for (int i = 0; i < interfaces.getLength(); i++)
        {
            Node node = interfaces.item(i);
            if (node instanceof Element)
            {
                Element intf = (Element) node;
                // An interface without a name attribute is stored under "".
                String name = intf.getAttribute(NAME);
                interfaceTimeouts.put(name, Long.valueOf(timeout(intf)));
                Map methods = new HashMap();
                // A repeated interface name replaces the earlier one's timeout and whole method
                // map.
                methodTimeouts.put(name, methods);
                NodeList capabilities = intf.getChildNodes();
                for (int j = 0; j < capabilities.getLength(); j++)
                {
                    if (capabilities.item(j) instanceof Element)
                    {
                        Element capability = (Element) capabilities.item(j);
                        // Only element children count as methods, and a repeated method name keeps
                        // the last timeout.
                        methods.put(capability.getAttribute(NAME), Long.valueOf(timeout(capability)));
                    }
                }
            }
        }
    }

    private static long timeout(Element element)
    {
        String value = element.getAttribute(TIMEOUT);
        // An absent or empty attribute gives -1, and whitespace is trimmed. Text that is blank or
        // non-numeric throws NumberFormatException from the constructor.
        return value.length() == 0 ? -1 : Long.parseLong(value.trim());
    }

    public boolean isInterfaceSupported(String interfaceName)
    {
        // Declared with or without a timeout counts as supported.
        return interfaceTimeouts.containsKey(interfaceName);
    }

    public boolean isCapabilitySupported(String interfaceName, String methodName)
    {
        Map methods = (Map) methodTimeouts.get(interfaceName);
        return methods != null && methods.containsKey(methodName);
    }

    public long getDefaultTimeout()
    {
        return defaultTimeout;
    }

    public long getInterfaceTimeout(String interfaceName)
    {
        Long timeout = (Long) interfaceTimeouts.get(interfaceName);
        // An unknown interface also gives -1, the same as a declared one without a timeout.
        return timeout == null ? -1 : timeout.longValue();
    }

    public long getMethodTimeout(String interfaceName, String methodName)
    {
        Map methods = (Map) methodTimeouts.get(interfaceName);
        // Both an unknown interface and an unknown method give -1.
        Long timeout = methods == null ? null : (Long) methods.get(methodName);
        return timeout == null ? -1 : timeout.longValue();
    }
}
