/*
 * Contract for importing migration data described by an XML file path.
 */
package com.valtarex.dsview.datamigration;

public interface ImportRPMInterface {
    
    public boolean importRPMData(String XMLPath)throws Exception;

}
