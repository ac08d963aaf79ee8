package com.valtarex.dsview.server.linchpin.model;

public class MappingViewTypeMapping extends AbstractMappingViewTypeMapping {

}
