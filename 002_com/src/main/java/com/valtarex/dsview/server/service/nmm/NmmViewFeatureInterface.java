/*
 * A single call returns the NMM's view definitions as ViewData, failing with
 * NmmOperationException.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.server.util.nmm.metadata.ViewData;

import java.util.List;

/**
 * The unit views an NMM declares.
 */
public interface NmmViewFeatureInterface extends FeatureInterface
{
    List<ViewData> getViews() throws NmmOperationException;
}
