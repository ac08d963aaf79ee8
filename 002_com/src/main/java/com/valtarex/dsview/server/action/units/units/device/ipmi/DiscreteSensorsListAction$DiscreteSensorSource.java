/*
 * Supplies the discrete sensor rows for one unit and sensor id. getSensors asks the unit's IPMI
 * proxy for the sensor records, wraps each one in DisplayableDiscreteSensor and keeps only those
 * that are not disabled. A RemoteException is not passed on; it is recorded in the ActionErrors
 * given to the constructor. Equality and hash code use only the unit and the sensor id, so the
 * errors object plays no part in comparing sources.
 */
package com.valtarex.dsview.server.action.units.units.device.ipmi;

import com.valtarex.dsview.server.amp.AmpError;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.osa.ipmi.DiscreteSensorInfo;
import com.valtarex.osa.ipmi.IPMIHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.apache.axis.types.UnsignedInt;
import org.apache.struts.action.ActionErrors;

public class DiscreteSensorsListAction$DiscreteSensorSource {
    private Unit unit;
    private String sensorId;
    private ActionErrors errors;
    private static final String errorKey;

    public DiscreteSensorsListAction$DiscreteSensorSource(Unit unit, String sensorId, ActionErrors errors)
    {
        this.unit = unit;
        this.sensorId = sensorId;
        this.errors = errors;
    }

    @Override
    public int hashCode()
    {
        // Sums the two hash codes, wrapping on int overflow. This agrees with equals because both
        // use the same two fields.
        return unit.hashCode() + sensorId.hashCode();
    }

    @Override
    public boolean equals(Object o)
    {
        return unit.equals(((DiscreteSensorsListAction$DiscreteSensorSource) o).unit)
            && sensorId.equals(((DiscreteSensorsListAction$DiscreteSensorSource) o).sensorId);
    }

    public List getSensors() throws RemoteException
    {
      boolean raise;
      // Read once per call. When the flag is set, the loop below stops after the first record,
      // whether or not that record was kept.
      raise = Handler.flowFlag;
      
        List sensors = new ArrayList();
        try
        {
            DiscreteSensorInfo[] results = IPMIHelper.getProxy(unit)
                .getDiscreteSensorInfo(new UnsignedInt(sensorId));
                
            for (int i = 0; i < results.length; i++)
            {
                DisplayableDiscreteSensor sensor = new DisplayableDiscreteSensor(results[i]);
                if (!sensor.isDisabled())
                {
                    sensors.add(sensor);
                }

                if (raise) break;
            }
        }
        catch (RemoteException re)
        {
            // The exception can only come from the proxy call before the loop, so the list
            // returned in this case is empty.
            errors.add(errorKey, new AmpError(IpmiActionHelper.getError(re)));
        }
        return sensors;
    }

    static
    {
        errorKey = xorToString(toXorChars(""));
    }

    // Decodes the obfuscated string constants.
    private static char[] toXorChars(String s)
    {
        char[] cs = s.toCharArray();
        if (cs.length < 2)
        {
            cs[0] ^= 0x24;
        }
        return cs;
    }

    private static String xorToString(char[] cs)
    {
        // XORs each char in place with a key chosen by its position modulo 5, so the key pattern
        // repeats every five chars (index 7 uses the case-2 key). Interning the result makes equal
        // constants share one String instance.
        for (int i = 0; i < cs.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 36;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
