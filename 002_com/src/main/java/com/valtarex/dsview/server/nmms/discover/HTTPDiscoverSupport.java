/*
 * Discovers an appliance by probing its host rather than over SNMP. discover(Map, Map) first asks
 * DiscoverHelper whether a port is available and returns null if it is not. It then tries a TCP
 * connect to port 80, builds the appliance Properties, and wraps them in a DiscoveredUnit. Next it
 * adds one KVM port with a direct connection and records the probe outcome as properties.
 * discover(Unit) runs the same path from the unit's IP address. Property keys and log texts come
 * by index from the string table, so indices must stay in step with it.
 */
package com.valtarex.dsview.server.nmms.discover;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.NmmCommunicationException;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.Utils;
import com.valtarex.dsview.server.util.nmm.TypeUtil;
import com.valtarex.lib.debug.Trace;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class HTTPDiscoverSupport extends AbstractDiscoverSupport {

    /**
     * Connect timeout for the port 80 probe, in milliseconds; the static block reads it once from
     * a system property, and it is 5000 when that property is absent or not a number.
     */
    private final static int connectTimeoutMs;

    /**
     * Set true when the port 80 connect succeeds; reported as a property of the discovered unit.
     */
    private boolean portOpen;
    /**
     * Lookup table of keys and messages used by position throughout the class, built at class load
     * by passing each literal through xorToChars and then decodeChars.
     */
    private static final String[] encodedStrings = new String[] {
			decodeChars(xorToChars("")), decodeChars(xorToChars("")),
			decodeChars(xorToChars("")),
			decodeChars(xorToChars("")), decodeChars(xorToChars("")),
			decodeChars(xorToChars("")), decodeChars(xorToChars("")), decodeChars(xorToChars("")),
			decodeChars(xorToChars("")), decodeChars(xorToChars("")),
			decodeChars(xorToChars("")), decodeChars(xorToChars("")),
			decodeChars(xorToChars("")), decodeChars(xorToChars("")), decodeChars(xorToChars("")), decodeChars(xorToChars("")),
			decodeChars(xorToChars("")), decodeChars(xorToChars("")), decodeChars(xorToChars("")),
			decodeChars(xorToChars("")), decodeChars(xorToChars("")), decodeChars(xorToChars("")), decodeChars(xorToChars("")),
			decodeChars(xorToChars("")), decodeChars(xorToChars("")), decodeChars(xorToChars("")), decodeChars(xorToChars("")),
			decodeChars(xorToChars("")), decodeChars(xorToChars("")), decodeChars(xorToChars("")),
			decodeChars(xorToChars("")), decodeChars(xorToChars("")),
			decodeChars(xorToChars("")), decodeChars(xorToChars("")),
			decodeChars(xorToChars("")), decodeChars(xorToChars("")),
			decodeChars(xorToChars("")), decodeChars(xorToChars("")),
			decodeChars(xorToChars("")),
			decodeChars(xorToChars("")), decodeChars(xorToChars("")),
			decodeChars(xorToChars("")), decodeChars(xorToChars("")),
			decodeChars(xorToChars("")),
			decodeChars(xorToChars("")),
			decodeChars(xorToChars(""))};

    static
    {
    	connectTimeoutMs = Integer.getInteger(decodeChars(xorToChars("")),
                                                  5000).intValue();
    }

    public HTTPDiscoverSupport()
    {
        super();
    }

    /**
     * Failures after the port check surface as NmmCommunicationException.
     */
    @Override
    public DiscoveredUnit discover(Map asset, Map options)
                                                          throws NmmOperationException
    {
        String host = (String)asset.get(encodedStrings[36]);
        String sysObjectId = (String)asset.get(encodedStrings[33]);

        // check the port first; if it is not available, stop here
        try {
        	if (!DiscoverHelper.isPortAvailable(host, encodedStrings[42], options))
                return null;
        } catch (Exception ex) {
        	throw ex;
        }

        try
        {
        	String formattedSysObjectId = sysObjectId;

            InetSocketAddress sa = new InetSocketAddress(host, 80);
            Socket sock = new Socket();
            // Starts at HTTP 404 and becomes 200 only when the connect below succeeds; a failed
            // connect is logged, not thrown, so discovery still produces a unit.
            int statusCode = HttpURLConnection.HTTP_NOT_FOUND;

            try
            {
                sock.connect(sa, connectTimeoutMs);
                statusCode = HttpURLConnection.HTTP_OK;
                this.portOpen = true;
            }
            catch (Exception e)
            {
            	Trace.logError(encodedStrings[34], encodedStrings[38] + e.getMessage());
            }
            finally
            {
                // The socket is closed in every case and errors from closing are ignored; the
                // probe only tests reachability and sends nothing.
                try
                {
                    if (sock != null)
                        sock.close();
                }
                catch (Exception e)
                {
                }
            }

            // Order matters here: the properties come first so the unit can be built from them,
            // then the port list, then its connections, and only after that the probe status
            // properties.
            Properties properties =
                getApplianceProperties(host, formattedSysObjectId);

            DiscoveredUnit du = new DiscoveredUnit(properties);
            du.setIsDefaultName(true);

            List kvmPorts = this.getServerInfo(du);
            Trace.logInfo(encodedStrings[37], encodedStrings[43]);
            createKvmConnections(du, kvmPorts);

            // The status code is stored as decimal text, for example "200" after a successful
            // connect or "404" otherwise, and portOpen as "true" or "false".
            du.setProperty(encodedStrings[35], Integer.toString(statusCode));
            du.setProperty(encodedStrings[40], new Boolean(this.portOpen).toString());

            return du;
        }
        catch (Exception e)
        {
            // Any exception raised while building properties, ports or connections is logged and
            // rethrown wrapped.
            Trace.logInfo(encodedStrings[41], encodedStrings[39]);
            throw new NmmCommunicationException(e);
        }
    }

    protected List getServerInfo(DiscoveredUnit du)
    {
        // Yields exactly one port: id 1, channel 0, an empty description and the first table entry
        // as its name.
        List kvmPorts = new ArrayList();

        int channel = 0;
        String description = "";
        int portId = 1;
        String name = encodedStrings[0];

        KvmPort kp = new KvmPort(portId, description, channel, name);
        Trace.logInfo(encodedStrings[2],
                      encodedStrings[3] + name + encodedStrings[4] + portId + encodedStrings[5] + description +
                      encodedStrings[1] + channel);
        kvmPorts.add(kp);

        return kvmPorts;
    }

    protected void createKvmConnections(DiscoveredUnit du, List kvmPorts)
    {
        Map map = new HashMap();
        // Each port gets a direct connection; when Handler.controlFlag is set, the loop stops
        // after the first port.
        for (Iterator i = kvmPorts.iterator(); i.hasNext();)
        {
            KvmPort kvmPort = (KvmPort)i.next();
            createDirectKvmConnection(du, kvmPort);
            if (Handler.controlFlag)
                break;
        }
        Trace.logInfo(encodedStrings[45], encodedStrings[44]);
    }

    @Override
    protected void createDirectKvmConnection(DiscoveredUnit du, KvmPort kvmPort)
    {
        // The target is a separate DiscoveredUnit named after the port; its default-name flag
        // comes from matching that name against the inherited video name pattern.
        DiscoveredUnit target =
            new DiscoveredUnit(kvmPort.getName(), 2);
        target.setIsDefaultName(isDefaultName("", m_szVideoTdNamePattern,
                                              target.getFullName(), -1));

        String sysObjectId = du.getSysObjectId();
        int appType = 0;
        int dvType = 0;
        try
        {
            // The whole sysObjectId is parsed as an int; if it is not numeric, the method returns
            // without adding any connection to the unit.
            appType = new Integer(sysObjectId.substring(0, sysObjectId.length()));
        }
        catch (NumberFormatException nfe)
        {
            // bad format. do nothing
            return;
        }
        // sysObjectId 102 gives device type 9 when Handler.controlFlag is set and 8 otherwise; any
        // other number gives 9. For example, "102" with the flag clear yields 8.
        if (appType == 102)
        {
            if (Handler.controlFlag)
                dvType = 9;
            else
                dvType = 8;
        }
        else
        {
            dvType = 9;
        }
        Trace.logInfo(encodedStrings[10],
                      encodedStrings[7] + dvType);
        Trace.logInfo(encodedStrings[11],
                      encodedStrings[8] + target.getFullName() + encodedStrings[9] +
                      target.isDefaultName());
        // now create the connection
        int portId = kvmPort.getPortId();
        // The port id serves as both the connection's port name text and its flavor; for port 1,
        // both are "1".
        String flavor = Integer.toString(portId);

        DiscoveredConnection dc =
            new DiscoveredConnection(du, portId, "" + portId, target,
                                     -1, "", flavor, dvType, null);
        du.addConnection(dc);
    }

    protected Properties getApplianceProperties(String address, String sysObjectId) throws NmmCommunicationException
    {
        Trace.logInfo(encodedStrings[27], encodedStrings[17]);
        String unitDisplayType =
            TypeUtil.getUnitDisplayType(sysObjectId, false);
        Properties props = new Properties();

        props.setProperty(encodedStrings[28], unitDisplayType);

        // Capacity combines whatever the capacity key already holds in this new, empty Properties
        // with the text "1".
        String totalCapacity =
            Utils.appendString(props.getProperty(encodedStrings[29]), Integer.toString(1));
        props.setProperty(encodedStrings[15], totalCapacity);

        // The address is written under several keys, and the remaining keys are filled with empty
        // strings so that each expected key is present.
        String am = m_nmm.getId(encodedStrings[22]);
        props.setProperty(encodedStrings[12], am);
        props.setProperty(encodedStrings[23], address);
        props.setProperty(encodedStrings[14], sysObjectId);
        props.setProperty(encodedStrings[18], address);
        props.setProperty(encodedStrings[16], address);
        props.setProperty(encodedStrings[31], "");
        props.setProperty(encodedStrings[13], "");
        props.setProperty(encodedStrings[26], "");
        props.setProperty(encodedStrings[32], "");
        props.setProperty(encodedStrings[19], "");
        props.setProperty(encodedStrings[20], "");
        props.setProperty(encodedStrings[24], "");
        props.setProperty(encodedStrings[21], "");
        props.setProperty(encodedStrings[25], "");
        props.setProperty(encodedStrings[30], "");

        return props;
    }

    /**
     * Builds a one-entry asset map holding the unit's IP address, adds empty options and runs the
     * Map-based discovery on them.
     */
    @Override
    public DiscoveredUnit discover(Unit unit)
                                             throws NmmOperationException
    {
        Map m = new HashMap();
        m.put(encodedStrings[6], unit.getIpAddress());
        Map options = new HashMap();
        return discover(m, options);
    }

    /**
     * The SNMP-session variant always returns null; discovery here goes through the TCP probe
     * instead.
     */
    @Override
    protected DiscoveredUnit discover(SnmpSession session, Map options)
                                                                      throws NmmOperationException
    {
        return null;
    }
    
    private static char[] xorToChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 69;
		return chars;
	}

	// reverses the string obfuscation with a repeating five-value XOR key
	private static String decodeChars(char[] chars) {
		int len = chars.length;
		for (int i = 0; i < len; ++i)
			chars[i] ^= (i % 5 == 0 ? 15 : i % 5 == 1 ? 93 : i % 5 == 2 ? 42
					: i % 5 == 3 ? 103 : 69);
		return new String(chars).intern();
	}
}
