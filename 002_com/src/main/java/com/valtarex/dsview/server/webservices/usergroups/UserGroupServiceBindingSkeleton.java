/*
 * Describes a SOAP user-group service to the Apache Axis runtime and hands every call on to a
 * delegate. A static block builds eleven operation descriptors once, when the class loads and
 * before any instance exists, and records them in a list and in a map keyed by operation name,
 * which the two static getters expose. Names and qualified names come from passing each literal
 * through stringToXorChars and then xorCharsToString. Each service method forwards its request
 * object to the `impl` field, chosen in one of the constructors.
 */
package com.valtarex.dsview.server.webservices.usergroups;

import com.valtarex.dsview.server.webservices.common.GetVersion;
import com.valtarex.dsview.server.webservices.common.GetVersionResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.AddUserGroup;
import com.valtarex.dsview.server.webservices.usergroups.schema.AddUserGroupResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.AddUserGroupRights;
import com.valtarex.dsview.server.webservices.usergroups.schema.AddUserGroupRightsResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.DeleteUserGroup;
import com.valtarex.dsview.server.webservices.usergroups.schema.DeleteUserGroupResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.DeleteUserGroupRights;
import com.valtarex.dsview.server.webservices.usergroups.schema.DeleteUserGroupRightsResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.GetListUserGroupRights;
import com.valtarex.dsview.server.webservices.usergroups.schema.GetListUserGroupRightsResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.GetUserGroupsFromLDAP;
import com.valtarex.dsview.server.webservices.usergroups.schema.GetUserGroupsFromLDAPResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.ListExternalAuthService;
import com.valtarex.dsview.server.webservices.usergroups.schema.ListExternalAuthServiceResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.ModifyUserGroup;
import com.valtarex.dsview.server.webservices.usergroups.schema.ModifyUserGroupResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.ModifyUserGroupRights;
import com.valtarex.dsview.server.webservices.usergroups.schema.ModifyUserGroupRightsResponseType;
import com.valtarex.dsview.server.webservices.usergroups.schema.QueryUserGroup;
import com.valtarex.dsview.server.webservices.usergroups.schema.QueryUserGroupResponseType;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.wsdl.Skeleton;

/**
 * Implements the same port interface it delegates to, so it can stand wherever that interface is
 * expected while also marking itself as an Axis skeleton.
 */
public class UserGroupServiceBindingSkeleton implements UserGroupPortTypes, Skeleton {
	/**
	 * Delegate that receives every call; it is set once in a constructor and never reassigned.
	 */
	private UserGroupPortTypes impl;
	/**
	 * Maps an operation name to a List of descriptors, so several descriptors registered under one
	 * name share a single list instead of replacing each other.
	 */
	private static Map _myOperations = new Hashtable();
	/**
	 * Holds every descriptor in the order the static block registers them.
	 */
	private static Collection _myOperationsList = new ArrayList();

	/**
	 * Returns the shared list for that name, or null when no descriptor was registered under it,
	 * so callers must check before iterating.
	 */
	public static List getOperationDescByName(String methodName) {
		return (List) _myOperations.get(methodName);
	}
                
	/**
	 * Returns the live static collection rather than a copy, so anything a caller adds or removes
	 * changes what every later caller sees.
	 */
	public static Collection getOperationDescs() {
		return _myOperationsList;
	}

	static {
		// Builds the single parameter for the first operation: a qualified name, mode 1 (Axis's IN
		// mode), the XML type, the Java class the request is bound to, and false for both header
		// flags, so the value travels in the SOAP body.
		ParameterDesc[] _params1 = new ParameterDesc[] { new ParameterDesc(
				new QName(xorCharsToString(stringToXorChars(
						"")), xorCharsToString(stringToXorChars(""))),
				(byte) 1, new QName(xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))),
				GetVersion.class, false, false), };
		// Combines the operation name, its parameter array and the qualified name of its return
		// value into one descriptor.
		OperationDesc _oper1 = new OperationDesc(
				xorCharsToString(stringToXorChars("")), _params1, new QName(
						xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))));
		// Records the XML type of the response; together with the return qualified name set above,
		// it is what Axis uses to serialize the method's result.
		_oper1.setReturnType(new QName(xorCharsToString(stringToXorChars("")),
				xorCharsToString(stringToXorChars(""))));
		// Sets the element name used to match incoming messages to this operation.
		_oper1.setElementQName(new QName("", xorCharsToString(stringToXorChars(""))));
		// Sets the SOAP action associated with this operation.
		_oper1.setSoapAction(xorCharsToString(stringToXorChars("")));
		// Appends to the ordered list before indexing by name, so the list and the map always hold
		// the same descriptors.
		_myOperationsList.add(_oper1);
		// Creates the name's list only when none exists yet, so a second descriptor with the same
		// name is appended rather than dropping the first.
		if (_myOperations.get(xorCharsToString(stringToXorChars(""))) == null) {
			_myOperations.put(xorCharsToString(stringToXorChars("")),
					new ArrayList());
		}
		((List) _myOperations.get(xorCharsToString(stringToXorChars("")))).add(_oper1);

		// Repeats the same descriptor pattern for the request bound to AddUserGroupRights; only
		// the Java class and the decoded names differ from the block above.
		ParameterDesc[] _params2 = new ParameterDesc[] { new ParameterDesc(
				new QName(xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))), (byte) 1,
						new QName(xorCharsToString(stringToXorChars("")),
								xorCharsToString(stringToXorChars(""))),
								AddUserGroupRights.class, false, false), };
		OperationDesc _oper2 = new OperationDesc(
				xorCharsToString(stringToXorChars("")), _params2, new QName(
						xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))));
		_oper2
				.setReturnType(new QName(xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))));
		_oper2.setElementQName(new QName("", xorCharsToString(stringToXorChars(""))));
		_oper2.setSoapAction(xorCharsToString(stringToXorChars("")));
		_myOperationsList.add(_oper2);
		if (_myOperations.get(xorCharsToString(stringToXorChars(""))) == null) {
			_myOperations.put(xorCharsToString(stringToXorChars("")),
					new ArrayList());
		}
		((List) _myOperations.get(xorCharsToString(stringToXorChars("")))).add(_oper2);

		// Binds the parameter to GetListUserGroupRights, which getListUserGroupRights below
		// receives once Axis has deserialized the body.
		ParameterDesc[] _params3 = new ParameterDesc[] { new ParameterDesc(
				new QName(xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))), (byte) 1,
						new QName(xorCharsToString(stringToXorChars("")),
								xorCharsToString(stringToXorChars(""))),
								GetListUserGroupRights.class, false, false), };
		OperationDesc _oper3 = new OperationDesc(
				xorCharsToString(stringToXorChars("")), _params3, new QName(
						xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))));
		_oper3.setReturnType(new QName(xorCharsToString(stringToXorChars("")),
				xorCharsToString(stringToXorChars(""))));
		_oper3.setElementQName(new QName("", xorCharsToString(stringToXorChars(""))));
		_oper3.setSoapAction(xorCharsToString(stringToXorChars("")));
		_myOperationsList.add(_oper3);
		if (_myOperations.get(xorCharsToString(stringToXorChars(""))) == null) {
			_myOperations.put(xorCharsToString(stringToXorChars("")),
					new ArrayList());
		}
		((List) _myOperations.get(xorCharsToString(stringToXorChars("")))).add(_oper3);

		// Descriptor for the DeleteUserGroupRights request; its list and map entries are added in
		// the same order as the earlier blocks.
		ParameterDesc[] _params4 = new ParameterDesc[] { new ParameterDesc(
				new QName(xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))), (byte) 1,
						new QName(xorCharsToString(stringToXorChars("")),
								xorCharsToString(stringToXorChars(""))),
								DeleteUserGroupRights.class, false, false), };
		OperationDesc _oper4 = new OperationDesc(
				xorCharsToString(stringToXorChars("")), _params4, new QName(
						xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))));
		_oper4.setReturnType(new QName(xorCharsToString(stringToXorChars("")),
				xorCharsToString(stringToXorChars(""))));
		_oper4.setElementQName(new QName("", xorCharsToString(stringToXorChars(""))));
		_oper4.setSoapAction(xorCharsToString(stringToXorChars("")));
		_myOperationsList.add(_oper4);
		if (_myOperations.get(xorCharsToString(stringToXorChars(""))) == null) {
			_myOperations.put(xorCharsToString(stringToXorChars("")),
					new ArrayList());
		}
		((List) _myOperations.get(xorCharsToString(stringToXorChars("")))).add(_oper4);

		// Descriptor for ModifyUserGroupRights, built the same way, with one body parameter and no
		// header parameters.
		ParameterDesc[] _params5 = new ParameterDesc[] { new ParameterDesc(
				new QName(xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))), (byte) 1,
						new QName(xorCharsToString(stringToXorChars("")),
								xorCharsToString(stringToXorChars(""))),
								ModifyUserGroupRights.class, false, false), };
		OperationDesc _oper5 = new OperationDesc(
				xorCharsToString(stringToXorChars("")), _params5, new QName(
						xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))));
		_oper5.setReturnType(new QName(xorCharsToString(stringToXorChars("")),
				xorCharsToString(stringToXorChars(""))));
		_oper5.setElementQName(new QName("", xorCharsToString(stringToXorChars(""))));
		_oper5.setSoapAction(xorCharsToString(stringToXorChars("")));
		_myOperationsList.add(_oper5);
		if (_myOperations.get(xorCharsToString(stringToXorChars(""))) == null) {
			_myOperations.put(xorCharsToString(stringToXorChars("")),
					new ArrayList());
		}
		((List) _myOperations.get(xorCharsToString(stringToXorChars("")))).add(_oper5);

		// Starts the group-level operations, here bound to AddUserGroup, using the same steps as
		// the rights operations above.
		ParameterDesc[] _params6 = new ParameterDesc[] { new ParameterDesc(
				new QName(xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))), (byte) 1,
						new QName(xorCharsToString(stringToXorChars("")),
								xorCharsToString(stringToXorChars(""))),
								AddUserGroup.class, false, false), };
		OperationDesc _oper6 = new OperationDesc(
				xorCharsToString(stringToXorChars("")), _params6, new QName(
						xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))));
		_oper6
				.setReturnType(new QName(xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))));
		_oper6.setElementQName(new QName("", xorCharsToString(stringToXorChars(""))));
		_oper6.setSoapAction(xorCharsToString(stringToXorChars("")));
		_myOperationsList.add(_oper6);
		if (_myOperations.get(xorCharsToString(stringToXorChars(""))) == null) {
			_myOperations.put(xorCharsToString(stringToXorChars("")),
					new ArrayList());
		}
		((List) _myOperations.get(xorCharsToString(stringToXorChars("")))).add(_oper6);

		// Descriptor for DeleteUserGroup; it is the seventh entry appended to the ordered list.
		ParameterDesc[] _params7 = new ParameterDesc[] { new ParameterDesc(
				new QName(xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))), (byte) 1,
						new QName(xorCharsToString(stringToXorChars("")),
								xorCharsToString(stringToXorChars(""))),
								DeleteUserGroup.class, false, false), };
		OperationDesc _oper7 = new OperationDesc(
				xorCharsToString(stringToXorChars("")), _params7, new QName(
						xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))));
		_oper7
				.setReturnType(new QName(xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))));
		_oper7.setElementQName(new QName("", xorCharsToString(stringToXorChars(""))));
		_oper7.setSoapAction(xorCharsToString(stringToXorChars("")));
		_myOperationsList.add(_oper7);
		if (_myOperations.get(xorCharsToString(stringToXorChars(""))) == null) {
			_myOperations.put(xorCharsToString(stringToXorChars("")),
					new ArrayList());
		}
		((List) _myOperations.get(xorCharsToString(stringToXorChars("")))).add(_oper7);

		// Descriptor for ModifyUserGroup.
		ParameterDesc[] _params8 = new ParameterDesc[] { new ParameterDesc(
				new QName(xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))), (byte) 1,
						new QName(xorCharsToString(stringToXorChars("")),
								xorCharsToString(stringToXorChars(""))),
								ModifyUserGroup.class, false, false), };
		OperationDesc _oper8 = new OperationDesc(
				xorCharsToString(stringToXorChars("")), _params8, new QName(
						xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))));
		_oper8
				.setReturnType(new QName(xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))));
		_oper8.setElementQName(new QName("", xorCharsToString(stringToXorChars(""))));
		_oper8.setSoapAction(xorCharsToString(stringToXorChars("")));
		_myOperationsList.add(_oper8);
		if (_myOperations.get(xorCharsToString(stringToXorChars(""))) == null) {
			_myOperations.put(xorCharsToString(stringToXorChars("")),
					new ArrayList());
		}
		((List) _myOperations.get(xorCharsToString(stringToXorChars("")))).add(_oper8);

		// Descriptor for QueryUserGroup.
		ParameterDesc[] _params9 = new ParameterDesc[] { new ParameterDesc(
				new QName(xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))), (byte) 1,
						new QName(xorCharsToString(stringToXorChars("")),
								xorCharsToString(stringToXorChars(""))),
								QueryUserGroup.class, false, false), };
		OperationDesc _oper9 = new OperationDesc(
				xorCharsToString(stringToXorChars("")), _params9, new QName(
						xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))));
		_oper9
				.setReturnType(new QName(xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))));
		_oper9.setElementQName(new QName("", xorCharsToString(stringToXorChars(""))));
		_oper9.setSoapAction(xorCharsToString(stringToXorChars("")));
		_myOperationsList.add(_oper9);
		if (_myOperations.get(xorCharsToString(stringToXorChars(""))) == null) {
			_myOperations.put(xorCharsToString(stringToXorChars("")),
					new ArrayList());
		}
		((List) _myOperations.get(xorCharsToString(stringToXorChars("")))).add(_oper9);

		// Descriptor for ListExternalAuthService, the tenth registration.
		ParameterDesc[] _params10 = new ParameterDesc[] { new ParameterDesc(
				new QName(xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))), (byte) 1,
						new QName(xorCharsToString(stringToXorChars("")),
								xorCharsToString(stringToXorChars(""))),
								ListExternalAuthService.class, false, false), };
		OperationDesc _oper10 = new OperationDesc(
				xorCharsToString(stringToXorChars("")), _params10, new QName(
						xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))));
		_oper10.setReturnType(new QName(xorCharsToString(stringToXorChars("")),
				xorCharsToString(stringToXorChars(""))));
		_oper10.setElementQName(new QName("", xorCharsToString(stringToXorChars(""))));
		_oper10.setSoapAction(xorCharsToString(stringToXorChars("")));
		_myOperationsList.add(_oper10);
		if (_myOperations.get(xorCharsToString(stringToXorChars(""))) == null) {
			_myOperations.put(xorCharsToString(stringToXorChars("")),
					new ArrayList());
		}
		((List) _myOperations.get(xorCharsToString(stringToXorChars("")))).add(_oper10);

		// Last descriptor, bound to GetUserGroupsFromLDAP; after it the list holds eleven entries.
		ParameterDesc[] _params11 = new ParameterDesc[] { new ParameterDesc(
				new QName(xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))), (byte) 1,
						new QName(xorCharsToString(stringToXorChars("")),
								xorCharsToString(stringToXorChars(""))),
								GetUserGroupsFromLDAP.class, false, false), };
		OperationDesc _oper11 = new OperationDesc(
				xorCharsToString(stringToXorChars("")), _params11, new QName(
						xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))));
		_oper11.setReturnType(new QName(xorCharsToString(stringToXorChars("")),
				xorCharsToString(stringToXorChars(""))));
		_oper11.setElementQName(new QName("", xorCharsToString(stringToXorChars(""))));
		_oper11.setSoapAction(xorCharsToString(stringToXorChars("")));
		_myOperationsList.add(_oper11);
		if (_myOperations.get(xorCharsToString(stringToXorChars(""))) == null) {
			_myOperations.put(xorCharsToString(stringToXorChars("")),
					new ArrayList());
		}
		((List) _myOperations.get(xorCharsToString(stringToXorChars("")))).add(_oper11);

	}

	/**
	 * No-argument form that Axis can call reflectively; it supplies the default
	 * UserGroupServiceBindingImpl as the delegate.
	 */
	public UserGroupServiceBindingSkeleton() {
		this.impl = new UserGroupServiceBindingImpl();
	}

	/**
	 * Lets a caller supply any implementation of the port interface, for example to wrap or
	 * replace the default one.
	 */
	public UserGroupServiceBindingSkeleton(UserGroupPortTypes impl) {
		this.impl = impl;
	}
	/**
	 * Forwards the request exactly as received; the delegate's result or RemoteException goes back
	 * to the caller unchanged.
	 */
	public GetVersionResponseType getVersion(GetVersion parameters)
	throws RemoteException {
		return impl.getVersion(parameters);
	}

	/**
	 * Pure pass-through, like the other service methods: no checks or conversion happen here, so
	 * any validation of the request is up to the delegate.
	 */
	public AddUserGroupRightsResponseType addUserGroupRights(
			AddUserGroupRights parameters) throws RemoteException {
		return impl.addUserGroupRights(parameters);
	}

	public GetListUserGroupRightsResponseType getListUserGroupRights(
			GetListUserGroupRights parameters) throws RemoteException {
		return impl.getListUserGroupRights(parameters);
	}

	public DeleteUserGroupRightsResponseType deleteUserGroupRights(
			DeleteUserGroupRights parameters) throws RemoteException {
		return impl.deleteUserGroupRights(parameters);
	}

	public ModifyUserGroupRightsResponseType modifyUserGroupRights(
			ModifyUserGroupRights parameters) throws RemoteException {
		return impl.modifyUserGroupRights(parameters);
	}

	/**
	 * Group creation is forwarded directly to the delegate's addUserGroup.
	 */
	public AddUserGroupResponseType addUserGroup(AddUserGroup parameters)
	throws RemoteException {
		return impl.addUserGroup(parameters);
	}

	public DeleteUserGroupResponseType deleteUserGroup(
			DeleteUserGroup parameters) throws RemoteException {
		return impl.deleteUserGroup(parameters);
	}

	public ModifyUserGroupResponseType modifyUserGroup(
			ModifyUserGroup parameters) throws RemoteException {
		return impl.modifyUserGroup(parameters);
	}

	public QueryUserGroupResponseType queryUserGroup(QueryUserGroup parameters)
	throws RemoteException {
		return impl.queryUserGroup(parameters);
	}

	/**
	 * Forwards to the delegate, the same as every other operation.
	 */
	public ListExternalAuthServiceResponseType listExternalAuthService(
			ListExternalAuthService parameters) throws RemoteException {
		return impl.listExternalAuthService(parameters);
	}

	/**
	 * Last pass-through; adding a new operation needs a method like this plus a matching
	 * descriptor block in the static initializer.
	 */
	public GetUserGroupsFromLDAPResponseType getUserGroupsFromLDAP(
			GetUserGroupsFromLDAP parameters) throws RemoteException {
		return impl.getUserGroupsFromLDAP(parameters);
	}
	/**
	 * Returns a fresh char array from toCharArray, so the in-place XOR in xorCharsToString never
	 * changes the literal itself.
	 */
	private static char[] stringToXorChars(String t) {
		char[] chars = t.toCharArray();

		// Only inputs shorter than two characters get this extra step, which XORs their first
		// character with 79 before the positional XOR is applied.
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 79);
		}
		// Longer inputs come back as a plain copy of their characters, with nothing XORed yet.
		return chars;
	}

	/**
	 * Rewrites the given array in place and builds the result from it, so the caller's array no
	 * longer holds its original characters afterwards.
	 */
	private static String xorCharsToString(char chars[]) {
		int i = 0, p = chars.length;

		while (i < p) {
			// Five-entry table, recreated on each pass; entry `i % 5` is XORed into the character
			// at position `i`.
			char cry[] = { 56, 50, 79, 54, 79 };
			char in = (char) chars[i];
			// The key repeats every five positions: for example, positions 2 and 7 both use entry
			// 2 (7 % 5 = 2), and position 5 wraps back to entry 0.
			char out = (char) (in ^ cry[i % 5]);

			// Writing back into the same array means running it through this method a second time
			// restores the input, because XOR with the same value cancels.
			chars[i] = out;
			i++;
		}
		// Interning makes equal names share one String instance, so the repeated map lookups for a
		// name all refer to the same string.
		return (new String(chars)).intern();
	}
}
