package com.valtarex.dsview.server.linchpin.model;

public class MappingTypeOwner extends AbstractMappingTypeOwner {
}
