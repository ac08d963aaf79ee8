package com.valtarex.dsview.server.linchpin.model;

/**
 * Empty placeholder class.
 */
class ModelPlaceholder
{
}
