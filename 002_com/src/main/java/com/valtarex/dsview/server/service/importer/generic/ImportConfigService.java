/*
 * Declares the one call an import source offers: configure reads the source and returns the root
 * ImportElement, or fails with a configuration or validation exception.
 */
package com.valtarex.dsview.server.service.importer.generic;

import com.valtarex.dsview.server.service.importer.generic.model.ImportElement;

/**
 * A source of import configuration: reads it and hands back its root element, from which
 * {@link ImportFactory#newImportFactory} loads what is imported.
 */
public interface ImportConfigService
{
    ImportElement configure() throws ImportConfigException, ImportValidationException;
}
