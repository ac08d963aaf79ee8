/*
 * Builds a static, read-only table of descriptor trees when the class is first loaded. It scans a
 * directory under the servlet context's real path, parses each file with either of two suffixes as
 * XML, and keys each accepted root element's tree by a model attribute. The constructor turns the
 * direct children of one element into a frozen property map and a frozen map of child descriptors,
 * recursing for nested children. getDescriptor then looks a tree up by model.
 */
package com.valtarex.dsview.server.amp;

import com.valtarex.dsview.common.xmlrpc.XmlHelper;
import com.valtarex.dsview.server.servlet.ActionServletDSView;
import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class AmpDescriptor
{
    /**
     * Wraps the same map the static block fills, so entries put after this line still show through
     * the view.
     */
    private static final Map descriptors;
    private Map properties;
    private Map children;
    /**
     * Static initializers run in textual order, so this array is filled before the block below
     * calls the constructor, which reads it.
     */
    private static final String[] encodedStrings = 
            new String[] {
                decryptString(toCharArrayKeyed("")), decryptString(toCharArrayKeyed("")), decryptString(toCharArrayKeyed("")), decryptString(toCharArrayKeyed("")), decryptString(toCharArrayKeyed("")), decryptString(toCharArrayKeyed("")), decryptString(toCharArrayKeyed("")) };

    static
    {
        Map<String, AmpDescriptor> map = new HashMap<String, AmpDescriptor>();
        descriptors = Collections.unmodifiableMap(map);

        ServletContext servletContext = ActionServletDSView.findServletContext();
        String realpath = servletContext.getRealPath(decryptString(toCharArrayKeyed("")));
        Trace.logInfo(decryptString(toCharArrayKeyed("")), decryptString(toCharArrayKeyed("")) + realpath);
        File dir = new File(realpath);
        File[] files = dir.listFiles();
        FileReader in = null;
        // Order follows listFiles, so if two files give the same model, the later one replaces the
        // earlier.
        for (int i = 0; i < files.length; i++)
        {
            if (files[i].getName().endsWith(decryptString(toCharArrayKeyed("")))
                    || files[i].getName().endsWith(decryptString(toCharArrayKeyed(""))))
            {
                Trace.logInfo(decryptString(toCharArrayKeyed("")), decryptString(toCharArrayKeyed("")) + files[i].getAbsolutePath());

                Document doc;
                try
                {
                    in = new FileReader(files[i]);
                    doc = XmlHelper.readDocument(in);
                }
                catch (Exception e)
                {
                    // A file that cannot be opened or parsed is logged and skipped; the finally
                    // still closes the reader before continue takes effect.
                    Trace.logError(decryptString(toCharArrayKeyed("")), decryptString(toCharArrayKeyed("")) + files[i].getAbsolutePath());
                    continue;
                }
                finally
                {
                    // Close failures are swallowed so that one file's cleanup cannot end the scan.
                    try
                    {
                        in.close();
                    }
                    catch (Exception ex)
                    {
                    }
                }
                Element root = doc.getDocumentElement();
                // Only a root with the expected tag becomes a descriptor; any other root is logged
                // and dropped.
                if (root.getTagName().equals(decryptString(toCharArrayKeyed("")))) //$NON-NLS-1$
                {
                    String model = root.getAttribute(decryptString(toCharArrayKeyed(""))); //$NON-NLS-1$
                    List featureDescs = new ArrayList();
                    map.put(model, new AmpDescriptor(root));
                }
                else
                {
                    Trace.logError(decryptString(toCharArrayKeyed("")), decryptString(toCharArrayKeyed("")) + root.getTagName());
                }
            }
        }
        Trace.logInfo(decryptString(toCharArrayKeyed("")), decryptString(toCharArrayKeyed("")));
    }

    /**
     * Returns null when no file supplied this model.
     */
    static AmpDescriptor getDescriptor(String model)
    {
        return (AmpDescriptor) descriptors.get(model);
    }

    /**
     * Reads only direct children and skips non-element nodes. A child-tag element is built by this
     * same constructor, so nesting follows the XML depth.
     */
    private AmpDescriptor(Element el)
    {
        Map props = new HashMap();
        Map kids = new HashMap();
        NodeList list = el.getChildNodes();
        for (int i = 0; i < list.getLength(); i++)
        {
            Node n = list.item(i);
            if (n instanceof Element)
            {
                Element child = (Element) n;
                if (child.getTagName().equals(encodedStrings[2])) //$NON-NLS-1$
                {
                    // A repeated property name keeps its last value; child keys behave the same
                    // way.
                    props.put(child.getAttribute(encodedStrings[4]), child.getAttribute(encodedStrings[0])); //$NON-NLS-1$ //$NON-NLS-2$
                }
                else if (child.getTagName().equals(encodedStrings[1])) //$NON-NLS-1$
                {
                    AmpDescriptor childDesc = new AmpDescriptor(child);
                    kids.put(child.getAttribute(encodedStrings[5]), childDesc); //$NON-NLS-1$
                }
                else
                {
                    Trace.logError(encodedStrings[3], encodedStrings[6] + child.getTagName()); //$NON-NLS-1$
                }
            }
        }
        properties = Collections.unmodifiableMap(props);
        children = Collections.unmodifiableMap(kids);
    }

    Map getProperties()
    {
        return properties;
    }

    Map getChildren()
    {
        return children;
    }

    

    private static char[] toCharArrayKeyed(String szString) {
        char[] c = szString.toCharArray();
        if (c.length < 2) {
          c[0] ^= 0x13;
        }
        return c;
      }

      /**
       * XORs each char in place with one of five constants chosen by index mod 5, so index 0 and
       * index 5 share 0x25, and returns the interned string.
       */
      private static String decryptString(char[] ac) {
        int j = (ac).length;
        char[] ac1 = ac;
        for (int i = 0; i < j; i++) {
          char[] ac2 = ac1;
          int l = i;
          switch (i % 5) {
            case 0: // '\0'
              ac1[i] = (char)(ac1[i] ^ 0x25);
              break;
            case 1: // '\001'
              ac1[i] = (char)(ac1[i] ^ 0x4b);
              break;
            case 2: // '\002'
              ac1[i] = (char)(ac1[i] ^ 0x01);
              break;
            case 3: // '\003'
           ac1[i] = (char)(ac2[l] ^ 0x7e);
      	   break;
            default: 
              ac1[i] = (char)(ac1[i] ^ 0x13);
          }
        }
        return new String(ac1).intern();
      }
}
