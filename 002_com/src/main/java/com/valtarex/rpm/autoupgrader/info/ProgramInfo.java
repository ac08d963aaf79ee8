package com.valtarex.rpm.autoupgrader.info;

/**
 * Describes an update that is available for the installed program.
 */
public class ProgramInfo
{
}
