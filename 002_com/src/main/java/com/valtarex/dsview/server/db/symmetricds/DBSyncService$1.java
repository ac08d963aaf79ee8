/*
 * An empty package-private class that declares no members.
 */
package com.valtarex.dsview.server.db.symmetricds;

class DBSyncService$1 {
}
