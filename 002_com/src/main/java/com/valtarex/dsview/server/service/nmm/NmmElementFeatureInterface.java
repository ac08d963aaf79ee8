package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.server.util.nmm.metadata.ElementData;

import java.util.List;

/**
 * The elements (unit types, connection types ...) an NMM declares.
 */
public interface NmmElementFeatureInterface extends FeatureInterface
{
    /** @return the elements of the given scope */
    List<ElementData> getTypes(int scope) throws NmmOperationException;
}
