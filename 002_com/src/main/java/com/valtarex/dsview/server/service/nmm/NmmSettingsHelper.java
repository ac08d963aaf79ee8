package com.valtarex.dsview.server.service.nmm;

public class NmmSettingsHelper
{
}
