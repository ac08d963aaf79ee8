/*
 * The field is public, static and not final, so an assignment anywhere replaces the listener for
 * every reader.
 */
package com.valtarex.rpm.autoupgrader.common;

/**
 * Holds the listener that the upgrade pages hand their installation requests to.
 */
public class AutoUpdaterFactory
{
    public static UpdateListener updateListener = new DefaultUpdateListener();
}
