/*
 * Each lifecycle call returns a map of results; upgrade and consolidate also take a map from the
 * caller.
 */
package com.valtarex.dsview.external.nmmapi;

import java.util.Map;

/**
 * Control of a plug-in itself: start, stop, upgrade, consolidate, status. A plug-in implements it.
 */
public interface NmmManagementInterface
{
    Map start() throws DSViewException;
    Map stop() throws DSViewException;
    Map upgrade(Map swFile) throws DSViewException;
    Map consolidate(Map arg) throws DSViewException;
    Map getOperationalStatus() throws DSViewException;
}
