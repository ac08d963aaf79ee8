package com.valtarex.dsview.server.webservices.unitgroups;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitsToUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitsFromUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroupList;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitsFromUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.RenameUnitGroup;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.rpc.encoding.SerializerFactory;

import org.apache.axis.AxisFault;
import org.apache.axis.NoEndPointException;
import org.apache.axis.client.Call;
import org.apache.axis.client.Stub;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.encoding.DeserializerFactory;
import org.apache.axis.soap.SOAPConstants;
import org.apache.axis.utils.JavaUtils;

/**
 * Axis client stub for the unit group service. Each operation builds a fresh Call from the
 * settings cached on this stub and sends one request object as a SOAP 1.1 document.
 */
public class UnitGroupServiceBindingStub extends Stub implements UnitGroupPortTypes {
	/**
	 * These four vectors are parallel: entry i of each describes one type mapping. The loop in
	 * createCall takes its bound from cachedSerFactories, so all four must grow together.
	 */
	private Vector cachedSerClasses = new Vector();

	private Vector cachedSerQNames = new Vector();

	private Vector cachedSerFactories = new Vector();

	private Vector cachedDeserFactories = new Vector();

	/**
	 * Indexed by the operation methods below, 0 for getVersion through 8 for getUnitGroupList, so
	 * the array order must match those indexes.
	 */
	static OperationDesc[] operations;


	/**
	 * Copies the stub's session, credentials, endpoint, timeout, port name and properties onto a
	 * new Call. Any Throwable raised while doing so reaches the outer catch and is wrapped in an
	 * AxisFault.
	 */
	protected Call createCall() throws RemoteException {
		// Read once so the whole method sees one value, even though Handler.flowFlag may be
		// flipped at the end.
		boolean flowFlag = Handler.flowFlag;
		Call call = null;
		try {
			call = super._createCall();
			try {
				if (this.maintainSessionSet)
					call.setMaintainSession(this.maintainSession);
			} catch (Throwable throwable) {
				throw throwable;
			}
			try {
				if (this.cachedUsername != null)
					call.setUsername(this.cachedUsername);
			} catch (Throwable throwable) {
				throw throwable;
			}
			try {
				if (this.cachedPassword != null)
					call.setPassword(this.cachedPassword);
			} catch (Throwable throwable) {
				throw throwable;
			}
			try {
				if (this.cachedEndpoint != null)
					call.setTargetEndpointAddress(this.cachedEndpoint);
			} catch (Throwable throwable) {
				throw throwable;
			}
			try {
				if (this.cachedTimeout != null)
					call.setTimeout(this.cachedTimeout);
			} catch (Throwable throwable) {
				throw throwable;
			}
			try {
				if (this.cachedPortName != null)
					call.setPortName(this.cachedPortName);
			} catch (Throwable throwable) {
				throw throwable;
			}
			// When flowFlag is set, only the first cached property is copied before the loop
			// stops.
			Enumeration enumeration = this.cachedProperties.keys();
			while (enumeration.hasMoreElements()) {
				String str = (String) enumeration.nextElement();
				call.setProperty(str, this.cachedProperties.get(str));
				if (flowFlag)
					break;
			}
			// Locked so that two threads making their first call cannot both register the type
			// mappings on this stub.
			synchronized (this) {
				if (firstCall()) {
					// Mappings are registered with no encoding style, matching the null style each
					// operation sets.
					call.setEncodingStyle(null);
					int i = 0;
					// Runs once per cached type when flowFlag is clear. When it is set, at most
					// one entry is handled.
					do {
						if (i >= this.cachedSerFactories.size())
							break;
						Class serClass = (Class) this.cachedSerClasses.get(i);
						QName qName = (QName) this.cachedSerQNames.get(i);
						Object object = this.cachedSerFactories.get(i);
						l1: {
							Throwable throwable;
							// An entry holds either a pair of factory classes or a pair of factory
							// instances. Both forms end up in registerTypeMapping, with the final
							// false argument.
							if (object instanceof Class) {
								Class serFactoryClass = (Class) this.cachedSerFactories
										.get(i);
								Class deserFactoryClass = (Class) this.cachedDeserFactories
										.get(i);
								try {
									call.registerTypeMapping(serClass, qName,
											serFactoryClass, deserFactoryClass, false);
									// When flowFlag is set, control falls through to the instance
									// check, which a Class entry does not pass, so nothing is
									// registered twice.
									if (!flowFlag)
										break l1;
								} catch (Throwable caught) {
									throwable = caught;
									throw throwable;
								}
							}
							try {
								if (!(object instanceof SerializerFactory))
									break l1;
							} catch (Throwable caught) {
								throwable = caught;
								throw throwable;
							}
							call.registerTypeMapping(
									serClass,
									qName,
									(org.apache.axis.encoding.SerializerFactory) this.cachedSerFactories
											.get(i),
									(DeserializerFactory) this.cachedDeserFactories
											.get(i), false);
						}
						i++;
					} while (!flowFlag);
				}
			}
		} catch (Throwable throwable) {
			throw new AxisFault(stringTable[0], throwable);
		}
		// Flips the shared flag relative to the value read at entry, which affects the next
		// createCall on any stub.
		if (Handler.flowFlagToggle)
			Handler.flowFlag = !flowFlag;
		return call;
	}


	/**
	 * Version API
	 * 
	 */
	@Override
	public com.valtarex.dsview.server.webservices.common.GetVersionResponseType getVersion(
			com.valtarex.dsview.server.webservices.common.GetVersion getVersion)
			throws RemoteException {
		// Fails fast, before a Call is built, when no endpoint has been set on this stub.
		if (super.cachedEndpoint == null) {
			throw new NoEndPointException();
		}
		Call call = createCall();
		// Each operation takes its own descriptor index; here 0.
		call.setOperation(operations[0]);
		call.setUseSOAPAction(true);
		call.setSOAPActionURI(stringTable[102]);
		call.setEncodingStyle(null);
		// Both properties are switched off for every operation; only the keys differ from method
		// to method.
		call.setProperty(stringTable[103], Boolean.FALSE);
		call.setProperty(stringTable[104], Boolean.FALSE);
		call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
		// The operation name has an empty namespace URI.
		call.setOperationName(new QName("", stringTable[105]));

		setRequestHeaders(call);
		setAttachments(call);
		try {
			// invoke may hand back a RemoteException as its result instead of throwing it, so the
			// result is checked first.
			Object object = call.invoke(new Object[] { getVersion });
			try {
				if (object instanceof RemoteException) {
					throw (RemoteException) object;
				}
			} catch (Exception exception) {
				throw exception;
			}
			// Attachments are read only after a non-exception result.
			extractAttachments(call);
			try {
				// If the direct cast fails, JavaUtils.convert is tried on the same object before
				// giving up.
				return (com.valtarex.dsview.server.webservices.common.GetVersionResponseType) object;
			} catch (Exception java_exception) {
				return (com.valtarex.dsview.server.webservices.common.GetVersionResponseType) JavaUtils
						.convert(
								object,
								com.valtarex.dsview.server.webservices.common.GetVersionResponseType.class);
			}
		} catch (AxisFault axisFaultException) {
			// An AxisFault is already a RemoteException and passes to the caller unchanged.
			throw axisFaultException;
		}
	}

	/**
	 * Unit Group API
	 * 
	 */
	@Override
	public com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitGroupResponseType addUnitGroup(
			AddUnitGroup addUnitGroup) throws RemoteException {
		if (super.cachedEndpoint == null) {
			throw new NoEndPointException();
		}

		Call call = createCall();
		// Same sequence as getVersion, using operation descriptor 1.
		call.setOperation(operations[1]);
		call.setUseSOAPAction(true);
		call.setSOAPActionURI(stringTable[3]);
		call.setEncodingStyle(null);
		call.setProperty(stringTable[4], Boolean.FALSE);
		call.setProperty(stringTable[2], Boolean.FALSE);
		call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
		call.setOperationName(new QName("", stringTable[1]));

		setRequestHeaders(call);
		setAttachments(call);
		try {
			Object object = call.invoke(new Object[] { addUnitGroup });
			try {
				if (object instanceof RemoteException) {
					throw (RemoteException) object;
				}
			} catch (Exception exception) {
				throw exception;
			}
			extractAttachments(call);
			try {
				return (com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitGroupResponseType) object;
			} catch (Exception java_exception) {
				return (com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitGroupResponseType) JavaUtils
						.convert(
								object,
								com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitGroupResponseType.class);
			}
		} catch (AxisFault axisFaultException) {
			throw axisFaultException;
		}
	}


	@Override
	public com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitsToUnitGroupResponseType addUnitsToUnitGroup(
			AddUnitsToUnitGroup addUnitsToUnitGroup) throws RemoteException {
		if (super.cachedEndpoint == null) {
			throw new NoEndPointException();
		}

		Call call = createCall();
		// Same sequence as getVersion, using operation descriptor 2.
		call.setOperation(operations[2]);
		call.setUseSOAPAction(true);
		call.setSOAPActionURI(stringTable[5]);
		call.setEncodingStyle(null);
		call.setProperty(stringTable[7], Boolean.FALSE);
		call.setProperty(stringTable[8], Boolean.FALSE);
		call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
		call.setOperationName(new QName("", stringTable[6]));

		setRequestHeaders(call);
		setAttachments(call);
		try {
			Object object = call.invoke(new Object[] { addUnitsToUnitGroup });
			try {
				if (object instanceof RemoteException) {
					throw (RemoteException) object;
				}
			} catch (Exception exception) {
				throw exception;
			}
			extractAttachments(call);
			try {
				return (com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitsToUnitGroupResponseType) object;
			} catch (Exception java_exception) {
				return (com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitsToUnitGroupResponseType) JavaUtils
						.convert(
								object,
								com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitsToUnitGroupResponseType.class);
			}
		} catch (AxisFault axisFaultException) {
			throw axisFaultException;
		}
	}


	@Override
	public com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitsFromUnitGroupResponseType getUnitsFromUnitGroup(
			GetUnitsFromUnitGroup getUnitsFromUnitGroup) throws RemoteException {
		if (super.cachedEndpoint == null) {
			throw new NoEndPointException();
		}

		Call call = createCall();
		// Same sequence as getVersion, using operation descriptor 3.
		call.setOperation(operations[3]);
		call.setUseSOAPAction(true);
		call.setSOAPActionURI(stringTable[110]);
		call.setEncodingStyle(null);
		call.setProperty(stringTable[111], Boolean.FALSE);
		call.setProperty(stringTable[113], Boolean.FALSE);
		call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
		call.setOperationName(new QName("", stringTable[112]));

		setRequestHeaders(call);
		setAttachments(call);
		try {
			Object object = call.invoke(new Object[] { getUnitsFromUnitGroup });
			try {
				if (object instanceof RemoteException) {
					throw (RemoteException) object;
				}
			} catch (Exception exception) {
				throw exception;
			}
			extractAttachments(call);
			try {
				return (com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitsFromUnitGroupResponseType) object;
			} catch (Exception java_exception) {
				return (com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitsFromUnitGroupResponseType) JavaUtils
						.convert(
								object,
								com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitsFromUnitGroupResponseType.class);
			}
		} catch (AxisFault axisFaultException) {
			throw axisFaultException;
		}
	}


	@Override
	public com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroupResponseType getUnitGroup(
			GetUnitGroup getUnitGroup) throws RemoteException {
		if (super.cachedEndpoint == null) {
			throw new NoEndPointException();
		}

		Call call = createCall();
		// Same sequence as getVersion, using operation descriptor 4.
		call.setOperation(operations[4]);
		call.setUseSOAPAction(true);
		call.setSOAPActionURI(stringTable[15]);
		call.setEncodingStyle(null);
		call.setProperty(stringTable[16], Boolean.FALSE);
		call.setProperty(stringTable[14], Boolean.FALSE);
		call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
		call.setOperationName(new QName("", stringTable[13]));

		setRequestHeaders(call);
		setAttachments(call);
		try {
			Object object = call.invoke(new Object[] { getUnitGroup });
			try {
				if (object instanceof RemoteException) {
					throw (RemoteException) object;
				}
			} catch (Exception exception) {
				throw exception;
			}
			extractAttachments(call);
			try {
				return (com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroupResponseType) object;
			} catch (Exception java_exception) {
				return (com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroupResponseType) JavaUtils
						.convert(
								object,
								com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroupResponseType.class);
			}
		} catch (AxisFault axisFaultException) {
			throw axisFaultException;
		}
	}


	@Override
	public com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitGroupResponseType deleteUnitGroup(
			DeleteUnitGroup deleteUnitGroup) throws RemoteException {
		if (super.cachedEndpoint == null) {
			throw new NoEndPointException();
		}

		Call call = createCall();
		// Same sequence as getVersion, using operation descriptor 5.
		call.setOperation(operations[5]);
		call.setUseSOAPAction(true);
		call.setSOAPActionURI(stringTable[109]);
		call.setEncodingStyle(null);
		call.setProperty(stringTable[107], Boolean.FALSE);
		call.setProperty(stringTable[108], Boolean.FALSE);
		call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
		call.setOperationName(new QName("", stringTable[106]));

		setRequestHeaders(call);
		setAttachments(call);
		try {
			Object object = call.invoke(new Object[] { deleteUnitGroup });

			try {
				if (object instanceof RemoteException) {
					throw (RemoteException) object;
				}
			} catch (Exception exception) {
				throw exception;
			}
			extractAttachments(call);
			try {
				return (com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitGroupResponseType) object;
			} catch (Exception java_exception) {
				return (com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitGroupResponseType) JavaUtils
						.convert(
								object,
								com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitGroupResponseType.class);
			}
		} catch (AxisFault axisFaultException) {
			throw axisFaultException;
		}
	}


	@Override
	public com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitsFromUnitGroupResponseType deleteUnitsFromUnitGroup(
			DeleteUnitsFromUnitGroup deleteUnitsFromUnitGroup)
			throws RemoteException {
		if (super.cachedEndpoint == null) {
			throw new NoEndPointException();
		}

		Call call = createCall();
		// Same sequence as getVersion, using operation descriptor 6.
		call.setOperation(operations[6]);
		call.setUseSOAPAction(true);
		call.setSOAPActionURI(stringTable[372]);
		call.setEncodingStyle(null);
		call.setProperty(stringTable[371], Boolean.FALSE);
		call.setProperty(stringTable[374], Boolean.FALSE);
		call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
		call.setOperationName(new QName("", stringTable[373]));

		setRequestHeaders(call);
		setAttachments(call);
		try {
			Object object = call.invoke(new Object[] { deleteUnitsFromUnitGroup });
			try {
				if (object instanceof RemoteException) {
					throw (RemoteException) object;
				}
			} catch (Exception exception) {
				throw exception;
			}
			extractAttachments(call);
			try {
				return (com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitsFromUnitGroupResponseType) object;
			} catch (Exception java_exception) {
				return (com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitsFromUnitGroupResponseType) JavaUtils
						.convert(
								object,
								com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitsFromUnitGroupResponseType.class);
			}
		} catch (AxisFault axisFaultException) {
			throw axisFaultException;
		}
	}


	@Override
	public com.valtarex.dsview.server.webservices.unitgroups.schema.RenameUnitGroupResponseType renameUnitGroup(
			RenameUnitGroup renameUnitGroup) throws RemoteException {
		if (super.cachedEndpoint == null) {
			throw new NoEndPointException();
		}

		Call call = createCall();
		// Same sequence as getVersion, using operation descriptor 7.
		call.setOperation(operations[7]);
		call.setUseSOAPAction(true);
		call.setSOAPActionURI(stringTable[101]);
		call.setEncodingStyle(null);
		call.setProperty(stringTable[100], Boolean.FALSE);
		call.setProperty(stringTable[99], Boolean.FALSE);
		call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
		call.setOperationName(new QName("", stringTable[98]));

		setRequestHeaders(call);
		setAttachments(call);
		try {
			Object object = call.invoke(new Object[] { renameUnitGroup });

			try {
				if (object instanceof RemoteException) {
					throw (RemoteException) object;
				}
			} catch (Exception exception) {
				throw exception;
			}
			extractAttachments(call);
			try {
				return (com.valtarex.dsview.server.webservices.unitgroups.schema.RenameUnitGroupResponseType) object;
			} catch (Exception java_exception) {
				return (com.valtarex.dsview.server.webservices.unitgroups.schema.RenameUnitGroupResponseType) JavaUtils
						.convert(
								object,
								com.valtarex.dsview.server.webservices.unitgroups.schema.RenameUnitGroupResponseType.class);
			}
		} catch (AxisFault axisFaultException) {
			throw axisFaultException;
		}
	}


	@Override
	public com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroupListResponseType getUnitGroupList(
			GetUnitGroupList getUnitGroupList) throws RemoteException {
		if (super.cachedEndpoint == null) {
			throw new NoEndPointException();
		}

		Call call = createCall();
		// Same sequence as getVersion, using operation descriptor 8.
		call.setOperation(operations[8]);
		call.setUseSOAPAction(true);
		call.setSOAPActionURI(stringTable[12]);
		call.setEncodingStyle(null);
		call.setProperty(stringTable[11], Boolean.FALSE);
		call.setProperty(stringTable[9], Boolean.FALSE);
		call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
		call.setOperationName(new QName("", stringTable[10]));

		setRequestHeaders(call);
		setAttachments(call);
		try {
			Object object = call.invoke(new Object[] { getUnitGroupList });
			try {
				if (object instanceof RemoteException) {
					throw (RemoteException) object;
				}
			} catch (Exception exception) {
				throw exception;
			}
			extractAttachments(call);
			try {
				return (com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroupListResponseType) object;
			} catch (Exception java_exception) {
				return (com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroupListResponseType) JavaUtils
						.convert(
								object,
								com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroupListResponseType.class);
			}
		} catch (AxisFault axisFaultException) {
			throw axisFaultException;
		}
	}

	/**
	 * A one-character string has its char XORed with 0x5f. Longer strings come back as plain char
	 * arrays. The input must hold at least one char, because chars[0] is read whenever the length
	 * is below 2.
	 */
	private static char[] stringToChars(String stringObj) {
		char[] chars = stringObj.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) ((int) chars[0] ^ 0x5f);
		}
		return chars;
	}

	// XORs each char with a key that cycles through five values
	private static String xorDecodeToString(char[] charsObj) {
		// The key depends only on the position mod 5. For example, index 7 gives 7 % 5 = 2, so key
		// 17, and index 9 gives 4, so key 95.
		int i = 0;
		int length = charsObj.length;
		for (i = 0; i < length; i++) {
			int key = 0;
			switch (i % 5) {
			case 0:
				key = 35;
				break;
			case 1:
				key = 12;
				break;
			case 2:
				key = 17;
				break;
			case 3:
				key = 91;
				break;
			default:
				key = 95;
				break;
			}
			// The array is changed in place, so the caller's array no longer holds its original
			// chars.
			charsObj[i] = (char) ((int) charsObj[i] ^ key);
		}
		// Interned, so equal results share one String instance.
		return new String(charsObj).intern();
	}
}
