package com.valtarex.dsview.server.action;

import java.util.List;

/**
 * Provides a list.
 * 
 * @see ListWrapper
 */
interface ListProvider 
{
    /**
     * Returns the underlying list object.
     * @return the underlying list object.
     */
    public List getList(); 
}
