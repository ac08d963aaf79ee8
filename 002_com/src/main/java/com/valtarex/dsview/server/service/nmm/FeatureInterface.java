/*
 * The init call gives a feature its owning NMM and its own element; a set-up that fails is
 * reported as ExceptionRequestFailed.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import org.w3c.dom.Element;

/**
 * The common type of the features an NMM offers; an {@link Nmm} hands each
 * one out by its feature name. A feature is set up from its element of the
 * NMM's description when the NMM is parsed.
 */
public interface FeatureInterface
{
    void init(Nmm nmm, Element element) throws ExceptionRequestFailed;
}
