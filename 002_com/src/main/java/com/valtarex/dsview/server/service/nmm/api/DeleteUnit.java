package com.valtarex.dsview.server.service.nmm.api;

/**
 * Registered with the injector (BaseGuiceModule); no code calls members of it yet.
 */
public class DeleteUnit
{
}
