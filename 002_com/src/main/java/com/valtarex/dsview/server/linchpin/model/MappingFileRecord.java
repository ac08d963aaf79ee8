/*
 * Concrete, unannotated subclass that adds nothing to AbstractMappingFileRecord.
 */
package com.valtarex.dsview.server.linchpin.model;

public class MappingFileRecord extends AbstractMappingFileRecord {


}
