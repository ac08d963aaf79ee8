/*
 * Describes the five remote-session SOAP operations for Apache Axis and forwards each call to a
 * RemoteSessionPortTypes implementation. A static initializer builds one OperationDesc per
 * operation, with its parameter, return type, element name and SOAP action. It stores every
 * descriptor twice: in an ordered collection, and in a map from operation name to a list of
 * descriptors. Axis can read these through getOperationDescs and getOperationDescByName. Each port
 * method passes its request to the impl field and returns the result as is. Names and namespaces
 * are produced at class load by running string literals through toXorChars and then decodeString.
 */
package com.valtarex.dsview.server.webservices.remoteSession;

import com.valtarex.dsview.server.webservices.common.GetVersion;
import com.valtarex.dsview.server.webservices.common.GetVersionResponseType;
import com.valtarex.dsview.server.webservices.remoteSession.schema.ConnVMSession;
import com.valtarex.dsview.server.webservices.remoteSession.schema.ConnVMSessionResponseType;
import com.valtarex.dsview.server.webservices.remoteSession.schema.DetermineVMStatus;
import com.valtarex.dsview.server.webservices.remoteSession.schema.DetermineVMStatusResponseType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;

public class RemoteSessionServiceBindingSkeleton implements com.valtarex.dsview.server.webservices.remoteSession.RemoteSessionPortTypes, org.apache.axis.wsdl.Skeleton {
	
        /**
         * Target of every forwarded call; either constructor sets it, and nothing changes it
         * afterwards.
         */
        @SuppressWarnings("squid:S1444") 
	private RemoteSessionPortTypes impl;
	/**
	 * Maps an operation name to a List of OperationDesc, so one name can hold several descriptors;
	 * being a Hashtable, it rejects null keys and values.
	 */
	@SuppressWarnings("squid:S1444")
    private static Map _myOperations = new Hashtable();
	/**
	 * Every descriptor built in the static block, in registration order.
	 */
	@SuppressWarnings("squid:S1444")
    private static Collection _myOperationsList = new ArrayList();

    /**
    * Returns List of OperationDesc objects with this name
    */
    public static List getOperationDescByName(String methodName) {
        // Returns the stored list itself, or null when no operation was registered under
        // methodName.
        return (List)_myOperations.get(methodName);
    }

    /**
    * Returns Collection of OperationDescs
    */
    public static Collection getOperationDescs() {
        // Hands out the shared collection directly, so anything a caller adds is seen by every
        // later caller.
        return _myOperationsList;
    }

    static {
        // Both locals are reused by the five blocks below; each descriptor is stored before the
        // next one overwrites the variable.
        OperationDesc _oper;
        ParameterDesc [] _params;
        // One parameter of type ModifyVMSessionAccessMode; mode byte 1 matches Axis's
        // ParameterDesc.IN, and the two false flags say it is carried in neither the in nor the
        // out SOAP header.
        _params = new ParameterDesc [] {
            new ParameterDesc(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))), (byte) 1, new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))), com.valtarex.dsview.server.webservices.remoteSession.schema.ModifyVMSessionAccessMode.class, false, false), 
        };
        // Operation name, its parameter array and the QName of the return element.
        _oper = new OperationDesc(decodeString(toXorChars("")), _params, new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        _oper.setReturnType(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        // The element QName uses an empty namespace URI; only its local part is computed.
        _oper.setElementQName(new javax.xml.namespace.QName("", decodeString(toXorChars(""))));
        _oper.setSoapAction(decodeString(toXorChars("")));
        // Adds to the ordered collection first, then indexes the same object by name in the map.
        _myOperationsList.add(_oper);
        // Creates the name's list only the first time that name appears, so a repeated name
        // appends another descriptor rather than replacing the list; class initialization runs
        // this block once.
        if (_myOperations.get(decodeString(toXorChars(""))) == null) {
            _myOperations.put(decodeString(toXorChars("")), new ArrayList());
        }
        ((List)_myOperations.get(decodeString(toXorChars("")))).add(_oper);
        // Same pattern for the TerminateVMSession request type.
        _params = new ParameterDesc [] {
            new ParameterDesc(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))), (byte) 1, new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))), com.valtarex.dsview.server.webservices.remoteSession.schema.TerminateVMSession.class, false, false), 
        };
        _oper = new OperationDesc(decodeString(toXorChars("")), _params, new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        _oper.setReturnType(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        _oper.setElementQName(new javax.xml.namespace.QName("", decodeString(toXorChars(""))));
        _oper.setSoapAction(decodeString(toXorChars("")));
        _myOperationsList.add(_oper);
        if (_myOperations.get(decodeString(toXorChars(""))) == null) {
            _myOperations.put(decodeString(toXorChars("")), new ArrayList());
        }
        ((List)_myOperations.get(decodeString(toXorChars("")))).add(_oper);
        // Same pattern for the GetVersion request type.
        _params = new ParameterDesc [] {
            new ParameterDesc(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))), (byte) 1, new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))), GetVersion.class, false, false), 
        };
        _oper = new OperationDesc(decodeString(toXorChars("")), _params, new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        _oper.setReturnType(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        _oper.setElementQName(new javax.xml.namespace.QName("", decodeString(toXorChars(""))));
        _oper.setSoapAction(decodeString(toXorChars("")));
        _myOperationsList.add(_oper);
        if (_myOperations.get(decodeString(toXorChars(""))) == null) {
            _myOperations.put(decodeString(toXorChars("")), new ArrayList());
        }
        ((List)_myOperations.get(decodeString(toXorChars("")))).add(_oper);
        // Same pattern for the DetermineVMStatus request type.
        _params = new ParameterDesc [] {
            new ParameterDesc(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))), (byte) 1, new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))), com.valtarex.dsview.server.webservices.remoteSession.schema.DetermineVMStatus.class, false, false), 
        };
        _oper = new OperationDesc(decodeString(toXorChars("")), _params, new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        _oper.setReturnType(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        _oper.setElementQName(new javax.xml.namespace.QName("", decodeString(toXorChars(""))));
        _oper.setSoapAction(decodeString(toXorChars("")));
        _myOperationsList.add(_oper);
        if (_myOperations.get(decodeString(toXorChars(""))) == null) {
            _myOperations.put(decodeString(toXorChars("")), new ArrayList());
        }
        ((List)_myOperations.get(decodeString(toXorChars("")))).add(_oper);
        // Same pattern for the ConnVMSession request type, the last of the five.
        _params = new ParameterDesc [] {
            new ParameterDesc(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))), (byte) 1, new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))), com.valtarex.dsview.server.webservices.remoteSession.schema.ConnVMSession.class, false, false), 
        };
        _oper = new OperationDesc(decodeString(toXorChars("")), _params, new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        _oper.setReturnType(new javax.xml.namespace.QName(decodeString(toXorChars("")), decodeString(toXorChars(""))));
        _oper.setElementQName(new javax.xml.namespace.QName("", decodeString(toXorChars(""))));
        _oper.setSoapAction(decodeString(toXorChars("")));
        _myOperationsList.add(_oper);
        if (_myOperations.get(decodeString(toXorChars(""))) == null) {
            _myOperations.put(decodeString(toXorChars("")), new ArrayList());
        }
        ((List)_myOperations.get(decodeString(toXorChars("")))).add(_oper);
    }

    /**
     * Binds to RemoteSessionServiceBindingImpl, so calls made through this skeleton end up in
     * RemoteSessionServiceHelper.
     */
    public RemoteSessionServiceBindingSkeleton() {
        this.impl = new com.valtarex.dsview.server.webservices.remoteSession.RemoteSessionServiceBindingImpl();
    }

    /**
     * Uses the given implementation as is; there is no null check, so a null impl only fails with
     * a NullPointerException on the first forwarded call.
     */
    public RemoteSessionServiceBindingSkeleton(RemoteSessionPortTypes impl) {
        this.impl = impl;
    }
    /**
     * Pure pass-through; the local exists only to hold the result before returning it.
     */
    public com.valtarex.dsview.server.webservices.remoteSession.schema.ModifyVMSessionAccessModeResponseType modifyVMSessionAccessMode(com.valtarex.dsview.server.webservices.remoteSession.schema.ModifyVMSessionAccessMode modifyVMSAParam) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.remoteSession.schema.ModifyVMSessionAccessModeResponseType ret = impl.modifyVMSessionAccessMode(modifyVMSAParam);
        return ret;
    }

    public com.valtarex.dsview.server.webservices.remoteSession.schema.TerminateVMSessionResponseType terminateVMSession(com.valtarex.dsview.server.webservices.remoteSession.schema.TerminateVMSession terminateVMSParam) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.remoteSession.schema.TerminateVMSessionResponseType ret = impl.terminateVMSession(terminateVMSParam);
        return ret;
    }

    /**
     * Passes getVersionParam along even though the default implementation ignores it.
     */
    public GetVersionResponseType getVersion(GetVersion getVersionParam) throws java.rmi.RemoteException
    {
        GetVersionResponseType ret = impl.getVersion(getVersionParam);
        return ret;
    }

    public DetermineVMStatusResponseType determineVMStatus(DetermineVMStatus determineVMSParam) throws java.rmi.RemoteException
    {
        DetermineVMStatusResponseType ret = impl.determineVMStatus(determineVMSParam);
        return ret;
    }

    public ConnVMSessionResponseType connVMSession(ConnVMSession connVMSParam) throws java.rmi.RemoteException
    {
        ConnVMSessionResponseType ret = impl.connVMSession(connVMSParam);
        return ret;
    }

    /**
     * Copies arg into a new char array. Only a one-character input is altered: its single char is
     * XORed with 0x6D, so 'A' (0x41) becomes 0x2C, a comma. Strings of two or more characters pass
     * through unchanged.
     */
    private static char[] toXorChars(String arg)
    {
        char[] array = arg.toCharArray();
        if (array.length < 2)
        {
            array[0] = (char) ((int) array[0] ^ 0x6D);
        }
        return array;
    }
    
    /**
     * Changes the given array in place and returns it as an interned String, so equal results are
     * the same instance when they are used as map keys.
     */
    private static String decodeString(char[] array)
    {
        int length;
        int i = 0;
        for (length = array.length; length > i; i++)
        {
            // The key repeats every five positions. For example, index 7 gives remainder 2, so the
            // key is ':', and index 5 starts the cycle again with '('.
            int remainder = i % 5;
            char key;
            switch (remainder)
            {
                case 0:
                    key = '(';
                    break;
                case 1:
                    key = ',';
                    break;
                case 2:
                    key = ':';
                    break;
                case 3:
                    key = 'B';
                    break;
                default:
                    key = 'm';
                    break;
            }
            // XOR with the same key reverses itself, so applying this loop twice to the same array
            // restores the original chars.
            array[i] = (char) ((int) array[i] ^ (int) key);
        }
        // intern() returns the canonical pooled instance for these chars.
        return new String(array).intern();
    }
}
