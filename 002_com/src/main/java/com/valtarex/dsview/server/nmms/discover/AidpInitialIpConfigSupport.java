/*
 * Discovers units over AIDP and sends each an initial IP configuration, taking the IPv6 path when
 * the address parameter parses as an Inet6Address and the IPv4 range path otherwise. init stores
 * the Nmm, which discover and setIpConfiguration both read for model ids and property values, so
 * init has to run first. discover gathers replies and keeps a unit only if its model is among the
 * Nmm's ids and its reported address is the all-zero or all-ones value; it drops any later reply
 * whose MAC address is already in the list. setIpConfiguration sends a test request first and
 * sends the real configuration only after a zero reply. Keys and log text come from a static table
 * that the two helpers at the end build.
 */
package com.valtarex.dsview.server.nmms.discover;

import com.valtarex.dsview.server.service.nmm.InitialIpConfigFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmCommunicationException;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.net.MacAddress;
import com.valtarex.protocols.aidp.AidpDiscoverInfo;
import com.valtarex.protocols.aidp.AidpSession;

import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * Uses AIDP to discover units and set their initial ip configuration.
 */
public class AidpInitialIpConfigSupport implements InitialIpConfigFeatureInterface
{
    /**
     * Null until init runs. Calling discover or setIpConfiguration before init fails with a
     * NullPointerException when the Nmm is first used.
     */
    protected Nmm m_nmm;

    /**
     * @see com.valtarex.dsview.server.service.nmm.InitialIpConfigFeatureInterface#init(Nmm, Element)
     */
    @Override
    public void init(Nmm inNmm, Element inSettings) throws ExceptionRequestFailed
    {
        Trace.logInfo(_S[ 60], _S[ 61]);
        // The settings element is not read; only the Nmm reference is kept.
        m_nmm = inNmm;
    }

    /**
     * @see com.valtarex.dsview.server.service.nmm.InitialIpConfigFeatureInterface#discover(Map)
     */
    @Override
    public List discover(Map inParams) throws NmmOperationException
    {
        try
        {
            AidpDiscoverInfo[] aDiscoverInfo = null;
            // The parsed form of this start address decides which discovery path runs, IPv6 or
            // IPv4.
            String strIp = (String)inParams.get(_S[ 14]);

            // A host name here can trigger a DNS lookup. If it cannot be resolved, the
            // UnknownHostException handler below turns it into an NmmOperationException.
            InetAddress inet = InetAddress.getByName(strIp);
            if (inet instanceof Inet6Address)
            {
                // attempt to discover ipv6 devices
                String localHost = _S[ 10];
                           
                // Picks the local address the session binds to from the scope of the target: one
                // table entry for site-local, another for link-local, and a default for every
                // other scope.
                if (inet.isSiteLocalAddress())
                {
                    localHost = _S[ 3];
                }
                else if (inet.isLinkLocalAddress())
                {
                    localHost = _S[ 11];
                }
                
                // The IPv6 session is bound to a local address instead of a range, so no end
                // address is read on this path.
                AidpSession session = new AidpSession(InetAddress.getByName(localHost));
                aDiscoverInfo = session.discoverIPV6();
            }
            else
            {
                // attempt to discover ipv4 devices
                String strEndIp = (String)inParams.get(_S[ 12]);
                // The IPv4 range is converted to numeric start and end values, which the session
                // uses to address its discover requests.
                long lStartIp = IpAddress.getLong(strIp);
                long lEndIp = IpAddress.getLong(strEndIp);
    
                // send discover requests
                AidpSession session = new AidpSession(lStartIp, lEndIp);
                // Both paths leave aDiscoverInfo holding the replies that the loop below filters.
                aDiscoverInfo = session.discover();
            }
            
            // build list of discovered devices
            Set<String> modelIds = m_nmm.getIds(_S[ 15]);
            List discoveredDevices = new ArrayList();
            for (int x=0; x<aDiscoverInfo.length; x++)
            {
                // get ip and mac address
                AidpDiscoverInfo info = aDiscoverInfo[x];
                // The unit's current address as a long. It is compared below against 0 and
                // 0xffffffffL.
                long lIpAddress = info.getIpAddress().getLong();
    
                // make sure the unit's model is one of the supported ids
                boolean capableOfAssimilation = modelIds.contains(Integer.toString(info.getModel()));

                // log discovered device
                Trace.logInfo(_S[ 20], _S[ 9] + info.getIpAddress().getString() + _S[ 6] + info.getMacAddress().getString() + _S[ 18] + info.getModel() + _S[ 4] + capableOfAssimilation);

                // Units that already report some other address, or whose model id is not in the
                // Nmm's set, are skipped. For example, a reply with address 0 but a model missing
                // from modelIds is not listed.
                if ((lIpAddress == 0 || lIpAddress == 0xffffffffL) && capableOfAssimilation)
                {
                    // device has no valid ip address so add it to the discovered devices list as an initial configuration device
                    DiscoveredUnit device = new DiscoveredUnit(info.getMacAddress().getString(), 1);
                    // The MAC address is both the unit's name and the value of this property.
                    device.setProperty(_S[ 13], info.getMacAddress().getString());
                    device.setProperty(_S[ 0], m_nmm.getId(_S[ 8]));

                    // A unit can answer more than once. This linear scan compares MAC addresses
                    // with earlier entries, so the first reply for a MAC is kept and any later
                    // duplicates are ignored.
                    boolean addDevice = true;
                    for (ListIterator i = discoveredDevices.listIterator(); i.hasNext();)
                    {
                        DiscoveredUnit unit = (DiscoveredUnit)i.next();
                        if (unit.getMacAddress().equals(device.getMacAddress()))
                        {
                            addDevice = false;
                            break;
                        }
                    }

                    if (addDevice)
                    {
                        // add it to the list of discovered unit
                        discoveredDevices.add(device);

                        // log discover
                        Trace.logInfo(_S[ 2], _S[ 5] + info.getMacAddress().getString() + _S[ 1] + info.getModel() + _S[ 7]);
                    }
                }
            }

            // Returns an empty list, not null, when no reply qualifies.
            return discoveredDevices;
        }
        catch (UnknownHostException e)
        {
            // Host and argument errors become NmmOperationException, while I/O failures below
            // become NmmCommunicationException. The two types let callers separate input errors
            // from network errors.
            Trace.logError(_S[ 21], _S[ 23], e);
            throw new NmmOperationException(e);
        }
        catch (ExceptionInvalidArgument e)
        {
            Trace.logError(_S[ 22], _S[ 16], e);
            throw new NmmOperationException(e);
        }
        catch (IOException e)
        {
            Trace.logError(_S[ 17], _S[ 19], e);
            throw new NmmCommunicationException(e);
        }
    }

    /**
     * @see com.valtarex.dsview.server.service.nmm.InitialIpConfigFeatureInterface#setIpConfiguration(Map)
     */
    @Override
    public void setIpConfiguration(Map inParams) throws NmmOperationException
    {
        try
        {
            // As in discover, the type of this address chooses the IPv6 or the IPv4 configuration
            // path.
            String strIp = (String)inParams.get(_S[ 58]);

            // Both branches overwrite this with the test reply. Starting at -1 means an unset
            // value would still count as a failure.
            int iSvrResponse = -1;
            InetAddress inet = InetAddress.getByName(strIp);
            AidpDiscoverInfo aDiscoverInfo = null;
            AidpSession aidpSession = null;
            // Stays 1 on the IPv4 path and is set to 4 on the IPv6 path. The later choice between
            // the two setIpConfiguration forms depends on it.
            int NIC = 1;

            String strMacAddress = (String)inParams.get(_S[ 48]);   // mac address of the unit
            String strGateway = (String)inParams.get(_S[ 36]);

            if (inet instanceof Inet6Address)
            {
                MacAddress mac = new MacAddress(strMacAddress);
                IpAddress ipAddress = new IpAddress(strIp);
                IpAddress ipGateway;
                // A missing or empty gateway is replaced by a fixed default from the string table.
                if (strGateway == null || strGateway.length() == 0)
                {
                    ipGateway = new IpAddress(_S[ 37]);
                }
                else
                {
                    ipGateway = new IpAddress(strGateway);
                }

                String localHost = _S[ 50];
                
                // Chooses the local bind address by scope, in the same way the IPv6 discovery path
                // does.
                if (inet.isSiteLocalAddress())
                {
                    localHost = _S[ 31];
                }
                else if (inet.isLinkLocalAddress())
                {
                    localHost = _S[ 54];
                }

                // get prefix length, use default if it does not exist
                int iPrefixLength = 64;
                // The prefix length is optional and must be stored as an Integer, or the cast
                // throws ClassCastException. When it is absent, 64 is used.
                Integer iPrefixLengthObj = (Integer)inParams.get(_S[ 47]);
                if (iPrefixLengthObj != null)
                {
                    iPrefixLength = iPrefixLengthObj.intValue();
                }
                
                // configure through an ipv6 aidp session
                aidpSession = new AidpSession(InetAddress.getByName(localHost));
                NIC = 4;
                // The IPv6 request carries the prefix length and the NIC value, along with the
                // unit's MAC, the new address and the gateway.
                aDiscoverInfo = new AidpDiscoverInfo(0, new MacAddress(strMacAddress), new IpAddress(strIp), new IpAddress(_S[ 46]), ipGateway, "", iPrefixLength, NIC);

                // log discover info
                Trace.logInfo(_S[ 56], _S[ 59] + strMacAddress + _S[ 27] + strIp + _S[ 52] + ipGateway.toString());

                // send test configuration request
                iSvrResponse = aidpSession.testIpConfiguration(NIC, aDiscoverInfo);
            }
            else
            {
                // configure through an ipv4 aidp session
                String strDevStartIp = (String)inParams.get(_S[ 44]);
                // The IPv4 session is addressed over the device's start-to-end range, and this end
                // value is also placed in the request.
                String strDevEndIp = (String)inParams.get(_S[ 55]);
                long lDevStartIp = IpAddress.getLong(strDevStartIp);
                long lDevEndIp = IpAddress.getLong(strDevEndIp);
    
                // Each call creates a new session; no session is reused between calls.
                aidpSession = new AidpSession(lDevStartIp, lDevEndIp);
                MacAddress mac = new MacAddress(strMacAddress);
                IpAddress ipAddress = new IpAddress(strIp);
                IpAddress ipDevStartIp = new IpAddress(strDevStartIp);
                IpAddress ipDevEndIp = new IpAddress(strDevEndIp);
                IpAddress ipGateway;
                // A missing or empty gateway is replaced by a fixed default, just as on the IPv6
                // path.
                if (strGateway == null || strGateway.length() == 0)
                {
                    ipGateway = new IpAddress(_S[ 28]);
                }
                else
                {
                    ipGateway = new IpAddress(strGateway);
                }
                // Built from the unit's MAC, the new address, the end of the range and the
                // gateway.
                aDiscoverInfo = new AidpDiscoverInfo(0, mac, ipAddress, ipDevEndIp, ipGateway);

                // log discover info
                Trace.logInfo(_S[ 53], _S[ 34] + strMacAddress + _S[ 45] + strIp + _S[ 51] + strDevStartIp + _S[ 33] + strDevEndIp + _S[ 49] + ipGateway.toString());

                // send test configuration request
                iSvrResponse = aidpSession.testIpConfiguration(aDiscoverInfo);
            }

            // ensure the unit is ready for configuration
            if (iSvrResponse != 0)
            {
                // we have encountered an error that we cannot deal with
                Trace.logError(_S[ 24], _S[ 32] + iSvrResponse);
                // A nonzero test reply stops the method here, before any configuration request is
                // sent.
                throw new NmmCommunicationException();
            }
            else
            {
                Trace.logInfo(_S[ 39], _S[ 38]);
            }
            
            Trace.logInfo(_S[ 43], _S[ 42]);
            // Reset so that the zero test reply cannot be mistaken for the result of the
            // configuration request.
            iSvrResponse = -1;
            // NIC equal to 1 means the IPv4 path ran, so the single-argument form is used. The
            // IPv6 path passes its NIC value explicitly.
            if (NIC == 1)
            {
                iSvrResponse = aidpSession.setIpConfiguration(aDiscoverInfo);
            }
            else
            {
                // use AIDP V2 setIpConfiguration
                iSvrResponse = aidpSession.setIpConfiguration(NIC, aDiscoverInfo);
            }

            // ensure the unit was successfully configured
            if (iSvrResponse != 0)
            {
                // we have encountered an error that we cannot deal with
                Trace.logError(_S[ 30], _S[ 35] + iSvrResponse);
                // A nonzero reply to the configuration request is reported as a communication
                // failure, the same as a failed test.
                throw new NmmCommunicationException();
            }
            else
            {
                // successfully configured
                Trace.logInfo(_S[ 57], _S[ 40]);
            }
        }
        catch (UnknownHostException e)
        {
            // Unresolvable hosts and invalid arguments are wrapped as NmmOperationException, with
            // the cause kept.
            Trace.logError(_S[ 26], _S[ 25], e);
            throw new NmmOperationException(e);
        }
        catch (ExceptionInvalidArgument e)
        {
            Trace.logError(_S[ 29], _S[ 41], e);
            throw new NmmOperationException(e);
        }
    }

	/**
	 * String table indexed by position. Each entry is built once at class initialisation through
	 * toKeyedChars and then decode.
	 */
	private static final String[] _S = {
		decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
		decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
		decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
		decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
		decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
		decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
		decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
		decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
		decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
		decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
		decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
		decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
		decode(toKeyedChars("")), decode(toKeyedChars(""))};

	// single character strings get an extra xor before decoding
	private static char[] toKeyedChars(String s)
	{
		// Only strings shorter than two characters get the extra XOR with 0x39. Longer strings
		// pass through unchanged as a character array.
		char[] cs = s.toCharArray();
		if (cs.length < 2)
		{
			cs[0] ^= 0x39;
		}
		return cs;
	}

	// decodes an entry of the string table with a repeating five character xor key
	private static String decode(char[] cs)
	{
		// XORs each character with a key chosen by its index modulo 5. For example, index 7 gives
		// 7 % 5 = 2, so the key is 64. Interning the result makes equal entries share one String
		// instance.
		for (int y=0; y<cs.length; y++)
		{
			int k1;
			switch (y % 5)
			{
			case 0: k1 = 5; break;
			case 1: k1 = 22; break;
			case 2: k1 = 64; break;
			case 3: k1 = 27; break;
			default: k1 = 57; break;
			}
			cs[y] = (char)(cs[y] ^ k1);
		}
		return new String(cs).intern();
	}
}
