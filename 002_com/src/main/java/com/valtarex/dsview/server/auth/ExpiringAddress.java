/*
 * Pairs a resolved address with an expiry time fixed at construction from AuthenticatorNTDomain's
 * cache timeout; isExpired turns true once the clock passes that time.
 */
package com.valtarex.dsview.server.auth;

import jcifs.UniAddress;

class ExpiringAddress
{
  private UniAddress address;
  private long expiresAt;
  
  public ExpiringAddress(UniAddress address)
  {
    expiresAt = (System.currentTimeMillis() + AuthenticatorNTDomain.getAddressCacheTimeout());
    this.address = address;
  }
  
  public boolean isExpired()
  {
    return System.currentTimeMillis() > expiresAt;
  }
  
  public UniAddress getAddress() {
    return address;
  }
}
