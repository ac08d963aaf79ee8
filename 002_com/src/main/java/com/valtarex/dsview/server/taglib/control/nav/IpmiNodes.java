package com.valtarex.dsview.server.taglib.control.nav;

import com.valtarex.dsview.server.db.DbBean;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.taglib.control.NavNode;
import com.valtarex.dsview.server.taglib.control.NavNodeGenerator;
import com.valtarex.dsview.server.taglib.control.NavNodeTree;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.w3c.dom.Element;

public class IpmiNodes implements NavNodeGenerator
{
    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };
    private NavNodeTree tree;
    
    public void init(Element element)
    {
        tree = new NavNodeTree(element);
    }
    
    public List generate(DbBean oRequestedNode, Collection oSubjectList)
    {
        ResourceBundle oBundle = DSViewI18n.getResourceBundle();
        List oResultList = new ArrayList();
        
        try
        {
            Unit unit = (Unit) oRequestedNode;
    
            List connectionList = UnitConnection.findAll(strings[1], new Object[] { new Long(unit.getOid()), new Integer(5) });
            for (int connectionCount = 0; connectionCount < connectionList.size(); connectionCount++)
            {
                UnitConnection connection = (UnitConnection) connectionList.get(connectionCount);
    
                String parentName = oBundle.getString(strings[2]);
                // if we are on a unit with more than 1 ipmi as part of a
                // multi-unit list
                // print out the ipmi device number
                if (connectionList.size() > 1)
                    parentName = parentName + " " + (connectionCount + 1);
    
                NavNode parent = new NavNode(strings[3] + connection.getOid(), parentName, null, oRequestedNode, oSubjectList);
                oResultList.add(parent);
    
                // render the NavTree as configured
                NavNode child_tree = tree.getUserView("", oRequestedNode, oSubjectList);
                
                Iterator childIt = child_tree.getChildren().iterator();
                while (childIt.hasNext())
                {
                    NavNode node = (NavNode) childIt.next();
                    // We don't want the outer DS-View tree to be added
                    // we just want the children
                    String childTitle = oBundle.getString(strings[0] + node.getName());
                    String url = node.getUrl().replaceAll(strings[5], "" + connection.getOid());
                    parent.addChild(new NavNode(node.getName(), childTitle, url, oRequestedNode, oSubjectList));
                }
            }
        }
        catch (SQLException e)
        {
            Trace.logError(strings[6], strings[4] + e.getMessage(), e);
        }
        return oResultList;
    }
    
    /**
     * Converts the text to chars, flipping the first char with an XOR when the text is shorter than two chars.
     */
    private static char[] toXorChars(String text)
    {
        char[] charArray = text.toCharArray();
        if (charArray.length < 2)
        {
            charArray[0] = (char)(charArray[0] ^ 0x44);
        }
        return charArray;
    }

    /**
     * Decode the passed a char array.  Use some simple XOR operations to decode.  Different operation for positions based on index 
     */
    private static String decodeString(char[] theChars)
    {
        for (int j = 0, n = theChars.length; j < n; j++)
        {
            theChars[j] = (char)(theChars[j] ^ (char)(j % 5 == 0 ? 0x40
                            : (j % 5 == 1 ? 0x0b : (j % 5 == 2 ? 0x62 : (j % 5 == 3 ? 0x74 : 0x44)))));
        }
        return new String(theChars).intern();
    }
}
