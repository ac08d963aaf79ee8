package com.valtarex.dsview.server.nmms.nmmelement;

import com.valtarex.dsview.server.service.nmm.NmmElementFeatureInterface;

public class AddOnNmmElementSupport implements NmmElementFeatureInterface
{
}
