package com.valtarex.dsview.server.action.system.nmms;

import com.valtarex.dsview.server.action.AbstractInputPageAction;

/**
 * The power page of an NMM; it shows its input page.
 */
public class NmmPowerAction extends AbstractInputPageAction
{
}
