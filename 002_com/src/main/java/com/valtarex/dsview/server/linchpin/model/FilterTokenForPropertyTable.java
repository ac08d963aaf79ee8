/*
 * Empty type whose shown use is as the extra parameter that opens the package-level constructor of
 * DSVTempPropertyTableDeleteFilter.
 */
package com.valtarex.dsview.server.linchpin.model;

class FilterTokenForPropertyTable {
}
