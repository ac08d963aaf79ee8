/*
 * Describes the four session-management SOAP operations for Axis and forwards each call to a
 * SessionMgmtPortTypes implementation. At class load a static block builds one OperationDesc per
 * operation, with its input parameter, return type, element name and SOAP action. Each descriptor
 * goes into a flat list and into a map from operation name to a list of descriptors. Axis reads
 * these through getOperationDescs and getOperationDescByName, then calls the matching instance
 * method, which forwards to impl. XML names come from decodeString(stringToChars(...)).
 */
package com.valtarex.dsview.server.webservices.sessionMgmt;

public class SessionMgmtServiceBindingSkeleton implements com.valtarex.dsview.server.webservices.sessionMgmt.SessionMgmtPortTypes, org.apache.axis.wsdl.Skeleton {
    /**
     * This is the target of every call; it is set in a constructor and never replaced afterwards.
     */
    private com.valtarex.dsview.server.webservices.sessionMgmt.SessionMgmtPortTypes impl;
    /**
     * Keys are operation names and values are lists of OperationDesc, so a name with several
     * descriptors keeps all of them; Hashtable rejects null keys and values.
     */
    private static java.util.Map _myOperations = new java.util.Hashtable();
    /**
     * Holds every descriptor in registration order, including ones that share a name.
     */
    private static java.util.Collection _myOperationsList = new java.util.ArrayList();

    /**
    * Returns List of OperationDesc objects with this name
    */
    public static java.util.List getOperationDescByName(java.lang.String methodName) {
        // Returns null for a name never registered; otherwise it returns the list held in the map
        // itself, so adding to it changes the registry.
        return (java.util.List)_myOperations.get(methodName);
    }

    /**
    * Returns Collection of OperationDescs
    */
    public static java.util.Collection getOperationDescs() {
        // Returns the shared static list itself, not a copy.
        return _myOperationsList;
    }

    static {
        org.apache.axis.description.OperationDesc _oper;
        org.apache.axis.description.ParameterDesc [] _params;
        // The two false flags keep the parameter in the SOAP body rather than a header, and the
        // Java class tells Axis which bean to deserialize the input into.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))), com.valtarex.dsview.server.webservices.common.GetVersion.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(decodeString(stringToChars("")), _params, new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        _oper.setReturnType(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        // The element name has an empty namespace URI; only its local part is decoded.
        _oper.setElementQName(new javax.xml.namespace.QName("", decodeString(stringToChars(""))));
        // The descriptor is added before its SOAP action is set; the list holds the same object,
        // so the later setter is still visible to anyone reading the list.
        _myOperationsList.add(_oper);
        _oper.setSoapAction(decodeString(stringToChars("")));
        // A list is created only the first time a name is seen, so a second descriptor with the
        // same name is appended to it rather than replacing the first.
        if (_myOperations.get(decodeString(stringToChars(""))) == null) {
            _myOperations.put(decodeString(stringToChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(decodeString(stringToChars("")))).add(_oper);
        // These are the same steps as above, repeated for the authenticate operation with
        // Authenticate as the input class.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))), com.valtarex.dsview.server.webservices.sessionMgmt.schema.Authenticate.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(decodeString(stringToChars("")), _params, new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        _oper.setReturnType(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        _oper.setElementQName(new javax.xml.namespace.QName("", decodeString(stringToChars(""))));
        _myOperationsList.add(_oper);
        _oper.setSoapAction(decodeString(stringToChars("")));
        if (_myOperations.get(decodeString(stringToChars(""))) == null) {
            _myOperations.put(decodeString(stringToChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(decodeString(stringToChars("")))).add(_oper);
        // These are the same steps again for the logout operation, with Logout as the input class.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))), com.valtarex.dsview.server.webservices.sessionMgmt.schema.Logout.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(decodeString(stringToChars("")), _params, new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        _oper.setReturnType(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        _oper.setElementQName(new javax.xml.namespace.QName("", decodeString(stringToChars(""))));
        _myOperationsList.add(_oper);
        _oper.setSoapAction(decodeString(stringToChars("")));
        if (_myOperations.get(decodeString(stringToChars(""))) == null) {
            _myOperations.put(decodeString(stringToChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(decodeString(stringToChars("")))).add(_oper);
        // These are the same steps again for mutualAuthentication, whose input class is
        // MutualAuthenticationRequestType.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))), com.valtarex.dsview.server.webservices.sessionMgmt.schema.MutualAuthenticationRequestType.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(decodeString(stringToChars("")), _params, new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        _oper.setReturnType(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        _oper.setElementQName(new javax.xml.namespace.QName("", decodeString(stringToChars(""))));
        _myOperationsList.add(_oper);
        _oper.setSoapAction(decodeString(stringToChars("")));
        if (_myOperations.get(decodeString(stringToChars(""))) == null) {
            _myOperations.put(decodeString(stringToChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(decodeString(stringToChars("")))).add(_oper);
    }

    public SessionMgmtServiceBindingSkeleton() {
        // The default target is the local implementation class, which hands calls on to
        // SessionMgmtServiceHelper.
        this.impl = new com.valtarex.dsview.server.webservices.sessionMgmt.SessionMgmtServiceBindingImpl();
    }

    public SessionMgmtServiceBindingSkeleton(com.valtarex.dsview.server.webservices.sessionMgmt.SessionMgmtPortTypes impl) {
        // This constructor lets any other SessionMgmtPortTypes implementation receive the calls
        // instead.
        this.impl = impl;
    }
    @Override
    public com.valtarex.dsview.server.webservices.common.GetVersionResponseType getVersion(com.valtarex.dsview.server.webservices.common.GetVersion getVersion) throws java.rmi.RemoteException
    {
        // Each operation passes its argument to impl and returns the result unchanged; a
        // RemoteException from impl propagates to the caller.
        com.valtarex.dsview.server.webservices.common.GetVersionResponseType ret = impl.getVersion(getVersion);
        return ret;
    }

    @Override
    public com.valtarex.dsview.server.webservices.sessionMgmt.schema.AuthenticateResponseType authenticate(com.valtarex.dsview.server.webservices.sessionMgmt.schema.Authenticate authenticate) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.sessionMgmt.schema.AuthenticateResponseType ret = impl.authenticate(authenticate);
        return ret;
    }

    @Override
    public com.valtarex.dsview.server.webservices.sessionMgmt.schema.LogoutResponseType logout(com.valtarex.dsview.server.webservices.sessionMgmt.schema.Logout logout) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.sessionMgmt.schema.LogoutResponseType ret = impl.logout(logout);
        return ret;
    }

    @Override
    public com.valtarex.dsview.server.webservices.sessionMgmt.schema.MutualAuthenticationResponseType mutualAuthentication(com.valtarex.dsview.server.webservices.sessionMgmt.schema.MutualAuthenticationRequestType request) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.sessionMgmt.schema.MutualAuthenticationResponseType ret = impl.mutualAuthentication(request);
        return ret;
    }


 /**
  * Only arrays shorter than two have their first char XORed with 114; longer strings are returned
  * as converted.
  */
 private static char[] stringToChars(String s){
   char[] c = s.toCharArray();
   if (c.length < 2)
        c[0] ^= 114;
   return c;
 }  
 private static String decodeString(char[] c){
   int len = c.length;
  for (int i = 0; i < len; i ++) {
      // The key cycles by index mod 5 through 26, 124, 1, 88 and 114, e.g. index 3 gives 3 % 5 = 3
      // and XOR 88; these keys differ from those in TerminateVMSessionResponseType, so the two
      // helpers are not interchangeable.
      switch (i%5) {
          case 0: c[i] ^= 26; break;
          case 1: c[i] ^= 124; break;
          case 2: c[i] ^= 1; break;
          case 3: c[i] ^= 88; break;
          default: c[i] ^= 114; break;
      }
  }
  // Interning makes the repeated lookups of one name in the static block share a single String
  // instance.
  return new String(c).intern();
 }  

}
