package com.valtarex.dsview.server.nmms.nmmelement;

public class NmmElementHelper
{
}
