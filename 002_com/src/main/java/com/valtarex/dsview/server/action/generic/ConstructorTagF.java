package com.valtarex.dsview.server.action.generic;

// Marker type that selects the package-private constructors
class ConstructorTagF
{
}
