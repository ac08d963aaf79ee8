/*
 * Comparator that casts both arguments to String and negates compareTo, which gives descending
 * order. ImportFactory sorts descendant unit group names with it before linking parents and
 * children.
 */
package com.valtarex.dsview.server.service.importer.generic;

import java.util.Comparator;

/**
 * Orders strings in reverse natural order.
 */
class ReverseOrderComparator implements Comparator
{

    final ImportFactory factory;

    ReverseOrderComparator(final ImportFactory factory)
    {
        super();
        this.factory = factory;
    }

    @Override
    public int compare(final Object arg0, final Object arg1)
    {
        // Example: compare("a", "b") gives -1 from compareTo, times -1 = 1, so "b" sorts first.
        return ((String) arg0).compareTo((String) arg1) * -1;
    }
}
