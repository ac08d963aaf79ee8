/*
 * One step in reading an ASXR field by reflection. At construction it finds a public method with
 * only int parameters and counts how many object-array dimensions its result has. execute calls
 * that method with parameters taken from the field's index, then indexes into the returned arrays.
 * The caller chains steps, feeding each result in as the next root. It keeps the parameter and
 * index offsets so that each step consumes its own part of the index.
 */
package com.valtarex.dsview.server.nmms.data;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Map;

/**
 * One step of the path by which an ASXR field is read from a service stub: a public method of
 * the type reached so far, called with int parameters taken from the field's index. An
 * object array the method answers is indexed by further index values, one per dimension.
 */
class AsxrAccessStep
{
    private final Method method;
    private final int paramCount;
    private final int indexCount;
    private final Class returnType;

    /**
     * Takes the first method getMethods lists with this name and only int parameters; a method
     * with no parameters qualifies. When several overloads qualify, the choice depends on that
     * listing order.
     */
    AsxrAccessStep(Class type, String methodName)
    {
        Method found = null;
        for (Method m : type.getMethods())
        {
            if (m.getName().equals(methodName) && allInts(m.getParameterTypes()))
            {
                found = m;
                break;
            }
        }
        if (found == null)
        {
            throw new IllegalArgumentException("no method " + methodName + " with int parameters in " + type.getName());
        }
        method = found;
        paramCount = found.getParameterTypes().length;
        Class t = found.getReturnType();
        int dims = 0;
        // Counts only arrays of objects. Foo[][] gives 2 indices and type Foo, while int[][] gives
        // 1 index and type int[], since int[] has a primitive component.
        while (t.isArray() && !t.getComponentType().isPrimitive())
        {
            t = t.getComponentType();
            dims++;
        }
        indexCount = dims;
        returnType = t;
    }

    private static boolean allInts(Class[] types)
    {
        for (Class t : types)
        {
            if (t != int.class)
            {
                return false;
            }
        }
        return true;
    }

    /** @return the type the step reaches, past the array dimensions it indexes */
    Class getReturnType()
    {
        return returnType;
    }

    int getParamCount()
    {
        return paramCount;
    }

    int getIndexCount()
    {
        return indexCount;
    }

    /**
     * Calls the method on root with the parameters at paramIndex of the index, then applies the
     * array indices at indexOffset that the index holds.
     *
     * @return the value reached, an array of the dimensions the index left open, or null
     */
    Object execute(Object root, int[] index, int paramIndex, int indexOffset, Map fieldMap) throws RemoteException
    {
        // If the index is too short to supply every parameter, the method is not called and the
        // step answers null.
        Object[] params = new Object[paramCount];
        for (int i = 0; i < paramCount; i++)
        {
            if (paramIndex + i >= index.length)
            {
                return null;
            }
            params[i] = Integer.valueOf(index[paramIndex + i]);
        }
        Object result;
        try
        {
            result = method.invoke(root, params);
        }
        catch (InvocationTargetException e)
        {
            // A RemoteException thrown by the stub is passed on unchanged; any other failure is
            // wrapped under the method's name.
            if (e.getCause() instanceof RemoteException)
            {
                throw (RemoteException) e.getCause();
            }
            throw new RemoteException(method.getName(), e.getCause());
        }
        catch (IllegalAccessException e)
        {
            throw new RemoteException(method.getName(), e);
        }
        // Applies at most indexCount indices and stops early when the index runs out or a value is
        // null. A negative or out-of-range index gives null. For a Foo[][] result and index values
        // 2 then 0, it yields result[2][0]; with only 2 left it yields the Foo[] at result[2].
        for (int d = 0; d < indexCount && indexOffset + d < index.length && result != null; d++)
        {
            Object[] array = (Object[]) result;
            int i = index[indexOffset + d];
            result = i >= 0 && i < array.length ? array[i] : null;
        }
        return result;
    }
}
