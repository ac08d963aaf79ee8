package com.valtarex.dsview.server.util;

/**
 * A class loader that refuses to load any class.
 */
public class NoLoadingClassLoader extends ClassLoader {

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.ClassLoader#loadClass(java.lang.String)
	 */
	@Override
	public Class loadClass(String name) throws ClassNotFoundException {
		return loadClass(name, false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.ClassLoader#loadClass(java.lang.String, boolean)
	 */
	@Override
	public Class loadClass(String name, boolean resolve)
			throws ClassNotFoundException {
		throw new ClassNotFoundException();
	}

}
