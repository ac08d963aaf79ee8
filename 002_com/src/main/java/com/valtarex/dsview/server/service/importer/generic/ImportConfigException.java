/*
 * Checked exception that DigesterConfiguration.configure throws when the rules, schema or import
 * file cannot be read; each constructor passes its message and cause straight to Exception.
 */
package com.valtarex.dsview.server.service.importer.generic;

public class ImportConfigException extends Exception
{
    private static final long serialVersionUID = 801019494653869028L;
    public ImportConfigException(String s)
    {
        super(s);
    }
    
    public ImportConfigException(Throwable e)
    {
        super(e);
    }

    public ImportConfigException(String s, Throwable e)
    {
        super(s,e);
    }

    
}
