/*
 * MIB data source that reaches each unit over SNMP, building a new access object on every call
 * from the unit's IP address.
 */
package com.valtarex.dsview.server.nmms.data;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.NmmCommunicationException;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.protocols.snmp.AbstractMibAccess;
import com.valtarex.protocols.snmp.SnmpMibAccess;
import com.valtarex.protocols.snmp.SnmpPeer;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class SnmpMibDataSource extends AbstractMibDataSource
{
  protected AbstractMibAccess getMibAccess( Unit unit ) throws NmmOperationException
  {
    try
    {
      // Resolves the unit's address with InetAddress.getByName. An unresolvable address is
      // reported as NmmCommunicationException.
      return new SnmpMibAccess( new SnmpPeer( InetAddress.getByName( unit.getIpAddress() ) ) );
    }
    catch( UnknownHostException e )
    {
      throw new NmmCommunicationException( e );
    }
  }
  
  /**
   * No connection is kept between calls, so there is nothing to release.
   */
  protected void releaseMibAccess()
  {
    // nothing to do
  }
}
