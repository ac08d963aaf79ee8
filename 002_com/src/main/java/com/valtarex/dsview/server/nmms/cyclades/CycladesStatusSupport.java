/*
 * Builds a UnitStatus for one Cyclades unit by fetching a status page from the unit and adding one
 * ConnectionStatus for each connection path of the unit. The overall status depends on whether the
 * fetched content starts with a fixed prefix. A failed fetch is swallowed, so a status object is
 * still returned. A database failure while reading the paths marks the status incomplete instead
 * of throwing. The class keeps no state, so init does nothing, and the list form of
 * getStatusInformation always throws.
 */
package com.valtarex.dsview.server.nmms.cyclades;

import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.StatusFeatureInterface;
import com.valtarex.dsview.server.service.unitstatus.ConnectionStatus;
import com.valtarex.dsview.server.service.unitstatus.UnitStatus;
import com.valtarex.dsview.server.util.ConnectionPathHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * CycladesStatusSupport retrieves the current unit status.
 * 
 */
public class CycladesStatusSupport implements StatusFeatureInterface
{

    /**
     * Page requested from the unit; its content decides the overall status.
     */
    private static String statusPath =
        fromXorBuffer(toXorBuffer(""));
    
    /**
     * No initialization needed.
     */
    @Override
    public void init(Nmm unitType, Element featureData)
            throws ExceptionRequestFailed
    {
    // currently stateless
    }

    /**
     * Retrieve the units current status
     * 
     */
    @Override
    public UnitStatus getStatusInformation(Unit unit)
            throws NmmOperationException
    {
        UnitStatus status = new UnitStatus(unit.getOid());
        
        String content = "";
        try
        {
            // A communication error is swallowed so a status is still returned; content then stays
            // empty and goes through the prefix check below.
            content = CycladesHttpsHelper.getContent(unit, statusPath);
        }
        catch (NmmOperationException ex)
        {
            // ignored; the content stays empty
        }
        // Only content beginning with this prefix gives status 2; any other content gives 1.
        if (content.startsWith(strings[2]))
        {
            status.setStatus(2);
        } else {
            status.setStatus(1);
        }
        
        try
        {
            // The paths come from a query that may throw SQLException, which the catch below
            // handles.
            List paths = ConnectionPathHelper.getConnectionPaths(unit);
            for (Iterator it = paths.iterator(); it.hasNext();)
            {
                ConnectionPath path = (ConnectionPath) it.next();
                // The user side segment type picks the fifth constructor argument: 2 for type 1
                // and 1 for any other type; the other arguments are the same in both branches.
                if (path.getUserSideSegment().getType() == 1)
                {
                    status.addConnectionStatus(new ConnectionStatus(
                            path.getUserPort(), path.getCascadePort(), 
                            0, 
                            path.getRip(), 
                            2, 
                            1));
                }
                else
                {
                    status.addConnectionStatus(new ConnectionStatus(
                            path.getUserPort(), path.getCascadePort(), 
                            0, 
                            path.getRip(), 
                            1, 
                            1));
                }
            }
            // Reached only after every path has been added.
            status.setCompleteStatusIndicator(true);
        } catch (SQLException e) 
        {
            // On a database failure the status keeps its overall value and any connection statuses
            // already added, but it is marked incomplete and no exception is thrown.
            Trace.logError(strings[3],
                      strings[1], e);
            status.setCompleteStatusIndicator(false);
        }
        
        return status;
    }

    /**
     * Method implemented on StatusFeatureInterface. This class does not support
     * bulk status requests.
     */
    @Override
    public List getStatusInformation(Unit unit, List ripList)
            throws NmmOperationException
    {
        // bulk status request not supported
        throw new NmmOperationException(
                strings[0]);
    }
    
	/**
	 * Texts used above, including the status prefix and the messages, are taken by index from this
	 * table.
	 */
	private static final String[] strings = 
	{		
		fromXorBuffer(toXorBuffer("")),
		fromXorBuffer(toXorBuffer("")),
		fromXorBuffer(toXorBuffer("")),
		fromXorBuffer(toXorBuffer("")),
	};		

    /**
     * XORs each char in place with a key picked by its position modulo five, then returns the
     * interned result.
     */
    private static String fromXorBuffer(char[] buffer)
    {
        for (int i = 0, n = buffer.length; i < n; ++i)
        {
            int x;
            switch (i % 5)
            {
                case 0: x = 0x19; break; 
                case 1: x = 0x6C; break;
                case 2: x = 0x56; break;
                case 3: x = 0x13; break;
                default: x = 0x46; break;
            }
            buffer[i] ^= x;
        }
        return new String(buffer).intern();
    }
    
    private static char[] toXorBuffer(String string)
    {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x46 + 0x00;
        return chars;
    }    
}
