/*
 * Package-private class whose only member is a no-argument constructor that calls the superclass
 * constructor.
 */
package com.valtarex.dsview.server.service.importer.generic;

class ImportPlaceholder
{
    ImportPlaceholder ()
    {
        super();
    }
    
    
}
