/*
 * Wraps an XML results document and reads values from it. getProperties finds a child element of
 * the document root matched by the given type and has TaskDelegateService turn it into Properties,
 * while getStatus finds a child element matched by name and parses one of its attributes as an
 * int. The document is stored as given and getDocument returns that same reference.
 */
package com.valtarex.dsview.server.service.delegate;

import com.valtarex.dsview.common.xmlrpc.XmlHelper;

import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DelegateResults 
{
   public DelegateResults(Document document) 
   {
      m_document = document;
   }

   public Properties getProperties(String type)
   {
      Element head = XmlHelper.getChildElement(m_document.getDocumentElement(), STRINGS[4], 
            STRINGS[3], type);
    	   
      return TaskDelegateService.getInstance().getProperties(head);
   }

   public int getStatus(String name)
   {
      Element head = XmlHelper.getChildElement(m_document.getDocumentElement(), STRINGS[2], 
                                               STRINGS[1], name);
      
      // Integer.parseInt throws NumberFormatException for an empty or non-numeric attribute value,
      // so the matched element must carry a decimal integer here.
      return Integer.parseInt(head.getAttribute(STRINGS[0]));
   }
   
   public Document getDocument()
   {
      return m_document;
   }

   private static char[] prepare(String s)
   {
      char[] chars = s.toCharArray();
      if(chars.length < 2)
      {
         chars[0] ^= 0x75;
      }
      return chars;
   }

   // Decodes the masked string constants.
   private static String decode(char[] chars)
   {
      for(int i = 0; i < chars.length; i++)
      {
         int key;
         switch(i % 5)
         {
            case 0:
               key = 54;
               break;
            case 1:
               key = 111;
               break;
            case 2:
               key = 31;
               break;
            case 3:
               key = 8;
               break;
            default:
               key = 117;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      // Interning lets equal decoded constants share a single String instance.
      return new String(chars).intern();
   }
   
   Document m_document = null;
   private static final String[] STRINGS = {decode(prepare("")), decode(prepare("")), 
         decode(prepare("")), decode(prepare("")), decode(prepare(""))};
}
