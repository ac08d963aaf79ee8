/*
 * Describes an exclusive operation that splits one combined target device, which must be selected
 * alone. Like the merge operation, it shares the caller's map, stamps a fixed entry in the
 * constructor, accepts more entries through addData and builds its task from entries read when
 * getTask runs. It builds the same MergeTargetDevicesTask type, filled through the same three
 * setters with values from its own keys. isApplicable only counts user-side unit mappings, while
 * verifyDeviceType separately requires a target device.
 */
package com.valtarex.dsview.server.action.units.views.operations;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.task.MergeTargetDevicesTask;
import com.valtarex.dsview.server.task.UnitProcessingTask;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * This operation unmerges a combined target device, that is a device with
 * more than one user side unit mapping.
 * The maximum amount of selected devices allowed is 1.
 */
public class MultiUnMergeTargetDevicesOperation extends AbstractMultiDeviceOperation
{
    /**
     * Replaced by the constructor argument, so writes here also change the caller's map.
     */
    private Map data = new HashMap();
    private static final String[] strings = { decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };;

    public MultiUnMergeTargetDevicesOperation(Map data)
    {
        this.data = data;
        // Overwrites any caller value under this key; the map must be non-null and modifiable for
        // this put to succeed.
        this.data.put(strings[3], strings[2]);
    }

    @Override
    public void addData(String field, Object value)
    {
        this.data.put(field, value);

    }

    public Map getOperationData()
    {
        // Returns null when nothing is stored under this key; a non-Map value makes the cast throw
        // ClassCastException.
        return (Map) (data.get(strings[10]));
    }

    @Override
    public String getOperation()
    {
        return (String) data.get(strings[11]);
    }

    @Override
    public String getTaskName()
    {
        return (String) data.get(strings[5]);
    }

    @Override
    public UnitProcessingTask getTask()
    {
        // Values are read from the map when this runs, so anything added through addData before
        // this call reaches the task, and a missing entry passes null to its setter.
        MergeTargetDevicesTask task = new MergeTargetDevicesTask();
        task.setOperationId((String) data.get(strings[7]));
        task.setOperationRightsRule((String) data.get(strings[8]));
        task.setOperationData((Map) data.get(strings[6]));
        return task;
    }

    @Override
    public String getDomainRightsRule()
    {
        return strings[4];
    }

    @Override
    public String getDeviceRightsRule(Unit dev)
    {
        return strings[9];
    }

    @Override
    public boolean verifyDeviceType(Unit dev)
    {
        boolean result = false;
        try
        {
            result = dev.isTargetDevice();
        }
        catch (SQLException e)
        {
            // The error is logged with the device name appended to a message constant, and the
            // method still returns false.
            Trace.logError(strings[1], strings[0] + dev.getName(), e);
        }
        return result;
    }

    @Override
    public boolean isApplicable(Object obj)
    {
        boolean result = false;
        try
        {
            if (obj instanceof Unit)
            {
                Unit unit = (Unit) obj;
                // Needs more than one mapping, so a device with one mapping or none is not
                // offered; the device type is not tested here, and a non-Unit object is simply not
                // applicable.
                if (unit.getUserSideUnitMappings().size() > 1)
                {
                    result = true;
                }
            }
        }
        catch (SQLException e)
        {
            result = false;
        }

        return result;
    }

    @Override
    public int getMaxAllowed()
    {
        // Only one device can be selected at a time.
        return 1;
    }

    @Override
    public boolean isExclusive()
    {
        return true;
    }

    // Decodes the XOR-encoded string constants.
    private static char[] toChars(String value)
    {
        char[] chars = value.toCharArray();
        // A single-character value is first XORed with 2; decode then XORs index 0 with 76.
        if (chars.length < 2)
        {
            chars[0] ^= 2;
        }
        return chars;
    }

    /**
     * XORs each character with a key chosen by index modulo 5. For example, index 6 gives 6 % 5 =
     * 1 and key 13. The result is interned.
     */
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
