/*
 * Builds a fixed-layout Swing window with Export and Import tabs that collect migration settings,
 * then runs the chosen migration on a background thread while showing progress and status lines. A
 * click on either action button goes through controller, which copies the form fields into the
 * shared UIOperationMessageVo and InputParametersVo. It then validates them with ValidationHelper
 * and, if they pass, disables both buttons and starts InnerThread. That thread hands both objects
 * to MessageControllerImpl.MsController and shows either the stored success text or the returned
 * error. The constructor registers the window with EventManager; AddValue feeds the progress bar
 * and status log, and getSuccessMsg stores the text shown when a run ends without error.
 */
package com.valtarex.dsview.datamigration.ui;

import com.valtarex.dsview.datamigration.controller.MessageControllerImpl;
import com.valtarex.dsview.datamigration.model.EventManager;
import com.valtarex.dsview.datamigration.model.UIListener;
import com.valtarex.dsview.datamigration.model.vo.InputParametersVo;
import com.valtarex.dsview.datamigration.model.vo.UIOperationMessageVo;
import com.valtarex.dsview.datamigration.utility.UtilPropertiesFile;
import com.valtarex.dsview.datamigration.utility.ValidationHelper;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.DefaultCaret;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * The frame itself is the listener object passed to EventManager, so the same instance both owns
 * the widgets and receives the progress updates that it paints into them.
 */
public class MainUI extends JFrame implements UIListener {

    /**
     * One instance is reused for every click, so values are overwritten rather than reset: an
     * import sets only the operation name and keeps the type and database selections left by the
     * last export.
     */
    UIOperationMessageVo operation = new UIOperationMessageVo();
    /**
     * Also reused across runs; each branch of controller sets only its own fields, so target IP,
     * port and credentials from an import stay in this object during a later export.
     */
    InputParametersVo inputParm = new InputParametersVo();
    /**
     * Static result slot written by InnerThread with the return of MsController; null is treated
     * as success, and any other value is the error text shown to the user.
     */
    static String proMsg = null;
    /**
     * Every label, border title and tab name is looked up here by key; Properties.getProperty
     * returns null for a missing key, which leaves that widget without text.
     */
    Properties Language = UtilPropertiesFile.propertiesFactroy("InternationalizationEng");
    /**
     * Static, so the text stored by getSuccessMsg is the one InnerThread reads when the run
     * succeeds, whatever thread stored it.
     */
    static String szSuccessMsg = null;
    /**
     * Static buffer holding every status line for the life of the process; each AddValue rewrites
     * the whole text area from it, so the log only grows and is never trimmed between runs.
     */
    static StringBuffer m_jtaValue = new StringBuffer();

    /**
     * The progress bar keeps its default 0 to 100 range, and its model clamps values into that
     * range, so for example 150 displays as 100 and -5 as 0.
     */
    public void AddValue(int newValue) {
        jProgressBar.setValue(newValue);
    }

    /**
     * Appends a CRLF-terminated line and replaces the area's entire text; after AddValue("a") and
     * AddValue("b") the area holds "a\r\nb\r\n". The caret policy set in initComponents keeps the
     * view on the newest line.
     */
    public void AddValue(String newValue) {
        m_jtaValue.append(newValue + "\r\n");
        jtaStatus.setText(m_jtaValue.toString());
    }

    /**
     * Only stores the text; nothing is displayed until InnerThread finishes with a null result.
     */
    public void getSuccessMsg(String SuccessMsg) {
        szSuccessMsg = SuccessMsg;
    }

    /**
     * Widgets are built before registration so that any AddValue callback arriving through
     * EventManager finds the progress bar and text area already created.
     */
    public MainUI() throws IOException {
        initComponents();
        EventManager.getInstance().addListeners(this);
    }

    /**
     * Creates every widget, wires each button to its handler and places them with fixed pixel
     * positions. Localized texts come from Language, and pack() at the end fixes the frame's size.
     */
    private void initComponents() throws IOException {

        jpStatus = new JPanel();
        jProgressBar = new JProgressBar();
        jtaStatus = new JTextArea();
        jpDataMigrationTools = new JPanel();
        jTabbedPane1 = new JTabbedPane();
        jPExport = new JPanel();
        jPanel2 = new JPanel();
        jlTarFilePath_Export = new JLabel();
        jlBackUpFileLocation_Export = new JLabel();
        jlDBType = new JLabel();
        jlServerType = new JLabel();
        jcbDSViewType = new JComboBox<String>();
        jcbMigrationType = new JComboBox<String>();
        jtfBackUpFileLocation_Export = new JTextField();
        jtfMigFilePath_Export = new JTextField();
        jbBackUpFileLocBro_Export = new JButton();
        jbTarFilePathBro_Export = new JButton();
        jbExport = new JButton();
        jPImport = new JPanel();
        jPanel3 = new JPanel();
        jbBackUpFileLocBro_Import = new JButton();
        jbMigFilePathBro_Import = new JButton();
        jlPostgreIP = new JLabel();
        jlPostgrePort = new JLabel();
        jlPostgreUsername = new JLabel();
        jlPostgrePassword = new JLabel();
        jtfTarDBUsername_Import = new JTextField();
        jtfTarDBPort_Import = new JTextField();
        jtfTarDBIP_Import = new JTextField();
        jtfMigFilePath_Import = new JTextField();
        jlMigFilePath_Import = new JLabel();
        jtfTarDBPassword_Import = new JPasswordField();
        jlBackUpFileLocation_Import = new JLabel();
        jtfBackUpFileLocation_Import = new JTextField();
        jPanel4 = new JPanel();
        jbImport = new JButton();
        jfDSViewHomePath = new JTextField();
        jbDSViewHomePath = new JButton();
        jfcChooseFile = new JFileChooser();
        jfcChooseFolder = new JFileChooser();
        JOptionPane_ErrorMsg = new JOptionPane();
        JOptionPane_SuccessMsg = new JOptionPane();
        jcbMigrationType_Import = new JComboBox<String>();
        jlMigrationType = new JLabel();
        jLDSViewHomePath = new JLabel();
        jScrollPane1 = new javax.swing.JScrollPane(jtaStatus);

        setResizable(false);
        setTitle("Data Migration Utility");
        // getResource returns null when the icon is not on the classpath, and ImageIcon then fails
        // with a NullPointerException, so the image must ship with the application.
        setIconImage(new ImageIcon(getClass().getResource("/DsviewBackupandRestore.png")).getImage());
        // The folder chooser is shared by the export target-path button and the home-path button;
        // the file chooser below is shared by the three zip-selection buttons, so each chooser
        // reopens where it was last used.
        jfcChooseFolder.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        jtaStatus.setFont(new java.awt.Font("MS Shell Dlg", 0, 12));
        // Directories must stay accepted or the user could not navigate into folders; the name
        // test is case-insensitive, so "DATA.ZIP" is listed as well as "data.zip".
        jfcChooseFile.setFileFilter(new FileFilter() {
            public boolean accept(File f) {
                return f.getName().toLowerCase().endsWith(".zip") || f.isDirectory();
            }

            public String getDescription() {
                return "ZIP Files";
            }
        });
        // Both flags keep the user from typing into the log, so only AddValue changes its
        // contents.
        jtaStatus.setEditable(false);
        jtaStatus.setEnabled(false);

        Toolkit kit = Toolkit.getDefaultToolkit();
        Dimension screenSize = kit.getScreenSize();
        int screenHeight = screenSize.height;
        int screenWidth = screenSize.width;
        // On a 1920x1080 screen this gives 960x540 at (640, 180); pack() at the end of this method
        // replaces the size with the layout's preferred size, so only the location remains in
        // effect.
        this.setSize(screenWidth / 2, screenHeight / 2);
        this.setLocation(screenWidth / 3, screenHeight / 6);

        this.setDefaultCloseOperation(EXIT_ON_CLOSE);

        // AbsoluteLayout places each child at the x, y, width and height given in its
        // AbsoluteConstraints, with -1 meaning the child's preferred size; positions do not adapt
        // to font or window changes, which is why resizing is turned off above.
        getContentPane().setLayout(new AbsoluteLayout());

        jpStatus.setBorder(javax.swing.BorderFactory.createTitledBorder(null, Language.getProperty("Status"), javax.swing.border.TitledBorder.LEADING, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("MS Shell Dlg", 0, 14)));

        jtaStatus.setColumns(20);
        jtaStatus.setRows(5);
		
		//setting the caret
        DefaultCaret caret = new DefaultCaret();
        caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
        jtaStatus.setCaret(caret);
        jScrollPane1.setViewportView(jtaStatus);

        // Stacks the log scroll pane (105 px tall) above the progress bar (23 px), both stretching
        // to the panel's width.
        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jpStatus);
        jpStatus.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 508, Short.MAX_VALUE)
                .addComponent(jProgressBar, javax.swing.GroupLayout.DEFAULT_SIZE, 508, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 105, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jProgressBar, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The status panel sits at y 400, directly under the tools panel placed at (10, 10) with
        // height 400, and both are 540 px wide.
        getContentPane().add(jpStatus, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 400, 540, 170));

        jpDataMigrationTools.setBorder(javax.swing.BorderFactory.createTitledBorder(null, Language.getProperty("DataMigrationTools"), javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("MS Shell Dlg", 0, 14)));

        jTabbedPane1.setBackground(java.awt.Color.white);
        jTabbedPane1.setTabLayoutPolicy(javax.swing.JTabbedPane.SCROLL_TAB_LAYOUT);
        jTabbedPane1.setFont(new java.awt.Font("MS Shell Dlg", 0, 12));

        jPExport.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jPExport.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        jPExport.setFocusCycleRoot(true);
        jPExport.setFocusable(false);
        jPExport.setInheritsPopupMenu(true);
        jPExport.setRequestFocusEnabled(false);
        jPExport.setVerifyInputWhenFocusTarget(false);

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(null, Language.getProperty("ExportDataToFile"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("MS Shell Dlg", 0, 13)));
        jPanel2.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jlTarFilePath_Export.setFont(new java.awt.Font("MS Shell Dlg", 0, 12));
        jlTarFilePath_Export.setText(Language.getProperty("TarFilePath"));
        jPanel2.add(jlTarFilePath_Export, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 160, -1, -1));

        jlBackUpFileLocation_Export.setFont(new java.awt.Font("MS Shell Dlg", 0, 12));
        jlBackUpFileLocation_Export.setText(Language.getProperty("SouDataFilePath"));
        jPanel2.add(jlBackUpFileLocation_Export, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 120, -1, -1));

        jlDBType.setFont(new java.awt.Font("MS Shell Dlg", 0, 12));
        jlDBType.setText(Language.getProperty("DataMigrationType"));
        jPanel2.add(jlDBType, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 80, 115, 20));

        jlServerType.setFont(new java.awt.Font("MS Shell Dlg", 0, 12));
        jlServerType.setText(Language.getProperty("DSViewType"));
        jPanel2.add(jlServerType, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 40, 120, -1));

        // The initial "HUB" selection matches the two-entry list given to the migration-type box
        // below; the listener keeps the two boxes consistent after the user changes the type.
        jcbDSViewType.setModel(new DefaultComboBoxModel<String>(new String[]{"HUB", "SPOKE"}));
        jcbDSViewType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jcbDSViewTypeValueChange(evt);
            }
        });
        jPanel2.add(jcbDSViewType, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 40, 115, 20));

        // This list must match what jcbDSViewTypeValueChange sets for "HUB", since that handler
        // does not run until the user changes the selection.
        jcbMigrationType.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[]{"DSView", "PMP"}));
        jPanel2.add(jcbMigrationType, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 80, 115, 20));
        jPanel2.add(jtfBackUpFileLocation_Export, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 120, 170, 20));
        jPanel2.add(jtfMigFilePath_Export, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 160, 170, 20));

        jbBackUpFileLocBro_Export.setText(Language.getProperty("Browse"));
        jbBackUpFileLocBro_Export.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbBackupFileLocBro_ExportActionPerformed(evt);
            }
        });
        jPanel2.add(jbBackUpFileLocBro_Export, new org.netbeans.lib.awtextra.AbsoluteConstraints(390, 120, 70, -1));

        jbTarFilePathBro_Export.setText(Language.getProperty("Browse"));
        jbTarFilePathBro_Export.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbTarFilePathBro_ExportActionPerformed(evt);
            }
        });
        jPanel2.add(jbTarFilePathBro_Export, new org.netbeans.lib.awtextra.AbsoluteConstraints(390, 160, 70, -1));

        jbExport.setText(Language.getProperty("Export"));
        // ActionListener fires on mouse clicks and on keyboard activation of the button alike, and
        // it only starts the export path in jbExportMouseClicked.
        jbExport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jbExportMouseClicked();
            }
        });

        javax.swing.GroupLayout jPExportLayout = new javax.swing.GroupLayout(jPExport);
        jPExport.setLayout(jPExportLayout);
        jPExportLayout.setHorizontalGroup(
                jPExportLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPExportLayout.createSequentialGroup()
                .addContainerGap(426, Short.MAX_VALUE)
                .addComponent(jbExport)
                .addContainerGap())
                .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, 501, Short.MAX_VALUE)
        );
        jPExportLayout.setVerticalGroup(
                jPExportLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPExportLayout.createSequentialGroup()
                .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, 241, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(jbExport)
                .addGap(6, 6, 6))
        );

        // The tab title reuses the button's "Export" key; the import tab below does the same with
        // "Import".
        jTabbedPane1.addTab(Language.getProperty("Export"), jPExport);

        jPImport.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jPImport.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder(null, Language.getProperty("ImportDataFromFile"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("MS Shell Dlg", 0, 13)));
        jPanel3.setPreferredSize(new java.awt.Dimension(100, 233));
        jPanel3.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jbBackUpFileLocBro_Import.setText(Language.getProperty("Browse"));
        jbBackUpFileLocBro_Import.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbBackUpFileBro_ImportActionPerformed(evt);
            }
        });
        jPanel3.add(jbBackUpFileLocBro_Import, new org.netbeans.lib.awtextra.AbsoluteConstraints(420, 205, -1, -1));

        jbMigFilePathBro_Import.setText(Language.getProperty("Browse"));
        jbMigFilePathBro_Import.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbMigFilePathBro_ImportActionPerformed(evt);
            }
        });
        jPanel3.add(jbMigFilePathBro_Import, new org.netbeans.lib.awtextra.AbsoluteConstraints(420, 170, -1, -1));

        jlPostgreIP.setFont(new java.awt.Font("MS Shell Dlg", 0, 12));
        jlPostgreIP.setText(Language.getProperty("TargetIP"));
        jPanel3.add(jlPostgreIP, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 30, -1, -1));

        jlPostgrePort.setFont(new java.awt.Font("MS Shell Dlg", 0, 12));
        jlPostgrePort.setText(Language.getProperty("TargetPort"));
        jPanel3.add(jlPostgrePort, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 65, -1, -1));

        jlPostgreUsername.setFont(new java.awt.Font("MS Shell Dlg", 0, 12));
        jlPostgreUsername.setText(Language.getProperty("TargetUsername"));
        jPanel3.add(jlPostgreUsername, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 100, -1, -1));

        jlPostgrePassword.setFont(new java.awt.Font("MS Shell Dlg", 0, 12));
        jlPostgrePassword.setText(Language.getProperty("TargetPassword"));
        jPanel3.add(jlPostgrePassword, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 135, -1, -1));
        jPanel3.add(jtfTarDBUsername_Import, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 100, 120, 20));

        // The port field is preset so an import can proceed without typing it, but the user may
        // overwrite it; the text is passed on as a string.
        jtfTarDBPort_Import.setText("5432");
        jPanel3.add(jtfTarDBPort_Import, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 65, 50, 20));
        jPanel3.add(jtfTarDBIP_Import, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 30, 90, -1));
        jPanel3.add(jtfMigFilePath_Import, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 170, 200, -1));

        jlMigFilePath_Import.setFont(new java.awt.Font("MS Shell Dlg", 0, 12));
        jlMigFilePath_Import.setText(Language.getProperty("SouDatFilePath"));
        jPanel3.add(jlMigFilePath_Import, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 170, -1, -1));
        jPanel3.add(jtfTarDBPassword_Import, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 135, 120, -1));

        jlBackUpFileLocation_Import.setFont(new java.awt.Font("MS Shell Dlg", 0, 12));
        jlBackUpFileLocation_Import.setText(Language.getProperty("SouDataFilePath"));
        jbDSViewHomePath.setText(Language.getProperty("Browse"));
        jLDSViewHomePath.setFont(new java.awt.Font("MS Shell Dlg", 0, 12));
        jLDSViewHomePath.setText(Language.getProperty("DSViewHomePath"));
        // The home-path field starts with a fixed Windows path; the Browse button beside it
        // replaces it with a chosen folder.
        jfDSViewHomePath.setText("C:\\Program Files\\Emerson\\DSView 4");
        // Writes the localized label text to standard output; it has no effect on the window.
        System.out.println(Language.getProperty("DSViewHomePath"));

        jPanel3.add(jlBackUpFileLocation_Import, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 205, -1, -1));
        jPanel3.add(jLDSViewHomePath, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 240, -1, -1));
        jPanel3.add(jtfBackUpFileLocation_Import, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 205, 200, -1));
        jPanel3.add(jfDSViewHomePath, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 240, 200, -1));
        jPanel3.add(jbDSViewHomePath, new org.netbeans.lib.awtextra.AbsoluteConstraints(420, 240, -1, -1));
        jbDSViewHomePath.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbDSViewHomePathActionPerformed(evt);
            }
        });
        jPanel3.add(jPanel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(1089, 27, -1, -1));

        // The import panel fills the tab's top 290 px, and the Import button is placed at y 290
        // just below it.
        jPImport.add(jPanel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 500, 290));

        jbImport.setText(Language.getProperty("Import"));
        jbImport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jbImportMouseClicked();
            }
        });
        jPImport.add(jbImport, new org.netbeans.lib.awtextra.AbsoluteConstraints(422, 290, -1, -1));

        jTabbedPane1.addTab(Language.getProperty("Import"), jPImport);
        jlMigrationType.setFont(new java.awt.Font("MS Shell Dlg", 0, 12));

        javax.swing.GroupLayout jPanel5Layout = new javax.swing.GroupLayout(jpDataMigrationTools);
        jpDataMigrationTools.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
                jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jTabbedPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 508, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel5Layout.setVerticalGroup(
                jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel5Layout.createSequentialGroup()
                .addComponent(jTabbedPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 319, Short.MAX_VALUE)
                .addContainerGap())
        );
        jTabbedPane1.getAccessibleContext().setAccessibleName("hh");

        getContentPane().add(jpDataMigrationTools, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 540, 400));

        jPanel3.setSize(500, 500);

        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        // Must come last, after every child is added, because it sizes the frame from the finished
        // layout.
        pack();
    }

    private void jcbMigrationType_ImportActionPerformed(ActionEvent evt) {
        if (jcbMigrationType_Import.getSelectedItem().toString().equals("PMP")) {
            jtfMigFilePath_Import.setEditable(false);
            jtfMigFilePath_Import.setEnabled(false);
        } else {
            jtfMigFilePath_Import.setEditable(true);
            jtfMigFilePath_Import.setEnabled(true);
        }
    }

    /**
     * The two combo selections are copied into operation here because controller's export branch
     * reads only the migration type, and only for the database flag.
     */
    private void jbExportMouseClicked() {
        operation.setDSViewType(jcbDSViewType.getSelectedItem().toString());
        operation.setDataBaseType(jcbMigrationType.getSelectedItem().toString());
        controller("export");

    }

    /**
     * Unlike export, nothing from the combo boxes is copied, so operation keeps the type values
     * from any earlier export.
     */
    private void jbImportMouseClicked() {
        controller("import");

    }

    /**
     * Opens the zip-filtered chooser; on cancel or error the text field keeps its previous value.
     */
    private void jbBackupFileLocBro_ExportActionPerformed(ActionEvent evt) {
        int result = jfcChooseFile.showOpenDialog(null);//Open the file browse page
        if (result == JFileChooser.APPROVE_OPTION) {
            jtfBackUpFileLocation_Export.setText(jfcChooseFile.getSelectedFile().getPath());
        }

    }

    private void jbBackUpFileBro_ImportActionPerformed(ActionEvent evt) {
        int result = jfcChooseFile.showOpenDialog(null);
        if (result == JFileChooser.APPROVE_OPTION) {
            jtfBackUpFileLocation_Import.setText(jfcChooseFile.getSelectedFile().getPath());
        }
    }

    /**
     * Uses the directories-only chooser, so the export target is always a folder path, not a file.
     */
    private void jbTarFilePathBro_ExportActionPerformed(ActionEvent evt) {
        int result = jfcChooseFolder.showOpenDialog(null);
        if (result == JFileChooser.APPROVE_OPTION) {
            jtfMigFilePath_Export.setText(jfcChooseFolder.getSelectedFile().getPath());
        }
    }

    private void jbMigFilePathBro_ImportActionPerformed(ActionEvent evt) {
        int result = jfcChooseFile.showOpenDialog(null);
        if (result == JFileChooser.APPROVE_OPTION) {
            jtfMigFilePath_Import.setText(jfcChooseFile.getSelectedFile().getPath());
        }
    }

    private void jbDSViewHomePathActionPerformed(ActionEvent evt) {
        int result = jfcChooseFolder.showOpenDialog(null);
        if (result == JFileChooser.APPROVE_OPTION) {
            jfDSViewHomePath.setText(jfcChooseFolder.getSelectedFile().getPath());
           
            
        }
     

    }
    
    /**
     * Installing a new model resets the selection to its first item, so choosing "SPOKE" always
     * leaves "PMP" selected, and switching back to "HUB" selects the first of the two entries. A
     * selection matching neither branch leaves the list unchanged.
     */
    private void jcbDSViewTypeValueChange(ActionEvent evt) {
         System.out.println(jcbDSViewType.getSelectedItem().toString()) ;
        if (jcbDSViewType.getSelectedItem().toString().equals("HUB")) {
           jcbMigrationType.setModel(new DefaultComboBoxModel<String>(new String[]{"DSView", "PMP"}));
        } else if (jcbDSViewType.getSelectedItem().toString().equals("SPOKE")){
           jcbMigrationType.setModel(new DefaultComboBoxModel<String>(new String[]{"PMP"}));
        }
    }
        

    /**
     * Shared path for both buttons: fills inputParm and this.operation from the active tab,
     * validates them, and either shows the error or hands off to a worker thread. The parameter
     * shadows the operation field, hence the explicit this. below.
     */
    private void controller(String operation) {

        ValidationHelper validationHelp = new ValidationHelper();


        // Turns on the percentage text drawn inside the bar for the coming run.
        jProgressBar.setStringPainted(true);
        String uierrorMsg = null;
        if (operation.equals("export")) {
            this.operation.setOperation("export");

            // "PMP" is passed through as the flag unchanged, while the other entry is mapped to
            // "DV"; for example HUB with the first entry gives "DV", and SPOKE always gives "PMP".
            if (jcbMigrationType.getSelectedItem().toString().equals("PMP")) {
                inputParm.setDBFlag(jcbMigrationType.getSelectedItem().toString());
            } else if (jcbMigrationType.getSelectedItem().toString().equals("DSView")) {
                inputParm.setDBFlag("DV");

            }
            inputParm.setBackUpFileLoc(jtfBackUpFileLocation_Export.getText());
            inputParm.setMigFilePath(jtfMigFilePath_Export.getText());
            // The validator returns error text, and null or an empty string means the input
            // passed.
            uierrorMsg = validationHelp.validationParmExport(inputParm);

        } else if (operation.equals("import")) {
            this.operation.setOperation("import");

            // import always uses the DV flag
            inputParm.setDBFlag("DV");

            // Import always targets this single schema name; the array form lets the parameter
            // object carry more than one.
            String [] TargetSchemaName = {"avocentdatabase"};
            inputParm.setTargetSchemaName(TargetSchemaName);
            inputParm.setTargetDBIP(jtfTarDBIP_Import.getText());
            inputParm.setTargetDBPort(jtfTarDBPort_Import.getText());
            inputParm.setTargetUserName(jtfTarDBUsername_Import.getText());
            // The password is read as a plain String through JPasswordField.getText and stored in
            // the parameter object like the other fields.
            inputParm.setTargetPassword(jtfTarDBPassword_Import.getText());
            inputParm.setMigFilePath(jtfMigFilePath_Import.getText());
            inputParm.setBackUpFileLoc(jtfBackUpFileLocation_Import.getText());
            inputParm.setDSView4HomePath(jfDSViewHomePath.getText());
            uierrorMsg = validationHelp.validationParamImportDSView(inputParm);
        }

        // On a validation error the dialog uses the information icon even though its title is
        // "Error"; the buttons stay enabled and no thread starts.
        if (uierrorMsg != null && uierrorMsg.length() > 0) {
            JOptionPane.showMessageDialog(this, uierrorMsg, "Error", JOptionPane.INFORMATION_MESSAGE);
        } else {
            // Disabling both buttons keeps a second run from starting on the same shared parameter
            // objects; only the failure branch of InnerThread enables them again.
            jbExport.setEnabled(false);
            jbImport.setEnabled(false);
            // Marked daemon so this thread on its own does not keep the JVM running once the
            // window's exit-on-close has ended the event loop.
            InnerThread innerThread = new InnerThread(this);
            synchronized (this) {
                innerThread.setDaemon(true);
                innerThread.start();
            }
        }
    }

    /**
     * Static nested class, so it reaches the frame only through the mainUI reference it receives;
     * it reads the frame's two parameter objects and its buttons, plus the static result and
     * success-message fields.
     */
    static class InnerThread extends Thread {
        private final MainUI mainUI;

        private InnerThread(MainUI mainUI){
            this.mainUI = mainUI;
        }

        @Override
        public void run() {
            // The migration call blocks this worker thread rather than the event thread, so the
            // window keeps repainting while AddValue updates arrive.
            proMsg = MessageControllerImpl.MsController(mainUI.inputParm, mainUI.operation);
            // A null result means success: the stored success text is shown and the process ends
            // without re-enabling anything. Any other result is shown as an error and both buttons
            // are re-enabled so the user can correct the fields and retry.
            if (proMsg == null) {
                // Success in data migration
                JOptionPane.showMessageDialog(mainUI, szSuccessMsg, "Success", JOptionPane.INFORMATION_MESSAGE);
                System.exit(1);
            } else {
                //data Migration Failed
                JOptionPane.showMessageDialog(mainUI, proMsg, "Error", JOptionPane.ERROR_MESSAGE);
                mainUI.jbExport.setEnabled(true);
                mainUI.jbImport.setEnabled(true);
            }
        }
    }

    /**
     * The widget fields are all assigned in initComponents, so none can be used before the
     * constructor's first call has returned.
     */
    private JPanel jPExport;
    private JPanel jPImport;
    private JPanel jpStatus;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jpDataMigrationTools;
    private JProgressBar jProgressBar;
    private JScrollPane jScrollPane1;
    private JTabbedPane jTabbedPane1;
    private JButton jbExport;
    private JButton jbImport;
    private JButton jbBackUpFileLocBro_Export;
    private JButton jbBackUpFileLocBro_Import;
    private JButton jbMigFilePathBro_Import;
    private JButton jbTarFilePathBro_Export;
    /**
     * Raw JComboBox types; the instances assigned in initComponents hold String items, and the
     * handlers read them back with toString().
     */
    private JComboBox jcbDSViewType;
    private JComboBox jcbMigrationType;
    private JLabel jlServerType;
    private JLabel jlDBType;
    private JLabel jlPostgreIP;
    private JLabel jlPostgrePassword;
    private JLabel jlPostgrePort;
    private JLabel jlPostgreUsername;
    private JLabel jlBackUpFileLocation_Export;
    private JLabel jlBackUpFileLocation_Import;
    private JLabel jlMigFilePath_Import;
    private JLabel jlTarFilePath_Export;
    private JTextArea jtaStatus;
    private JTextField jtfBackUpFileLocation_Export;
    private JTextField jtfBackUpFileLocation_Import;
    private JTextField jtfMigFilePath_Import;
    private JTextField jtfTarDBIP_Import;
    private JPasswordField jtfTarDBPassword_Import;
    private JTextField jtfTarDBPort_Import;
    private JTextField jtfTarDBUsername_Import;
    private JTextField jtfMigFilePath_Export;
    private JFileChooser jfcChooseFile;
    private JFileChooser jfcChooseFolder;
    private static JOptionPane JOptionPane_ErrorMsg;
    private static JOptionPane JOptionPane_SuccessMsg;
    private JComboBox jcbMigrationType_Import;
    private JLabel jlMigrationType;
    private JLabel jLDSViewHomePath;
    private JTextField jfDSViewHomePath;
    private JButton jbDSViewHomePath;

}
