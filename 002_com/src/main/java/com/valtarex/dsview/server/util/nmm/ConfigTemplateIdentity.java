package com.valtarex.dsview.server.util.nmm;

/**
 * Registered with the injector (BaseGuiceModule); no code calls members of it yet.
 */
public class ConfigTemplateIdentity
{
}
