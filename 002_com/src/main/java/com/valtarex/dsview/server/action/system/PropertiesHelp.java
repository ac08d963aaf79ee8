package com.valtarex.dsview.server.action.system;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class PropertiesHelp {
    // names for properties files
    public static final String VIEWER_VERSION_PROPERTIES_TITLE = unscramble(scramble(""));
    public static final String VIEWER_VERSION_PROPERTIES_FILE = unscramble(scramble(""));
    public static final String VIEWER_NAME_PROPERTIES_FILE = unscramble(scramble(""));

    private static final String[] strings = { unscramble(scramble("")), // 0
            unscramble(scramble("")), // 1
            unscramble(scramble("")), // 2
            unscramble(scramble("")), // 3
            unscramble(scramble("")), // 4
            unscramble(scramble("")), // 5
            unscramble(scramble("")), // 6
            unscramble(scramble("")), // 7
            unscramble(scramble("")), // 8
            unscramble(scramble("")), // 9
            unscramble(scramble("")), // 10
    };

    /** The base directory path for the properties files, read from a system property */
    private static final String basePath;
    static {
        basePath = System.getProperty(unscramble(scramble("")));
    }

    public PropertiesHelp() {
    }

    /**
     * Get viewer version properties
     * 
     * @param errors
     *            a place to record errors
     * @return the viewer version properties
     */
    public static Properties getViewerVersionsProperties(ActionErrors errors) {
        return getProperties(errors, basePath + strings[6]);
    }

    /**
     * Get a properties object.
     * 
     * @param errors
     *            a place to record errors
     * @param fileName
     *            the file to read
     * @return the properties object, empty if the file could not be read
     */
    public static Properties getProperties(ActionErrors errors, String fileName) {
        Properties props = new Properties();
        FileInputStream inStream = null;
        try {
            inStream = new FileInputStream(fileName);
            props.load(inStream);
        } catch (IOException ioe) {
            if (!(ioe instanceof FileNotFoundException) && errors != null) errors
                    .add(strings[10], new ActionError(strings[9]));
        } finally {
            try {
                inStream.close();
            } catch (Exception e) {
            }
        }
        return props;
    }

    /**
     * Set a properties object with tunable error handling.
     * 
     * @param props
     *            the properties to save
     * @param fileName
     *            the file to write
     * @param comments
     *            the properties description
     * @param errors
     *            a place to record errors
     */
    public static void setProperties(Properties props, String fileName, String comments,
            ActionErrors errors) {
        FileOutputStream outStream = null;
        if (comments == null) comments = strings[2];
        try {
            outStream = new FileOutputStream(fileName);
            props.store(outStream, comments);
        } catch (IOException ioe) {
            errors.add(strings[3], new ActionError(strings[1]));
        } finally {
            try {
                outStream.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Set viewer versions properties
     * 
     * @param props
     *            the properties to save
     * @param errors
     *            a place to record errors
     */
    public static void setViewerVersionsProperties(Properties props, ActionErrors errors) {
        setProperties(props, basePath + strings[5], strings[4], errors);
    }

    /**
     * Set viewer mapping properties
     * 
     * @param viewerVersionId
     *            the value to store
     * @param viewerMappingId
     *            the key to store it under
     * @param errors
     *            a place to record errors
     */
    public static void setViewerMappingProperties(String viewerVersionId, String viewerMappingId,
            ActionErrors errors) {
        Properties viewerMappingProperties = getViewerMappingProperties(errors);
        viewerMappingProperties.setProperty(viewerMappingId, viewerVersionId);
        setViewerMappingProperties(viewerMappingProperties, errors);
    }

    /**
     * Get viewer mapping properties
     * 
     * @param errors
     *            a place to record errors
     * @return the viewer mapping properties
     */
    public static Properties getViewerMappingProperties(ActionErrors errors) {
        return getProperties(errors, basePath + strings[0]);
    }

    /**
     * Set viewer mapping properties
     * 
     * @param props
     *            the properties to save
     * @param errors
     *            a place to record errors
     */
    public static void setViewerMappingProperties(Properties props, ActionErrors errors) {
        setProperties(props, basePath + strings[7], strings[8], errors);
    }

    private static char[] scramble(String value) {
        char[] a = value.toCharArray();
        if (a.length < 2) {
            a[0] = (char) (a[0] ^ 11);
        }
        return a;
    }

    private static String unscramble(char[] a) {
        for (int i = 0; i < a.length; i++) {
            switch (i % 5) {
            case 0:
                a[i] = (char) (a[i] ^ 66);
                break;
            case 1:
                a[i] = (char) (a[i] ^ 125);
                break;
            case 2:
                a[i] = (char) (a[i] ^ 30);
                break;
            case 3:
                a[i] = (char) (a[i] ^ 55);
                break;
            default:
                a[i] = (char) (a[i] ^ 11);
            }
        }
        return new String(a).intern();
    }

}
