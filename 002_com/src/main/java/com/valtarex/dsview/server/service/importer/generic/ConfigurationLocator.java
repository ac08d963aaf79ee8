/*
 * Static factory that returns a Digester-backed ImportConfigService for an import file and the
 * directory holding its rules and schema.
 */
package com.valtarex.dsview.server.service.importer.generic;

import java.io.File;

public class ConfigurationLocator  {
	private ConfigurationLocator()
	{ }
    
	public static final ImportConfigService newDigesterConfiguration(final File configFile, final String configDir)
	{
		return new DigesterConfiguration(configFile, configDir);
	}
    
}
