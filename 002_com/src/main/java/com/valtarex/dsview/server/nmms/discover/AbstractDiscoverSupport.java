/*
 * Shared base of the discover features. init keeps the owning NMM for subclasses, which implement
 * discover over an SNMP session and createDirectKvmConnection, and isDefaultName tells whether a
 * name is still one of a device's default names.
 */
package com.valtarex.dsview.server.nmms.discover;

import com.valtarex.dsview.server.service.nmm.DiscoverFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.w3c.dom.Element;

/**
 * Base of the discover features that find an appliance and its KVM ports: keeps the NMM the
 * feature belongs to and the pattern of the default names of the video target devices.
 */
public abstract class AbstractDiscoverSupport implements DiscoverFeatureInterface
{
    /**
     * Null until init has run.
     */
    protected Nmm m_nmm;

    /** Regular expression of a video target device's default name; "%d" stands for its port. */
    protected String m_szVideoTdNamePattern;

    protected AbstractDiscoverSupport()
    {
    }

    @Override
    public void init(Nmm nmm, Element config) throws ExceptionRequestFailed
    {
        m_nmm = nmm;
    }

    /** Discovery by address range is not offered by these features. */
    @Override
    public List<DiscoveredUnit> discoverByRange(Map discoverArgs, Map discoverOpt) throws NmmOperationException
    {
        return null;
    }

    protected abstract DiscoveredUnit discover(SnmpSession session, Map options) throws NmmOperationException;

    protected abstract void createDirectKvmConnection(DiscoveredUnit du, KvmPort kvmPort);

    /**
     * @param port the port the name is the default of, or -1 for any
     * @return whether the name is the prefix followed by a default name of the pattern
     */
    protected boolean isDefaultName(String prefix, String pattern, String name, int port)
    {
        if (pattern == null || name == null)
        {
            return false;
        }
        // Example: pattern "Port %d" with port 3 gives the regex "Port 3"; with port -1 it gives
        // "Port \d+", which accepts any port number.
        String regex = pattern.replace("%d", port < 0 ? "\\d+" : Integer.toString(port));
        try
        {
            // The prefix is quoted so its characters match literally, while the pattern stays a
            // regular expression. Pattern.matches needs the whole name to match, so prefix "KVM-"
            // with the first example accepts "KVM-Port 3" but not "KVM-Port 3a". An invalid
            // pattern yields false.
            return Pattern.matches(Pattern.quote(prefix) + regex, name);
        }
        catch (PatternSyntaxException e)
        {
            return false;
        }
    }
}
