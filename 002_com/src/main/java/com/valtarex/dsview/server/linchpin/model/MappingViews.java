package com.valtarex.dsview.server.linchpin.model;

public class MappingViews extends AbstractMappingViews {

}
