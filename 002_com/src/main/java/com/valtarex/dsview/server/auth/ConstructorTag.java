package com.valtarex.dsview.server.auth;

/**
 * Marker type for the package-level constructor of {@link HierarchyNode}.
 */
class ConstructorTag
{
    ConstructorTag()
    {
    }
}
