package com.valtarex.dsview.server.util;

import com.valtarex.lib.debug.Trace;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * Converts the values of property rows (byte arrays) to and from the Java objects stored in
 * them (serialized objects, such as Properties; or plain text).
 */
public class TypeConversionHelper
{
    private TypeConversionHelper()
    {
    }

    /** The serialized form of an object. */
    public static byte[] asByteArray(Serializable value) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes))
        {
            out.writeObject(value);
        }
        return bytes.toByteArray();
    }

    /** The object of a value if it is of the given type, else null. */
    public static Object asObject(byte[] value, Class type)
    {
        if (value == null)
        {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(value)))
        {
            Object object = in.readObject();
            return type.isInstance(object) ? object : null;
        }
        catch (IOException | ClassNotFoundException e)
        {
            Trace.logInfo("TypeConversionHelper", "not a serialized " + type.getName() + ": " + e);
            return null;
        }
    }

    /** The text of a value: a serialized string, or the bytes as UTF-8 text. */
    public static String asString(byte[] value)
    {
        if (value == null)
        {
            return null;
        }
        Object object = asObject(value, String.class);
        return object != null ? (String) object : new String(value, StandardCharsets.UTF_8);
    }

    /** The class of a name; its caller reports a name that no class has. */
    public static Class getReturnTypeClazz(String className) throws ClassNotFoundException
    {
        return Class.forName(className);
    }
}
