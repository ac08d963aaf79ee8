/*
 * Describes a bulk operation that merges two or more selected target devices. It wraps a
 * caller-supplied map. The constructor stamps one fixed entry into it, addData adds more, and the
 * getters read the operation name, task name and operation data back out by fixed keys. getTask
 * copies the operation id, rights rule and data map from that same map into a new
 * MergeTargetDevicesTask, so those entries must be added before getTask is called. Both
 * isApplicable and verifyDeviceType require a target device.
 */
package com.valtarex.dsview.server.action.units.views.operations;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.task.MergeTargetDevicesTask;
import com.valtarex.dsview.server.task.UnitProcessingTask;
import com.valtarex.dsview.server.util.operations.OperationTypeHelper;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class MultiMergeTargetDevicesOperation extends AbstractMultiDeviceOperation
{
    /**
     * Replaced by the constructor argument, so this map is shared with the caller and entries
     * written here are visible to it; a null argument makes the constructor's put throw
     * NullPointerException.
     */
    private Map data = new HashMap();
    /**
     * Key and rule constants built once at class load and picked by index, so reordering the array
     * changes which map entry each getter reads.
     */
    private static final String[] strings = { decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")) };;

    public MultiMergeTargetDevicesOperation(Map data)
    {
        this.data = data;
        // Writes a fixed entry into the caller's map, overwriting any value already held under
        // that key; an unmodifiable map would throw UnsupportedOperationException here.
        this.data.put(strings[11], strings[12]);
    }

    @Override
    public void addData(String field, Object value)
    {
        this.data.put(field, value);

    }

    public Map getOperationData()
    {
        // Returns null when nothing is stored under this key; a non-Map value there makes the cast
        // throw ClassCastException.
        return (Map) (data.get(strings[2]));
    }

    @Override
    public String getOperation()
    {
        return (String) data.get(strings[0]);
    }

    @Override
    public String getTaskName()
    {
        return (String) data.get(strings[1]);
    }

    @Override
    public UnitProcessingTask getTask()
    {
        boolean flag = Handler.controlFlag;
        MergeTargetDevicesTask task = new MergeTargetDevicesTask();
        // Each value is read from the map at call time, so a missing entry passes null to the
        // matching setter instead of failing here.
        task.setOperationId((String) data.get(strings[8]));
        task.setOperationRightsRule((String) data.get(strings[9]));
        task.setOperationData((Map) data.get(strings[10]));
        if (Handler.controlFlagToggle)
        {
            Handler.controlFlag = !flag;
        }
        return task;
    }

    @Override
    public String getDomainRightsRule()
    {
        return strings[3];
    }

    @Override
    public String getDeviceRightsRule(Unit dev)
    {
        return strings[4];
    }

    @Override
    public boolean verifyDeviceType(Unit dev)
    {
        // Starts false so that a database error while checking the type excludes the device; that
        // error is logged with the device name appended to a message constant.
        boolean result = false;
        try
        {
            result = dev.isTargetDevice();
        }
        catch (SQLException e)
        {
            Trace.logError(strings[7], strings[6] + dev.getName(), e);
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

                // Unmanaged target devices never qualify. Generic target devices qualify without
                // the per-unit lookup, and the others qualify only if OperationTypeHelper does not
                // report this operation as unsupported for them.
                if (unit.isTargetDevice() && !unit.isUnManaged())
                {
                    if (unit.isGenericTargetDevice())
                    {
                        result = true;
                    }
                    else
                    {
                        result = !OperationTypeHelper.isUnsupportedUnitOperation(unit, strings[5]);
                    }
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
    public int getMinAllowed()
    {
        // A merge needs at least two selected devices, and isExclusive keeps other operations out
        // of the same selection.
        return 2;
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
        // A single-character value is first XORed with 0x7d; decode then XORs index 0 with 43, so
        // that character ends up XORed with both keys.
        if (chars.length < 2)
        {
            chars[0] ^= 0x7d;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5. For example, index 7
     * gives 7 % 5 = 2 and key 54, so the keys repeat every five characters. The result is interned
     * so that equal constants share one instance.
     */
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 125;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
