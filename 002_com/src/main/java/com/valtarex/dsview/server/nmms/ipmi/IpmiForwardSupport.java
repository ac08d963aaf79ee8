/*
 * Forwards IPMI chassis operations aimed at a unit connection to the IPMI feature of the NMM that
 * manages the user-side unit of that connection's path. Each chassis call checks that the target
 * is exactly a UnitConnection, takes the first connection path to its end point, resolves that
 * path's user-side unit and its NMM, looks up the NMM's IPMI feature by name, and calls the same
 * operation on it with the path. Every missing link, and any SQLException, becomes an
 * NmmOperationException. isSupported also accepts a Unit and walks all candidate paths instead of
 * only the first. All log and exception texts come from a static string table filled when the
 * class is loaded, and the class keeps no per-instance state.
 */
package com.valtarex.dsview.server.nmms.ipmi;

import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.service.nmm.IpmiFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.ConnectionPathHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Holds no fields, so every instance behaves the same no matter which Nmm it was initialised with.
 */
public class IpmiForwardSupport implements IpmiFeatureInterface
{

    /**
     * Ignores both arguments, so the other methods need no prior call to this one.
     */
    @Override
    public void init(Nmm nmm, Element element) throws ExceptionRequestFailed
    {
    }

    /* (non-Javadoc)
     * @see com.valtarex.dsview.server.service.nmm.IpmiFeatureInterface#chassisControl(java.lang.Object, int)
     */
    @Override
    public int chassisControl(Object object, int action)
            throws NmmOperationException
    {
        // Compares the exact class, so a subclass of UnitConnection is rejected too, and a null
        // object fails with NullPointerException rather than NmmOperationException.
        if (object.getClass() != UnitConnection.class) 
        {
            Trace.logError(DECODESTRINGS[65], DECODESTRINGS[68] + object.getClass().toString());
            throw new NmmOperationException(DECODESTRINGS[66]);
        }
        else
        {
            UnitConnection unitConnection = (UnitConnection)object;
            try 
            {                               
                Trace.logInfo(DECODESTRINGS[56], DECODESTRINGS[61]);
                // Only the first path is used and any further paths are ignored, so the order
                // returned by the helper decides which NMM receives the command.
                Iterator connectionPathIterator = ConnectionPathHelper.getConnectionPathsToEndPoint(unitConnection).iterator();
                if(!connectionPathIterator.hasNext())
                {
                    Trace.logError(DECODESTRINGS[58], DECODESTRINGS[57]);
                    throw new NmmOperationException(DECODESTRINGS[59]);
                }
                ConnectionPath cpath = (ConnectionPath)connectionPathIterator.next();
                Unit unit = cpath.getUserSideUnit();
                // A path without a user-side unit leaves no NMM to forward to, so this is treated
                // as a failure instead of trying another path.
                if(unit == null)
                {
                    Trace.logError(DECODESTRINGS[50], DECODESTRINGS[69]);
                    throw new NmmOperationException(DECODESTRINGS[62]);
                }
                Trace.logInfo(DECODESTRINGS[63], DECODESTRINGS[53] + unit.getName());
                Nmm unmm = unit.getNmm();
                // The feature is looked up by a name from the string table; null means that NMM
                // offers no IPMI feature, and an object of another type would fail the cast with
                // ClassCastException.
                IpmiFeatureInterface ipmiFeatureInterface = (IpmiFeatureInterface)unmm.getFeatureInterface(DECODESTRINGS[67]);
                if(ipmiFeatureInterface != null)
                {
                    Trace.logInfo(DECODESTRINGS[51], DECODESTRINGS[55]);
                    // The delegate receives the ConnectionPath rather than the UnitConnection, and
                    // its result is returned unchanged.
                    return ipmiFeatureInterface.chassisControl(cpath, action);
                }
                throw new NmmOperationException(DECODESTRINGS[52]);
            }
            catch (SQLException e) 
            {
                // The SQL error is logged together with its cause, but the thrown exception
                // carries only a message, not the cause.
                Trace.logError(DECODESTRINGS[60], DECODESTRINGS[54], e);
                throw new NmmOperationException(DECODESTRINGS[64]);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.valtarex.dsview.server.service.nmm.IpmiFeatureInterface#chassisIdentify(java.lang.Object, int)
     */
    @Override
    public int chassisIdentify(Object target, int state)
            throws NmmOperationException
    {
        // Uses the same exact-class check as chassisControl, with the same behaviour for
        // subclasses and for null.
        if (target.getClass() != UnitConnection.class) 
        {
            Trace.logError(DECODESTRINGS[49], DECODESTRINGS[46] + target.getClass().toString());
            throw new NmmOperationException(DECODESTRINGS[34]);
        }
        else
        {
            UnitConnection unitConnection = (UnitConnection)target;
            try 
            {                               
                Trace.logInfo(DECODESTRINGS[35], DECODESTRINGS[36]);
                Iterator connectionPathIterator = ConnectionPathHelper.getConnectionPathsToEndPoint(unitConnection).iterator();
                // Unlike chassisControl, an empty path list throws here without logging first.
                if(!connectionPathIterator.hasNext())
                {
                    throw new NmmOperationException(DECODESTRINGS[33]);
                }
                ConnectionPath cpath = (ConnectionPath)connectionPathIterator.next();
                Unit unit = cpath.getUserSideUnit();
                if(unit == null)
                {
                    Trace.logError(DECODESTRINGS[42], DECODESTRINGS[48]);
                    throw new NmmOperationException(DECODESTRINGS[38]);
                }
                Trace.logInfo(DECODESTRINGS[40], DECODESTRINGS[37] + unit.getName());
                Nmm unmm = unit.getNmm();
                IpmiFeatureInterface ipmiFeatureInterface = (IpmiFeatureInterface)unmm.getFeatureInterface(DECODESTRINGS[41]);
                if(ipmiFeatureInterface != null)
                {
                    Trace.logInfo(DECODESTRINGS[45], DECODESTRINGS[32]);
                    // Forwards the identify state together with the first path, and passes the
                    // delegate's int result straight back.
                    return ipmiFeatureInterface.chassisIdentify(cpath, state);
                }
                throw new NmmOperationException(DECODESTRINGS[44]);
            }
            catch (SQLException e) 
            {
                Trace.logError(DECODESTRINGS[43], DECODESTRINGS[47], e);
                throw new NmmOperationException(DECODESTRINGS[39]);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.valtarex.dsview.server.service.nmm.IpmiFeatureInterface#getChassisStatus(java.lang.Object)
     */
    @Override
    public long getChassisStatus(Object target)
            throws NmmOperationException
    {
        if (target.getClass() != UnitConnection.class) 
        {
            Trace.logError(DECODESTRINGS[17], DECODESTRINGS[16] + target.getClass().toString());
            throw new NmmOperationException(DECODESTRINGS[28]);
        }
        else
        {
            UnitConnection unitConnection = (UnitConnection)target;
            try 
            {                               
                Trace.logInfo(DECODESTRINGS[25], DECODESTRINGS[21]);
                Iterator connectionPathIterator = ConnectionPathHelper.getConnectionPathsToEndPoint(unitConnection).iterator();
                if(!connectionPathIterator.hasNext())
                {
                    // Like chassisIdentify, the empty-path case throws without a log entry.
                    throw new NmmOperationException(DECODESTRINGS[27]);
                }
                ConnectionPath cpath = (ConnectionPath)connectionPathIterator.next();
                Unit unit = cpath.getUserSideUnit();
                if(unit == null)
                {
                    Trace.logError(DECODESTRINGS[22], DECODESTRINGS[14]);
                    throw new NmmOperationException(DECODESTRINGS[23]);
                }
                Trace.logInfo(DECODESTRINGS[15], DECODESTRINGS[26] + unit.getName());
                Nmm unmm = unit.getNmm();
                IpmiFeatureInterface ipmiFeatureInterface = (IpmiFeatureInterface)unmm.getFeatureInterface(DECODESTRINGS[29]);
                if(ipmiFeatureInterface != null)
                {
                    Trace.logInfo(DECODESTRINGS[31], DECODESTRINGS[18]);
                    // The long status comes from the delegate unmodified; this method never builds
                    // a status value itself.
                    return ipmiFeatureInterface.getChassisStatus(cpath);
                }
                throw new NmmOperationException(DECODESTRINGS[19]);
            }
            catch (SQLException e) 
            {
                Trace.logError(DECODESTRINGS[20], DECODESTRINGS[24], e);
                throw new NmmOperationException(DECODESTRINGS[30]);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.valtarex.dsview.server.service.nmm.IpmiFeatureInterface#isSupported(java.lang.Object)
     */
    @Override
    public boolean isSupported(Object target)
            throws NmmOperationException
    {
        try {
            // A Unit counts as supported when any of its selected connections is supported.
            if (target instanceof Unit)
            {
                Trace.logInfo(DECODESTRINGS[12], DECODESTRINGS[2] + target);
                // The query string and its parameters (the unit plus the value 5) select the
                // connections; each result is then checked through the UnitConnection branch
                // below.
                List unitConnections = UnitConnection.findAll(DECODESTRINGS[4], new Object[] { target, new Integer(5) });
                Iterator it = unitConnections.iterator();
                while(it.hasNext())
                {
                    // This recursive call takes the UnitConnection branch, and the loop stops at
                    // the first connection that reports true.
                    if(isSupported(it.next()))
                    {
                        return true;
                    }
                }
                return false;
            }
            if (target instanceof UnitConnection)
            {
                Trace.logInfo(DECODESTRINGS[7], DECODESTRINGS[0] + target);
                // Unlike the chassis methods, every path is examined here, not only the first.
                List cpaths = (List)ConnectionPathHelper.getConnectionPathsToEndPoint((UnitConnection)target);
                Iterator iter = cpaths.iterator();
                while(iter.hasNext())
                {
                    ConnectionPath cpath = (ConnectionPath)iter.next();
                    Unit unit = cpath.getUserSideUnit();
                    // Paths without a user-side unit are skipped rather than ending the search.
                    if(unit == null)
                    {
                        Trace.logInfo(DECODESTRINGS[8], DECODESTRINGS[6]);
                        continue;
                    }
                    Trace.logInfo(DECODESTRINGS[11], DECODESTRINGS[1] + unit.getName());
                    Nmm unmm = unit.getNmm();
                    IpmiFeatureInterface ipmiFeatureInterface = (IpmiFeatureInterface)unmm.getFeatureInterface(DECODESTRINGS[10]);
                    if(ipmiFeatureInterface != null)
                    {
                        // The answer comes from the first path whose NMM has the feature, even
                        // when it is false; later paths are not tried. The delegate receives the
                        // user-side segment, not the path.
                        return ipmiFeatureInterface.isSupported(cpath.getUserSideSegment());
                    }
                }
                return false;
            }
            // Any other target type is reported as unsupported instead of raising an error.
            Trace.logInfo(DECODESTRINGS[9], DECODESTRINGS[3] + target.getClass().toString());
            return false;
        }
        catch (SQLException ex)
        {
            Trace.logError(DECODESTRINGS[5], DECODESTRINGS[13], ex);
            // Unlike the chassis methods, a database failure yields false here rather than an
            // exception.
            return false;
        }
    }
    
 
	// Encoded message table, decoded once when the class is loaded
	private static final String DECODESTRINGS[] = {decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars(""))};

	/**
	 * Turns the token into a new char array for decodeString. A one-character token also has its
	 * character XORed with 105 here, and decodeString then applies mask 36 at position 0, so its
	 * net mask is 105 ^ 36 = 77.
	 */
	private static char[] decodeChars(String token)
	{
		char[] charDecode = token.toCharArray();
		if (charDecode.length < 2)
			charDecode[0] = (char) (charDecode[0] ^ 105);
		return charDecode;
	}

	/**
	 * Works on the array in place: each char is XORed with one of five masks chosen by its
	 * position, and the same array is then turned into the result string.
	 */
	private static String decodeString(char[] charDecode)
	{
		int inLength = charDecode.length;
		for (int i = 0; i < inLength; i++)
		{
			char decodeChar = charDecode[i], mask;
			// The masks repeat every five positions; for example, position 7 gives 7 % 5 = 2 and
			// mask 43, and position 9 gives 4 and mask 105.
			switch (i % 5)
			{
				case 0:
					mask = (char) 36;
					break;
				case 1:
					mask = (char) 102;
					break;
				case 2:
					mask = (char) 43;
					break;
				case 3:
					mask = (char) 11;
					break;
				default:
					mask = (char) 105;
					break;

			}
			// Because XOR is its own inverse, applying the same position masks to the result gives
			// back the input.
			decodeChar ^= mask;
			charDecode[i] = decodeChar;
		}
		// Interning makes equal results share one String instance across the table and the rest of
		// the JVM.
		return (new String(charDecode)).intern();
	}
}
