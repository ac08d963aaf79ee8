/*
 * Fetches a device page over HTTPS and turns it into a DiscoveredUnit whose properties hold the
 * model, a display name, a category, the owning module's id and the address. Subclasses supply the
 * model check and the per-port connections. init must run before either discover call, because it
 * sets the module and the model number those calls use. All constant text comes from a static
 * table that an XOR routine decodes when the class loads.
 */
package com.valtarex.dsview.server.nmms.cyclades;

import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.nmms.discover.DiscoverHelper;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.nmm.DiscoverFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.Utils;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.security.cert.X509Certificate;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

public abstract class AbstractCycladesDiscoverSupport implements DiscoverFeatureInterface {
    /**
     * Set once in the static block and shared by every instance; subclasses read the model
     * property through the protected key.
     */
    private static String label;
    private static String requestPath;
    private static Pattern modelPattern;
    private static Pattern namePattern;
    protected static String CYCLADES_MODEL_KEY;
    /**
     * Comes from the config element in init and is handed to checkModel, so each configured
     * instance accepts one model number.
     */
    private int modelNumber;
    private Nmm nmm;
    /**
     * Indexed lookups for property keys and error messages; each entry is decoded once at class
     * load.
     */
    private static final String[] strings = { unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
           };

    static {
        label = unscramble(toScrambledChars(""));
        requestPath = unscramble(toScrambledChars(""));
        modelPattern = Pattern.compile(unscramble(toScrambledChars(""))); 
        namePattern = Pattern.compile(unscramble(toScrambledChars("")));
        CYCLADES_MODEL_KEY = unscramble(toScrambledChars(""));
    }

    /**
     * The user argument is ignored, and the page is fetched without a certificate.
     */
    public DiscoveredUnit getName(String address, String user) throws NmmOperationException {
        return discoverUnit(address, (X509Certificate) null);
    }

    @Override
    public DiscoveredUnit discover(Map discoveredData, Map options) throws NmmOperationException {
        // A null model string leaves result null, so a host that gives no model yields null rather
        // than an error.
        DiscoveredUnit result = null;
        String address = (String) discoveredData.get(strings[1]);

        String modelString = DiscoverHelper.getCycladesModelViaHttps(address, options);

        if (modelString != null) {
            try {
                checkModel(modelString, modelNumber);
            } catch (NmmOperationException e) {
                // A failed model check is swallowed and returns null, so a device of another model
                // is skipped during discovery instead of aborting it.
                return null;
            }

            result = discoverUnit(address, (X509Certificate) null);
        }

        return result;
    }

    @Override
    public DiscoveredUnit discover(Unit unit) throws NmmOperationException {
        try {
            // Stored units need a saved certificate for the HTTPS fetch; a missing one raises an
            // error, and database failures are wrapped with the cause kept.
            Certificate cert = Certificate.findByOwner(unit);

            if (cert != null) {
                return discoverUnit(unit.getIpAddress(), cert.getX509Certificate());
            }
            else {
                throw new NmmOperationException(strings[3]);
            }
        }
        catch (SQLException e) {
            throw new NmmOperationException(strings[2], e);
        }
    }

    @Override
    public List<DiscoveredUnit> discoverByRange(Map ranges, Map options) throws NmmOperationException {
        return null;
    }

    @Override
    public void init(Nmm nmm, Element config) throws ExceptionRequestFailed {
        this.nmm = nmm;
        // Integer.parseInt throws NumberFormatException if the attribute is empty or not a number,
        // so init fails on bad config.
        modelNumber = Integer.parseInt(config.getAttribute(strings[0]));
    }

    private DiscoveredUnit discoverUnit(String address, X509Certificate certificate) throws NmmOperationException {
        String content = CycladesHttpsHelper.getContent(address, certificate, requestPath);
        // The page must begin with a fixed prefix and match the model pattern; otherwise a
        // distinct NmmOperationException is raised for each case.
        if (content.startsWith(strings[9])) {
            Matcher modelMatcher = modelPattern.matcher(content);
            if (modelMatcher.find()) {
                Matcher nameMatcher = namePattern.matcher(content);
                String name;
                if (nameMatcher.find() && nameMatcher.group(1).length() > 0) {
                    name = nameMatcher.group(1);
                }
                else {
                    name = modelMatcher.group(1) + " " + address;
                }

                Properties unitProps = new Properties();
                unitProps.setProperty(CYCLADES_MODEL_KEY, modelMatcher.group(1));

                // The Properties object was just created and holds only the model key, so the
                // value read here is null before Utils.appendString adds "1".
                String category = unitProps.getProperty(strings[10]);
                category = Utils.appendString(category, Integer.toString(1));

                unitProps.setProperty(strings[4], category);
                unitProps.setProperty(strings[8], name);
                unitProps.setProperty(strings[12], nmm.getId(strings[6]));
                unitProps.setProperty(strings[11], address);

                // The subclass adds the port connections and returns the unit that is passed back
                // to the caller.
                DiscoveredUnit unit = discoverConnections(new DiscoveredUnit(unitProps));

                return unit;
            }
            else {
                throw new NmmOperationException(strings[7]);
            }
        }
        else {
            throw new NmmOperationException(strings[5]);
        }
    }

    public abstract DiscoveredUnit discoverConnections(DiscoveredUnit unit) throws NmmOperationException;

    public abstract void checkModel(String modelString, int modelNumber) throws NmmOperationException;
    
    /**
     * Strings shorter than two chars get their first char XORed with 0x77 before unscramble runs.
     */
    private static char[] toScrambledChars(String str) {
        char[] chars = str.toCharArray();
        
        if (chars.length < 2) {
            chars[0] = (char) (((int) chars[0]) ^ 0x77);
        }
        
        return chars;
    }
    
    /**
     * The key cycles by index mod 5 through 0x3c, 0x27, 0x66 and 0x18, with 0x77 when the
     * remainder is 4, so index 6 uses 0x27. Because XOR undoes itself, the same routine both
     * scrambles and unscrambles. The result is interned.
     */
    private static String unscramble(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            char key = 0x77;
            
            switch (i % 5) {
                case 0:
                    key = 0x3c;
                    break;
                case 1:
                    key = 0x27;
                    break;
                case 2:
                    key = 0x66;
                    break;
                case 3:
                    key = 0x18;
                    break;
            }
                    
            chars[i] = (char) (((int) chars[i]) ^ key);
        }
        
        return new String(chars).intern();
    }
}
