package com.valtarex.dsview.server.db.symmetricds;

/**
 * Marker type for the package-private constructor of DatabaseUpgradeService.
 **/
class DatabaseUpgradeService$1
{
}
