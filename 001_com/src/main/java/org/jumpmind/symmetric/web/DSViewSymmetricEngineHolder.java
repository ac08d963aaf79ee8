/*
 * Holds the replication engines for the web application and starts them on background threads.
 * start can queue one starter for the single-server properties file, then launches every queued
 * starter. Each starter loads its file and reuses or creates an engine keyed by engine.name in a
 * static map shared by all holders; it may then start the engine and publish it through
 * SharingHolder. stop clears the shared engine and destroys every engine in the static map.
 */
package org.jumpmind.symmetric.web;

import com.valtarex.dsview.server.util.SharingHolder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.jumpmind.symmetric.ISymmetricEngine;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DSViewSymmetricEngineHolder extends SymmetricEngineHolder {
	
	final Logger log = LoggerFactory.getLogger(getClass());
	
	/**
	 * This lock is static so that starters from any holder instance serialize engine creation and
	 * map access.
	 */
	private final static Object lock = new Object();
	
    /**
     * The map is static, so an engine created once is reused by later holders with the same engine
     * name until stop clears the map.
     */
    private static Map<String, ISymmetricEngine> staticEngines = new HashMap<String, ISymmetricEngine>();
    
	private Set<DSViewEngineStarter> enginesStarting = new HashSet<DSViewEngineStarter>();
	
	private int engineCount;
	
	public DSViewSymmetricEngineHolder()
	{
		
	}

	public int getEngineCount() {
		return engineCount;
	}
	
	/**
	 * Returns true while any starter is still pending or once any engine is stored.
	 */
	public boolean areEnginesConfigured(){
		return enginesStarting.size() > 0 || staticEngines.size() > 0;		
	}
	
	public int getNumerOfEnginesStarting() {
		return enginesStarting.size();
	}	
	
	public boolean areEnginesStarting(){
		return enginesStarting.size() > 0;
	}
	
	@Override
	synchronized public void stop() {
		SharingHolder.setEngine(null);
		Set<String> engineNames = staticEngines.keySet();
		for (String engineName : engineNames) {
			staticEngines.get(engineName).destroy();
		}		
		staticEngines.clear();		
	}
	
	@Override
	public void start() {
		
		// Only auto-create adds a starter; with it off, start launches only starters already in
		// the set.
		if(isAutoCreate())
		{
			engineCount++;
			enginesStarting.add(new DSViewEngineStarter(getSingleServerPropertiesFile()));
		}
		for(DSViewEngineStarter starter: enginesStarting)
		{
			starter.start();
		}		
	}
	
	/**
	 * Lets the inner starter read the holder's autoStart flag.
	 */
	private boolean getSuperAutoStart()
	{
		return isAutoStart();
	}
	
	/**
	 * Inner class starts engines on startup.
	 */
	class DSViewEngineStarter extends Thread {

		String propertiesFile;

		public DSViewEngineStarter(String propertiesFile) {
			super("symmetric-startup");
			this.propertiesFile = propertiesFile;
		}

		@Override
		public void run() {		
			log.info("--------------->DSViewSymmetricEngineHolder::DSViewEngineStarter:run#Create Engine.");

 			ISymmetricEngine engine;
			
			// Points the JVM temporary directory at a temp folder under jetty.home before the
			// engine is created.
			File theDir = new File(System.getProperty("jetty.home") + System.getProperty("file.separator") + "temp");
			if(theDir.exists())
			{
				theDir.delete();
			}
			theDir.mkdirs();
			System.setProperty("java.io.tmpdir", theDir.getAbsolutePath());
			synchronized (lock) {
				Properties prop=new Properties();
				// The configured file name is resolved relative to jetty.home.
				propertiesFile = System.getProperty("jetty.home") + System.getProperty("file.separator") + propertiesFile;
				if(!new File(propertiesFile).exists())
				{
					log.info(propertiesFile + " doesn't exist");
					return;
				}
				try (InputStream input = Files.newInputStream(Paths.get(propertiesFile))) {
					prop.load(input);
					String engineName = prop.getProperty("engine.name");
					// Because the map entry is reused, a second starter with the same engine.name
					// gets the existing engine instead of creating another.
					if (staticEngines.containsKey(engineName)) {
						engine = staticEngines.get(engineName);
					}
					else {
						engine = create(propertiesFile);
						staticEngines.put(engineName, engine);
					}
				} 
				catch (IOException e) {
					throw new RuntimeException(e);
				}	
				
				// If SharingHolder already has a settled engine, this starter returns without
				// starting its engine and without removing itself from the starting set.
				if(SharingHolder.isEngineSettled())
				{
					return;
				}
				
				// The engine is started and published only when auto-start is on; a starter that
				// gets this far removes itself from the pending set either way.
				if (engine != null && getSuperAutoStart()) {
					log.info("--------------->DSViewSymmetricEngineHolder::DSViewEngineStarter:run#Start Engine.");
					engine.start();
					log.info("--------------->DSViewSymmetricEngineHolder::DSViewEngineStarter:run#SharingHolder.setEngine(engine).");
					SharingHolder.setEngine(engine);
					
				}
				enginesStarting.remove(this);			
			}
		}
	}
}
