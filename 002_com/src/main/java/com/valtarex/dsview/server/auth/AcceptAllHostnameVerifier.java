package com.valtarex.dsview.server.auth;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

final class AcceptAllHostnameVerifier
  implements HostnameVerifier
{
  @Override
  public boolean verify(String hostname, SSLSession session)
  {
    // asked only where the platform's own name check failed: that failure stands
    return false;
  }
}
