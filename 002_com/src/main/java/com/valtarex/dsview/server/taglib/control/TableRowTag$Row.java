package com.valtarex.dsview.server.taglib.control;

import java.util.List;

/**
 * Immutable row data, created within this package by {@link TableRowTag}.
 */
public class TableRowTag$Row
{
    TableRowTag$Row(boolean fHide, List lColumns)
    {
        hidden = fHide;
        columns = lColumns;
    }

    public List getColumns()
    {
        return columns;
    }

    public boolean isHidden()
    {
        return hidden;
    }

    private List columns;
    private boolean hidden;
}
