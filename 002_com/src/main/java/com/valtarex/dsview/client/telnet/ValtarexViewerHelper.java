/*
 * Calls a public one-argument method by reflection, either on an object or as a static method
 * found by class name, and turns every failure into a logged error and a null result.
 */
package com.valtarex.dsview.client.telnet;

import com.valtarex.lib.debug.Trace;

import java.lang.reflect.Method;

/**
 * Reaches the built-in viewer, which is loaded by name (it need not be on the launcher's class path
 * at compile time).
 */
final class ValtarexViewerHelper
{
    private ValtarexViewerHelper()
    {
    }

    /**
     * Calls a method with one argument: on the target, or, when the target is null, the static method
     * named "package.Class.method".
     *
     * @return the method's result, or null when it could not be called
     */
    static Object invokeMethod(String methodName, Class parameterType, Object argument, Object target)
    {
        try
        {
            Class owner;
            String method = methodName;
            if (target != null)
            {
                owner = target.getClass();
            }
            else
            {
                // The last dot splits the class from the method: "a.b.C.run" loads a.b.C and calls
                // run; a name with no dot fails inside the try and yields null.
                int index = methodName.lastIndexOf('.');
                owner = Class.forName(methodName.substring(0, index));
                method = methodName.substring(index + 1);
            }
            // Only public methods match, and the parameter type must be exactly the declared one.
            Method m = owner.getMethod(method, new Class[] { parameterType });
            return m.invoke(target, new Object[] { argument });
        }
        catch (Exception e)
        {
            Trace.logError(ValtarexViewerHelper.class.getName(), methodName, e);
            // A void or null-returning method also gives null, so null alone does not mean
            // failure.
            return null;
        }
    }
}
