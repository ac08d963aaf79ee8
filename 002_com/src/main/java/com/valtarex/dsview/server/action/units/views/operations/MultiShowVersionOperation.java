/*
 * Defines a bulk operation that shows the version of each selected controller. Its operation and
 * task names come from the caller's map by fixed keys, its rights rules are constants, and getTask
 * returns a fresh ShowVersionTask each time. isApplicable asks OperationTypeHelper whether the
 * operation is unsupported for the unit, then requires a controller, and finally defers to the
 * base class check.
 */
package com.valtarex.dsview.server.action.units.views.operations;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.task.ShowVersionTask;
import com.valtarex.dsview.server.task.UnitProcessingTask;
import com.valtarex.dsview.server.util.operations.OperationTypeHelper;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * This operation allows show the controllers versions.
 */
public class MultiShowVersionOperation extends AbstractMultiDeviceOperation
{
    private Map data = new HashMap();
    /**
     * Constants picked by index; the domain and device rules and the two map keys each use a
     * different slot.
     */
    private static final String[] strings = { decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")) };;

    public MultiShowVersionOperation(Map data)
    {
        this.data = data;
    }

    @Override
    public String getDomainRightsRule()
    {
        return strings[4];
    }

    @Override
    public String getDeviceRightsRule(Unit dev)
    {
        return strings[1];
    }

    @Override
    public boolean verifyDeviceType(Unit dev)
    {
        boolean result = false;
        try
        {
            // A database error leaves result false, so the device is not counted as a controller.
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
        return (String) data.get(strings[2]);
    }

    @Override
    public String getTaskName()
    {
        return (String) data.get(strings[3]);
    }

    @Override
    public UnitProcessingTask getTask()
    {
        return new ShowVersionTask();
    }

    @Override
    public boolean isApplicable(Object obj)
    {
        boolean result = false;

        if (obj instanceof Unit)
        {
            Unit unit = (Unit) obj;

            // check if unsupported operation
            if (!OperationTypeHelper.isUnsupportedUnitOperation(unit, strings[0]))
            {
                try
                {
                    if (unit.isController())
                    {
                        // Reached only for supported controllers, so the base class check can
                        // still reject the unit.
                        result = super.isApplicable(obj);
                    }
                }
                catch (SQLException e1)
                {
                    // do nothing, return false
                }
            }
        }
        return result;
    }

    // Decodes the XOR-encoded string constants.
    private static char[] toChars(String value)
    {
        char[] chars = value.toCharArray();
        // A single-character value is first XORed with 0x39; decode then XORs index 0 with 117.
        if (chars.length < 2)
        {
            chars[0] ^= 0x39;
        }
        return chars;
    }

    /**
     * XORs each character with a key chosen by index modulo 5. For example, index 9 gives 9 % 5 =
     * 4 and key 57. The result is interned.
     */
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
