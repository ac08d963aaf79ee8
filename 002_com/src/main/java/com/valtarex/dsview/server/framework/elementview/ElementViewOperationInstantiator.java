/*
 * Picks, once, a public constructor of an operation class whose parameters can take the given
 * arguments, then calls it to make new ElementViewOperation instances. The package-level
 * constructor takes an AccessMarker, delegates to the private one, and fails with
 * IllegalArgumentException when no constructor fits. operationOf runs newOperation on a given
 * instantiator.
 */
package com.valtarex.dsview.server.framework.elementview;

import com.valtarex.dsview.server.auth.https.Handler;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

class ElementViewOperationInstantiator {

	private Constructor constructor;
	final AbstractElementViewAction action;
	/**
	 * Passed to the chosen constructor on every newOperation call; the same array is reused each
	 * time.
	 */
	private Object[] args;
	private static final String strings = decode(decodeChars(""));

	private ElementViewOperationInstantiator(
			AbstractElementViewAction elementViewAction, Class clazz,
			Object[] constructorArgs) {
		boolean be = Handler.be;
		action = elementViewAction;
		// A null argument array means a no-argument constructor is sought.
		if (constructorArgs == null) {
			constructorArgs = new Object[] {};
		}
		args = constructorArgs;
		Constructor[] constructors = clazz.getConstructors();
		// getConstructors returns constructors in no set order, so when several fit, which one is
		// taken is not fixed.
		for (int i = 0; i < constructors.length; i++) {
			Constructor ctor = constructors[i];
			Class[] parameterTypes = ctor.getParameterTypes();
			if (parameterTypes.length == constructorArgs.length
					&& Modifier.isPublic(ctor.getModifiers())) {
				boolean isCompatible = true;
				for (int j = 0; j < parameterTypes.length && isCompatible; j++) {
					Object arg = constructorArgs[j];
					Class parameterClass = parameterTypes[j];
					// A null argument fits any parameter type, while a non-null one must be an
					// instance of it; a primitive parameter such as int never matches a non-null
					// argument, because isInstance on a primitive class is false.
					if (arg != null && !parameterClass.isInstance(arg)) {
						isCompatible = false;
					}
					if (be)
						break;
				}
				if (isCompatible) {
					constructor = ctor;
					return;
				}
			}
			if (be)
				break;
		}

		throw new IllegalArgumentException(strings);
	}

	/**
	 * Prints the stack trace and returns null when reflection fails, for example when the
	 * constructor itself throws, so callers of operationOf must handle null.
	 */
	private ElementViewOperation newOperation() {

		try {
			ElementViewOperation operation = (ElementViewOperation) constructor
					.newInstance(args);
			return operation;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return null;
	}

	ElementViewOperationInstantiator(AbstractElementViewAction elementViewAction,
			Class clazz, Object[] constructorArgs, AccessMarker marker) {
		this(elementViewAction, clazz, constructorArgs);
	}

	static ElementViewOperation operationOf(ElementViewOperationInstantiator instantiator) {
		return instantiator.newOperation();
	}

	private static char[] decodeChars(String string) {
		char[] decodeTable = string.toCharArray();
		if (decodeTable.length < 2) {
			decodeTable[0] ^= '4';
		}
		return decodeTable;
	}

	private static String decode(char[] decodeTable) {
		for (int i = 0, n = decodeTable.length; i < n; i++) {
			int k;
			switch (i % 5) {
			case 0:
				k = 17;
				break;
			case 1:
				k = 109;
				break;
			case 2:
				k = 3;
				break;
			case 3:
				k = 16;
				break;
			default:
				k = '4';
			}
			decodeTable[i] = (char) (decodeTable[i] ^ k);
		}
		return new String(decodeTable).intern();
	}
}
