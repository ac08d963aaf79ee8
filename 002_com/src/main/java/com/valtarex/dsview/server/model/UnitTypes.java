package com.valtarex.dsview.server.model;

/**
 * The type of the classes that tell which unit types need which license.
 */
public interface UnitTypes {
}
