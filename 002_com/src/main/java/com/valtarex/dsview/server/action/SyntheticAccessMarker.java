package com.valtarex.dsview.server.action;

/**
 * Marker type passed to the {@link WizardNavItem} constructor. 
 */
class SyntheticAccessMarker
{
}
