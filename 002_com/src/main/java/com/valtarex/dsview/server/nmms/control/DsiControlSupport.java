/*
 * Reboots a unit through an IPMI proxy. Its public methods take (Unit, Object), the signature its
 * parent class looks up by reflection. doReboot sends the reboot, while doRebootAndWait also
 * waits: it sleeps for two poll intervals and then repeats a version query until the unit answers
 * or the timeout passes. Both timings come from system properties that are read once, when the
 * class loads.
 */
package com.valtarex.dsview.server.nmms.control;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.NmmCommunicationException;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.power.PowerResult;
import com.valtarex.osa.ipmi.IPMIHelper;

import java.rmi.RemoteException;

import org.apache.axis.types.UnsignedShort;

public class DsiControlSupport extends AbstractGenericControlSupport
{

  /**
   * Milliseconds to keep polling after the start delay; assigned once in the static block.
   */
  private final static long rebootTimeout;
  /**
   * Milliseconds between polls; the first poll comes after twice this value.
   */
  private final static long pollInterval;

  public void doReboot(Unit target, Object params) throws NmmOperationException
  {
    try
    {
      IPMIHelper.getProxy(target).reboot();
    }
    catch (RemoteException re)
    {
      // Error code 5 from lookupError becomes NmmCommunicationException, and any other code
      // becomes NmmOperationException.
      switch (IPMIHelper.lookupError(re))
      {
        case 5:
          throw new NmmCommunicationException(re);
        default:
          throw new NmmOperationException(re);
      }
    }
  }

  public void doRebootAndWait(Unit target, Object params) throws NmmOperationException
  {
    // Start reboot of the unit
    doReboot(target, params);

    // a start delay before polling
    try
    {
      // An interrupt only shortens this wait.
      Thread.sleep(2 * pollInterval);
    }
    catch (InterruptedException ie)
    {
    }

    // then wait timeout or activation
    for (long deadline = System.currentTimeMillis() + rebootTimeout; System.currentTimeMillis() < deadline;)
    {
      // Each pass tries a version query, and the first answer ends the wait; a RemoteException
      // means the unit is not back yet. With the defaults: a 10 s delay, then a try about every 5
      // s until 300 s after the loop starts.
      try
      {
        IPMIHelper.getProxy(target).getVersion(new UnsignedShort(0));
        break;
      }
      catch (RemoteException e)
      {
      }
      try
      {
        Thread.sleep(pollInterval);
      }
      catch (InterruptedException ie)
      {
      }
    }
  }

  // ======================================================================
  //
  // Static section
  //
  // ======================================================================

  static
  {
    // five minutes default reboot timeout, five seconds default poll interval
    rebootTimeout = Long.getLong(decodeString(decodeChars("")), 5 * 60 * 1000);
    // Long.getLong falls back to the default when the property is absent or cannot be parsed as a
    // long.
    pollInterval = Long.getLong(decodeString(decodeChars("")), 5 * 1000);
  }

  
  /**
   * The four-argument overload returns null.
   */
  @Override
  public PowerResult performOperation(Unit target, String powerState, String nmmOpr, Object params) throws Exception {
	  
	  return null;	  
  }

 
  // ======================================================================
  //
  // Decode string section
  //
  // ======================================================================



  private static char[] decodeChars(final String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      // This class has its own private decode with its own XOR keys, separate from the parent's.
      chars[0] ^= 0x49;
    }
    return chars;
  }

  private static String decodeString(char[] value) {
    char[] chars = value;
    int length;
    for (int i = 0, length1 = length = chars.length; i < length1; i++) {
      char current = chars[i];
      switch (i % 5) {
      case 0:
        current = (char) (current ^ 40);
        break;
      case 1:
        current = (char) (current ^ 47);
        break;
      case 2:
        current = (char) (current ^ 48);
        break;
      case 3:
        current = (char) (current ^ 106);
        break;
      default:
        current = (char) (current ^ 73);
        break;
      }
      chars[i] = current;
    }
    return new String(chars).intern();
  }

  // ======================================================================

}
