package com.valtarex.dsview.server.action;

/**
 * Names shared by the Struts 2 actions and their pages.
 */
public enum DSViewConstants
{
    /** The field of the errors that belong to no field of the form. */
    GLOBAL_ERROR
}
