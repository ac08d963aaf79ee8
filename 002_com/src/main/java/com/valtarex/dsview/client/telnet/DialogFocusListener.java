/*
 * When its dialog first opens, this window listener brings the dialog to the front and asks for
 * keyboard focus, so it is not left behind other windows.
 */
package com.valtarex.dsview.client.telnet;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

final class DialogFocusListener extends WindowAdapter {

    DialogFocusListener(JDialog dialog)
    {
        super();
        this.dialog = dialog;

    }
    
    @Override
    public void windowOpened(WindowEvent e)
    {
        dialog.toFront();
        dialog.requestFocus();
    }

    final JDialog dialog;
}
