/*
 * Describes and serves a SOAP port for LDAP user and rights operations through Apache Axis. When
 * the class loads, a static block builds one Axis OperationDesc per operation and files it in a
 * list kept in registration order and in a map from operation name to matching descriptors. Axis
 * can read those through the two static lookup methods. Each instance method passes its request
 * unchanged to a delegate that implements the same port interface and returns that delegate's
 * result. Character data for names, namespaces and SOAP actions is produced at load time by two
 * private helpers that XOR each character against fixed key values.
 */
package com.valtarex.dsview.server.webservices.ldapusers;

/**
 * Implements both the service's port interface and Axis's Skeleton marker, so one object can be
 * deployed as the service and still expose the same typed methods that the delegate implements.
 */
public class LdapUserServiceBindingSkeleton implements
        com.valtarex.dsview.server.webservices.ldapusers.LdapUserPortTypes,
        org.apache.axis.wsdl.Skeleton
{
    /**
     * Receives every call that this skeleton forwards. It is set only by the constructors and
     * never reassigned, so all calls on one instance reach the same delegate.
     */
    private com.valtarex.dsview.server.webservices.ldapusers.LdapUserPortTypes impl;
    /**
     * Maps an operation name to a List of OperationDescs that share that name. A name can map to
     * more than one entry, because the static block appends to the list instead of replacing it.
     * As a Hashtable, it rejects null keys and values, so each computed name must be non-null.
     */
    private static java.util.Map _myOperations = new java.util.Hashtable();
    /**
     * Holds every registered OperationDesc in the order the static block adds them, including
     * entries whose names repeat.
     */
    private static java.util.Collection _myOperationsList = new java.util.ArrayList();

    /**
     * Returns List of OperationDesc objects with this name
     */
    public static java.util.List getOperationDescByName(java.lang.String methodName)
    {
        // Uses a plain map lookup, so an unregistered name gives null rather than an empty list. A
        // hit returns the same list object held in the map, not a copy.
        return (java.util.List) _myOperations.get(methodName);
    }

    /**
     * Returns Collection of OperationDescs
     */
    public static java.util.Collection getOperationDescs()
    {
        // Hands back the shared static collection itself, so anything a caller adds or removes
        // shows up in later calls.
        return _myOperationsList;
    }

    /**
     * Runs once, when the class is initialised. Because the two collections are declared above it,
     * they already exist here. Every following block repeats the same steps: build the parameter
     * array, create the descriptor, set its return type, element name and SOAP action, then
     * register it in the list and in the name map.
     */
    static
    {
        // Reused for every operation. Each block overwrites it after the previous descriptor has
        // been stored in both collections.
        org.apache.axis.description.OperationDesc _oper;
        // Rebuilt for each operation. Every array here holds exactly one parameter.
        org.apache.axis.description.ParameterDesc[] _params;
        // Describes the GetVersion request parameter. The arguments are its QName, the mode byte 1
        // (Axis's ParameterDesc.IN, an input only), its XML type QName, the Java class it maps to,
        // and two false flags that keep it out of the SOAP header for both request and response.
        _params = new org.apache.axis.description.ParameterDesc[] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(
                    xorDecodeToString(stringToXorChars("")),
                    xorDecodeToString(stringToXorChars(""))),
                   (byte) 1,
                   new javax.xml.namespace.QName(xorDecodeToString(stringToXorChars("")),
                           xorDecodeToString(stringToXorChars(""))),
                   com.valtarex.dsview.server.webservices.common.GetVersion.class, false, false) };
        // Creates the descriptor from an operation name, the parameter array just built, and the
        // QName of the returned element.
        _oper = new org.apache.axis.description.OperationDesc(xorDecodeToString(stringToXorChars(
                "")), _params, new javax.xml.namespace.QName(
                xorDecodeToString(stringToXorChars("")), xorDecodeToString(stringToXorChars(
                        ""))));
        // Sets the XML type QName of the value the operation returns. It pairs with the response
        // type that the matching Java method declares further down.
        _oper.setReturnType(new javax.xml.namespace.QName(xorDecodeToString(stringToXorChars("")),
                xorDecodeToString(stringToXorChars(""))));
        // Records the QName of the body element that stands for this operation in a message.
        _oper.setElementQName(new javax.xml.namespace.QName(
                "",
                xorDecodeToString(stringToXorChars(""))));
        // Attaches the SOAPAction value that goes with this operation.
        _oper.setSoapAction(xorDecodeToString(stringToXorChars("")));
        // Adds to the ordered list before the map, so both collections hold the same descriptor
        // object.
        _myOperationsList.add(_oper);
        // Get-or-create step: an empty list is stored only the first time a name appears. Later
        // descriptors with the same name are then appended rather than overwriting earlier ones.
        if (_myOperations.get(xorDecodeToString(stringToXorChars(""))) == null)
        {
            _myOperations.put(xorDecodeToString(stringToXorChars("")),
                    new java.util.ArrayList());
        }
        ((java.util.List) _myOperations.get(xorDecodeToString(stringToXorChars("")))).add(_oper);
        // Next operation, whose single input parameter maps to AddLDAPUsers. It follows the same
        // five steps as the block above.
        _params = new org.apache.axis.description.ParameterDesc[] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(
                    xorDecodeToString(stringToXorChars("")),
                    xorDecodeToString(stringToXorChars(""))), (byte) 1, new javax.xml.namespace.QName(
                    xorDecodeToString(stringToXorChars("")),
                    xorDecodeToString(stringToXorChars(""))),
                    com.valtarex.dsview.server.webservices.ldapusers.schema.AddLDAPUsers.class, false,
                    false) };
        _oper = new org.apache.axis.description.OperationDesc(xorDecodeToString(stringToXorChars(
                "")), _params, new javax.xml.namespace.QName(
                xorDecodeToString(stringToXorChars("")), xorDecodeToString(stringToXorChars(
                        ""))));
        _oper.setReturnType(new javax.xml.namespace.QName(xorDecodeToString(stringToXorChars("")),
                xorDecodeToString(stringToXorChars(""))));
        _oper.setElementQName(new javax.xml.namespace.QName(
                "",
                xorDecodeToString(stringToXorChars(""))));
        _oper.setSoapAction(xorDecodeToString(stringToXorChars("")));
        _myOperationsList.add(_oper);
        if (_myOperations.get(xorDecodeToString(stringToXorChars(""))) == null)
        {
            _myOperations.put(xorDecodeToString(stringToXorChars("")),
                    new java.util.ArrayList());
        }
        ((java.util.List) _myOperations.get(xorDecodeToString(stringToXorChars("")))).add(_oper);
        // Registers the operation whose single input maps to DeleteLDAPUsers. The mode and header
        // flags match the other entries.
        _params = new org.apache.axis.description.ParameterDesc[] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(
                    xorDecodeToString(stringToXorChars("")),
                    xorDecodeToString(stringToXorChars(""))), (byte) 1, new javax.xml.namespace.QName(
                    xorDecodeToString(stringToXorChars("")),
                    xorDecodeToString(stringToXorChars(""))),
                    com.valtarex.dsview.server.webservices.ldapusers.schema.DeleteLDAPUsers.class, false,
                    false) };
        _oper = new org.apache.axis.description.OperationDesc(xorDecodeToString(stringToXorChars(
                "")), _params, new javax.xml.namespace.QName(
                xorDecodeToString(stringToXorChars("")), xorDecodeToString(stringToXorChars(
                        ""))));
        _oper.setReturnType(new javax.xml.namespace.QName(xorDecodeToString(stringToXorChars("")),
                xorDecodeToString(stringToXorChars(""))));
        _oper.setElementQName(new javax.xml.namespace.QName(
                "",
                xorDecodeToString(stringToXorChars(""))));
        _oper.setSoapAction(xorDecodeToString(stringToXorChars("")));
        _myOperationsList.add(_oper);
        if (_myOperations.get(xorDecodeToString(stringToXorChars(""))) == null)
        {
            _myOperations.put(xorDecodeToString(stringToXorChars("")),
                    new java.util.ArrayList());
        }
        ((java.util.List) _myOperations.get(xorDecodeToString(stringToXorChars("")))).add(_oper);
        // Registers the operation whose single input maps to ModifyLDAPUsers.
        _params = new org.apache.axis.description.ParameterDesc[] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(
                    xorDecodeToString(stringToXorChars("")),
                    xorDecodeToString(stringToXorChars(""))), (byte) 1, new javax.xml.namespace.QName(
                    xorDecodeToString(stringToXorChars("")),
                    xorDecodeToString(stringToXorChars(""))),
                    com.valtarex.dsview.server.webservices.ldapusers.schema.ModifyLDAPUsers.class, false,
                    false) };
        _oper = new org.apache.axis.description.OperationDesc(xorDecodeToString(stringToXorChars(
                "")), _params, new javax.xml.namespace.QName(
                xorDecodeToString(stringToXorChars("")), xorDecodeToString(stringToXorChars(
                        ""))));
        _oper.setReturnType(new javax.xml.namespace.QName(xorDecodeToString(stringToXorChars("")),
                xorDecodeToString(stringToXorChars(""))));
        _oper.setElementQName(new javax.xml.namespace.QName(
                "",
                xorDecodeToString(stringToXorChars(""))));
        _oper.setSoapAction(xorDecodeToString(stringToXorChars("")));
        _myOperationsList.add(_oper);
        if (_myOperations.get(xorDecodeToString(stringToXorChars(""))) == null)
        {
            _myOperations.put(xorDecodeToString(stringToXorChars("")),
                    new java.util.ArrayList());
        }
        ((java.util.List) _myOperations.get(xorDecodeToString(stringToXorChars("")))).add(_oper);
        // Registers the operation whose single input maps to GetLDAPUsers. It goes into the list
        // fifth, after the version operation and the three user-changing ones.
        _params = new org.apache.axis.description.ParameterDesc[] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(
                    xorDecodeToString(stringToXorChars("")),
                    xorDecodeToString(stringToXorChars(""))), (byte) 1, new javax.xml.namespace.QName(
                    xorDecodeToString(stringToXorChars("")),
                    xorDecodeToString(stringToXorChars(""))),
                    com.valtarex.dsview.server.webservices.ldapusers.schema.GetLDAPUsers.class, false, false) };
        _oper = new org.apache.axis.description.OperationDesc(xorDecodeToString(stringToXorChars(
                "")), _params, new javax.xml.namespace.QName(
                xorDecodeToString(stringToXorChars("")), xorDecodeToString(stringToXorChars(
                        ""))));
        _oper.setReturnType(new javax.xml.namespace.QName(
                xorDecodeToString(stringToXorChars("")), xorDecodeToString(stringToXorChars(
                        ""))));
        _oper.setElementQName(new javax.xml.namespace.QName("", xorDecodeToString(stringToXorChars(
                ""))));
        _oper.setSoapAction(xorDecodeToString(stringToXorChars("")));
        _myOperationsList.add(_oper);
        if (_myOperations.get(xorDecodeToString(stringToXorChars(""))) == null)
        {
            _myOperations.put(xorDecodeToString(stringToXorChars("")),
                    new java.util.ArrayList());
        }
        ((java.util.List) _myOperations.get(xorDecodeToString(stringToXorChars("")))).add(_oper);
        // Starts the rights-related operations. This one's single input maps to
        // AddRightsToLDAPUser.
        _params = new org.apache.axis.description.ParameterDesc[] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(
                    xorDecodeToString(stringToXorChars("")),
                    xorDecodeToString(stringToXorChars(""))), (byte) 1, new javax.xml.namespace.QName(
                    xorDecodeToString(stringToXorChars("")),
                    xorDecodeToString(stringToXorChars(""))),
                    com.valtarex.dsview.server.webservices.ldapusers.schema.AddRightsToLDAPUser.class,
                    false, false) };
        _oper = new org.apache.axis.description.OperationDesc(xorDecodeToString(stringToXorChars(
                "")), _params, new javax.xml.namespace.QName(
                xorDecodeToString(stringToXorChars("")), xorDecodeToString(stringToXorChars(
                        ""))));
        _oper.setReturnType(new javax.xml.namespace.QName(
                xorDecodeToString(stringToXorChars("")), xorDecodeToString(stringToXorChars(
                        ""))));
        _oper.setElementQName(new javax.xml.namespace.QName("", xorDecodeToString(stringToXorChars(
                ""))));
        _oper.setSoapAction(xorDecodeToString(stringToXorChars(
                "")));
        _myOperationsList.add(_oper);
        if (_myOperations.get(xorDecodeToString(stringToXorChars(""))) == null)
        {
            _myOperations.put(xorDecodeToString(stringToXorChars("")),
                    new java.util.ArrayList());
        }
        ((java.util.List) _myOperations.get(xorDecodeToString(stringToXorChars("")))).add(_oper);
        // Registers the operation whose single input maps to RemoveRightsFromLDAPUser.
        _params = new org.apache.axis.description.ParameterDesc[] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(
                    xorDecodeToString(stringToXorChars("")),
                    xorDecodeToString(stringToXorChars(""))), (byte) 1, new javax.xml.namespace.QName(
                    xorDecodeToString(stringToXorChars("")),
                    xorDecodeToString(stringToXorChars(""))),
                    com.valtarex.dsview.server.webservices.ldapusers.schema.RemoveRightsFromLDAPUser.class,
                    false, false) };
        _oper = new org.apache.axis.description.OperationDesc(xorDecodeToString(stringToXorChars(
                "")), _params, new javax.xml.namespace.QName(
                xorDecodeToString(stringToXorChars("")), xorDecodeToString(stringToXorChars(
                        ""))));
        _oper.setReturnType(new javax.xml.namespace.QName(
                xorDecodeToString(stringToXorChars("")), xorDecodeToString(stringToXorChars(
                        ""))));
        _oper.setElementQName(new javax.xml.namespace.QName("", xorDecodeToString(stringToXorChars(
                ""))));
        _oper.setSoapAction(xorDecodeToString(stringToXorChars(
                "")));
        _myOperationsList.add(_oper);
        if (_myOperations.get(xorDecodeToString(stringToXorChars(""))) == null)
        {
            _myOperations.put(xorDecodeToString(stringToXorChars("")),
                    new java.util.ArrayList());
        }
        ((java.util.List) _myOperations.get(xorDecodeToString(stringToXorChars("")))).add(_oper);
        // Registers the operation whose single input maps to ModifyRightsForLDAPUser.
        _params = new org.apache.axis.description.ParameterDesc[] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(
                    xorDecodeToString(stringToXorChars("")),
                    xorDecodeToString(stringToXorChars(""))), (byte) 1, new javax.xml.namespace.QName(
                    xorDecodeToString(stringToXorChars("")),
                    xorDecodeToString(stringToXorChars(""))),
                    com.valtarex.dsview.server.webservices.ldapusers.schema.ModifyRightsForLDAPUser.class,
                    false, false) };
        _oper = new org.apache.axis.description.OperationDesc(xorDecodeToString(stringToXorChars(
                "")), _params, new javax.xml.namespace.QName(
                xorDecodeToString(stringToXorChars("")), xorDecodeToString(stringToXorChars(
                        ""))));
        _oper.setReturnType(new javax.xml.namespace.QName(
                xorDecodeToString(stringToXorChars("")), xorDecodeToString(stringToXorChars(
                        ""))));
        _oper.setElementQName(new javax.xml.namespace.QName("", xorDecodeToString(stringToXorChars(
                ""))));
        _oper.setSoapAction(xorDecodeToString(stringToXorChars(
                "")));
        _myOperationsList.add(_oper);
        if (_myOperations.get(xorDecodeToString(stringToXorChars(""))) == null)
        {
            _myOperations.put(xorDecodeToString(stringToXorChars("")),
                    new java.util.ArrayList());
        }
        ((java.util.List) _myOperations.get(xorDecodeToString(stringToXorChars("")))).add(_oper);
        // Registers the operation whose single input maps to GetRightsFromLDAPUser.
        _params = new org.apache.axis.description.ParameterDesc[] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(
                    xorDecodeToString(stringToXorChars("")),
                    xorDecodeToString(stringToXorChars(""))), (byte) 1, new javax.xml.namespace.QName(
                    xorDecodeToString(stringToXorChars("")),
                    xorDecodeToString(stringToXorChars(""))),
                    com.valtarex.dsview.server.webservices.ldapusers.schema.GetRightsFromLDAPUser.class,
                    false, false) };
        _oper = new org.apache.axis.description.OperationDesc(xorDecodeToString(stringToXorChars(
                "")), _params, new javax.xml.namespace.QName(
                xorDecodeToString(stringToXorChars("")), xorDecodeToString(stringToXorChars(
                        ""))));
        _oper.setReturnType(new javax.xml.namespace.QName(
                xorDecodeToString(stringToXorChars("")), xorDecodeToString(stringToXorChars(
                        ""))));
        _oper.setElementQName(new javax.xml.namespace.QName("", xorDecodeToString(stringToXorChars(
                ""))));
        _oper.setSoapAction(xorDecodeToString(stringToXorChars(
                "")));
        _myOperationsList.add(_oper);
        if (_myOperations.get(xorDecodeToString(stringToXorChars(""))) == null)
        {
            _myOperations.put(
                    xorDecodeToString(stringToXorChars("")),
                    new java.util.ArrayList());
        }
        ((java.util.List) _myOperations.get(xorDecodeToString(stringToXorChars("")))).add(_oper);
        // Registers the operation whose single input maps to GetExternalAuthServices.
        _params = new org.apache.axis.description.ParameterDesc[] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(
                    xorDecodeToString(stringToXorChars("")),
                    xorDecodeToString(stringToXorChars(""))), (byte) 1, new javax.xml.namespace.QName(
                    xorDecodeToString(stringToXorChars("")),
                    xorDecodeToString(stringToXorChars(""))),
                    com.valtarex.dsview.server.webservices.ldapusers.schema.GetExternalAuthServices.class,
                    false, false) };
        _oper = new org.apache.axis.description.OperationDesc(xorDecodeToString(stringToXorChars(
                "")), _params, new javax.xml.namespace.QName(xorDecodeToString(stringToXorChars(
                "")), xorDecodeToString(stringToXorChars(
                ""))));
        _oper.setReturnType(new javax.xml.namespace.QName(xorDecodeToString(stringToXorChars("")),
                xorDecodeToString(stringToXorChars(
                        ""))));
        _oper.setElementQName(new javax.xml.namespace.QName(
                "",
                xorDecodeToString(stringToXorChars(
                        ""))));
        _oper.setSoapAction(xorDecodeToString(stringToXorChars("")));
        _myOperationsList.add(_oper);
        if (_myOperations.get(xorDecodeToString(stringToXorChars(""))) == null)
        {
            _myOperations.put(xorDecodeToString(stringToXorChars(
                    "")),
                    new java.util.ArrayList());
        }
        ((java.util.List) _myOperations.get(xorDecodeToString(stringToXorChars("")))).add(_oper);
        // Last registration, whose single input maps to GetExternalLDAPUsers. After it, the
        // ordered list holds eleven descriptors.
        _params = new org.apache.axis.description.ParameterDesc[] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(
                    xorDecodeToString(stringToXorChars("")),
                    xorDecodeToString(stringToXorChars(""))), (byte) 1, new javax.xml.namespace.QName(
                    xorDecodeToString(stringToXorChars("")),
                    xorDecodeToString(stringToXorChars(""))),
                    com.valtarex.dsview.server.webservices.ldapusers.schema.GetExternalLDAPUsers.class,
                    false, false) };
        _oper = new org.apache.axis.description.OperationDesc(xorDecodeToString(stringToXorChars(
                "")), _params, new javax.xml.namespace.QName(
                xorDecodeToString(stringToXorChars("")), xorDecodeToString(stringToXorChars(
                        ""))));
        _oper.setReturnType(new javax.xml.namespace.QName(
                xorDecodeToString(stringToXorChars("")), xorDecodeToString(stringToXorChars(
                        ""))));
        _oper.setElementQName(new javax.xml.namespace.QName("", xorDecodeToString(stringToXorChars(""))));
        _oper.setSoapAction(xorDecodeToString(stringToXorChars("")));
        _myOperationsList.add(_oper);
        if (_myOperations.get(xorDecodeToString(stringToXorChars(""))) == null)
        {
            _myOperations.put(xorDecodeToString(stringToXorChars("")),
                    new java.util.ArrayList());
        }
        ((java.util.List) _myOperations.get(xorDecodeToString(stringToXorChars("")))).add(_oper);
    }

    /**
     * Default constructor. It wires in a new LdapUserServiceBindingImpl, so each skeleton built
     * this way gets its own delegate instance.
     */
    public LdapUserServiceBindingSkeleton()
    {
        this.impl = new com.valtarex.dsview.server.webservices.ldapusers.LdapUserServiceBindingImpl();
    }

    /**
     * Uses the given object as the delegate as-is. A null is stored without a check, and any later
     * call then fails with a NullPointerException.
     */
    public LdapUserServiceBindingSkeleton(
            com.valtarex.dsview.server.webservices.ldapusers.LdapUserPortTypes impl)
    {
        this.impl = impl;
    }

    @Override
    public com.valtarex.dsview.server.webservices.common.GetVersionResponseType getVersion(
            com.valtarex.dsview.server.webservices.common.GetVersion request)
            throws java.rmi.RemoteException
    {
        // Pure delegation: the request object and the returned object pass through untouched, and
        // a RemoteException thrown by the delegate reaches the caller directly.
        com.valtarex.dsview.server.webservices.common.GetVersionResponseType ret = impl.getVersion(request);
        return ret;
    }

    @Override
    public com.valtarex.dsview.server.webservices.ldapusers.schema.AddLDAPUsersResponseType addLDAPUsers(
            com.valtarex.dsview.server.webservices.ldapusers.schema.AddLDAPUsers request)
            throws java.rmi.RemoteException
    {
        // Forwards to the delegate. The AddLDAPUsers parameter type here is the class registered
        // for the second operation in the static block.
        com.valtarex.dsview.server.webservices.ldapusers.schema.AddLDAPUsersResponseType ret = impl.addLDAPUsers(request);
        return ret;
    }

    @Override
    public com.valtarex.dsview.server.webservices.ldapusers.schema.DeleteLDAPUsersResponseType deleteLDAPUsers(
            com.valtarex.dsview.server.webservices.ldapusers.schema.DeleteLDAPUsers request)
            throws java.rmi.RemoteException
    {
        // Forwards to the delegate without checking or changing the request.
        com.valtarex.dsview.server.webservices.ldapusers.schema.DeleteLDAPUsersResponseType ret = impl.deleteLDAPUsers(request);
        return ret;
    }

    @Override
    public com.valtarex.dsview.server.webservices.ldapusers.schema.ModifyLDAPUsersResponseType modifyLDAPUsers(
            com.valtarex.dsview.server.webservices.ldapusers.schema.ModifyLDAPUsers request)
            throws java.rmi.RemoteException
    {
        // Forwards to the delegate. Any result, null included, is returned as received.
        com.valtarex.dsview.server.webservices.ldapusers.schema.ModifyLDAPUsersResponseType ret = impl.modifyLDAPUsers(request);
        return ret;
    }

    @Override
    public com.valtarex.dsview.server.webservices.ldapusers.schema.GetLDAPUsersResponseType getLDAPUsers(
            com.valtarex.dsview.server.webservices.ldapusers.schema.GetLDAPUsers request)
            throws java.rmi.RemoteException
    {
        // Forwards to the delegate. This skeleton adds no filtering or paging to the result.
        com.valtarex.dsview.server.webservices.ldapusers.schema.GetLDAPUsersResponseType ret = impl.getLDAPUsers(request);
        return ret;
    }

    @Override
    public com.valtarex.dsview.server.webservices.ldapusers.schema.AddRightsToLDAPUserResponseType addRightsToLDAPUser(
            com.valtarex.dsview.server.webservices.ldapusers.schema.AddRightsToLDAPUser request)
            throws java.rmi.RemoteException
    {
        // Forwards the rights request to the delegate unchanged.
        com.valtarex.dsview.server.webservices.ldapusers.schema.AddRightsToLDAPUserResponseType ret = impl.addRightsToLDAPUser(request);
        return ret;
    }

    @Override
    public com.valtarex.dsview.server.webservices.ldapusers.schema.RemoveRightsFromLDAPUserResponseType removeRightsFromLDAPUser(
            com.valtarex.dsview.server.webservices.ldapusers.schema.RemoveRightsFromLDAPUser request)
            throws java.rmi.RemoteException
    {
        // Forwards to the delegate. Exceptions are neither caught nor wrapped.
        com.valtarex.dsview.server.webservices.ldapusers.schema.RemoveRightsFromLDAPUserResponseType ret = impl.removeRightsFromLDAPUser(request);
        return ret;
    }

    @Override
    public com.valtarex.dsview.server.webservices.ldapusers.schema.ModifyRightsForLDAPUserResponseType modifyRightsForLDAPUser(
            com.valtarex.dsview.server.webservices.ldapusers.schema.ModifyRightsForLDAPUser request)
            throws java.rmi.RemoteException
    {
        // Forwards the rights change to the delegate.
        com.valtarex.dsview.server.webservices.ldapusers.schema.ModifyRightsForLDAPUserResponseType ret = impl.modifyRightsForLDAPUser(request);
        return ret;
    }

    @Override
    public com.valtarex.dsview.server.webservices.ldapusers.schema.GetRightsFromLDAPUserResponseType getRightsFromLDAPUser(
            com.valtarex.dsview.server.webservices.ldapusers.schema.GetRightsFromLDAPUser request)
            throws java.rmi.RemoteException
    {
        // Forwards the lookup to the delegate and returns its response object directly.
        com.valtarex.dsview.server.webservices.ldapusers.schema.GetRightsFromLDAPUserResponseType ret = impl.getRightsFromLDAPUser(request);
        return ret;
    }

    @Override
    public com.valtarex.dsview.server.webservices.ldapusers.schema.GetExternalAuthServicesResponseType getExternalAuthServices(
            com.valtarex.dsview.server.webservices.ldapusers.schema.GetExternalAuthServices request)
            throws java.rmi.RemoteException
    {
        // Forwards to the delegate. The parameter type matches the GetExternalAuthServices class
        // registered in the static block.
        com.valtarex.dsview.server.webservices.ldapusers.schema.GetExternalAuthServicesResponseType ret = impl.getExternalAuthServices(request);
        return ret;
    }

    @Override
    public com.valtarex.dsview.server.webservices.ldapusers.schema.GetExternalLDAPUsersResponseType getExternalLDAPUsers(
            com.valtarex.dsview.server.webservices.ldapusers.schema.GetExternalLDAPUsers request)
            throws java.rmi.RemoteException
    {
        // Last forwarding method. Like the others, it holds no state of its own and relies
        // entirely on the delegate.
        com.valtarex.dsview.server.webservices.ldapusers.schema.GetExternalLDAPUsersResponseType ret = impl.getExternalLDAPUsers(request);
        return ret;
    }

    // First stage of string decoding: single-character inputs get an extra XOR with 94
    private static char[] stringToXorChars(String input)
    {
        // toCharArray returns a fresh array, so the in-place XOR steps that follow never touch the
        // String passed in.
        char[] str = input.toCharArray();
        // Only arrays shorter than two characters get this extra XOR. For a one-character input,
        // index 0 is later XORed with 66 as well, so the net change is 94 XOR 66 = 28. Longer
        // inputs pass through unchanged.
        if(str.length < 2)
             str[0] = (char)((int)(str[0]) ^ 94);
        // Returns the same array it changed. The second stage then keeps working on that array in
        // place.
        return str;
    }

    // Second stage: XORs each character with a repeating five-value key and interns the result
    private static String xorDecodeToString(char input[])
    {
       // Walks every index and picks a key by n % 5, so the keys 66, 19, 45, 37, 94 repeat every
       // five characters. For example, index 7 gives 7 % 5 = 2, which selects 45.
       for(int n = 0,lenght = input.length; n < lenght ; n++)
           {
               // XOR is its own inverse, so applying the same key at the same index a second time
               // restores the original character.
               input[n] = (char)(input[n] ^
                                 (n % 5 == 0?66 :
                                  (n % 5 == 1?19 :
                                   (n % 5 == 2?45 :
                                    (n % 5 == 3?37 :94)))));
           }
       // Interning returns the JVM's canonical instance for this content, so equal results
       // produced at different points in the static block are the same String object.
       return new String(input).intern();
    }

}
