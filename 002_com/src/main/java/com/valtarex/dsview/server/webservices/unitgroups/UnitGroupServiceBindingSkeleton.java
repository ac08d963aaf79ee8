/*
 * Registers nine unit-group SOAP operations with Apache Axis and forwards each incoming call to a
 * UnitGroupPortTypes delegate. A static initializer runs once at class load and builds one
 * OperationDesc per operation, each with one input part, a return type, an element name and a SOAP
 * action. It stores them both in a registration-order collection and in a map from operation name
 * to a list of descriptors. Every name and namespace string is produced by passing a literal
 * through toScrambledChars and then decodeString. The instance methods only delegate, so the
 * behaviour of each operation lives in the object chosen by the constructor.
 */
package com.valtarex.dsview.server.webservices.unitgroups;

import com.valtarex.dsview.server.webservices.common.GetVersion;
import com.valtarex.dsview.server.webservices.common.GetVersionResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitGroupResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitsToUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitsToUnitGroupResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitGroupResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitsFromUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitsFromUnitGroupResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroupList;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroupListResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroupResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitsFromUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitsFromUnitGroupResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.RenameUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.RenameUnitGroupResponseType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.wsdl.Skeleton;

public class UnitGroupServiceBindingSkeleton implements UnitGroupPortTypes, Skeleton {
    /**
     * Receives every operation call unchanged; set once by a constructor and never replaced, so
     * all calls on one skeleton reach the same delegate.
     */
    private UnitGroupPortTypes impl;
    /**
     * Shared by all instances and filled only by the static initializer; maps an operation name to
     * a List of its descriptors, so two operations with the same name would share one entry.
     */
    private static Map _myOperations = new Hashtable();
    /**
     * Holds every descriptor once, in the order the static initializer creates them, so it ends
     * with nine entries in the same order as the blocks below.
     */
    private static Collection _myOperationsList = new ArrayList();

    /**
    * Returns List of OperationDesc objects with this name
    */
    public static List getOperationDescByName(String methodName) {
        // Hashtable.get returns null for a name that was never registered and throws
        // NullPointerException for a null name; a hit returns the stored List itself, so changes
        // made by the caller show up in later lookups.
        return (List)_myOperations.get(methodName);
    }

    /**
    * Returns Collection of OperationDescs
    */
    public static Collection getOperationDescs() {
        // Returns the static collection itself rather than a snapshot, so the caller sees all nine
        // descriptors in registration order and shares them with every other caller.
        return _myOperationsList;
    }

    static {
        // Each operation takes one parameter: mode 1 is the Axis IN constant, the Java type is the
        // schema request class, and the two false flags keep the part out of the request and
        // response headers.
        ParameterDesc [] _params = new ParameterDesc []{
            new ParameterDesc(new javax.xml.namespace.QName(decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))), (byte) 1, new javax.xml.namespace.QName(decodeString(toScrambledChars("")), 
            decodeString(toScrambledChars(""))), GetVersion.class, false, false), 
        };
        // The descriptor combines the operation name, the parameter array just built and the
        // qualified name of the return part; the return type, element name and SOAP action are set
        // on it afterwards.
        OperationDesc _oper = new OperationDesc(
        	decodeString(toScrambledChars("")), 
        	_params, 
        	new javax.xml.namespace.QName(decodeString(toScrambledChars("")), 
        	decodeString(toScrambledChars(""))));
        // Gives the XML schema type of the response, which Axis uses to pick a deserializer for
        // the result.
        _oper.setReturnType(new javax.xml.namespace.QName(decodeString(toScrambledChars("")), 
            decodeString(toScrambledChars(""))));
        // The element name uses the empty namespace URI, unlike the other qualified names here,
        // which take their namespace from decodeString.
        _oper.setElementQName(new javax.xml.namespace.QName("", 
            decodeString(toScrambledChars(""))));
        // The SOAP action is recorded on the descriptor so that Axis can match incoming requests
        // to this operation by the action header as well as by element name.
        _oper.setSoapAction(decodeString(toScrambledChars("")));
        // Adding to the list before indexing by name keeps the list a full record in creation
        // order, independent of how names group in the map.
        _myOperationsList.add(_oper);
        // Creates the per-name list only when it is missing, so a later operation with an equal
        // name is appended to the existing list instead of replacing it.
        if (_myOperations.get(decodeString(toScrambledChars(""))) == null) {
            _myOperations.put(decodeString(toScrambledChars("")), new ArrayList());
        }
        ((List)_myOperations.get(decodeString(toScrambledChars("")))).add(_oper);
        // The parameter array is rebuilt, not edited in place, because the earlier descriptor
        // still refers to the previous array.
        _params = new ParameterDesc []{
            new ParameterDesc(new javax.xml.namespace.QName(decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))), (byte) 1, new javax.xml.namespace.QName(decodeString(toScrambledChars("")), 
            decodeString(toScrambledChars(""))), AddUnitGroup.class, false, false),
        };
        // The remaining blocks repeat the same five steps for each request class, differing only
        // in the parameter's Java type and the strings passed to decodeString.
        _oper = new OperationDesc(
            decodeString(toScrambledChars("")), 
            _params, 
            new javax.xml.namespace.QName(decodeString(toScrambledChars("")), 
            decodeString(toScrambledChars(""))));
        _oper.setReturnType(new javax.xml.namespace.QName(decodeString(toScrambledChars("")), 
            decodeString(toScrambledChars(""))));
        _oper.setElementQName(new javax.xml.namespace.QName("", 
            decodeString(toScrambledChars(""))));
        _oper.setSoapAction(decodeString(toScrambledChars("")));
        _myOperationsList.add(_oper);
        if (_myOperations.get(decodeString(toScrambledChars(""))) == null) {
            _myOperations.put(decodeString(toScrambledChars("")), new ArrayList());
        }
        ((List)_myOperations.get(decodeString(toScrambledChars("")))).add(_oper);
        _params = new ParameterDesc []{
            new ParameterDesc(new javax.xml.namespace.QName(decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))), (byte) 1, new javax.xml.namespace.QName(decodeString(toScrambledChars("")), 
            decodeString(toScrambledChars(""))), AddUnitsToUnitGroup.class, false, false),
        };
        _oper = new OperationDesc(
            decodeString(toScrambledChars("")), 
            _params, 
            new javax.xml.namespace.QName(decodeString(toScrambledChars("")), 
            decodeString(toScrambledChars(""))));
        _oper.setReturnType(new javax.xml.namespace.QName(decodeString(toScrambledChars("")), 
            decodeString(toScrambledChars(""))));
        _oper.setElementQName(new javax.xml.namespace.QName("", 
            decodeString(toScrambledChars(""))));
        _oper.setSoapAction(decodeString(toScrambledChars("")));
        _myOperationsList.add(_oper);
        if (_myOperations.get(decodeString(toScrambledChars(""))) == null) {
            _myOperations.put(decodeString(toScrambledChars("")), new ArrayList());
        }
        ((List)_myOperations.get(decodeString(toScrambledChars("")))).add(_oper);
        _params = new ParameterDesc []{
            new ParameterDesc(new javax.xml.namespace.QName(decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))), (byte) 1, new javax.xml.namespace.QName(decodeString(toScrambledChars("")), 
            decodeString(toScrambledChars(""))), GetUnitsFromUnitGroup.class, false, false),
        };
        _oper = new OperationDesc(
            decodeString(toScrambledChars("")), 
            _params, 
            new javax.xml.namespace.QName(decodeString(toScrambledChars("")), 
            decodeString(toScrambledChars(""))));
        _oper.setReturnType(new javax.xml.namespace.QName(decodeString(toScrambledChars("")), 
            decodeString(toScrambledChars(""))));
        _oper.setElementQName(new javax.xml.namespace.QName("", 
            decodeString(toScrambledChars(""))));
        _oper.setSoapAction(decodeString(toScrambledChars("")));
        _myOperationsList.add(_oper);
        if (_myOperations.get(decodeString(toScrambledChars(""))) == null) {
            _myOperations.put(decodeString(toScrambledChars("")), new ArrayList());
        }
        ((List)_myOperations.get(decodeString(toScrambledChars("")))).add(_oper);
        _params = new ParameterDesc []{
            new ParameterDesc(new javax.xml.namespace.QName(decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))), (byte) 1, new javax.xml.namespace.QName(decodeString(toScrambledChars("")), 
            decodeString(toScrambledChars(""))), GetUnitGroup.class, false, false),
        };
        _oper = new OperationDesc(
            decodeString(toScrambledChars("")), 
            _params, 
            new javax.xml.namespace.QName(decodeString(toScrambledChars("")), 
            decodeString(toScrambledChars(""))));
        _oper.setReturnType(new javax.xml.namespace.QName(decodeString(toScrambledChars("")), 
            decodeString(toScrambledChars(""))));
        _oper.setElementQName(new javax.xml.namespace.QName("", 
            decodeString(toScrambledChars(""))));
        _oper.setSoapAction(decodeString(toScrambledChars("")));
        _myOperationsList.add(_oper);
        if (_myOperations.get(decodeString(toScrambledChars(""))) == null) {
            _myOperations.put(decodeString(toScrambledChars("")), new ArrayList());
        }
        ((List)_myOperations.get(decodeString(toScrambledChars("")))).add(_oper);
        _params = new ParameterDesc []{
            new ParameterDesc(new javax.xml.namespace.QName(decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))), (byte) 1, new javax.xml.namespace.QName(decodeString(toScrambledChars("")), 
            decodeString(toScrambledChars(""))), DeleteUnitGroup.class, false, false),
        };
        _oper = new OperationDesc(
            decodeString(toScrambledChars("")), 
            _params, 
            new javax.xml.namespace.QName(decodeString(toScrambledChars("")), 
            decodeString(toScrambledChars(""))));
        _oper.setReturnType(new javax.xml.namespace.QName(decodeString(toScrambledChars("")), 
            decodeString(toScrambledChars(""))));
        _oper.setElementQName(new javax.xml.namespace.QName("", 
            decodeString(toScrambledChars(""))));
        _oper.setSoapAction(decodeString(toScrambledChars("")));
        _myOperationsList.add(_oper);
        if (_myOperations.get(decodeString(toScrambledChars(""))) == null) {
            _myOperations.put(decodeString(toScrambledChars("")), new ArrayList());
        }
        ((List)_myOperations.get(decodeString(toScrambledChars("")))).add(_oper);
        _params = new ParameterDesc []{
            new ParameterDesc(new javax.xml.namespace.QName(decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))), (byte) 1, new javax.xml.namespace.QName(decodeString(toScrambledChars("")), 
            decodeString(toScrambledChars(""))), DeleteUnitsFromUnitGroup.class, false, false),
        };
        _oper = new OperationDesc(
            decodeString(toScrambledChars("")), 
            _params, 
            new javax.xml.namespace.QName(decodeString(toScrambledChars("")), 
            decodeString(toScrambledChars(""))));
        _oper.setReturnType(new javax.xml.namespace.QName(decodeString(toScrambledChars("")), 
            decodeString(toScrambledChars(""))));
        _oper.setElementQName(new javax.xml.namespace.QName("", 
            decodeString(toScrambledChars(""))));
        _oper.setSoapAction(decodeString(toScrambledChars("")));
        _myOperationsList.add(_oper);
        if (_myOperations.get(decodeString(toScrambledChars(""))) == null) {
            _myOperations.put(decodeString(toScrambledChars("")), new ArrayList());
        }
        ((List)_myOperations.get(decodeString(toScrambledChars("")))).add(_oper);
        _params = new ParameterDesc []{
            new ParameterDesc(new javax.xml.namespace.QName(decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))), (byte) 1, new javax.xml.namespace.QName(decodeString(toScrambledChars("")), 
            decodeString(toScrambledChars(""))), RenameUnitGroup.class, false, false),
        };
        _oper = new OperationDesc(
            decodeString(toScrambledChars("")), 
            _params, 
            new javax.xml.namespace.QName(decodeString(toScrambledChars("")), 
            decodeString(toScrambledChars(""))));
        _oper.setReturnType(new javax.xml.namespace.QName(decodeString(toScrambledChars("")), 
            decodeString(toScrambledChars(""))));
        _oper.setElementQName(new javax.xml.namespace.QName("", 
            decodeString(toScrambledChars(""))));
        _oper.setSoapAction(decodeString(toScrambledChars("")));
        _myOperationsList.add(_oper);
        if (_myOperations.get(decodeString(toScrambledChars(""))) == null) {
            _myOperations.put(decodeString(toScrambledChars("")), new ArrayList());
        }
        ((List)_myOperations.get(decodeString(toScrambledChars("")))).add(_oper);
        _params = new ParameterDesc []{
            new ParameterDesc(new javax.xml.namespace.QName(decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))), (byte) 1, new javax.xml.namespace.QName(decodeString(toScrambledChars("")), 
            decodeString(toScrambledChars(""))), GetUnitGroupList.class, false, false),
        };
        _oper = new OperationDesc(
            decodeString(toScrambledChars("")), 
            _params, 
            new javax.xml.namespace.QName(decodeString(toScrambledChars("")), 
            decodeString(toScrambledChars(""))));
        _oper.setReturnType(new javax.xml.namespace.QName(decodeString(toScrambledChars("")), 
            decodeString(toScrambledChars(""))));
        _oper.setElementQName(new javax.xml.namespace.QName("", 
            decodeString(toScrambledChars(""))));
        _oper.setSoapAction(decodeString(toScrambledChars("")));
        _myOperationsList.add(_oper);
        if (_myOperations.get(decodeString(toScrambledChars(""))) == null) {
            _myOperations.put(decodeString(toScrambledChars("")), new ArrayList());
        }
        ((List)_myOperations.get(decodeString(toScrambledChars("")))).add(_oper);
    }

    /**
     * The no-argument form creates a UnitGroupServiceBindingImpl, so a skeleton built this way
     * always delegates to that class.
     */
    public UnitGroupServiceBindingSkeleton() {
        this.impl = new UnitGroupServiceBindingImpl();
    }

    /**
     * Lets a caller supply any UnitGroupPortTypes as the delegate; a null argument is stored as is
     * and only fails on the first operation call.
     */
    public UnitGroupServiceBindingSkeleton(UnitGroupPortTypes impl) {
        this.impl = impl;
    }
    @Override
    public GetVersionResponseType getVersion(GetVersion getVersion) throws java.rmi.RemoteException
    {
        // The request object and the returned response pass through unchanged, and any
        // RemoteException from the delegate reaches the caller directly.
        GetVersionResponseType ret = impl.getVersion(getVersion);
        return ret;
    }

    @Override
    public AddUnitGroupResponseType addUnitGroup(AddUnitGroup addUnitGroup) throws java.rmi.RemoteException
    {
        // Same pass-through as getVersion; this class adds no checks, so validation of the
        // AddUnitGroup request rests with the delegate.
        AddUnitGroupResponseType ret = impl.addUnitGroup(addUnitGroup);
        return ret;
    }

    @Override
    public AddUnitsToUnitGroupResponseType addUnitsToUnitGroup(AddUnitsToUnitGroup addUnitsToUnitGroup) throws java.rmi.RemoteException
    {
        // Delegates directly, so the returned response is exactly the one the implementation
        // produced.
        AddUnitsToUnitGroupResponseType ret = impl.addUnitsToUnitGroup(addUnitsToUnitGroup);
        return ret;
    }

    @Override
    public GetUnitsFromUnitGroupResponseType getUnitsFromUnitGroup(GetUnitsFromUnitGroup getUnitsFromUnitGroup) throws java.rmi.RemoteException
    {
        // Pure forwarding; a null response from the delegate is returned unchanged.
        GetUnitsFromUnitGroupResponseType ret = impl.getUnitsFromUnitGroup(getUnitsFromUnitGroup);
        return ret;
    }

    @Override
    public GetUnitGroupResponseType getUnitGroup(GetUnitGroup getUnitGroup) throws java.rmi.RemoteException
    {
        // Delegates without wrapping, so exceptions and results keep the implementation's
        // behaviour.
        GetUnitGroupResponseType ret = impl.getUnitGroup(getUnitGroup);
        return ret;
    }

    @Override
    public DeleteUnitGroupResponseType deleteUnitGroup(DeleteUnitGroup deleteUnitGroup) throws java.rmi.RemoteException
    {
        // Forwards the delete request as received; any rule about unknown groups is enforced only
        // by the delegate.
        DeleteUnitGroupResponseType ret = impl.deleteUnitGroup(deleteUnitGroup);
        return ret;
    }

    @Override
    public DeleteUnitsFromUnitGroupResponseType deleteUnitsFromUnitGroup(DeleteUnitsFromUnitGroup deleteUnitsFromUnitGroup) throws java.rmi.RemoteException
    {
        // Same forwarding pattern as the other operations.
        DeleteUnitsFromUnitGroupResponseType ret = impl.deleteUnitsFromUnitGroup(deleteUnitsFromUnitGroup);
        return ret;
    }

    @Override
    public RenameUnitGroupResponseType renameUnitGroup(RenameUnitGroup renameUnitGroup) throws java.rmi.RemoteException
    {
        // Forwards the rename request to the delegate and returns its response.
        RenameUnitGroupResponseType ret = impl.renameUnitGroup(renameUnitGroup);
        return ret;
    }

    @Override
    public GetUnitGroupListResponseType getUnitGroupList(GetUnitGroupList getUnitGroupList) throws java.rmi.RemoteException
    {
        // Forwards the list request; this is the last operation registered by the static
        // initializer.
        GetUnitGroupListResponseType ret = impl.getUnitGroupList(getUnitGroupList);
        return ret;
    }

	/**
	 * Converts the literal to a fresh char array that decodeString then overwrites in place; for a
	 * one-character input the first char is XORed with 2, so 'a' (97) becomes 'c' (99).
	 */
	private static char[] toScrambledChars(String stringValue)
	{
		// String.toCharArray returns a new array, so the in-place changes in decodeString never
		// affect the literal or the string pool.
		char [] charValue = stringValue.toCharArray();
		if (charValue.length < 2)
			charValue[0] ^= 2; // ensure that a single character is always different from its normal value
		// Inputs of two or more characters are returned unchanged.
		return charValue;
	}
		
	/**
	 * XORs each character with a key taken in turn from a five-value cycle and builds a string
	 * from the result; since XOR is its own inverse, applying the same cycle twice restores the
	 * input.
	 */
	private static String decodeString(char [] charValue)
	{
		// k selects the key for the current position and always runs 0 to 4, so position i uses
		// key i mod 5.
		int k = 0;
		for (int i = 0, length = charValue.length; i < length; i++)
		{
			// Only cases 0 to 4 exist; k never leaves that range because case 4 resets it before
			// the increment below.
			switch(k)
			{
				case 0:
					// For a seven-character array, positions 0 and 5 use this key, position 1 and
					// position 6 use the next one, and positions 2 to 4 use the remaining three.
					charValue[i] = (char)(charValue[i] ^ 123);
					break;
				case 1:
					charValue[i] = (char)(charValue[i] ^ 24);
					break;
				case 2:
					charValue[i] = (char)(charValue[i] ^ 27);
					break;
				case 3:
					charValue[i] = (char)(charValue[i] ^ 28);
					break;
				case 4:
					charValue[i] = (char)(charValue[i] ^ 2);
					// Setting k to -1 lets the k++ after the switch bring it back to 0, so the
					// cycle restarts at the next position without a modulo.
					k = -1;
			}
			// Runs after every case, including case 4, which has no break because it is last.
			k++;
		}
		// intern returns the pooled instance, so equal decoded names used as map keys and in
		// descriptors share one String object.
		return new String(charValue).intern();
	}
}
