/*
 * Lists the protocols a unit type can use, and reads or sets a unit's protocol choices, each
 * passed as its own string.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.server.model.Unit;

public interface Emb1ProtocolsFeatureInterface extends FeatureInterface
{
    String[] getPossibleProtocols();
    String[] getProtocols(Unit unit) throws NmmOperationException;
    void setProtocols(Unit unit, String cprotocol, String dev, String pppmode, String dttoolbar, String videoproto, String venc) throws NmmOperationException;
}
