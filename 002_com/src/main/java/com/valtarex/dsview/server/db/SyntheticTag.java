/*
 * Empty type; ModelEventNotifier's package constructor requires an instance.
 */
package com.valtarex.dsview.server.db;

class SyntheticTag {
}
