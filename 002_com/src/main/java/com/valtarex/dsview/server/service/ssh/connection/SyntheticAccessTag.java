package com.valtarex.dsview.server.service.ssh.connection;

/**
 * Marker type for the package-private constructors of NullInputStream and NullOutputStream.
 */

class SyntheticAccessTag
{
}
