package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.external.nmmapi.DSViewInterface;
import com.valtarex.dsview.external.nmmapi.NmmAddOnInterface;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.util.JarResources;
import com.valtarex.dsview.server.util.ResourceManager;
import com.valtarex.dsview.server.util.ResourceProvider;
import com.valtarex.dsview.server.util.nmm.DSViewNmmAddonContextFactory;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Represents an NMM add-on.
 */
public class NmmAddOn extends Nmm implements ResourceProvider {

	/** The different types of XML data objects that are supported. */
	public static final String XML_DATA_TYPE_IDENTITY = unscramble(prepare(""));
	public static final String XML_DATA_TYPE_ELEMENTS = unscramble(prepare(""));
	public static final String XML_DATA_TYPE_NAVIGATIONS = unscramble(prepare(""));
	public static final String XML_DATA_TYPE_SUPPORTED_INTERFACES = unscramble(prepare(""));
	public static final String XML_DATA_TYPE_REQUIREMENTS = unscramble(prepare(""));
	public static final String XML_DATA_TYPE_VALIDATION = unscramble(prepare(""));
	public static final String XML_DATA_TYPE_IMAGES = unscramble(prepare(""));
	public static final String XML_DATA_TYPE_HELP = unscramble(prepare(""));
	public static final String XML_DATA_TYPE_DECKS = unscramble(prepare(""));
	public static final String XML_DATA_TYPE_CONSOLIDATION = unscramble(prepare(""));
	public static final String XML_DATA_TYPE_FORMS = unscramble(prepare(""));
	public static final String XML_DATA_TYPE_WEB_REQUEST_FILTER = unscramble(prepare(""));
	public static final String XML_DATA_TYPE_TOOLS = unscramble(prepare(""));
	public static final String XML_DATA_TYPE_VIEWS = unscramble(prepare(""));
	public static final String XML_DATA_TYPE_OPERATIONS = unscramble(prepare(""));
	
	private static final String[] lookupStrings = { 
		unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")),
		unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")),
		unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")),
		unscramble(prepare(""))};

	static {
		// Make sure the add-on context factory is initialized along with this class
		DSViewNmmAddonContextFactory.getInstance();
	}
	
	/** For all XML objects supported by NMMAddOn, keyed by appropriate constant. */
	private Map xmlDataObjects = new HashMap();
	/** The jar resources for this NMM. */
	private JarResources jarResources;
	/** The class loader that will be used to load classes in this NMM. */
	private ClassLoader classLoader;
	
	/** The NMM add-on interface that is used to send messages to the NMM, if it is enabled. */
	private NmmAddOnInterface nmmAddOnInterface;
	
	/** The DSView interface that is used to communicate with DSView. */
	private DSViewInterface dsViewInterface;
	
    /** Resource bundles for this NMM, organized by locale. */
	private Map resourceBundles;
	
	/** Last modified time of the resource bundles for this NMM. */
	private long resourceBundlesTime;	

	/**
	 * Retrieves the specified XML data object, or null if none is found or it is
	 * not applicable.
	 * 
	 * @param xmlDataConstant one of the XML_DATA_TYPE* constants
	 * @return XmlData object, or null
	 */	
	public Object getXmlDataObject(String xmlDataConstant) {
		return xmlDataObjects.get(xmlDataConstant);
	}
	
	/**
	 * Retrieves the JarResources object associated with this NMM.
	 */
	public JarResources getJarResources() {
		return jarResources;
	}

	/**
	 * Retrieves the NMM add-on interface for this NMM. 
	 * 
	 * @return NmmAddOnInterface instance for this NMM, or null if it has none.
	 */
	public NmmAddOnInterface getNmmAddOnInterface() {
		return nmmAddOnInterface;
	}

	/**
	 * Retrieves the DSView interface for this NMM.
	 * @return DSViewInterface instance for this NMM, or null if it has none.
	 */
	public DSViewInterface getDSViewInterface() {
		return dsViewInterface;
	}
	
	/**
	 * Sets the NMM add-on interface that is used to send messages to the NMM, if it is enabled.
	 * 
	 * @param nmmAddOnInterface NMM add-on interface for this NMM, or null if it is has none.
	 */
	void setNmmAddOnInterface(NmmAddOnInterface nmmAddOnInterface) {
		this.nmmAddOnInterface = nmmAddOnInterface;
	}
	
	/**
	 * Sets the class loader that will be used to load classes in this NMM.
	 * 
	 * @param classLoader class loader that will be used to load classes in this
	 *            NMM.
	 */
	void setClassLoader(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	/**
	 * Retrieves the class loader that will be used to load classes in this NMM.
	 */
	public ClassLoader getClassLoader() {
		return classLoader;
	}

	/**
	 * Sets the jar resources associated with this NMM.
	 */
	void setJarResources(JarResources jarResources) {
		this.jarResources = jarResources;
	}

	/**
	 * Sets the DSView interface that is used to communicate with DSView. Passing
	 * <code>null</code> will make the interface unavailable to external code.
	 * 
	 * @param dsViewInterface representing the DSView interface available to this NMM, or
	 *            <code>null</code> if it is not available to the NMM.
	 */
	void setDSViewInterface(DSViewInterface dsViewInterface) {
		this.dsViewInterface = dsViewInterface;
	}

	/**
	 * 
	 * @return Map xmlDataObjects for this NMM, keyed by xmlDataConstant. Defaults to empty.
	 */
	Map getXmlDataMap() {
		return xmlDataObjects;
	}

	/**
	 * Stores a parsed XML data object under the given key.
	 */
	void putXmlDataObject(String xmlKeyword, Object xmlDataObject) {
		xmlDataObjects.put(xmlKeyword, xmlDataObject);
	}
	
    /**
     * Returns an Map (locale String to Map (key String to value String)) of the
     * language specific resource bundles for this NMM. If the NMM does not
     * provide any resource bundles, then an empty Map is returned.
     * 
     * @return a map of a map of resource key-value pairs organized by locale
     * @see com.valtarex.dsview.server.util.ResourceProvider#getResourceBundles()
     */
	@Override
	public Map getResourceBundles() {
		if (resourceBundles != null)
			return resourceBundles;
	
		String prefix = getId(lookupStrings[7]);
		Map bundles = new HashMap();
		try {
			Iterator<URL> it = jarResources.getUrlOfResources(lookupStrings[10]).iterator();
			while (it.hasNext()) {
				URL resourceUrl = (URL) it.next();
				JarURLConnection conn = null;				
				InputStream in = null;
				// A failure to close is reported depending on how reading the bundle ended
				String closeErrorTitle = lookupStrings[5];
				String closeErrorMessage = lookupStrings[11];
				try {
					conn = JarResources.getConnection(resourceUrl);
					in = conn.getInputStream();
					Properties p = new Properties();
					p.load(in);
					
					String filename = resourceUrl.getFile();
					if(filename.lastIndexOf("/")>=0){
						// Remove the parent directories and just keep the filename
						filename = filename.substring(filename.lastIndexOf("/")+1); 
					}
					String locale = ResourceManager.determineLocale(
							filename.substring(0, filename.lastIndexOf(lookupStrings[3])));
					Map eachLocaleBundle = (Map)bundles.get(locale);
					if (eachLocaleBundle==null){
						eachLocaleBundle = new HashMap();
						bundles.put(locale, eachLocaleBundle);
					}
					for (Iterator it2 = p.entrySet().iterator(); it2.hasNext();) { 
						Map.Entry entry = ((Map.Entry)it2.next());
						eachLocaleBundle.put(
							NmmHelper.getUniqueDataId(prefix, (String)entry.getKey()),
							(String)entry.getValue()
						);
					}
					closeErrorTitle = lookupStrings[1];
					closeErrorMessage = lookupStrings[12];
				} 
				catch (IOException ex) {
					Trace.logError(lookupStrings[8],
						lookupStrings[9] + resourceUrl + "",
						ex);
					closeErrorTitle = lookupStrings[4];
					closeErrorMessage = lookupStrings[2];
				} 
				finally {
					if (in != null) {
						try {
							in.close();
						} 
						catch (IOException ignored) {
							Trace.logError(closeErrorTitle,
								closeErrorMessage,
								ignored);
						}
						in = null;
					}
					JarResources.close(conn);
				}
			}
		} 
		catch (IOException ex) {
			Trace.logError(lookupStrings[6],
				lookupStrings[0],
				ex);
		}	
		resourceBundlesTime = System.currentTimeMillis();
		resourceBundles = bundles;
		return resourceBundles;
	}
	
	@Override
	public boolean anyResourceBundleChanges(long pLastModifiedTime) {
		// Have not yet loaded the resource bundle for this NMM
		if (resourceBundlesTime <= 0){
			return true;
		}else{
		  // Note that the Localization file has been loaded after this modification time
		  // i.e. the system will load the correct value
		  return (pLastModifiedTime < resourceBundlesTime);
		}
	}
	
	/**
	 * Returns <code>true</code> if the admin status stored in the database for
	 * this NMM is 7, or if the admin status is 3 and the operational status is 1.
	 */
	@Override
	public boolean isNmmDisabled() {		
		int operStatusInDB = NmmService.getNmmAdminStatusInDatabase(
				DSViewServer.getThisServer(), this);
		
		if (operStatusInDB == 7) {
			return true;
		}

		int operStatus = NmmService.getNmmOperStatus(this);

		if (operStatusInDB == 3
				&& operStatus == 1) {
			return true;
		}

		return false;
	}

	/**
	 * Returns <code>true</code> if the admin status stored in the database for
	 * this NMM is 2 and its operational status is 2, <code>false</code> otherwise.
	 */	
	@Override
	public boolean isNmmReady() {
		boolean isEnabled = false;

		int operStatusInDB = NmmService.getNmmAdminStatusInDatabase(
				DSViewServer.getThisServer(), this);
		if (operStatusInDB == 2
				&& NmmService.getNmmOperStatus(this) == 2) {
			isEnabled = true;
		}

		return isEnabled;
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x21;
		}
		return chars;
	}

	/** Reverses the XOR masking of the stored string constants. */
	private static String unscramble(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 9;
					break;
				case 1:
					key = 95;
					break;
				case 2:
					key = 17;
					break;
				case 3:
					key = 82;
					break;
				default:
					key = 33;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
