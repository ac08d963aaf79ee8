package com.valtarex.dsview.server.framework.elementview;

/**
 * What an operation reports while it is applied.
 */
public interface ElementViewOperationCallback
{
    /**
     * @param percent the part done, 0 to 100
     * @param message a message to show, or null
     */
    void setProgress(int percent, String message);

    /** @param key the resource key of an error */
    void addError(String key);
}
