/*
 * Describes one data field of a unit: its name, type and access, and checks a value against it.
 */
package com.valtarex.dsview.server.service.nmm;

public interface DataFieldInfo
{
    boolean validate(Object value);
    int getType();
    String getName();
    boolean isReadable();
    boolean isWriteable();
}
