/*
 * Adds nothing to its base class, whose state and behaviour it takes over whole.
 */
package com.valtarex.dsview.server.linchpin.model;

public class DSVTempDBaseVersion extends AbstractDSVTempDBaseVersion
{
}
