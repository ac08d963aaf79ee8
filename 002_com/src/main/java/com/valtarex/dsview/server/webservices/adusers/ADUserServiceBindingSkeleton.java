/*
 * Server-side Apache Axis skeleton that publishes twelve SOAP operations and forwards each
 * incoming call to a delegate object that implements the same port interface. When the class is
 * first loaded, the static initializer builds one OperationDesc per operation and records it
 * twice: in a flat list and in a map keyed by operation name. Axis can read both registries
 * through the two static accessors. Every operation name, namespace, type QName and SOAP action is
 * produced at load time by passing a literal through stringToChars and then decodeString. The
 * instance methods add no logic of their own: each hands its single parameter to impl and returns
 * whatever impl returns.
 */
package com.valtarex.dsview.server.webservices.adusers;

public class ADUserServiceBindingSkeleton implements com.valtarex.dsview.server.webservices.adusers.ADUserPortTypes, org.apache.axis.wsdl.Skeleton {
    /**
     * Delegate that receives every forwarded call; it is set once by a constructor and never
     * reassigned afterwards.
     */
    private com.valtarex.dsview.server.webservices.adusers.ADUserPortTypes impl;
    /**
     * Maps an operation name to a List of the OperationDesc objects registered under that name. It
     * must be declared and initialized before the static block, because Java runs static
     * initializers in source order and the block writes into this map. A Hashtable does not accept
     * null keys, so a null lookup name throws NullPointerException.
     */
    private static java.util.Map _myOperations = new java.util.Hashtable();
    /**
     * Holds every OperationDesc in registration order, including any that share a name; it is
     * filled by the same static block and must be initialized before it.
     */
    private static java.util.Collection _myOperationsList = new java.util.ArrayList();

    /**
    * Returns List of OperationDesc objects with this name
    */
    public static java.util.List getOperationDescByName(java.lang.String methodName) {
        // Returns the map's own list, not a copy, so changes by a caller affect later lookups. A
        // name that was never registered yields null rather than an empty list.
        return (java.util.List)_myOperations.get(methodName);
    }

    /**
    * Returns Collection of OperationDescs
    */
    public static java.util.Collection getOperationDescs() {
        // Returns the live shared collection that the static initializer filled, with twelve
        // entries once class loading has finished.
        return _myOperationsList;
    }

    static {
    {
        org.apache.axis.description.OperationDesc _oper;
        org.apache.axis.description.ParameterDesc[] _params;
        // Each operation takes exactly one parameter, passed IN. The two false flags mean it
        // travels in the SOAP body, not in a header, in either direction. The Java class given
        // here must match the parameter type of the matching delegating method below.
        _params = new org.apache.axis.description.ParameterDesc[] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))), com.valtarex.dsview.server.webservices.common.GetVersion.class, false, false), 
        };
        // Builds the descriptor from the operation name, its parameter array and the QName of the
        // return element.
        _oper = new org.apache.axis.description.OperationDesc(decodeString(stringToChars("")), _params, new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        // Sets the XML type of the response. Axis uses this to choose the serializer for the value
        // returned by the delegating method.
        _oper.setReturnType(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        // The element QName is given an empty namespace URI, so only its local part comes from a
        // decoded literal.
        _oper.setElementQName(new javax.xml.namespace.QName("", decodeString(stringToChars(""))));
        // The SOAP action that is recorded for this operation.
        _oper.setSoapAction(decodeString(stringToChars("")));
        // Adds the operation to the flat collection first, so the list keeps the order in which
        // the blocks run.
        _myOperationsList.add(_oper);
        // Creates the per-name list only on first sight of a name. If two blocks decoded to the
        // same name, they would share one list and both descriptors would be kept, not
        // overwritten.
        if (_myOperations.get(decodeString(stringToChars(""))) == null) {
            // The decoded name is used again as the key here. Because decodeString interns its
            // result, repeated calls give the same String instance, although Hashtable matches
            // keys by equals either way.
            _myOperations.put(decodeString(stringToChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(decodeString(stringToChars("")))).add(_oper);
    }

    {
        org.apache.axis.description.OperationDesc _oper;
        org.apache.axis.description.ParameterDesc[] _params;
        // Same registration pattern as the block above; only the parameter's Java class and the
        // decoded literals differ.
        _params = new org.apache.axis.description.ParameterDesc[] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))), com.valtarex.dsview.server.webservices.adusers.schema.AddADUsers.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(decodeString(stringToChars("")), _params, new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        _oper.setReturnType(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        _oper.setElementQName(new javax.xml.namespace.QName("", decodeString(stringToChars(""))));
        _oper.setSoapAction(decodeString(stringToChars("")));
        _myOperationsList.add(_oper);
        if (_myOperations.get(decodeString(stringToChars(""))) == null) {
            _myOperations.put(decodeString(stringToChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(decodeString(stringToChars("")))).add(_oper);
    }

    {
        org.apache.axis.description.OperationDesc _oper;
        org.apache.axis.description.ParameterDesc[] _params;
        // Another single-parameter registration that follows the same list-then-map order.
        _params = new org.apache.axis.description.ParameterDesc[] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))), com.valtarex.dsview.server.webservices.adusers.schema.DeleteADUsers.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(decodeString(stringToChars("")), _params, new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        _oper.setReturnType(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        _oper.setElementQName(new javax.xml.namespace.QName("", decodeString(stringToChars(""))));
        _oper.setSoapAction(decodeString(stringToChars("")));
        _myOperationsList.add(_oper);
        if (_myOperations.get(decodeString(stringToChars(""))) == null) {
            _myOperations.put(decodeString(stringToChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(decodeString(stringToChars("")))).add(_oper);
    }

    {
        org.apache.axis.description.OperationDesc _oper;
        org.apache.axis.description.ParameterDesc[] _params;
        // Each block declares its own _oper and _params locals, so no descriptor state leaks from
        // one block to the next.
        _params = new org.apache.axis.description.ParameterDesc[] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))), com.valtarex.dsview.server.webservices.adusers.schema.ModifyADUsers.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(decodeString(stringToChars("")), _params, new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        _oper.setReturnType(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        _oper.setElementQName(new javax.xml.namespace.QName("", decodeString(stringToChars(""))));
        _oper.setSoapAction(decodeString(stringToChars("")));
        _myOperationsList.add(_oper);
        if (_myOperations.get(decodeString(stringToChars(""))) == null) {
            _myOperations.put(decodeString(stringToChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(decodeString(stringToChars("")))).add(_oper);
    }

    {
        org.apache.axis.description.OperationDesc _oper;
        org.apache.axis.description.ParameterDesc[] _params;
        // Registration for the query operation whose parameter class is the fifth in this
        // sequence; the map and list entries are created exactly as in the first block.
        _params = new org.apache.axis.description.ParameterDesc[] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))), com.valtarex.dsview.server.webservices.adusers.schema.GetADUsers.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(decodeString(stringToChars("")), _params, new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        _oper.setReturnType(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        _oper.setElementQName(new javax.xml.namespace.QName("", decodeString(stringToChars(""))));
        _oper.setSoapAction(decodeString(stringToChars("")));
        _myOperationsList.add(_oper);
        if (_myOperations.get(decodeString(stringToChars(""))) == null) {
            _myOperations.put(decodeString(stringToChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(decodeString(stringToChars("")))).add(_oper);
    }

    {
        org.apache.axis.description.OperationDesc _oper;
        org.apache.axis.description.ParameterDesc[] _params;
        // Same pattern; the rights-related operations begin here and continue through the next
        // three blocks.
        _params = new org.apache.axis.description.ParameterDesc[] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))), com.valtarex.dsview.server.webservices.adusers.schema.AddRightsToADUser.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(decodeString(stringToChars("")), _params, new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        _oper.setReturnType(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        _oper.setElementQName(new javax.xml.namespace.QName("", decodeString(stringToChars(""))));
        _oper.setSoapAction(decodeString(stringToChars("")));
        _myOperationsList.add(_oper);
        if (_myOperations.get(decodeString(stringToChars(""))) == null) {
            _myOperations.put(decodeString(stringToChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(decodeString(stringToChars("")))).add(_oper);
    }

    {
        org.apache.axis.description.OperationDesc _oper;
        org.apache.axis.description.ParameterDesc[] _params;
        _params = new org.apache.axis.description.ParameterDesc[] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))), com.valtarex.dsview.server.webservices.adusers.schema.RemoveRightsFromADUser.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(decodeString(stringToChars("")), _params, new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        _oper.setReturnType(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        _oper.setElementQName(new javax.xml.namespace.QName("", decodeString(stringToChars(""))));
        _oper.setSoapAction(decodeString(stringToChars("")));
        _myOperationsList.add(_oper);
        if (_myOperations.get(decodeString(stringToChars(""))) == null) {
            _myOperations.put(decodeString(stringToChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(decodeString(stringToChars("")))).add(_oper);
    }

    {
        org.apache.axis.description.OperationDesc _oper;
        org.apache.axis.description.ParameterDesc[] _params;
        // Same pattern again; the descriptor ends up in both static registries before the next
        // block starts.
        _params = new org.apache.axis.description.ParameterDesc[] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))), com.valtarex.dsview.server.webservices.adusers.schema.ModifyRightsForADUser.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(decodeString(stringToChars("")), _params, new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        _oper.setReturnType(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        _oper.setElementQName(new javax.xml.namespace.QName("", decodeString(stringToChars(""))));
        _oper.setSoapAction(decodeString(stringToChars("")));
        _myOperationsList.add(_oper);
        if (_myOperations.get(decodeString(stringToChars(""))) == null) {
            _myOperations.put(decodeString(stringToChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(decodeString(stringToChars("")))).add(_oper);
    }

    {
        org.apache.axis.description.OperationDesc _oper;
        org.apache.axis.description.ParameterDesc[] _params;
        _params = new org.apache.axis.description.ParameterDesc[] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))), com.valtarex.dsview.server.webservices.adusers.schema.GetRightsFromADUser.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(decodeString(stringToChars("")), _params, new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        _oper.setReturnType(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        _oper.setElementQName(new javax.xml.namespace.QName("", decodeString(stringToChars(""))));
        _oper.setSoapAction(decodeString(stringToChars("")));
        _myOperationsList.add(_oper);
        if (_myOperations.get(decodeString(stringToChars(""))) == null) {
            _myOperations.put(decodeString(stringToChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(decodeString(stringToChars("")))).add(_oper);
    }

    {
        org.apache.axis.description.OperationDesc _oper;
        org.apache.axis.description.ParameterDesc[] _params;
        // Registration for the operation whose single parameter is the GetExternalAuthServices
        // type.
        _params = new org.apache.axis.description.ParameterDesc[] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))), com.valtarex.dsview.server.webservices.adusers.schema.GetExternalAuthServices.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(decodeString(stringToChars("")), _params, new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        _oper.setReturnType(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        _oper.setElementQName(new javax.xml.namespace.QName("", decodeString(stringToChars(""))));
        _oper.setSoapAction(decodeString(stringToChars("")));
        _myOperationsList.add(_oper);
        if (_myOperations.get(decodeString(stringToChars(""))) == null) {
            _myOperations.put(decodeString(stringToChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(decodeString(stringToChars("")))).add(_oper);
    }

    {
        org.apache.axis.description.OperationDesc _oper;
        org.apache.axis.description.ParameterDesc[] _params;
        _params = new org.apache.axis.description.ParameterDesc[] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))), com.valtarex.dsview.server.webservices.adusers.schema.GetExternalADUsers.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(decodeString(stringToChars("")), _params, new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        _oper.setReturnType(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        _oper.setElementQName(new javax.xml.namespace.QName("", decodeString(stringToChars(""))));
        _oper.setSoapAction(decodeString(stringToChars("")));
        _myOperationsList.add(_oper);
        if (_myOperations.get(decodeString(stringToChars(""))) == null) {
            _myOperations.put(decodeString(stringToChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(decodeString(stringToChars("")))).add(_oper);
    }

    {
        org.apache.axis.description.OperationDesc _oper;
        org.apache.axis.description.ParameterDesc[] _params;
        // Last of the twelve registrations. After this block both registries are complete, and
        // they are not modified anywhere else in the class.
        _params = new org.apache.axis.description.ParameterDesc[] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))), com.valtarex.dsview.server.webservices.adusers.schema.SearchExternalADUsers.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(decodeString(stringToChars("")), _params, new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        _oper.setReturnType(new javax.xml.namespace.QName(decodeString(stringToChars("")), decodeString(stringToChars(""))));
        _oper.setElementQName(new javax.xml.namespace.QName("", decodeString(stringToChars(""))));
        _oper.setSoapAction(decodeString(stringToChars("")));
        _myOperationsList.add(_oper);
        if (_myOperations.get(decodeString(stringToChars(""))) == null) {
            _myOperations.put(decodeString(stringToChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(decodeString(stringToChars("")))).add(_oper);
    }

    }

    /**
     * The no-argument constructor creates its own ADUserServiceBindingImpl as the delegate, so
     * every call made through this instance is served by that implementation.
     */
    public ADUserServiceBindingSkeleton() {
        this.impl = new com.valtarex.dsview.server.webservices.adusers.ADUserServiceBindingImpl();
    }

    /**
     * Lets a caller supply any ADUserPortTypes implementation as the delegate. No null check is
     * made, so a null argument only fails later, with a NullPointerException on the first
     * forwarded call.
     */
    public ADUserServiceBindingSkeleton(com.valtarex.dsview.server.webservices.adusers.ADUserPortTypes impl) {
        this.impl = impl;
    }
    /**
     * Each delegating method has the same shape: pass the parameter through unchanged, return
     * impl's result unchanged, and let any RemoteException or runtime exception from impl
     * propagate to Axis.
     */
    public com.valtarex.dsview.server.webservices.common.GetVersionResponseType getVersion(com.valtarex.dsview.server.webservices.common.GetVersion parameters) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.common.GetVersionResponseType ret = impl.getVersion(parameters);
        return ret;
    }

    /**
     * Forwards to impl.addADUsers. This method does no validation, so any rules about the request
     * are left to the delegate.
     */
    public com.valtarex.dsview.server.webservices.adusers.schema.AddADUsersResponseType addADUsers(com.valtarex.dsview.server.webservices.adusers.schema.AddADUsers parameters) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.adusers.schema.AddADUsersResponseType ret = impl.addADUsers(parameters);
        return ret;
    }

    /**
     * Forwards to impl.deleteADUsers and returns its response object as is.
     */
    public com.valtarex.dsview.server.webservices.adusers.schema.DeleteADUsersResponseType deleteADUsers(com.valtarex.dsview.server.webservices.adusers.schema.DeleteADUsers parameters) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.adusers.schema.DeleteADUsersResponseType ret = impl.deleteADUsers(parameters);
        return ret;
    }

    /**
     * Forwards to impl.modifyADUsers. The parameter type must stay in line with the class
     * registered in the fourth static block.
     */
    public com.valtarex.dsview.server.webservices.adusers.schema.ModifyADUsersResponseType modifyADUsers(com.valtarex.dsview.server.webservices.adusers.schema.ModifyADUsers parameters) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.adusers.schema.ModifyADUsersResponseType ret = impl.modifyADUsers(parameters);
        return ret;
    }

    /**
     * Forwards to impl.getADUsers. A null result from the delegate is returned to Axis as null.
     */
    public com.valtarex.dsview.server.webservices.adusers.schema.GetADUsersResponseType getADUsers(com.valtarex.dsview.server.webservices.adusers.schema.GetADUsers parameters) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.adusers.schema.GetADUsersResponseType ret = impl.getADUsers(parameters);
        return ret;
    }

    /**
     * Forwards to impl.addRightsToADUser without changing the parameter or the result.
     */
    public com.valtarex.dsview.server.webservices.adusers.schema.AddRightsToADUserResponseType addRightsToADUser(com.valtarex.dsview.server.webservices.adusers.schema.AddRightsToADUser parameters) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.adusers.schema.AddRightsToADUserResponseType ret = impl.addRightsToADUser(parameters);
        return ret;
    }

    /**
     * Forwards to impl.removeRightsFromADUser and returns the delegate's result.
     */
    public com.valtarex.dsview.server.webservices.adusers.schema.RemoveRightsFromADUserResponseType removeRightsFromADUser(com.valtarex.dsview.server.webservices.adusers.schema.RemoveRightsFromADUser parameters) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.adusers.schema.RemoveRightsFromADUserResponseType ret = impl.removeRightsFromADUser(parameters);
        return ret;
    }

    /**
     * Forwards to impl.modifyRightsForADUser and returns the delegate's result.
     */
    public com.valtarex.dsview.server.webservices.adusers.schema.ModifyRightsForADUserResponseType modifyRightsForADUser(com.valtarex.dsview.server.webservices.adusers.schema.ModifyRightsForADUser parameters) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.adusers.schema.ModifyRightsForADUserResponseType ret = impl.modifyRightsForADUser(parameters);
        return ret;
    }

    /**
     * Forwards to impl.getRightsFromADUser and returns the delegate's result.
     */
    public com.valtarex.dsview.server.webservices.adusers.schema.GetRightsFromADUserResponseType getRightsFromADUser(com.valtarex.dsview.server.webservices.adusers.schema.GetRightsFromADUser parameters) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.adusers.schema.GetRightsFromADUserResponseType ret = impl.getRightsFromADUser(parameters);
        return ret;
    }

    /**
     * Forwards to impl.getExternalAuthServices and returns the delegate's result.
     */
    public com.valtarex.dsview.server.webservices.adusers.schema.GetExternalAuthServicesResponseType getExternalAuthServices(com.valtarex.dsview.server.webservices.adusers.schema.GetExternalAuthServices parameters) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.adusers.schema.GetExternalAuthServicesResponseType ret = impl.getExternalAuthServices(parameters);
        return ret;
    }

    /**
     * Forwards to impl.getExternalADUsers and returns the delegate's result.
     */
    public com.valtarex.dsview.server.webservices.adusers.schema.GetExternalADUsersResponseType getExternalADUsers(com.valtarex.dsview.server.webservices.adusers.schema.GetExternalADUsers parameters) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.adusers.schema.GetExternalADUsersResponseType ret = impl.getExternalADUsers(parameters);
        return ret;
    }

    /**
     * Forwards to impl.searchExternalADUsers; this is the last of the twelve pass-through methods.
     */
    public com.valtarex.dsview.server.webservices.adusers.schema.SearchExternalADUsersResponseType searchExternalADUsers(com.valtarex.dsview.server.webservices.adusers.schema.SearchExternalADUsers parameters) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.adusers.schema.SearchExternalADUsersResponseType ret = impl.searchExternalADUsers(parameters);
        return ret;
    }

/**
 * First stage of the two-stage literal transform. It copies the string into a fresh char array,
 * which decodeString may then overwrite freely. It changes the data only for inputs shorter than
 * two characters.
 */
private static char[] stringToChars(final String data) {
  // toCharArray returns a new array, so the in-place XOR work that follows never touches the
  // String literal itself.
  char[] chars = data.toCharArray();
  // Only very short inputs get this extra step. Inputs of two or more characters are returned
  // exactly as copied.
  if (chars.length < 2) {
    // For a one-character input, position 0 is XORed with '2' here and then with 'W' in
    // decodeString. The net key is 0x32 ^ 0x57 = 0x65, not 'W' alone.
    chars[0] = (char)(chars[0] ^ '2');
  }
  // The array returned here is the one that decodeString mutates and then wraps in a String.
  return chars;
}

        /**
         * Reverses a position-keyed XOR. Each char is XORed with one of five key chars, chosen by
         * its index modulo 5. Because XOR undoes itself, running this on its own output restores
         * the input. The argument array is modified in place.
         */
        private static String decodeString(char[] data)
        {
            // The length is read once. The loop only replaces values and never resizes, so it
            // stays valid for the whole loop.
            int len = data.length;

            // Each index is handled separately: the key depends only on position, never on the
            // value of the previous char.
            for(int i=0;i<len;i++)
            {
                // Key cycle by index: 0 and 1 use 'W', 2 uses '\n', 3 uses 'u', and 4 falls to the
                // default '2'. For example, index 7 gives 7 % 5 = 2 and uses '\n', and index 9
                // gives 4 and uses '2'.
                switch(i%5)
                {
                    case 0:
                        // Positions 0, 5, 10 and so on are XORed with 'W' (0x57).
                        data[i] = (char)(data[i] ^ 'W');
                        break;
                    case 1:
                        data[i] = (char)(data[i] ^ 'W');
                        break;
                    case 2:
                        // Positions 2, 7, 12 and so on are XORed with the newline char (0x0A).
                        data[i] = (char)(data[i] ^ '\n');
                        break;
                    case 3:
                        // Positions 3, 8, 13 and so on are XORed with 'u' (0x75).
                        data[i] = (char)(data[i] ^ 'u');
                        break;
                    default:
                        // Positions 4, 9, 14 and so on are XORed with '2' (0x32).
                        data[i] = (char)(data[i] ^ '2');
                        break;
                }
            }

            // Interning makes every equal result the same String instance. The literals decoded
            // over and over in the static blocks therefore share storage, and identity comparisons
            // between equal decoded names succeed.
            return new String(data).intern();
        }

        }
