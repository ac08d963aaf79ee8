package com.valtarex.dsview.server.model;

class UnusedMarker { 
}
