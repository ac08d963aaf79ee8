package com.valtarex.dsview.server.action.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;

class MethodComparator implements Comparator
{
	final ListComparable target;
	final String methodName;
	final String type;
	
	private static final String decodedStrings[] = {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};

	// first step of decoding the obfuscated string constants
	private static char[] decodeChars(String string) {
	    char[] c = string.toCharArray();
	    if (c.length < 2) c[0] ^= '\u0003';
	    return c;
	}
	
	// XORs each character with a five-character key and interns the result
	private static String decodeString(char[] c) {
	    for (int i = 0, len = c.length; i < len; i++) {
	        c[i] ^= (i % 5 == 0) ? ':' : (i % 5 == 1) ? 'G' : (i % 5 == 2) ? 'W' : (i % 5 == 3) ? '6' : '\u0003';
	    }
	    return new String(c).intern();
	}

	MethodComparator(ListComparable target, String methodName, String type)
	{
		this.target = target;
		this.methodName = methodName;
		this.type = type;
	}

	/**
	 * <p>Compares the values returned by the method <code>methodName</code>
	 * on both arguments: integer values numerically, other values as
	 * lower-case strings. The order is reversed when <code>type</code>
	 * is not null and equals the stored sort key.
	 */
	@Override
	public int compare(Object obj1, Object obj2)
	{
		int val = 0;
		
		try
		{
			Method method1 = obj1.getClass().getMethod(methodName, null);
			Method method2 = obj2.getClass().getMethod(methodName, null);
			if (method1.getReturnType().getName().endsWith(decodedStrings[0]))
			{
			}
			if (type != null && decodedStrings[3].equals(type))
			{
				if (method1.getReturnType().getName().endsWith(decodedStrings[2]))
				{
					val = Integer.parseInt(method2.invoke(obj2, null).toString()) - Integer.parseInt(method1.invoke(obj1, null).toString());
				}
				else
				{
					val = (method2.invoke(obj2, null).toString().toLowerCase()).compareTo(method1.invoke(obj1, null).toString().toLowerCase());
				}
			}
			else if (method1.getReturnType().getName().endsWith(decodedStrings[1]))
			{
				val = Integer.parseInt(method1.invoke(obj1, null).toString()) - Integer.parseInt(method2.invoke(obj2, null).toString());
			}
			else
			{
				val = (method1.invoke(obj1, null).toString().toLowerCase()).compareTo(method2.invoke(obj2, null).toString().toLowerCase());
			}
		}
		catch (NoSuchMethodException e)
		{
			System.out.println(e);
		}
		catch (IllegalAccessException e)
		{
			System.out.println(e);
		}
		catch (InvocationTargetException e)
		{
			System.out.println(e.getTargetException());
		}
		
		return val;
	}
}
