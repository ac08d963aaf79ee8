package com.valtarex.dsview.server.util.nmm.metadata;

import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

/**
 * Implemented by metadata that looks up the objects it refers to in an add-on, failing when one is
 * missing.
 */
public interface MetaDataReferenceResolver
{
    void resolveMetaDataReferences(NmmAddOn nmmAddOn) throws ExceptionConstructorFailed;
}
