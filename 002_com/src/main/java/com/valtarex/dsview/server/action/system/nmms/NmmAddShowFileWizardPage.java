/*
 * Builds the set of bundled add-on archives a wizard step can offer for installation. navigate
 * picks one directory of preinstalled plugin files and parses each file into an add-on, recording
 * its version and the last segment of its id. It then removes the add-ons already mapped to this
 * server. Only when the user moves to the next page does it store the count of add-ons not yet
 * installed, the id-to-file map and the id-to-version map in the HTTP session for later pages.
 * Every navigation, either way, is finally delegated to the parent page.
 */
package com.valtarex.dsview.server.action.system.nmms;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.NmmDSViewServerMapping;
import com.valtarex.dsview.server.model.NmmDefinition;
import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.service.nmm.NmmHelper;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.NmmService;
import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;

public class NmmAddShowFileWizardPage extends WizardPage
{
    /**
     * Directory read once from a system property at class load, falling back to a default taken
     * from the same decoding helpers.
     */
    public static final String INSTALL_NMM_PREINSTALLED_PLUGINS_FILE_PATH;
    
    public static final String DEVELOP_NMM_PREINSTALLED_PLUGINS_FILE_PATH;
    
    public static final String INSTALL_NMM_HAVE_INSTALLED_PATH;
        
    /**
     * All three paths are fixed when the class loads, so changing the system properties afterwards
     * has no effect on these fields.
     */
    static
    {
        INSTALL_NMM_PREINSTALLED_PLUGINS_FILE_PATH = System
                .getProperty(toXorChars(decodeString("")),
                        toXorChars(decodeString("")));
        DEVELOP_NMM_PREINSTALLED_PLUGINS_FILE_PATH = System
                .getProperty(toXorChars(decodeString("")),
                        toXorChars(decodeString("")));
        INSTALL_NMM_HAVE_INSTALLED_PATH = System
                .getProperty(toXorChars(decodeString("")),
                        toXorChars(decodeString("")));

        
    }
    /**
     * Decoded once at class load and indexed by position in navigate for trace text, the id
     * argument, the separator and session keys, so reordering entries changes what every use
     * reads.
     */
    private final static String[] encodedStrings = new String[] {
        toXorChars(decodeString("")), //$NON-NLS-1$
        toXorChars(decodeString("")), //$NON-NLS-1$
        toXorChars(decodeString("")), //$NON-NLS-1$
        toXorChars(decodeString("")), //$NON-NLS-1$
        toXorChars(decodeString("")), //$NON-NLS-1$
        toXorChars(decodeString("")), //$NON-NLS-1$
        toXorChars(decodeString(""))  //$NON-NLS-1$
    };
    @Override
    public String navigate(String nav, HttpServletRequest req, WizardActionForm wf, ActionErrors errors)
    {
    Trace.logInfo(encodedStrings[5], encodedStrings[3]);
    
    HttpSession session = req.getSession(true); 
    List<String> internalAddIns = new ArrayList<String>();
    List<String> addedAddInsList = new ArrayList<String>();
    List<String> addedDisplayAddInsList = new ArrayList<String>();
    // Counts the distinct ids shown as installable; this count goes into the session, not the size
    // of any list.
    int blade790AddInCodeNumber =0;
    HashMap<String, File> zipFileHashMap = new HashMap<String, File>();
    HashMap<String, String> zipFileHashMapVersion= new HashMap<String, String>();

    
    File installFile = null;
    File developFile = null;
    File addinFileDir = null;

    // When both directories exist, the install directory wins because it is checked last; if
    // neither exists, addinFileDir stays the install path and the exists check below skips
    // scanning.
    developFile = new File(DEVELOP_NMM_PREINSTALLED_PLUGINS_FILE_PATH);
    installFile = new File(INSTALL_NMM_PREINSTALLED_PLUGINS_FILE_PATH);
    addinFileDir = installFile;
    if (developFile.exists())
    {
        addinFileDir = developFile;
    }
    if (installFile.exists())
    {
        addinFileDir = installFile;
    }
    if (addinFileDir.exists()) 
    {
        File[] addInInstallFiles = addinFileDir.listFiles();
        for (int i = 0; i < addInInstallFiles.length; i++)
        {
            File addinFile = addInInstallFiles[i];
            NmmAddOn nmmAddOn = null;
            try
            {
                // A file that fails to parse with NmmOperationException is logged and skipped, and
                // it adds nothing to the list or maps because those writes come after parsing.
                nmmAddOn = NmmHelper.parseNmmAddOn(addinFile);
                String version = NmmService.getNmmVersion(nmmAddOn);
                String id = nmmAddOn.getId(encodedStrings[2]);

                // get id name
                String[] nameList = id.split(encodedStrings[4]);
                // Only the last piece of the split id is kept; for an id that splits into three
                // pieces, the third becomes the key. A duplicate key overwrites the earlier file
                // and version in the maps but appears twice in internalAddIns.
                String nameId = nameList[nameList.length - 1];
                internalAddIns.add(nameId);
                zipFileHashMap.put(nameId, addinFile);
                zipFileHashMapVersion.put(nameId, version);
            }
            catch (NmmOperationException e)
            {
                Logger.getLogger(NmmAddShowFileWizardPage.class.getName()).log(Level.SEVERE, null, e);
            } 
        }
    }
    
    // Collects the ids already mapped to this server; a failed lookup for one mapping is logged
    // and skipped, and a SQLException while listing leaves existedIds partial, so those add-ons
    // are treated as not installed.
    DSViewServer currentDSViewServer = DSViewServer.getThisServer();
    List<String> existedIds = new ArrayList<String>();
    
    try
    {
        List<NmmDSViewServerMapping> nmmInfos = NmmDSViewServerMapping.findAllByDSViewServer(currentDSViewServer);
        for (NmmDSViewServerMapping mapping : nmmInfos)
        {
            try
            {
                NmmDefinition definition = NmmDefinition.find(mapping.getNmmId());
                existedIds.add(definition.getNmmId());
            }
            catch (Exception ex)
            {
                Logger.getLogger(NmmAddShowFileWizardPage.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    catch (SQLException ex)
    {
        Logger.getLogger(NmmAddShowFileWizardPage.class.getName()).log(Level.SEVERE, null, ex);
    }
     
    for (String zipFileNameId : internalAddIns)
    {
        // already installed add-ins drop out of the version map
        if (existedIds.contains(zipFileNameId))
        {
            // Installed add-ons leave only the version map; zipFileHashMap still holds their
            // files.
            zipFileHashMapVersion.remove(zipFileNameId);
        }
        else
        {
            // The decrement cancels the increment for a repeated id, so ids [x, y, x] not yet
            // installed give a count of 2 while the display list holds three entries.
            if (addedDisplayAddInsList.contains(zipFileNameId))
                blade790AddInCodeNumber--;
            addedDisplayAddInsList.add(zipFileNameId);
            blade790AddInCodeNumber++;
        }
    }
     
    // The session attributes are set only on NAV_NEXT; on other navigation the work above is
    // discarded.
    if (nav.equals(NAV_NEXT))
    {
       session.setAttribute(encodedStrings[6], blade790AddInCodeNumber); 
       session.setAttribute(encodedStrings[1], zipFileHashMap);
       session.setAttribute(encodedStrings[0], zipFileHashMapVersion);
       return super.navigate(nav, req, wf, errors);
    }
    else
        return super.navigate(nav, req, wf, errors);
    }
    
    /**
     * First decoding step: XORs a one-character string with a fixed value.
     * 
     * @param encodedString the encodedString
     * @return string char array
     */
    private static char[] decodeString(String encodedString)
    {
        char[] encoded = encodedString.toCharArray();
        if (encoded.length < 2)
        {
            encoded[0] = (char) (encoded[0] ^ 0x4E);
        }
        return encoded;
    }
    
    /**
     * XORs a string stored as a char array with a repeating five-value key.
     * 
     * @param encodedString The XOR'd string.
     * @return The decoded string.
     */
    private static String toXorChars(char[] encodedString)
    {
        for(int i = 0, length = encodedString.length; i < length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 78;
                    break;
            }
        	encodedString[i] = (char) (encodedString[i] ^ key);
        }
        return new String(encodedString).intern();
    }	

}
