/*
 * Walks a read-only view of the owner's value map, turning each entry into a NameValueEntry.
 */
package com.valtarex.dsview.server.util.nmm;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

final class NameValuesIterator implements Iterator
{
	private Iterator iterator;

	final NameValues owner;
	
	public NameValuesIterator(NameValues owner, Map map)
	{
		this.owner = owner;
		this.iterator = Collections.unmodifiableSet(NameValues.getValueMap(owner).entrySet()).iterator();
	}

	@Override
	public boolean hasNext()
	{
		return iterator.hasNext();
	}

	@Override
	public Object next()
	{
		Map.Entry entry = (Map.Entry) iterator.next();
		try
		{
			return new NameValueEntry((String) entry.getKey(), entry.getValue());
		}
		catch (Exception e)
		{
			// A key that is not a String, or any other failure while building the entry, yields
			// null instead of an exception.
			return null;
		}
	}

	@Override
	public void remove()
	{
	}

}
