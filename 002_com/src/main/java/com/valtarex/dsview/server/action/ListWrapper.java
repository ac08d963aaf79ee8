package com.valtarex.dsview.server.action;

import java.util.List;

/**
 * A wrapper class for conforming to {@link ListProvider} given a {@link List}.
 */
class ListWrapper implements ListProvider 
{
    public ListWrapper( List list )
    {
        this.list = list;
    }

    /**
     * @see com.valtarex.dsview.server.action.ListProvider#getList()
     */
    @Override
    public List getList()
    {
        return list;
    }
    
    private List list;
}
