package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;

/**
 * The discovery of the embedded device that a possible device of the add-embedded pages stands for.
 */
interface NewEmbDiscoveryInterface
{
    /** @return the embedded device found for the possible device, or null when none answers */
    DiscoveredUnit discover(DiscoveredUnit possibleDevice) throws NmmOperationException;
}
