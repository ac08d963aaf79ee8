/*
 * Checks which configuration tools a unit supports, and moves files to and from it; every call
 * names the unit and may throw NmmOperationException.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.server.model.Unit;
import java.io.InputStream;

public interface ConfigFileFeatureInterface extends FeatureInterface
{
    boolean isConfigurationToolSupport(Unit unit) throws NmmOperationException;
    boolean isConfigurationTemplateToolSupport(Unit unit) throws NmmOperationException;
    boolean isUserDBToolSupport(Unit unit) throws NmmOperationException;
    long retrieveFile(Unit unit, int fileType, String sourceFilePath) throws NmmOperationException;
    /**
     * The content comes either as a byte array or as a stream, in both cases with a file type and
     * a target file name.
     */
    boolean restoreFile(Unit unit, byte[] content, int fileType, String targetFileName) throws NmmOperationException;
    boolean restoreFile(Unit unit, java.io.InputStream stream, int fileType, String targetFileName) throws NmmOperationException;
}
