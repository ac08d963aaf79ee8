/*
 * Reports a unit's power state to the viewer as a small generic code. execute returns 0 unless the
 * unit from the request has an NMM that exposes a power-control feature interface. Only then does
 * it call findPowerState, which polls every connection where the unit is on the target side. Raw
 * states from type-3 connections are translated into codes 0 to 4, and connections that disagree
 * produce 4. The code is written as a decimal string, followed by a second, empty child.
 */
package com.valtarex.dsview.server.service.viewer;

import com.valtarex.dsview.common.xmlrpc.XmlHelper;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.nmms.power.UnitPowerControlSupport;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.PowerControlFeatureInterface;
import com.valtarex.lib.debug.Trace;

import java.net.InetAddress;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

public class GetPowerStateCmd extends UnitCmd
{
    private static final String[] powerStateStrings =
    {
            decode(toChars("")), // 0
            decode(toChars("")), // 1
            decode(toChars("")), // 2
            decode(toChars("")), // 3
            decode(toChars("")), // 4
            decode(toChars("")), // 5
            decode(toChars("")), // 6
            decode(toChars("")), // 7
            decode(toChars("")), // 8
    };
    @Override
    public void execute(InetAddress inetAddress, Element request, Element response)
    {
        // 0 is the default reported whenever a lookup step finds no unit, NMM or feature
        // interface.
        int state = 0;

        Unit unit = getUnit(request);
        if (unit != null)
        {
            Nmm nmmInterface = unit.getNmm();
            if (nmmInterface != null)
            {
                //get the feature interface from the nmm for this unit 
                //which implements PowerControlFeatureInterface 
                PowerControlFeatureInterface fif = 
                    (PowerControlFeatureInterface)nmmInterface.getFeatureInterface(powerStateStrings[2]);
                // The feature interface is only checked for presence; the actual query goes
                // through UnitPowerControlSupport in findPowerState.
                if (fif != null)
                {
                    // I know the unit adheres to PowerControlFeatureInterface
                    state = findPowerState(unit);
                }
            }
        }
        XmlHelper.createChildValue(response, powerStateStrings[0], state + "");
        XmlHelper.createChildValue(response, powerStateStrings[1], "");
    }

    private int findPowerState(Unit unit)
    {
        // Snapshot of a shared flag: when it is nonzero the method returns 0 after the first
        // connection, whatever that connection's state.
        int flowCheck = Handler.flowCheck;
        Integer powerState = null;
        int returnPowerState = 0;

        try
        {
            List unitConnections = UnitConnection.findAllByTargetSideUnit(unit);
            UnitPowerControlSupport powerControlInterface = new UnitPowerControlSupport();
            Iterator i = unitConnections.iterator();
            while (i.hasNext())
            {
                UnitConnection unitConnection = (UnitConnection)i.next();
                // Only connections of type 3 are queried; other types leave the result unchanged,
                // so a unit with no such connection reports 0.
                switch (unitConnection.getType())
                {
                    case 3:
                        {
                            int currentPowerState =  powerControlInterface.getPowerState(unitConnection); 
                            Trace.logInfo(powerStateStrings[3],
                                    powerStateStrings[6] + unit.getName() + powerStateStrings[4] + unitConnection + powerStateStrings[5] + currentPowerState);
                            // The first queried connection fixes the reference raw state and the
                            // returned code, and later connections are only compared with it.
                            if (powerState == null)
                            {
                                powerState = new Integer(currentPowerState);
                                //Translate from specific state to generic state
                                switch (currentPowerState)
                                {
                                    // Raw 2 or 6 maps to 1, 3 or 5 maps to 2, 4 or 7 maps to 3, 8
                                    // maps to 4, and anything else maps to 0.
                                    case 2:
                                    case 6:
                                    {
                                        returnPowerState = 1;
                                        break;
                                    }
                                    case 3:
                                    case 5:
                                    {
                                        returnPowerState = 2;
                                        break;
                                    }
                                    case 4:
                                    case 7:
                                    {
                                        returnPowerState = 3;
                                        break;
                                    }
                                    case 8:
                                    {
                                        returnPowerState = 4;
                                        break;
                                    }
                                    default:
                                    {
                                        // any other state reports 0
                                        returnPowerState = 0;
                                    }
                                }
                            }
                            else
                            {
                                // Connections disagree on their power state
                                if (powerState.intValue() != currentPowerState)
                                {
                                    // The comparison uses raw states, so connections reporting 2
                                    // and 6 still return 4 even though both map to 1; because raw
                                    // 8 also maps to 4, the caller cannot tell a mismatch from
                                    // state 8.
                                    return 4;
                                }
                            }
                        }
                        break;
                }
                // With the flow flag set only the first connection is examined
                if (flowCheck != 0)
                {
                    return 0;
                }
            }
        }
        catch (SQLException e)
        {
            // There was a problem getting power states, that's okay
            Trace.logError(powerStateStrings[8], powerStateStrings[7], e);
            // On a query error the failure is logged and the unit reports 0 instead of an error.
            return 0;
        }

        // Example: two type-3 connections that both report 3 return 2.
        return (returnPowerState);
    }

    /* Simple Decodes (quick) */
    private static char[] toChars(String v1)
    {
        char[] output = v1.toCharArray();
        // Single-character values get an extra mask
        if (output.length < 2)
        {
            // Only arrays shorter than two characters get this mask, applied to their first
            // character.
            output[0] ^= '\034';
        }

        return output;
    }

    // Decodes (slower)
    private static String decode(char[] ch)
    {
        char[] input = ch;
        char[] output = new char[input.length]; // Array to hold decoded string

        for (int x = 0; x < input.length; x++)
        {
            
                // The key character repeats every five positions and is chosen by the index modulo
                // 5.
                output[x] = (char) (input[x] ^ ((x % 5) == 0 ? '\030' : (x % 5) == 1 ? '\026' : (x % 5) == 2 ? '\030' : (x % 5) == 3 ? '@' : '\034'));
            
        }

        return new String(output).intern(); // Allocate string for return
    }
}
