/*
 * Exposes the macro service to Apache Axis as a skeleton. A static block builds one OperationDesc
 * for each of the four operations, each taking a single IN parameter of its schema request class.
 * Each descriptor is registered in an ordered list and also in a map from operation name to the
 * descriptors that share that name. Axis reads them through getOperationDescs and
 * getOperationDescByName, and calls on an instance are forwarded unchanged to the MacrosPortTypes
 * implementation held in impl. The default constructor uses MacrosServiceBindingImpl, and the
 * other constructor takes any implementation.
 */
package com.valtarex.dsview.server.webservices.macros;

public class MacrosServiceBindingSkeleton implements MacrosPortTypes,
		org.apache.axis.wsdl.Skeleton {
	/**
	 * Target of every forwarded call. It is set once by a constructor and not reassigned, so a
	 * null passed to the second constructor makes each operation throw NullPointerException.
	 */
	private MacrosPortTypes impl;

	/**
	 * Maps an operation name to the list of descriptors with that name, so several descriptors
	 * with one name can live side by side. Because this is a Hashtable, a lookup with a null name
	 * throws NullPointerException.
	 */
	private static java.util.Map _myOperations = new java.util.Hashtable();

	/**
	 * Every descriptor, in the order the static block builds them: add, modify, delete, query.
	 */
	private static java.util.Collection _myOperationsList = new java.util.ArrayList();
	static {
		org.apache.axis.description.OperationDesc _oper;
		org.apache.axis.description.ParameterDesc[] _params;
		// Each of the four blocks takes the same steps. First it describes the request parameter:
		// its element name, the IN direction, its XML type and its Java class, with neither flag
		// set for carrying it in a SOAP header on the way in or out.
		_params = new org.apache.axis.description.ParameterDesc[] { new org.apache.axis.description.ParameterDesc(
				new javax.xml.namespace.QName(
						xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))),
				org.apache.axis.description.ParameterDesc.IN,
				new javax.xml.namespace.QName(
						xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))),
				com.valtarex.dsview.server.webservices.macros.schema.AddMacros.class,
				false, false) };
		// The operation is given its name, its parameters and a return QName. setReturnType then
		// sets the response's XML type, and setElementQName sets the body element Axis can use to
		// match an incoming request to this operation.
		_oper = new org.apache.axis.description.OperationDesc(
				xorCharsToString(stringToXorChars("")),
				_params,
				new javax.xml.namespace.QName(
						xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))));
		_oper.setReturnType(new javax.xml.namespace.QName(
				xorCharsToString(stringToXorChars("")),
				xorCharsToString(stringToXorChars(""))));
		_oper.setElementQName(new javax.xml.namespace.QName("",
				xorCharsToString(stringToXorChars(""))));
		_oper.setSoapAction(xorCharsToString(stringToXorChars("")));
		// The descriptor goes into the ordered list first and then into the name map. The map's
		// list is created the first time a name is seen, so a repeated name appends instead of
		// replacing.
		_myOperationsList.add(_oper);
		if (_myOperations.get(xorCharsToString(stringToXorChars(""))) == null) {
			_myOperations.put(
					xorCharsToString(stringToXorChars("")),
					new java.util.ArrayList());
		}
		((java.util.List) _myOperations
				.get(xorCharsToString(stringToXorChars("")))).add(_oper);
		// The modify operation is built the same way, with a ModifyMacros request.
		_params = new org.apache.axis.description.ParameterDesc[] { new org.apache.axis.description.ParameterDesc(
				new javax.xml.namespace.QName(
						xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))),
				org.apache.axis.description.ParameterDesc.IN,
				new javax.xml.namespace.QName(
						xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))),
				com.valtarex.dsview.server.webservices.macros.schema.ModifyMacros.class,
				false, false) };
		_oper = new org.apache.axis.description.OperationDesc(
				xorCharsToString(stringToXorChars("")),
				_params,
				new javax.xml.namespace.QName(
						xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))));
		_oper.setReturnType(new javax.xml.namespace.QName(
				xorCharsToString(stringToXorChars("")),
				xorCharsToString(stringToXorChars(""))));
		_oper.setElementQName(new javax.xml.namespace.QName("",
				xorCharsToString(stringToXorChars(""))));
		_oper.setSoapAction(xorCharsToString(stringToXorChars("")));
		_myOperationsList.add(_oper);
		if (_myOperations.get(xorCharsToString(stringToXorChars(""))) == null) {
			_myOperations.put(
					xorCharsToString(stringToXorChars("")),
					new java.util.ArrayList());
		}
		((java.util.List) _myOperations
				.get(xorCharsToString(stringToXorChars("")))).add(_oper);
		// The delete operation takes a DeleteMacro request, though its interface method returns
		// ModifyMacrosResponseType.
		_params = new org.apache.axis.description.ParameterDesc[] { new org.apache.axis.description.ParameterDesc(
				new javax.xml.namespace.QName(
						xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))),
				org.apache.axis.description.ParameterDesc.IN,
				new javax.xml.namespace.QName(
						xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))),
				com.valtarex.dsview.server.webservices.macros.schema.DeleteMacro.class,
				false, false) };
		_oper = new org.apache.axis.description.OperationDesc(
				xorCharsToString(stringToXorChars("")),
				_params,
				new javax.xml.namespace.QName(
						xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))));
		_oper.setReturnType(new javax.xml.namespace.QName(
				xorCharsToString(stringToXorChars("")),
				xorCharsToString(stringToXorChars(""))));
		_oper.setElementQName(new javax.xml.namespace.QName("",
				xorCharsToString(stringToXorChars(""))));
		_oper.setSoapAction(xorCharsToString(stringToXorChars("")));
		_myOperationsList.add(_oper);
		if (_myOperations.get(xorCharsToString(stringToXorChars(""))) == null) {
			_myOperations.put(
					xorCharsToString(stringToXorChars("")),
					new java.util.ArrayList());
		}
		((java.util.List) _myOperations
				.get(xorCharsToString(stringToXorChars("")))).add(_oper);
		// The query operation takes a QueryMacro request.
		_params = new org.apache.axis.description.ParameterDesc[] { new org.apache.axis.description.ParameterDesc(
				new javax.xml.namespace.QName(
						xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))),
				org.apache.axis.description.ParameterDesc.IN,
				new javax.xml.namespace.QName(
						xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))),
				com.valtarex.dsview.server.webservices.macros.schema.QueryMacro.class,
				false, false) };
		_oper = new org.apache.axis.description.OperationDesc(
				xorCharsToString(stringToXorChars("")),
				_params,
				new javax.xml.namespace.QName(
						xorCharsToString(stringToXorChars("")),
						xorCharsToString(stringToXorChars(""))));
		_oper.setReturnType(new javax.xml.namespace.QName(
				xorCharsToString(stringToXorChars("")),
				xorCharsToString(stringToXorChars(""))));
		_oper.setElementQName(new javax.xml.namespace.QName("",
				xorCharsToString(stringToXorChars(""))));
		_oper.setSoapAction(xorCharsToString(stringToXorChars("")));
		_myOperationsList.add(_oper);
		if (_myOperations.get(xorCharsToString(stringToXorChars(""))) == null) {
			_myOperations.put(
					xorCharsToString(stringToXorChars("")),
					new java.util.ArrayList());
		}
		((java.util.List) _myOperations
				.get(xorCharsToString(stringToXorChars("")))).add(_oper);
	}

	/**
	 * Returns the list registered under exactly that name, or null when no operation was
	 * registered with it. The list comes live from the map, so changing it changes what later
	 * lookups see.
	 */
	public static java.util.List getOperationDescByName(String methodName) {
		return (java.util.List) _myOperations.get(methodName);
	}

	/**
	 * Returns the shared list itself, not a copy.
	 */
	public static java.util.Collection getOperationDescs() {
		return _myOperationsList;
	}

	/**
	 * Wires the skeleton to MacrosServiceBindingImpl, so helper IO and parse failures come back as
	 * null responses.
	 */
	public MacrosServiceBindingSkeleton() {
		this.impl = new com.valtarex.dsview.server.webservices.macros.MacrosServiceBindingImpl();
	}

	public MacrosServiceBindingSkeleton(MacrosPortTypes impl) {
		this.impl = impl;
	}

	/**
	 * Forwards unchanged and returns whatever impl returns, null included.
	 */
	public com.valtarex.dsview.server.webservices.macros.schema.AddMacrosResponseType addMacros(
			com.valtarex.dsview.server.webservices.macros.schema.AddMacros inputParam)
			throws java.rmi.RemoteException {
		com.valtarex.dsview.server.webservices.macros.schema.AddMacrosResponseType ret = impl
				.addMacros(inputParam);
		return ret;
	}

	public com.valtarex.dsview.server.webservices.macros.schema.ModifyMacrosResponseType modifyMacros(
			com.valtarex.dsview.server.webservices.macros.schema.ModifyMacros inputParam)
			throws java.rmi.RemoteException {
		com.valtarex.dsview.server.webservices.macros.schema.ModifyMacrosResponseType ret = impl
				.modifyMacros(inputParam);
		return ret;
	}

	public com.valtarex.dsview.server.webservices.macros.schema.ModifyMacrosResponseType deleteMacro(
			com.valtarex.dsview.server.webservices.macros.schema.DeleteMacro inputParam)
			throws java.rmi.RemoteException {
		com.valtarex.dsview.server.webservices.macros.schema.ModifyMacrosResponseType ret = impl
				.deleteMacro(inputParam);
		return ret;
	}

	public com.valtarex.dsview.server.webservices.macros.schema.QueryMacroResponseType queryMacro(
			com.valtarex.dsview.server.webservices.macros.schema.QueryMacro inputParam)
			throws java.rmi.RemoteException {
		com.valtarex.dsview.server.webservices.macros.schema.QueryMacroResponseType ret = impl
				.queryMacro(inputParam);
		return ret;
	}

	/**
	 * Prepares a literal for xorCharsToString, applying one extra XOR to the first character when
	 * the string is shorter than two characters.
	 */
	private static char[] stringToXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 78;
		}

		return chars;
	}

	/**
	 * Works like the bean's helper but with its own five key values, chosen by index modulo 5. It
	 * changes the passed array in place and returns an interned string.
	 */
	private static String xorCharsToString(char[] chars) {
		char[] clone = chars;

		for (int i = 0, n = clone.length; i < n; i++) {
			char xorVal;
			switch (i % 5) {
			case 0:
				xorVal = (char) 113;
				break;
			case 1:
				xorVal = (char) 37;
				break;
			case 2:
				xorVal = (char) 77;
				break;
			case 3:
				xorVal = (char) 108;
				break;
			default:
				xorVal = (char) 78;
			}
			clone[i] ^= xorVal;
		}

		return new String(clone).intern();
	}
}
