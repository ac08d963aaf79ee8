/*
 * Runs reference resolution over a collection, resolving each element that implements
 * MetaDataReferenceResolver against the add-on in iteration order. Other elements are skipped, a
 * null collection does nothing, and the first exception stops the loop and propagates.
 */
package com.valtarex.dsview.server.util.nmm.metadata;

import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import java.util.Collection;
import java.util.Iterator;

public class MetaDataReferenceResolverHelper
{
    /**
     * The private constructor stops instantiation, since the class only offers its static method.
     */
    private MetaDataReferenceResolverHelper()
	{
	}

	public static final void resolveMetaDataReferences(NmmAddOn nmmAddOn, Collection collection)
		throws ExceptionConstructorFailed
	{
		if (collection == null)
			return;

		Iterator itr = collection.iterator();

		while (itr.hasNext())
		{
			Object obj = itr.next();

			if ((obj instanceof MetaDataReferenceResolver))
			{
				MetaDataReferenceResolver mr = (MetaDataReferenceResolver)obj;

				mr.resolveMetaDataReferences(nmmAddOn);
			}
		}
	}

	// end of class MetaDataReferenceResolverHelper
}
