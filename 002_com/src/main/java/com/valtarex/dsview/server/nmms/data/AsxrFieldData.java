/*
 * Builds a field whose value is reached by running a chain of AsxrAccessStep objects, parsed once
 * from an element attribute in the constructor and starting from the source's root type.
 * collectValuesFrom is the package entry point. collectValues checks that a FieldName's index has
 * a length this chain can satisfy, turns the trailing index parts into ints and hands them to
 * collectLevel. collectLevel and collectArray then recurse through the steps, fan out over any
 * array dimension the index leaves open, and key each result by the array positions taken.
 * getFieldInfo derives the field's type descriptor from the return type of the last step.
 */
package com.valtarex.dsview.server.nmms.data;

import com.valtarex.dsview.server.service.nmm.DataFieldInfo;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

class AsxrFieldData extends AbstractFieldData
{
    final AsxrDataSource source;
    /**
     * Sums of every step's index and parameter counts, fixed in the constructor; collectValues
     * uses them to decide whether an incoming index belongs to this field.
     */
    private int indexCount;
    private int paramCount;
    /**
     * One step per path segment, in path order; each step's return type is the input type of the
     * next.
     */
    private AsxrAccessStep[] steps;

    private static final String [] encodedStrings =
    {
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
    };

    public AsxrFieldData(AsxrDataSource source, Element element)
        throws ExceptionRequestFailed
    {
        super(element);
        this.source = source;

        // Parse out the invoke path
        String[] invokePath = element.getAttribute(encodedStrings[0]).split(encodedStrings[1]);
        steps = new AsxrAccessStep[invokePath.length];
        // The types are chained: the first step starts from the source's root type, and each later
        // step starts from the type the previous step returns.
        Class currType = AsxrDataSource.getRootType(source);
        paramCount = 0;
        indexCount = 0;
        for(int i = 0; i < invokePath.length; i++)
        {
            steps[i] = new AsxrAccessStep(currType, invokePath[i]);
            currType = steps[i].getReturnType();
            paramCount += steps[i].getParamCount();
            indexCount += steps[i].getIndexCount();
        }
    }

    private void collectValues(FieldName fieldName, Object root, Map values, Map fieldMap) throws RemoteException
    {
        String[] qualifiedIndex = fieldName.getIndex();

        if(fieldName.isMap())
        {
            // A map name may leave index positions open, so it needs at least paramCount entries
            // and at most one fewer than the full count. E.g. with getIndex() of length 1,
            // paramCount 1 and indexCount 2, lengths 1 to 3 pass here, while a plain name below
            // needs exactly 4.
            if(qualifiedIndex.length < paramCount ||
                qualifiedIndex.length > getIndex().length + paramCount + indexCount - 1)
            {
                // Not for this object
                return;
            }
        }
        else
        {
            // Make sure the index corresponds one-to-one to this hierarchy
            if(qualifiedIndex.length != getIndex().length + paramCount + indexCount)
            {
                // Not for this object
                return;
            }
        }

        // Convert this qualified index into a plain index for calls
        int[] localIndex = new int[(qualifiedIndex.length >= getIndex().length) ? qualifiedIndex.length - getIndex().length : 0];
        for(int i = 0; i < localIndex.length; i++)
        {
            localIndex[i] = Integer.parseInt(qualifiedIndex[getIndex().length + i]);
        }

        // Collect all the values for the children
        Map childValues = new HashMap();
        String indexExt = "";
        if(isChild(fieldName))
        {
            indexExt = fieldName.getRemenantChildIndex(this);
        }

        // Starts at step 0 with parameter position 0 and index offset paramCount, so entries
        // before paramCount are not counted as available array indices; the caller's values map
        // reaches every step.execute as its final argument.
        collectLevel(indexExt, childValues, root, 0, localIndex, 0, paramCount, values);

        if(fieldName.isMap())
        {
            // A map name with nothing collected leaves fieldMap untouched, so no empty map is ever
            // stored.
            if(childValues.size() <= 0)
            {
                // No values!
                return;
            }

            // Several field data objects can feed the same map name, so results merge into any map
            // already stored under it, and a later equal key overwrites an earlier one.
            Map fieldMappings = (Map) fieldMap.get(fieldName);
            if(fieldMappings == null)
            {
                fieldMap.put(fieldName, childValues);
            }
            else
            {
                fieldMappings.putAll(childValues);
            }
        }
        else
        {
            // A plain name stores only the single entry found under encodedStrings[3], and only
            // when childValues holds the key encodedStrings[2]; otherwise fieldMap is left as it
            // was.
            if(childValues.containsKey(encodedStrings[2]))
            {
                fieldMap.put(fieldName, childValues.get(encodedStrings[3]));
            }
        }
    }

    /**
     * Walks the step chain from stepIndex on and stores each object that survives the final step
     * in values under its accumulated key; a null root or a null step result ends that branch
     * silently.
     */
    private void collectLevel(String indexExt, Map values, Object root, int stepIndex, int[] index, int paramIndex, int indexOffset, Map fieldMap)
        throws RemoteException
    {
        if(root == null)
        {
            // Nothing to find down here
            return;
        }
        if(stepIndex == steps.length)
        {
            values.put("" + indexExt + "", root);
            return;
        }

        // Not at the end - resolve the step to get the next root
        AsxrAccessStep step = steps[stepIndex];
        Object nextRoot = step.execute(root, index, paramIndex, indexOffset, fieldMap);
        if(nextRoot == null)
        {
            // Nothing to find down here
            return;
        }

        int nextParamIndex = paramIndex + step.getParamCount();
        int nextIndexOffset = indexOffset + step.getIndexCount();

        // The number of indices the step requires that are not supplied by the index
        int deltaIndex = step.getIndexCount();
        if(indexOffset <= index.length)
        {
            deltaIndex -= index.length - indexOffset;
        }

        if(deltaIndex <= 0)
        {
            // Just keep chugging along looking for more
            collectLevel(indexExt, values, nextRoot, stepIndex + 1, index, nextParamIndex, nextIndexOffset, fieldMap);
        }
        else
        {
            // Recurse down the array creating the index and recursing
            collectArray(indexExt, values, (Object[]) nextRoot, deltaIndex, stepIndex + 1, index, nextParamIndex, nextIndexOffset, fieldMap);
        }
    }

    /**
     * Enumerates arrayDim nested array levels and appends each element's position i to the key, so
     * every leaf gets its own key, then resumes collectLevel on the innermost elements; a null
     * array or sub-array contributes nothing.
     */
    private void collectArray(String indexExt, Map values, Object[] array, int arrayDim, int stepIndex, int[] index, int paramIndex, int indexOffset, Map fieldMap)
        throws RemoteException
    {
        if(array == null)
        {
            // Nothing down here
            return;
        }

        for(int i = 0; i < array.length; i++)
        {
            String subArrayExt = indexExt + ((indexExt.length() == 0) ? "" : "") + i;
            if(arrayDim == 1)
            {
                // At the bottom
                collectLevel(subArrayExt, values, array[i], stepIndex, index, paramIndex, indexOffset, fieldMap);
            }
            else
            {
                // Not deep enough yet
                collectArray(subArrayExt, values, (Object[]) array[i], arrayDim - 1, stepIndex + 1, index, paramIndex, indexOffset, fieldMap);
            }
        }
    }

    @Override
    public DataFieldInfo getFieldInfo()
    {
        // The descriptor depends only on the last step's return type. byte[] gives a binary length
        // of 0 to Integer.MAX_VALUE. Among primitives only int is tested, so long, double and the
        // like fall through to ObjectDataFieldInfo, while any Number subclass such as Long gets
        // the full int range.
        Class retType = steps[steps.length-1].getReturnType();

        if(byte[].class.isAssignableFrom(retType))
        {
            return new BinaryDataFieldInfo("", 0, Integer.MAX_VALUE, steps.length > 0, false);
        }
        else if(boolean.class.isAssignableFrom(retType) || Boolean.class.isAssignableFrom(retType))
        {
            return new EnumDataFieldInfo("", Arrays.asList(new String[] {encodedStrings[4], encodedStrings[5] }), steps.length > 0, false);
        }
        else if(int.class.isAssignableFrom(retType) || Number.class.isAssignableFrom(retType))
        {
            return new IntDataFieldInfo("", Integer.MIN_VALUE, Integer.MAX_VALUE, steps.length > 0, false);
        }
        else
        {
            return new ObjectDataFieldInfo("", retType, steps.length > 0, false);
        }
    }

    /**
     * Static hook that lets other classes in the package run collection without access to the
     * private collectValues.
     */
    static void collectValuesFrom(AsxrFieldData fieldData, FieldName fieldName, Object root, Map values, Map fieldMap)
        throws RemoteException
    {
        fieldData.collectValues(fieldName, root, values, fieldMap);
    }

    // Decodes the XOR-masked string constants
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x59;
        }
        return chars;
    }

    private static String xorToString(char[] chars)
    {
        // XORs each character in place with one of five keys, chosen by position modulo 5, and
        // interns the result so that equal constants share one String instance.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
            case 0:
                key = 29;
                break;
            case 1:
                key = 35;
                break;
            case 2:
                key = 120;
                break;
            case 3:
                key = 110;
                break;
            default:
                key = 89;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
