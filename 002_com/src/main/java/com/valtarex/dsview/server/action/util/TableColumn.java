/*
 * Pairs a column position with its FormColumn metadata and a cell value that stays null until it
 * is set. The header and default flag are read from the FormColumn on every call, so a null
 * FormColumn makes them throw NullPointerException.
 */
package com.valtarex.dsview.server.action.util;

import com.valtarex.dsview.server.util.nmm.metadata.FormColumn;

public class TableColumn {
    private int _index = -1;
    private FormColumn _formColumn = null;
    private String _colValue = null;
    
    public TableColumn(int index, FormColumn formColumn)
    {
        this._index = index;
        this._formColumn = formColumn;
    }
    
    public int getIndex()
    {
        return _index;
    }
    
    public FormColumn getFormColumn()
    {
        return _formColumn;
    }
    
    public String getHeader()
    {
        return _formColumn.getLabel();
    }
    
    public boolean isDefault()
    {
        return _formColumn.isDefault();
    }
    
    public void setColValue(String colValue)
    {
        _colValue = colValue;
    }
    
    public String getColValue()
    {
        return _colValue;
    }
}
