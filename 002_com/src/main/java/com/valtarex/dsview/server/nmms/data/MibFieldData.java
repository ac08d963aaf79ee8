/*
 * Builds the type descriptor for one field backed by an SNMP MIB node once, in the constructor,
 * and stores it with the field name and the version bounds read from the element. The node is
 * looked up by the field name's name from MibNode's root. A missing node gives a generic Object
 * descriptor, and a node with symbols gives an enum. Otherwise the node's type code picks the
 * descriptor, and constraintRange merges the node's constraints into one min/max pair for the
 * sized or ranged kinds. The getters only return what the constructor stored.
 */
package com.valtarex.dsview.server.nmms.data;

import com.valtarex.dsview.server.service.nmm.DataFieldInfo;
import com.valtarex.protocols.snmp.ByteArrayLengthMibConstraint;
import com.valtarex.protocols.snmp.IntMibConstraint;
import com.valtarex.protocols.snmp.IntRangeMibConstraint;
import com.valtarex.protocols.snmp.MibNode;
import com.valtarex.protocols.snmp.StringLengthMibConstraint;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.w3c.dom.Element;

class MibFieldData extends AbstractFieldData
{
    final AbstractMibDataSource source;
    /**
     * Both bounds are MIBVersion inner instances created through source.new, so each is tied to
     * this field's source; the on-or-after bound passes false and the before bound passes true as
     * the constructor flag.
     */
    private AbstractMibDataSource.MIBVersion onOrAfterVersion;
    private AbstractMibDataSource.MIBVersion beforeVersion;
    private FieldName fieldName;
    private DataFieldInfo fieldInfo;

    private static final String [] encodedStrings =
    {
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars(""))
    };

    public MibFieldData(AbstractMibDataSource source, Element element)
    {
        super(element);
        this.source = source;
        String tempString;
        
        // Get the field name
        tempString = element.getAttribute(encodedStrings[1]);
        fieldName = new FieldName(tempString);
        
        tempString = element.getAttribute(encodedStrings[3]);
        onOrAfterVersion = source.new MIBVersion(tempString, false);
        tempString = element.getAttribute(encodedStrings[0]);
        beforeVersion = source.new MIBVersion(tempString, true);
        
        // Try to find the node for this field
        MibNode fieldNode = MibNode.getRoot().findDescendent(fieldName.getName());
        // Without a node there is no type or access information, so the descriptor falls back to
        // Object and passes true to both isReadable and isWriteable.
        if(fieldNode == null)
        {
            fieldInfo = new ObjectDataFieldInfo(getName(), Object.class,isReadable(true),isWriteable(true));
            return;
        }
        
        Map symbols = fieldNode.getSymbols();
        // Symbols take precedence over the node's type code: any node with at least one symbol
        // becomes an enum of its symbol names, whatever its type.
        if(symbols.size() > 0)
        {
            // The key set is copied so that removing excluded names leaves the node's own symbol
            // map unchanged; each token from the exclude attribute is trimmed before removal, and
            // names not present are ignored. Being a HashSet, the resulting enum has no defined
            // order.
            Set symbolSet = new HashSet(symbols.keySet());
            String excludeEnums = element.getAttribute(encodedStrings[2]);
            StringTokenizer options = new StringTokenizer(excludeEnums, "");
            while (options.hasMoreTokens())
            {
                symbolSet.remove(options.nextToken().trim());
            }

            fieldInfo = new EnumDataFieldInfo(getName(), symbolSet,
                    isReadable(fieldNode.isReadable()), isWriteable(fieldNode.isWriteable()));
            return;
        }

        int [] constraintRange;
        // The type code picks the descriptor class, and every case passes the node's own readable
        // and writeable flags through isReadable and isWriteable. Only the length or range kinds
        // consult constraintRange, and a code without a case gets an Object descriptor.
        switch(fieldNode.getType())
        {
        case 8:
            fieldInfo = new IpAddrDataFieldInfo(getName(), isReadable(fieldNode.isReadable()), isWriteable(fieldNode.isWriteable()));
            break;
        case 1:
            constraintRange = constraintRange(fieldNode.getConstraints());
            fieldInfo = new IntDataFieldInfo(getName(), constraintRange[0], constraintRange[1],
                    isReadable(fieldNode.isReadable()), isWriteable(fieldNode.isWriteable()));
            break;
        case 6:
            constraintRange = constraintRange(fieldNode.getConstraints());
            // The two string cases differ only in the final argument passed to
            // StringDataFieldInfo.
            fieldInfo = new StringDataFieldInfo(getName(), constraintRange[0], constraintRange[1],
                    isReadable(fieldNode.isReadable()), isWriteable(fieldNode.isWriteable()), 7);
            break;
        case 7:
            constraintRange = constraintRange(fieldNode.getConstraints());
            fieldInfo = new StringDataFieldInfo(getName(), constraintRange[0], constraintRange[1],
                    isReadable(fieldNode.isReadable()), isWriteable(fieldNode.isWriteable()), 16);
            break;
        case 3:
            constraintRange = constraintRange(fieldNode.getConstraints());
            fieldInfo = new BinaryDataFieldInfo(getName(), constraintRange[0], constraintRange[1],
                    isReadable(fieldNode.isReadable()), isWriteable(fieldNode.isWriteable()));
            break;
        case 9:
            fieldInfo = new MacAddrDataFieldInfo(getName(), isReadable(fieldNode.isReadable()), isWriteable(fieldNode.isWriteable()));
            break;
        case 2:
            fieldInfo = new ObjectDataFieldInfo(getName(), Float.class, isReadable(fieldNode.isReadable()), isWriteable(fieldNode.isWriteable()));
            break;
        default:
            fieldInfo = new ObjectDataFieldInfo(getName(), Object.class, isReadable(fieldNode.isReadable()), isWriteable(fieldNode.isWriteable()));
            break;
        }
    }
    
    FieldName getFieldName()
    {
        return fieldName;
    }
    
    @Override
    protected DataFieldInfo getFieldInfo()
    {
        return fieldInfo;
    }
    
    /**
     * Both version getters return the same objects the constructor built, on every call.
     */
    protected AbstractMibDataSource.MIBVersion getValidOnOrAfterVersion()
    {
        return onOrAfterVersion;
    }
    
    protected AbstractMibDataSource.MIBVersion getValidBeforeVersion()
    {
        return beforeVersion;
    }
    
    /**
     * Merges every length, range or single-value constraint into the widest [min, max] pair. The
     * first recognized constraint replaces both defaults outright, and later ones only widen the
     * pair; e.g. an IntRangeMibConstraint of 1..10 plus an IntMibConstraint of 20 gives [1, 20].
     * An empty set, or one with no recognized constraint type, keeps [Integer.MIN_VALUE,
     * Integer.MAX_VALUE].
     */
    private int [] constraintRange(Set x)
    {
        // Without this flag the MIN_VALUE/MAX_VALUE defaults could never be narrowed, since no
        // real constraint is below the minimum or above the maximum.
        boolean initialized = false;
        int [] constraints = new int[2];
        constraints[0] = Integer.MIN_VALUE;
        constraints[1] = Integer.MAX_VALUE;
        
        Iterator itr = x.iterator();
        while(itr.hasNext())
        {
            Object curr = itr.next();
            if(curr instanceof StringLengthMibConstraint)
            {
                int currMin = ((StringLengthMibConstraint) curr).getMinLength();
                int currMax = ((StringLengthMibConstraint) curr).getMaxLength();
                if(!initialized || currMin < constraints[0])
                {
                    constraints[0] = currMin;
                }
                if(!initialized || currMax > constraints[1])
                {
                    constraints[1] = currMax;
                }
                initialized = true;
            }
            else if(curr instanceof ByteArrayLengthMibConstraint)
            {
                int currMin = ((ByteArrayLengthMibConstraint) curr).getMinLength();
                int currMax = ((ByteArrayLengthMibConstraint) curr).getMaxLength();
                if(!initialized || currMin < constraints[0])
                {
                    constraints[0] = currMin;
                }
                if(!initialized || currMax > constraints[1])
                {
                    constraints[1] = currMax;
                }
                initialized = true;
            }
            else if(curr instanceof IntRangeMibConstraint)
            {
                int currMin = ((IntRangeMibConstraint) curr).getLow();
                int currMax = ((IntRangeMibConstraint) curr).getHigh();
                if(!initialized || currMin < constraints[0])
                {
                    constraints[0] = currMin;
                }
                if(!initialized || currMax > constraints[1])
                {
                    constraints[1] = currMax;
                }
                initialized = true;
            }
            else if(curr instanceof IntMibConstraint)
            {
                // A single allowed value counts as a range of one, so it can widen either end just
                // as a range can.
                int currMin = ((IntMibConstraint) curr).getValue();
                int currMax = currMin;
                if(!initialized || currMin < constraints[0])
                {
                    constraints[0] = currMin;
                }
                if(!initialized || currMax > constraints[1])
                {
                    constraints[1] = currMax;
                }
                initialized = true;
            }
        }
        
        return constraints;
    }

    /**
     * Static hook that gives package code the parsed field name.
     */
    static FieldName getFieldNameOf(MibFieldData fieldData)
    {
        return fieldData.getFieldName();
    }

    // Decodes the XOR-masked string constants
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x18;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five keys, chosen by position modulo 5, and interns
     * the result; the keys differ from those of the other field data classes.
     */
    private static String xorToString(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
            case 0:
                key = 121;
                break;
            case 1:
                key = 118;
                break;
            case 2:
                key = 36;
                break;
            case 3:
                key = 9;
                break;
            default:
                key = 24;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
