/*
 * Builds a TrapEvent with two bindings, an octet string and then an Integer32, and checks its
 * typed accessors by index. The octet string accessor returns null for a wrong type or for an
 * index past the end, whereas the integer accessor throws IllegalArgumentException in both cases.
 */
package com.valtarex.dsview.server.service.trap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Date;
import java.util.Vector;

import org.junit.Test;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

/**
 * Reading a trap's variable bindings, as the appliances' trap handlers do.
 */
public class TrapEventTest
{
    @Test
    public void readsBindingsByIndex()
    {
        Vector binds = new Vector();
        binds.add(new VariableBinding(new OID("1.3.6.1.4.1.1.1"), new OctetString("kvm-7")));
        binds.add(new VariableBinding(new OID("1.3.6.1.4.1.1.2"), new Integer32(3)));
        TrapEvent trap = new TrapEvent(null, "10.0.0.1", 162, "public", "1.3.6.1.4.1.1", 6, 5, new Date(), binds);

        assertTrue(trap.isEnterpriseTrap());
        assertEquals(-1L, trap.getNodeID());
        // The test expects the length check to pass for the actual count of 2 and fail for 3.
        assertTrue(trap.isVarBindLengthValid(2));
        assertFalse(trap.isVarBindLengthValid(3));
        assertEquals("kvm-7", trap.getSnmpOctetStringVarBindValue(0).toString());
        assertNull("not an octet string", trap.getSnmpOctetStringVarBindValue(1));
        assertNull("past the end", trap.getSnmpOctetStringVarBindValue(2));
        assertEquals(3, trap.getSnmpInt32VarBindValue(1));
        // Index 0 holds a string and index 2 is past the end, so both must throw.
        for (int index : new int[] {0, 2})
        {
            try
            {
                trap.getSnmpInt32VarBindValue(index);
                fail("no integer at " + index);
            }
            catch (IllegalArgumentException expected)
            {
            }
        }
    }
}
