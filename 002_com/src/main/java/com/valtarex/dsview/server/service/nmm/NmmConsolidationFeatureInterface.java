/*
 * Returns the list of NMMs that are to be consolidated.
 */
package com.valtarex.dsview.server.service.nmm;

import java.util.List;

public interface NmmConsolidationFeatureInterface extends FeatureInterface
{
    List getNmmsToConsolidate() throws NmmOperationException;
}
