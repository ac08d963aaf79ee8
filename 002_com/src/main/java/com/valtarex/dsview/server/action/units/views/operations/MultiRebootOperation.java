/*
 * Defines a bulk operation that reboots the selected controllers. It reads its operation and task
 * names from a caller-supplied map, returns fixed rights-rule constants and hands out a fresh
 * RebootApplianceTask that carries no map data. A unit qualifies only when it is a controller
 * whose Nmm supports a given feature and exposes a ControlFeatureInterface. That interface must
 * also report the operation as supported, and the unit must pass the base class check. Any
 * SQLException or NmmOperationException met on the way yields false instead of propagating.
 */
package com.valtarex.dsview.server.action.units.views.operations;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.ControlFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.task.RebootApplianceTask;
import com.valtarex.dsview.server.task.UnitProcessingTask;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * This operation allows to reboot the controllers that are currently selected.
 */
public class MultiRebootOperation extends AbstractMultiDeviceOperation
{
    /**
     * Replaced by the constructor argument and afterwards only read, by getOperation and
     * getTaskName.
     */
    private Map data = new HashMap();
    /**
     * Constants picked by index in the getters and in isApplicable, so their order matters.
     */
    private static final String[] strings = { decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };;

    public MultiRebootOperation(Map data)
    {
        this.data = data;
    }

    @Override
    public String getDomainRightsRule()
    {
        return strings[1];
    }

    @Override
    public String getDeviceRightsRule(Unit dev)
    {
        // The device rule is a constant and does not depend on which unit is passed.
        return strings[0];
    }

    @Override
    public boolean verifyDeviceType(Unit dev)
    {
        boolean result = false;
        try
        {
            // A failed lookup leaves result false, so the device is treated as not a controller.
            result = dev.isController();
        }
        catch (SQLException e)
        {
            // do nothing, return false
        }
        return result;
    }

    @Override
    public String getOperation()
    {
        return (String) data.get(strings[6]);
    }

    @Override
    public String getTaskName()
    {
        return (String) data.get(strings[5]);
    }

    @Override
    public UnitProcessingTask getTask()
    {
        // A new task on each call, built without any values from the map.
        return new RebootApplianceTask();
    }

    @Override
    public boolean isApplicable(Object obj)
    {
        boolean result = false;

        if (obj instanceof Unit)
        {
            try
            {
                Unit unit = (Unit) obj;

                if (unit.isController())
                {
                    Nmm nmm = unit.getNmm();
                    // The null check comes first because short-circuit evaluation then keeps
                    // isFeatureSupported from being called on a missing Nmm.
                    if ((nmm != null) && nmm.isFeatureSupported(strings[2]))
                    {
                        // The returned object is cast directly, so it must be a
                        // ControlFeatureInterface or the cast throws ClassCastException; a null
                        // passes the cast and is checked below.
                        ControlFeatureInterface controlInterface = (ControlFeatureInterface) nmm
                                .getFeatureInterface(strings[3]);

                        if (controlInterface != null)
                        {
                            try
                            {
                                if (controlInterface.isOperationSupported(strings[4], unit))
                                {
                                    // The base class rule is consulted only after every
                                    // controller-specific check passes, so both must agree.
                                    result = super.isApplicable(obj);
                                }

                            }
                            catch (NmmOperationException noe)
                            {
                                // unsupported operation, so result = false;
                            }
                        }
                    }
                }
            }
            catch (SQLException e)
            {
                // do nothing, return false
            }
        }
        return result;
    }

    // Decodes the XOR-encoded string constants.
    private static char[] toChars(String value)
    {
        char[] chars = value.toCharArray();
        // A single-character value is first XORed with 0x66; decode then XORs index 0 with 85, so
        // that character gets both keys.
        if (chars.length < 2)
        {
            chars[0] ^= 0x66;
        }
        return chars;
    }

    /**
     * XORs each character with a key chosen by index modulo 5. For example, index 8 gives 8 % 5 =
     * 3 and key 106. The result is interned.
     */
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
