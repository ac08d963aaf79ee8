package com.valtarex.dsview.server.linchpin.model;

// Empty marker type; carries no state.
class ModelAccessMarker {

}
