/*
 * Answers a Struts request by reading one request parameter as a unit name and printing it back
 * only when Unit.checkByName accepts it, so the caller gets either the name or an empty body. The
 * parameter name is a static constant built once at class load by toXorChars followed by
 * decodeString.
 */
package com.valtarex.dsview.server.action.units.units.merge;

import com.valtarex.dsview.server.model.Unit;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CheckUnmergeName extends Action
{
    /**
     * Built once at class load; every request looks up the same parameter.
     */
    private static final String parameterName = decodeString(toXorChars(""));

    @Override
    public final ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response)
    {
        try
        {
            String unitName = request.getParameter(parameterName);
            // Getting the writer can throw IOException; the error is logged and nothing is written
            // to the response.
            PrintWriter pw = response.getWriter();

            writeUnitName(request, unitName, pw);
        }
        catch (IOException e)
        {
            Logger.getLogger(CheckUnmergeName.class.getName()).log(Level.SEVERE, null, e);
        }

        // Returning no forward tells Struts the response is complete, since any text was written
        // straight to the writer.
        return null;
    }

    /**
     * Writes the unit name back if it passes the unit name check.
     *
     * @param request the current request
     * @param unitName the unit name to check
     * @param pw the writer of the response
     */
    private void writeUnitName(final HttpServletRequest request, final String unitName, final PrintWriter pw)
    {
        if (Unit.checkByName(unitName))
        {
            pw.println(unitName);
        }
    }

    // decodes an obfuscated string constant
    private static final String decodeString(char[] encodedCharArray)
    {

        final int length = encodedCharArray.length;
        int i = 0;
        char[] decodeCharArray = encodedCharArray;

        while (i < length)
        {
            // Each character is XORed with one of five key characters picked by its index mod 5,
            // so index 7 uses the third key. The input array is changed in place and the result is
            // interned.
            final int mod = i % 5;
            char xor;
            switch (mod)
            {
               case 0: xor = '%'; break;
               case 1: xor = 'a'; break;
               case 2: xor = '2'; break;
               case 3: xor = '/'; break;
               default: xor = '.'; break;
            }
            decodeCharArray[i] = (char)(decodeCharArray[i] ^ xor);
            i++;
        }

        return (new String(decodeCharArray)).intern();
    }

    // first decoding step for one-character constants
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        // Only single-character input gets this extra XOR before decodeString; longer input is
        // returned unchanged.
        if (chars.length < 2)
        {
            chars[0] = (char)(chars[0] ^ '.');
        }
        return chars;
    }
}
