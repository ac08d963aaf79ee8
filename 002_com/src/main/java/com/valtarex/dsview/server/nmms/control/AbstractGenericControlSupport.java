/*
 * Maps each operation name to a public method on the concrete subclass, found by reflection, that
 * takes a Unit and an Object. The support check and the dispatch both use the same lookup, which
 * puts a prefix from a static table in front of the operation name. The table is filled once, when
 * the class loads. performOperation runs the found method on this instance and passes its
 * exceptions on, wrapping any checked exception other than NmmOperationException.
 */
package com.valtarex.dsview.server.nmms.control;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.ControlFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.w3c.dom.Element;

public abstract class AbstractGenericControlSupport implements ControlFeatureInterface
{

  /*
   * Init operation. This implementation just does nothing.
   */
  @Override
  public void init(Nmm nmm, Element control) throws ExceptionRequestFailed
  {
  }

  /*
   * Subclasses implement one method per operation, taking (Unit target, Object param). If the
   * subclass does not implement the method for an operation, that operation is not supported.
   */
  @Override
  public boolean isOperationSupported(String operation, Unit target)
    throws NmmOperationException
  {
    return findOperationMethod(operation) != null;
  }

  // Dispatches to the subclass method for the operation and unwraps what it threw.
  @Override
  public void performOperation(Unit target, String operation, Object params) throws NmmOperationException
  {
    Method m = findOperationMethod(operation);
    if (m == null)
    {
      // No method matched the prefixed name, so the call fails with a message made from the first
      // table entry followed by the operation name.
      throw new NmmOperationException(strings[0] + operation);
    }
    else
    {
      try
      {
        m.invoke(this, target, params);
      }
      catch (InvocationTargetException ite)
      {
        // Unwraps the reflective wrapper so callers see the subclass's own exception: unchecked
        // ones and NmmOperationException pass through unchanged, and any other checked cause is
        // wrapped.
        Throwable t = ite.getCause();
        if (t instanceof RuntimeException)    throw (RuntimeException) t;
        if (t instanceof Error)               throw (Error) t;
        if (t instanceof NmmOperationException)  throw (NmmOperationException) t;
        throw new NmmOperationException(t);
      }
      catch (Exception e)
      {
        // Other reflection failures, such as IllegalAccessException, are wrapped too.
        throw new NmmOperationException(e);
      }
    }
  }

  private Method findOperationMethod(String operation)
  {
    try
    {
      // getMethod finds only public methods, inherited ones included, and they must take exactly
      // (Unit, Object); a method with a narrower parameter type does not match.
      return this.getClass().getMethod(
        strings[1] + operation,
        new Class[] { Unit.class, Object.class});
    }
    catch (NoSuchMethodException nsme)
    {
      // not implemented: operation is not supported
      return null;
    }
  }

  // ======================================================================
  //
  // Decode string section
  //
  // ======================================================================

  private static final String[] strings = new String[2];

  static
  {
    int key = 0;
    // Order matters: index 0 is the message prefix and index 1 is the method-name prefix used by
    // the lookup.
    strings[key++] = decodeString(decodeChars(""));
    strings[key++] = decodeString(decodeChars(""));
  }

  private static char[] decodeChars(final String str)
  {
    char[] chars = str.toCharArray();
    if (chars.length < 2)
    {
      // A one-char input gets an extra XOR on its only char before the positional pass.
      chars[0] ^= 0x10;
    }
    return chars;
  }

  private static String decodeString(char[] value)
  {
    int length;
    for (int i = 0, length1 = length = value.length; i < length1; i++)
    {
      char c = value[i];
      // The key depends on the position modulo 5, so positions 0, 5 and 10 share one key.
      switch (i % 5)
      {
        case 0: c ^= 0x39; break;
        case 1: c ^= 0x3f; break;
        case 2: c ^= 0x2f; break;
        case 3: c ^= 0x50; break;
        default: c ^= 0x10; break;
      }
      value[i] = c;
    }
    // intern returns the pooled canonical instance of the result.
    return new String(value).intern();
  }

  // ======================================================================
}
