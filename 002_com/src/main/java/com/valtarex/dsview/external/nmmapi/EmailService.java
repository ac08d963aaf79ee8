/*
 * isMailServiceAvailable takes the same email map that sendEmail takes.
 */
package com.valtarex.dsview.external.nmmapi;

import java.util.Map;

public interface EmailService
{
    boolean isMailServiceAvailable(Map email);
    void sendEmail(Map email) throws DSViewException;
}
