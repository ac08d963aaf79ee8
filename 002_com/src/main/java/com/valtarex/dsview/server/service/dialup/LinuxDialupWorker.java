/*
 * Runs a PPP dial-up link on Linux by passing fixed-position argument lists to external commands
 * through ExecUtil, then turning their exit codes into DialupException or status values.
 * establishConnection first checks the unit settings with validateUnitSettings and logs them, then
 * runs DialupConstants.LINUX_CHECK_PPP. terminateConnection and checkConnectionStatus run the same
 * command with the same 25 positions but different table entries. updatePAPCHAPSecret rebuilds one
 * of two secret files through a timestamped copy and then installs it with further commands. Every
 * literal the methods log or pass comes from stringTable, which decodeString fills once when the
 * class is initialized.
 */
package com.valtarex.dsview.server.service.dialup;

import com.valtarex.lib.debug.Trace;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

/**
 * Gives Linux behavior to the DialupWorker operations it overrides. The unit and system settings
 * it reads come from getters not declared in this class. The two constructors differ only in
 * whether the settings maps are passed up and in which table entries fill the credential fields.
 */
public class LinuxDialupWorker extends DialupWorker
{

    /*
     * Encoded strings, decoded once when the class is loaded.
     */
    private static final String[] stringTable = {
        decodeString(stringToChars("")), // 0
        decodeString(stringToChars("")), // 1
        decodeString(stringToChars("")), // 2
        decodeString(stringToChars("")), // 3
        decodeString(stringToChars("")), // 4
        decodeString(stringToChars("")), // 5
        decodeString(stringToChars("")), // 6
        decodeString(stringToChars("")), // 7
        decodeString(stringToChars("")), // 8
        decodeString(stringToChars("")), // 9
        decodeString(stringToChars("")), // 10
        decodeString(stringToChars("")), // 11
        decodeString(stringToChars("")), // 12
        decodeString(stringToChars("")), // 13
        decodeString(stringToChars("")), // 14
        decodeString(stringToChars("")), // 15
        decodeString(stringToChars("")), // 16
        decodeString(stringToChars("")), // 17
        decodeString(stringToChars("")), // 18
        decodeString(stringToChars("")), // 19
        decodeString(stringToChars("")), // 20
        decodeString(stringToChars("")), // 21
        decodeString(stringToChars("")), // 22
        decodeString(stringToChars("")), // 23
        decodeString(stringToChars("")), // 24
        decodeString(stringToChars("")), // 25
        decodeString(stringToChars("")), // 26
        decodeString(stringToChars("")), // 27
        decodeString(stringToChars("")), // 28
        decodeString(stringToChars("")), // 29
        decodeString(stringToChars("")), // 30
        decodeString(stringToChars("")), // 31
        decodeString(stringToChars("")), // 32
        decodeString(stringToChars("")), // 33
        decodeString(stringToChars("")), // 34
        decodeString(stringToChars("")), // 35
        decodeString(stringToChars("")), // 36
        decodeString(stringToChars("")), // 37
        decodeString(stringToChars("")), // 38
        decodeString(stringToChars("")), // 39
        decodeString(stringToChars("")), // 40
        decodeString(stringToChars("")), // 41
        decodeString(stringToChars("")), // 42
        decodeString(stringToChars("")), // 43
        decodeString(stringToChars("")), // 44
        decodeString(stringToChars("")), // 45
        decodeString(stringToChars("")), // 46
        decodeString(stringToChars("")), // 47
        decodeString(stringToChars("")), // 48
        decodeString(stringToChars("")), // 49
        decodeString(stringToChars("")), // 50
        decodeString(stringToChars("")), // 51
        decodeString(stringToChars("")), // 52
        decodeString(stringToChars("")), // 53
        decodeString(stringToChars("")), // 54
        decodeString(stringToChars("")), // 55
        decodeString(stringToChars("")), // 56
        decodeString(stringToChars("")), // 57
        decodeString(stringToChars("")), // 58
        decodeString(stringToChars("")), // 59
        decodeString(stringToChars("")), // 60
        decodeString(stringToChars("")), // 61
        decodeString(stringToChars("")), // 62
        decodeString(stringToChars("")), // 63
        decodeString(stringToChars("")), // 64
        decodeString(stringToChars("")), // 65
        decodeString(stringToChars("")), // 66
        decodeString(stringToChars("")), // 67
        decodeString(stringToChars("")), // 68
        decodeString(stringToChars("")), // 69
        decodeString(stringToChars("")), // 70
        decodeString(stringToChars("")), // 71
        decodeString(stringToChars("")), // 72
        decodeString(stringToChars("")), // 73
        decodeString(stringToChars("")), // 74
        decodeString(stringToChars("")), // 75
        decodeString(stringToChars("")), // 76
        decodeString(stringToChars("")), // 77
        decodeString(stringToChars("")), // 78
        decodeString(stringToChars("")), // 79
        decodeString(stringToChars("")), // 80
        decodeString(stringToChars("")), // 81
        decodeString(stringToChars("")), // 82
        decodeString(stringToChars("")), // 83
        decodeString(stringToChars("")), // 84
        decodeString(stringToChars("")), // 85
        decodeString(stringToChars("")), // 86
        decodeString(stringToChars("")), // 87
        decodeString(stringToChars("")), // 88
        decodeString(stringToChars("")), // 89
        decodeString(stringToChars("")), // 90
        decodeString(stringToChars("")), // 91
        decodeString(stringToChars("")), // 92
        decodeString(stringToChars("")), // 93
        decodeString(stringToChars("")), // 94
        decodeString(stringToChars("")), // 95
        decodeString(stringToChars("")), // 96
        decodeString(stringToChars("")), // 97
        decodeString(stringToChars("")), // 98
        decodeString(stringToChars("")), // 99
        decodeString(stringToChars("")), // 100
        decodeString(stringToChars("")), // 101
        decodeString(stringToChars("")), // 102
        decodeString(stringToChars("")), // 103
        decodeString(stringToChars("")), // 104
        decodeString(stringToChars("")), // 105
        decodeString(stringToChars("")), // 106
        decodeString(stringToChars("")), // 107
        decodeString(stringToChars("")), // 108
        decodeString(stringToChars("")), // 109
        decodeString(stringToChars("")), // 110
        decodeString(stringToChars("")), // 111
        decodeString(stringToChars("")), // 112
        decodeString(stringToChars("")), // 113
        decodeString(stringToChars("")), // 114
        decodeString(stringToChars("")), // 115
        decodeString(stringToChars("")), // 116
        decodeString(stringToChars("")), // 117
        decodeString(stringToChars("")), // 118
        decodeString(stringToChars("")), // 119
        decodeString(stringToChars("")), // 120
        decodeString(stringToChars("")), // 121
        decodeString(stringToChars("")), // 122
        decodeString(stringToChars("")), // 123
        decodeString(stringToChars("")), // 124
        decodeString(stringToChars("")), // 125
        decodeString(stringToChars("")), // 126
        decodeString(stringToChars("")), // 127
        decodeString(stringToChars("")), // 128
        decodeString(stringToChars("")), // 129
        decodeString(stringToChars("")), // 130
        decodeString(stringToChars("")), // 131
        decodeString(stringToChars("")), // 132
        decodeString(stringToChars("")), // 133
        decodeString(stringToChars("")), // 134
        decodeString(stringToChars("")), // 135
        decodeString(stringToChars("")), // 136
        decodeString(stringToChars("")), // 137
        decodeString(stringToChars("")), // 138
        decodeString(stringToChars("")), // 139
        decodeString(stringToChars("")), // 140
        decodeString(stringToChars("")), // 141
        decodeString(stringToChars("")), // 142
        decodeString(stringToChars("")), // 143
        decodeString(stringToChars("")), // 144
        decodeString(stringToChars("")), // 145
        decodeString(stringToChars("")), // 146
        decodeString(stringToChars("")), // 147
        decodeString(stringToChars("")), // 148
        decodeString(stringToChars("")), // 149
        decodeString(stringToChars("")), // 150
        decodeString(stringToChars("")), // 151
        decodeString(stringToChars("")), // 152
        decodeString(stringToChars("")), // 153
        decodeString(stringToChars("")), // 154
        decodeString(stringToChars("")), // 155
        decodeString(stringToChars("")), // 156
        decodeString(stringToChars("")), // 157
        decodeString(stringToChars("")), // 158
        decodeString(stringToChars("")), // 159
        decodeString(stringToChars("")), // 160
        decodeString(stringToChars("")), // 161
        decodeString(stringToChars("")), // 162
        decodeString(stringToChars("")), // 163
        decodeString(stringToChars("")), // 164
        decodeString(stringToChars("")), // 165
        decodeString(stringToChars("")), // 166
        decodeString(stringToChars("")), // 167
        decodeString(stringToChars("")), // 168
        decodeString(stringToChars("")), // 169
        decodeString(stringToChars("")), // 170
        decodeString(stringToChars("")), // 171
        decodeString(stringToChars("")), // 172
        decodeString(stringToChars("")), // 173
        decodeString(stringToChars("")), // 174
        decodeString(stringToChars("")), // 175
        decodeString(stringToChars("")), // 176
        decodeString(stringToChars("")), // 177
        decodeString(stringToChars("")), // 178
        decodeString(stringToChars("")), // 179
        decodeString(stringToChars("")), // 180
        decodeString(stringToChars("")), // 181
        decodeString(stringToChars("")), // 182
        decodeString(stringToChars("")), // 183
        decodeString(stringToChars("")), // 184
        decodeString(stringToChars("")), // 185
        decodeString(stringToChars("")), // 186
        decodeString(stringToChars("")), // 187
        decodeString(stringToChars("")), // 188
        decodeString(stringToChars("")), // 189
        decodeString(stringToChars("")), // 190
        decodeString(stringToChars("")), // 191
        decodeString(stringToChars("")), // 192
        decodeString(stringToChars("")), // 193
        decodeString(stringToChars("")), // 194
        decodeString(stringToChars("")), // 195
        decodeString(stringToChars("")), // 196
        decodeString(stringToChars("")), // 197
        decodeString(stringToChars("")), // 198
        decodeString(stringToChars("")), // 199
        decodeString(stringToChars("")), // 200
        decodeString(stringToChars("")), // 201
        decodeString(stringToChars("")), // 202
        decodeString(stringToChars("")), // 203
        decodeString(stringToChars("")), // 204
        decodeString(stringToChars("")), // 205
        decodeString(stringToChars("")), // 206
        decodeString(stringToChars("")), // 207
        decodeString(stringToChars("")), // 208
        decodeString(stringToChars("")), // 209
        decodeString(stringToChars("")), // 210
        decodeString(stringToChars("")), // 211
        decodeString(stringToChars("")), // 212
        decodeString(stringToChars("")), // 213
        decodeString(stringToChars("")), // 214
        decodeString(stringToChars("")), // 215
        decodeString(stringToChars("")), // 216
        decodeString(stringToChars("")), // 217
        decodeString(stringToChars("")), // 218
        decodeString(stringToChars("")), // 219
        decodeString(stringToChars("")), // 220
        decodeString(stringToChars("")), // 221
        decodeString(stringToChars("")), // 222
        decodeString(stringToChars("")), // 223
        decodeString(stringToChars("")), // 224
        decodeString(stringToChars("")), // 225
        decodeString(stringToChars("")), // 226
        decodeString(stringToChars("")), // 227
        decodeString(stringToChars("")), // 228
        decodeString(stringToChars("")), // 229
        decodeString(stringToChars("")), // 230
        decodeString(stringToChars("")), // 231
        decodeString(stringToChars("")), // 232
        decodeString(stringToChars("")), // 233
        decodeString(stringToChars("")), // 234
        decodeString(stringToChars("")), // 235
        decodeString(stringToChars("")), // 236
        decodeString(stringToChars("")), // 237
        decodeString(stringToChars("")), // 238
        decodeString(stringToChars("")), // 239
        decodeString(stringToChars("")), // 240
        decodeString(stringToChars("")), // 241
        decodeString(stringToChars("")), // 242
        decodeString(stringToChars("")), // 243
        decodeString(stringToChars("")), // 244
        decodeString(stringToChars("")), // 245
        decodeString(stringToChars("")), // 246
        decodeString(stringToChars("")), // 247
        decodeString(stringToChars("")), // 248
        decodeString(stringToChars("")), // 249
        decodeString(stringToChars("")), // 250
        decodeString(stringToChars("")), // 251
        decodeString(stringToChars("")), // 252
        decodeString(stringToChars("")), // 253
        decodeString(stringToChars("")), // 254
        decodeString(stringToChars("")), // 255
        decodeString(stringToChars("")), // 256
        decodeString(stringToChars("")), // 257
        decodeString(stringToChars("")), // 258
        decodeString(stringToChars("")), // 259
        decodeString(stringToChars("")), // 260
        decodeString(stringToChars("")), // 261
        decodeString(stringToChars("")), // 262
        decodeString(stringToChars("")), // 263
        decodeString(stringToChars("")), // 264
        decodeString(stringToChars("")), // 265
        decodeString(stringToChars("")), // 266
        decodeString(stringToChars("")), // 267
        decodeString(stringToChars("")), // 268
        decodeString(stringToChars("")), // 269
        decodeString(stringToChars("")), // 270
        decodeString(stringToChars("")), // 271
        decodeString(stringToChars("")), // 272
        decodeString(stringToChars("")), // 273
        decodeString(stringToChars("")), // 274
        decodeString(stringToChars("")), // 275
        decodeString(stringToChars("")), // 276
        decodeString(stringToChars("")), // 277
        decodeString(stringToChars("")), // 278
        decodeString(stringToChars("")), // 279
        decodeString(stringToChars("")), // 280
        decodeString(stringToChars("")), // 281
        decodeString(stringToChars(""))};// 282

    /**
     * Each constructor sets this field and dialupPassword from stringTable: the no-argument
     * constructor uses entries 42 and 43, and the map constructor uses entries 201 and 202.
     */
    private String dialupUserName;

    private String dialupPassword;

    private String otpUserName = "";

    private String prevOtpUserName = "";

    private String pppUserName = "";

    @SuppressWarnings("unused")
    private String pppPasswordCache = "";

    @SuppressWarnings("unused")
    private volatile boolean connectionActive = false;

    /**
     * Calls the superclass no-argument constructor implicitly, so no settings maps are passed up;
     * it only fills the credential fields.
     */
    public LinuxDialupWorker()
    {
        dialupUserName = stringTable[42];
        dialupPassword = stringTable[43];
    }

    /**
     * Java requires the super call to come first, so the maps reach the superclass before the
     * credential fields are filled from entries 201 and 202.
     */
    public LinuxDialupWorker(Map txtObj, Map dbObj)
    {
        super(txtObj, dbObj);
        dialupUserName = stringTable[201];
        dialupPassword = stringTable[202];
    }

    /**
     * Brings the link up in three steps: validation, a settings log, then one external command
     * whose exit status decides between a normal return and an exception. A nonzero exit becomes a
     * DialupException carrying that exit code, and a failure to launch becomes one carrying -1, so
     * callers can tell the two cases apart by the code.
     */
    @Override
    public void establishConnection() throws DialupException
    {
        // Runs first so that a missing required setting stops the call with its own
        // DialupException before anything is logged or executed. Without it, the argument list
        // below could hold null elements.
        validateUnitSettings();
        /* Output some information */

        Trace.logInfo(stringTable[113], stringTable[92]);
        // Logs the settings one per line, each under its own table label. Logging happens before
        // the try block, so these lines appear even when the command later fails to launch.
        Trace.logInfo(stringTable[106], getUnitOid());
        Trace.logInfo(stringTable[78], getUnitDialupPrefix());
        Trace.logInfo(stringTable[46], getUnitDialupPhone());
        Trace.logInfo(stringTable[56], getUnitRemoteIpAddr());
        Trace.logInfo(stringTable[121], getUnitLocalIpAddr());
        Trace.logInfo(stringTable[77], stringTable[94]);
        Trace.logInfo(stringTable[70], stringTable[71]);
        // Modem type 0 selects entry 80 and any other value selects entry 65; the command list
        // below makes the same 0 test but picks its own entries.
        String dialupTypeMsg = (getUnitModemType() == 0 ? stringTable[80] : stringTable[65]);
        Trace.logInfo(stringTable[128], dialupTypeMsg);
        Trace.logInfo(stringTable[62], (getUnitDialbackEnabled() ? stringTable[90] : stringTable[69]));
        Trace.logInfo(stringTable[68], getUnitPppUser());
        Trace.logInfo(stringTable[130], (getUnitModemPppAuth() == 0 ? stringTable[97] : stringTable[73]));
        Trace.logInfo(stringTable[59], (getOtpEnabled() ? "" : ""));
        Trace.logInfo(stringTable[82], (getPrevOtpEnabled() ? "" : ""));
        Trace.logInfo(stringTable[116], (getOtpUser() == null ? "" : getOtpUser()));
        Trace.logInfo(stringTable[74], (getPrevOtpUser() == null ? "" : getPrevOtpUser()));
        // The null test and the value read use separate table entries as keys; only the first
        // lookup decides whether the fallback is logged.
        Trace.logInfo(stringTable[123], (getUnitStrInfo(stringTable[107]) == null ? "" : getUnitStrInfo(stringTable[129])));
        Trace.logInfo(stringTable[103], (getUnitStrInfo(stringTable[111]) == null ? "" : getUnitStrInfo(stringTable[84])));
        Trace.logInfo(stringTable[93], DialupConstants.ROOT_DIR);
        Trace.logInfo(stringTable[117], (getSysStrInfo(stringTable[104]) == null ? stringTable[58] : getSysStrInfo(stringTable[118])));
        Trace.logInfo(stringTable[119], (getSysStrInfo(stringTable[115]) == null ? "" : getSysStrInfo(stringTable[52])));
        Trace.logInfo(stringTable[61], (getSysStrInfo(stringTable[53]) == null ? stringTable[66] : getSysStrInfo(stringTable[105])));
        Trace.logInfo(stringTable[81], (getSysStrInfo(stringTable[112]) == null ? "" : getSysStrInfo(stringTable[79])));
        Trace.logInfo(stringTable[76], (getSysStrInfo(stringTable[102]) == null ? "" : getSysStrInfo(stringTable[72])));
        // These two system values are logged with no null fallback, so a missing value reaches
        // Trace.logInfo as null.
        Trace.logInfo(stringTable[51], getSysStrInfo(stringTable[96]));
        Trace.logInfo(stringTable[125], getSysStrInfo(stringTable[50]));
        // The on-hook number is converted to decimal text, for example 5 becomes "5", because
        // every log value and command argument is a String.
        Trace.logInfo(stringTable[99], Integer.toString(getDigitalDialbackOnhook()));

        // Only ExecException is caught here; the DialupException thrown for a nonzero exit inside
        // this block passes straight out to the caller.
        try
        {
            // Positions in this list are fixed at 25 elements. It starts with the command path and
            // a table entry that differs in each of the three methods running this command, then
            // the unit identity, phone, addresses, flags and OTP values, DialupConstants.ROOT_DIR
            // as the nineteenth element, and the on-hook number last. terminateConnection and
            // checkConnectionStatus build the same layout, so a position added or moved here must
            // be matched there. The phone is joined to the prefix only on the modem type 0 path.
            String[] dialupCmd = new String[] {DialupConstants.LINUX_CHECK_PPP, stringTable[54], getUnitOid(),
                (getUnitModemType() == 0 && getUnitDialupPrefix() != "" ? getUnitDialupPrefix() + "" + getUnitDialupPhone()
                    : getUnitDialupPhone()), getUnitRemoteIpAddr(), getUnitLocalIpAddr(), stringTable[127], stringTable[120],
                    (getUnitModemType() == 0 ? stringTable[48] : stringTable[126]), (getUnitDialbackEnabled() ? stringTable[55]
                        : stringTable[88]), getUnitPppUser(), (getUnitModemPppAuth() == 0 ? stringTable[60]
                            : stringTable[47]), (getOtpEnabled() ? "" : ""), (getPrevOtpEnabled() ? "" : ""),
                            (getOtpUser() == null ? stringTable[132] : getOtpUser()),
                            (getPrevOtpUser() == null ? "" : getPrevOtpUser()),
                            (getUnitStrInfo(stringTable[108]) == null ? "" : getUnitStrInfo(stringTable[98])),
                            (getUnitStrInfo(stringTable[49]) == null ? "" : getUnitStrInfo(stringTable[85])), DialupConstants.ROOT_DIR,
                            (getSysStrInfo(stringTable[100]) == null ? stringTable[57] : getSysStrInfo(stringTable[122])),
                            (getSysStrInfo(stringTable[67]) == null ? "" : getSysStrInfo(stringTable[109])),
                            (getSysStrInfo(stringTable[110]) == null ? stringTable[131] : getSysStrInfo(stringTable[86])),
                            getSysStrInfo(stringTable[91]), getSysStrInfo(stringTable[63]),
                            Integer.toString(getDigitalDialbackOnhook())};

            // Logs the whole command as rendered by ExecUtil.generateMessage before it runs, so
            // the argument values are in the log even if the launch fails.
            Trace.logInfo(stringTable[64], stringTable[124] + ExecUtil.generateMessage(dialupCmd));

            String[] dialupEnv = new String[] {stringTable[133]};

            // ExecUtil.exec either returns an ExecResponse holding the exit code and error output,
            // or throws ExecException, which the catch below maps to code -1.
            ExecResponse execResponse = ExecUtil.exec(dialupCmd);
            int returnCode = execResponse.getCode();

            // Exit code 0 is the only success; the method then simply returns.
            if (returnCode == 0)
            {
                // success
            }
            else
            {
                String errMsg = execResponse.getErr();
                String logMessage = "";
                // When the error output is non-empty, it goes into the message together with the
                // unit name. When it is empty, only the unit name is used, so the log still
                // identifies the unit.
                if (errMsg.length() > 0)
                {
                    logMessage = stringTable[114] + getUnitName() + stringTable[89] + errMsg;
                }
                else
                {
                    logMessage = stringTable[95] + getUnitName() + "";
                }
                Trace.logInfo(stringTable[83], logMessage);
                // The exception message is empty, so the exit code is the only detail the caller
                // gets; for example, exit 3 gives a DialupException with code 3.
                throw new DialupException("", returnCode);
            }
        }
        catch (ExecException e)
        {
            // The ExecException message is kept only in this log line, not in the thrown
            // exception.
            String logMessage = stringTable[87] + getUnitName() + stringTable[75] + e.getMessage();
            Trace.logInfo(stringTable[101], logMessage);
            // -1 marks a command that could not be run at all, as opposed to one that ran and
            // exited nonzero.
            throw new DialupException("", -1);
        }
    }

    /**
     * Takes the link down with the same command and argument layout as establishConnection, but
     * with its own table entries. It does not call validateUnitSettings, so null settings go into
     * the list as they are. A nonzero exit throws DialupException with that code, and a launch
     * failure throws one with -1.
     */
    @Override
    public void terminateConnection() throws DialupException
    {
        Trace.logInfo(stringTable[192], stringTable[199]);
        try
        {
            // Unlike establishConnection, the prefix is joined to the phone whenever the prefix
            // test passes, whatever the modem type.
            String[] dialupCmd = new String[] {DialupConstants.LINUX_CHECK_PPP, stringTable[187], getUnitOid(),
                (getUnitDialupPrefix() != "" ? getUnitDialupPrefix() + "" + getUnitDialupPhone()
                    : getUnitDialupPhone()), getUnitRemoteIpAddr(), getUnitLocalIpAddr(), stringTable[191], stringTable[194],
                    (getUnitModemType() == 0 ? stringTable[196] : stringTable[197]), (getUnitDialbackEnabled() ? stringTable[193]
                        : stringTable[175]), getUnitPppUser(), (getUnitModemPppAuth() == 0 ? stringTable[183]
                            : stringTable[188]), (getOtpEnabled() ? "" : ""), (getPrevOtpEnabled() ? "" : ""),
                            (getOtpUser() == null ? stringTable[176] : getOtpUser()),
                            (getPrevOtpUser() == null ? "" : getPrevOtpUser()),
                            (getUnitStrInfo(stringTable[171]) == null ? "" : getUnitStrInfo(stringTable[178])),
                            (getUnitStrInfo(stringTable[169]) == null ? "" : getUnitStrInfo(stringTable[179])), DialupConstants.ROOT_DIR,
                            (getSysStrInfo(stringTable[177]) == null ? stringTable[200] : getSysStrInfo(stringTable[180])),
                            (getSysStrInfo(stringTable[172]) == null ? "" : getSysStrInfo(stringTable[181])),
                            (getSysStrInfo(stringTable[168]) == null ? stringTable[186] : getSysStrInfo(stringTable[173])),
                            getSysStrInfo(stringTable[182]), getSysStrInfo(stringTable[174]),
                            Integer.toString(getDigitalDialbackOnhook())};

            Trace.logInfo(stringTable[185], stringTable[189] + ExecUtil.generateMessage(dialupCmd));

            // The outcome is handled as in establishConnection: exit 0 returns normally, and any
            // other code throws.
            ExecResponse execResponse = ExecUtil.exec(dialupCmd);
            int returnCode = execResponse.getCode();

            if (returnCode == 0)
            {
                // success
            }
            else
            {
                String errMsg = execResponse.getErr();
                String logMessage = "";
                // Here non-empty error output is logged by itself, without the unit name; the unit
                // name appears only when the error output is empty.
                if (errMsg.length() > 0)
                {
                    logMessage = errMsg;
                }
                else
                {
                    logMessage = stringTable[198] + getUnitName() + "";
                }
                Trace.logInfo(stringTable[170], logMessage);
                // The exception carries only the exit code, with an empty message, just like the
                // establish path.
                throw new DialupException("", returnCode);
            }
        }
        catch (ExecException e)
        {
            String logMessage = stringTable[184] + getUnitName() + stringTable[195] + e.getMessage();
            Trace.logInfo(stringTable[190], logMessage);
            // -1 again separates a launch failure from a nonzero exit.
            throw new DialupException("", -1);
        }
    }

    /**
     * Reports link state as 0 when the command exits 0, and as 1 for any other exit code or a
     * launch failure, so exits of 2 and 7 both come back as 1. It throws no DialupException, and
     * unlike establishConnection it does not validate settings first.
     */
    @Override
    public int checkConnectionStatus()
    {
        try
        {
            // Same 25-position layout as the other two command lists, with the third group of
            // table entries; the phone is joined to the prefix without a modem type test, as in
            // terminateConnection.
            String[] dialupCmd = new String[] {DialupConstants.LINUX_CHECK_PPP, stringTable[161], getUnitOid(),
                (getUnitDialupPrefix() != "" ? getUnitDialupPrefix() + "" + getUnitDialupPhone()
                    : getUnitDialupPhone()), getUnitRemoteIpAddr(), getUnitLocalIpAddr(), stringTable[163], stringTable[144],
                    (getUnitModemType() == 0 ? stringTable[149] : stringTable[152]), (getUnitDialbackEnabled() ? stringTable[151]
                        : stringTable[167]), getUnitPppUser(), (getUnitModemPppAuth() == 0 ? stringTable[162]
                            : stringTable[159]), (getOtpEnabled() ? "" : ""), (getPrevOtpEnabled() ? "" : ""),
                            (getOtpUser() == null ? stringTable[157] : getOtpUser()),
                            (getPrevOtpUser() == null ? "" : getPrevOtpUser()),
                            (getUnitStrInfo(stringTable[142]) == null ? "" : getUnitStrInfo(stringTable[166])),
                            (getUnitStrInfo(stringTable[156]) == null ? "" : getUnitStrInfo(stringTable[164])), DialupConstants.ROOT_DIR,
                            (getSysStrInfo(stringTable[140]) == null ? stringTable[165] : getSysStrInfo(stringTable[150])),
                            (getSysStrInfo(stringTable[154]) == null ? "" : getSysStrInfo(stringTable[160])),
                            (getSysStrInfo(stringTable[155]) == null ? stringTable[143] : getSysStrInfo(stringTable[147])),
                            getSysStrInfo(stringTable[141]), getSysStrInfo(stringTable[148]),
                            Integer.toString(getDigitalDialbackOnhook())};

            Trace.logInfo(stringTable[146], stringTable[145] + ExecUtil.generateMessage(dialupCmd));

            ExecResponse execResponse = ExecUtil.exec(dialupCmd);
            int returnCode = execResponse.getCode();

            // returnCode is known to be 0 on this branch, so returning it is the same as returning
            // 0.
            if (returnCode == 0)
            {
                return returnCode;
            }
            else
            {
                // The error output goes only to the log; the caller sees just the value 1.
                Trace.logInfo(stringTable[153], execResponse.getErr());
                return 1;
            }
        }
        catch (ExecException e)
        {
            // A launch failure is reported exactly like a nonzero exit, so callers cannot tell the
            // two apart.
            Trace.logInfo(stringTable[158], e.getMessage());
            return 1;
        }
    }

    /**
     * Rebuilds one secrets file from the given users. It returns null on success, or an exception
     * message when a file cannot be opened or written. Output first goes to copies named with a
     * millisecond timestamp suffix, for example papFilename followed by 12345. After the writing
     * loop, commands install one copy over its target and run on the other copy. The auth type of
     * the last user processed picks which file is installed, and an empty array takes the CHAP
     * path. Command failures throw DialupException instead of returning a message.
     */
    public String updatePAPCHAPSecret(PPPUser[] pppUsers) throws DialupException
    {
        Trace.logInfo(stringTable[221], stringTable[222]);

        // Stays null on every success path; only the early returns below hand back a message.
        String rtnMsg = null;

        // Both temporary names share one timestamp, so the later commands can rebuild either name
        // from the same value.
        long timestamp = System.currentTimeMillis();
        String papFilename = stringTable[264];
        String chapFilename = stringTable[220];
        // Declared outside the loop because its value after the last user selects the install
        // branch further down.
        boolean pap = false;
        int i = 0;
        FileOutputStream papOut = null;
        FileOutputStream chapOut = null;

        try
        {
            try
            {
                // Opening the stream creates or truncates the timestamped file. If that fails, the
                // method returns the exception message instead of throwing.
                papOut = new FileOutputStream(papFilename + "" + timestamp);
            }
            catch (FileNotFoundException e1)
            {
                Trace.logInfo(stringTable[237], stringTable[262] + papFilename + "");

                return e1.getMessage();
            }

            try
            {
                // If this open fails, the return still runs the finally block, which closes the
                // already opened papOut.
                chapOut = new FileOutputStream(chapFilename + "" + timestamp);
            }
            catch (FileNotFoundException e1)
            {
                Trace.logInfo(stringTable[207], stringTable[216] + chapFilename + "");

                return e1.getMessage();
            }

            // A null array would fail at pppUsers.length, before any user is processed.
            Trace.logInfo(stringTable[276], stringTable[214] + pppUsers.length + stringTable[203]);

            for (int pppUserIndex = 0; pppUserIndex < pppUsers.length; pppUserIndex++)
            {
                // A user counts as PAP only when its auth value's text equals table entry 228;
                // every other value goes to the CHAP side.
                pap = stringTable[228].equals(pppUsers[pppUserIndex].getPppAuth().toString());
                Trace.logInfo(stringTable[245], stringTable[208] + pap);
                BufferedReader br = null;
                try
                {
                    // Each user reopens the current target file, not the temporary copy; the
                    // user's own pap flag chooses which target.
                    br = new BufferedReader(new InputStreamReader(new FileInputStream((pap ? papFilename : chapFilename))));
                    Trace.logInfo(stringTable[210], stringTable[263] + (pap ? papFilename : chapFilename));
                }
                catch (FileNotFoundException e1)
                {
                    // A missing target file is only logged; the loop goes on and still writes this
                    // user's entry.
                    Trace.logInfo(stringTable[229], stringTable[225]);
                }

                if (br != null)
                {
                    Trace.logInfo(stringTable[280], stringTable[211] + (pap ? papFilename : chapFilename));

                    String line = null;
                    // Copies every existing line except those containing the user's csName
                    // anywhere, so the user's old entries are replaced instead of duplicated. The
                    // match is a plain substring test: a csName of ab would also drop a line
                    // holding abc.
                    while ((line = br.readLine()) != null)
                    {

                        int idx0 = line.indexOf(pppUsers[pppUserIndex].getCsName());
                        if (idx0 != -1)
                        {
                            continue;
                        }

                        // The pap flag sends each kept line to the matching output. readLine
                        // strips line endings, so a newline is written back after each line.
                        if (pap)
                        {
                            papOut.write(line.getBytes());
                            papOut.write("\n".getBytes());
                        }
                        else
                        {
                            chapOut.write(line.getBytes());
                            chapOut.write("\n".getBytes());
                        }
                    }

                    // The reader is closed only after the whole file was read. A failure to close
                    // is logged and does not stop this user's entry from being written.
                    try
                    {
                        br.close();
                    }
                    catch (Exception e2)
                    {
                        Trace.logInfo(stringTable[224], stringTable[252] + papFilename + stringTable[274] + e2.getMessage());
                    }

                }
                // The entry joins the PPP username, the csName and the PPP password with table
                // separators; getBytes encodes it with the platform default charset.
                String secret = "" + pppUsers[pppUserIndex].getPppUsername() + stringTable[234] + pppUsers[pppUserIndex].getCsName()
                        + stringTable[213] + pppUsers[pppUserIndex].getPppPassword() + stringTable[206];
                if (pap)
                {
                    Trace.logInfo(stringTable[258], stringTable[256]
                            + (DialupConstants.PPP_AUTH_PAP.equals(pppUsers[pppUserIndex].getPppAuth()) ? papFilename : chapFilename));
                    papOut.write(secret.getBytes());
                }
                else
                {
                    Trace.logInfo(stringTable[204], stringTable[241] + (pap ? papFilename : chapFilename));
                    chapOut.write(secret.getBytes());
                }
                // A dial-back mode equal to table entry 215 adds a second entry, led by the csName
                // and using the same password, to the same output. Any other mode, including null,
                // adds nothing.
                String mode = pppUsers[pppUserIndex].getDialBackMode();

                if (stringTable[215].equals(mode))
                {
                    String csString = "" + pppUsers[pppUserIndex].getCsName() + stringTable[273]
                            + pppUsers[pppUserIndex].getPppPassword() + stringTable[250];
                    if (pap)
                    {
                        papOut.write(csString.getBytes());
                    }
                    else
                    {
                        chapOut.write(csString.getBytes());
                    }
                }
            }

            // Flushing happens only after every user is written. An IOException anywhere in the
            // loop skips this step and returns the message; the finally block still closes both
            // partial copies.
            papOut.flush();
            chapOut.flush();
            Trace.logInfo(stringTable[248], stringTable[212]);
        }
        catch (IOException e)
        {
            Trace.logInfo(stringTable[244], stringTable[278]);
            // The early return still passes through finally, so both streams are closed before the
            // message reaches the caller.
            return e.getMessage();
        }
        finally
        {
            // Each stream is closed in its own try, so a failure closing the PAP copy does not
            // stop the CHAP copy from being closed; close errors are ignored.
            try
            {
                if (papOut != null)
                {
                    papOut.close();
                }

            }
            catch (Exception e)
            {
            }
            try
            {
                if (chapOut != null)
                {
                    chapOut.close();
                }
            }
            catch (Exception e)
            {
            }
        }

        // Reached only when both copies were fully written. Each branch runs three steps in order:
        // a command given the temporary copy and its target, a second command on the target, then
        // a command on the other temporary copy.
        try
        {
            ExecResponse response = null;
            String[] cpCmd = null;
            int responseCode = -1;
            if (pap)
            {
                // The first command gets the timestamped PAP copy and the PAP target. A nonzero
                // exit logs the code, output and error output, then throws DialupException with
                // that code, skipping the remaining steps.
                cpCmd = new String[] {stringTable[249], papFilename + "" + timestamp, papFilename};
                response = ExecUtil.exec(cpCmd);
                responseCode = response.getCode();
                if (responseCode != 0)
                {
                    Trace.logInfo(stringTable[267], stringTable[277] + responseCode);
                    Trace.logInfo(stringTable[231], stringTable[235] + response.getOut());
                    Trace.logInfo(stringTable[265], stringTable[230] + response.getErr());

                    throw new DialupException("", responseCode);
                }

                // The second command takes table entry 233 and the PAP target; it runs only after
                // the first one succeeded.
                cpCmd = new String[] {stringTable[254], stringTable[233], papFilename};
                response = ExecUtil.exec(cpCmd);
                responseCode = response.getCode();
                if (responseCode != 0)
                {
                    Trace.logInfo(stringTable[226], stringTable[246] + responseCode);
                    Trace.logInfo(stringTable[236], stringTable[270] + response.getOut());
                    Trace.logInfo(stringTable[259], stringTable[218] + response.getErr());

                    throw new DialupException("", responseCode);
                }
                // The third command gets only the CHAP copy, which this branch does not install.
                // Its failure is logged with the file name and code but does not throw, so the
                // method still returns null.
                cpCmd = new String[] {stringTable[255], chapFilename + "" + timestamp};
                responseCode = ExecUtil.exec(cpCmd).getCode();
                if (responseCode != 0)
                {
                    Trace.logInfo(stringTable[227], stringTable[247] + chapFilename + "" + timestamp + stringTable[239]
                            + responseCode);
                }
                // Returning here keeps the CHAP steps below from running on the PAP path.
                return rtnMsg;
            }
            // This is the CHAP path, also taken when pppUsers is empty because pap is still false.
            // It runs the same three steps with the roles of the two files swapped.
            cpCmd = new String[] {stringTable[257], chapFilename + "" + timestamp, chapFilename};
            response = ExecUtil.exec(cpCmd);
            responseCode = response.getCode();
            if (responseCode != 0)
            {
                Trace.logInfo(stringTable[268], stringTable[205] + responseCode);
                Trace.logInfo(stringTable[269], stringTable[261] + response.getOut());
                Trace.logInfo(stringTable[223], stringTable[243] + response.getErr());

                throw new DialupException("", responseCode);
            }

            // Runs only after the CHAP copy step succeeded; its arguments are table entry 275 and
            // the CHAP target.
            cpCmd = new String[] {stringTable[271], stringTable[275], chapFilename};
            response = ExecUtil.exec(cpCmd);
            responseCode = response.getCode();
            if (responseCode != 0)
            {
                Trace.logInfo(stringTable[240], stringTable[232] + responseCode);
                Trace.logInfo(stringTable[251], stringTable[242] + response.getOut());
                Trace.logInfo(stringTable[209], stringTable[266] + response.getErr());

                throw new DialupException("", responseCode);
            }
            // The leftover PAP copy goes to the last command; as on the PAP path, a nonzero exit
            // here is only logged.
            cpCmd = new String[] {stringTable[253], papFilename + "" + timestamp};
            responseCode = ExecUtil.exec(cpCmd).getCode();
            if (responseCode != 0)
            {
                Trace.logInfo(stringTable[279], stringTable[272] + papFilename + "" + timestamp + stringTable[217] + responseCode);
            }
            return rtnMsg;
        }
        catch (ExecException e)
        {
            // An ExecException from any step becomes a DialupException with -1, whichever step was
            // reached; the log names both target files.
            Trace.logInfo(stringTable[219], stringTable[238] + papFilename + stringTable[260] + chapFilename);
            throw new DialupException("", -1);
        }
    }

    /**
     * Returns the configured local address from the unit settings; it does not query the running
     * link.
     */
    @Override
    public String getLocalDialupIP()
    {
        Trace.logInfo(stringTable[44], stringTable[45]);

        return getUnitLocalIpAddr();
    }

    /**
     * Like getLocalDialupIP, it returns the configured remote address from the unit settings,
     * after one log line.
     */
    @Override
    public String getRemoteDialupIP()
    {
        Trace.logInfo(stringTable[282], stringTable[281]);

        return getUnitRemoteIpAddr();
    }

    /**
     * Runs DialupConstants.MODEM_POOL once, with two table entries and DialupConstants.ROOT_DIR. A
     * nonzero exit or a launch error is only logged, so the caller gets no sign that modem setup
     * failed.
     */
    @Override
    public void initializeModems()
    {
        String[] dialupCmd = new String[] {DialupConstants.MODEM_POOL, stringTable[139], stringTable[134], DialupConstants.ROOT_DIR};

        try
        {
            Trace.logInfo(stringTable[138], stringTable[135] + ExecUtil.generateMessage(dialupCmd));

            ExecResponse execResponse = ExecUtil.exec(dialupCmd);
            int returnCode = execResponse.getCode();
            // Exit code 0 needs no action; any other code logs the error output.
            if (returnCode == 0)
            {
            }
            else
            {
                Trace.logInfo(stringTable[137], execResponse.getErr());
            }
        }
        catch (ExecException e)
        {
            Trace.logInfo(stringTable[136], e.getMessage());
        }
    }

    /**
     * Checks the required settings in a fixed order and throws DialupException, with code -1 and a
     * table message, at the first one that is null, so each call reports only one missing setting.
     * Each try and catch only rethrows the same exception, so control flow matches plain if
     * statements. Only null fails a check; empty strings pass.
     */
    private void validateUnitSettings() throws DialupException
    {
        try
        {
            // Each check logs under its own table label before throwing, so the log line and the
            // exception message come from different table entries.
            if (null == getUnitStrInfo(stringTable[11]))
            {
                Trace.logInfo(stringTable[26], stringTable[0]);
                throw new DialupException(stringTable[8], -1);
            }
        }
        catch (DialupException de)
        {
            throw de;
        }

        try
        {
            if (null == getUnitOid())
            {
                Trace.logInfo(stringTable[4], stringTable[21]);
                throw new DialupException(stringTable[28], -1);
            }
        }
        catch (DialupException de)
        {
            throw de;
        }

        try
        {
            if (null == getUnitStrInfo(stringTable[10]))
            {
                Trace.logInfo(stringTable[30], stringTable[39]);
                throw new DialupException(stringTable[12], -1);
            }
        }
        catch (DialupException de)
        {
            throw de;
        }

        try
        {
            if (null == getUnitStrInfo(stringTable[32]))
            {
                Trace.logInfo(stringTable[29], stringTable[31]);
                throw new DialupException(stringTable[9], -1);
            }
        }
        catch (DialupException de)
        {
            throw de;
        }

        try
        {
            if (null == getUnitDialupPhone())
            {
                Trace.logInfo(stringTable[36], stringTable[6]);
                throw new DialupException(stringTable[23], -1);
            }
        }
        catch (DialupException de)
        {
            throw de;
        }

        try
        {
            if (null == getUnitRemoteIpAddr())
            {
                Trace.logInfo(stringTable[5], stringTable[15]);
                throw new DialupException(stringTable[20], -1);
            }
        }
        catch (DialupException de)
        {
            throw de;
        }

        try
        {
            if (null == getUnitStrInfo(stringTable[14]))
            {
                Trace.logInfo(stringTable[17], stringTable[37]);
                throw new DialupException(stringTable[24], -1);
            }
        }
        catch (DialupException de)
        {
            throw de;
        }

        try
        {
            if (null == getUnitLocalIpAddr())
            {
                Trace.logInfo(stringTable[13], stringTable[7]);
                throw new DialupException(stringTable[18], -1);
            }
        }
        catch (DialupException de)
        {
            throw de;
        }

        try
        {
            if (null == getUnitStrInfo(stringTable[40]))
            {
                Trace.logInfo(stringTable[38], stringTable[33]);
                throw new DialupException(stringTable[34], -1);
            }
        }
        catch (DialupException de)
        {
            throw de;
        }

        try
        {
            if (null == getUnitPppUser())
            {
                Trace.logInfo(stringTable[19], stringTable[2]);
                throw new DialupException(stringTable[25], -1);
            }
        }
        catch (DialupException de)
        {
            throw de;
        }

        try
        {
            // DialupConstants.ROOT_DIR is checked the same way as the unit values; it is also the
            // nineteenth argument in every command list.
            if (null == DialupConstants.ROOT_DIR)
            {
                Trace.logInfo(stringTable[1], stringTable[35]);
                throw new DialupException(stringTable[3], -1);
            }
        }
        catch (DialupException de)
        {
            throw de;
        }

        try
        {
            // Only modem type 1 requires one more system setting; type 0 and every other type skip
            // this check. It is the only system value that validation enforces.
            if (getUnitModemType() == 1)
            {
                try
                {
                    if (getSysStrInfo(stringTable[41]) == null)
                    {
                        Trace.logInfo(stringTable[27], stringTable[22]);
                        throw new DialupException(stringTable[16], -1);
                    }
                }
                catch (DialupException de)
                {
                    throw de;
                }
            }
        }
        catch (DialupException de)
        {
            throw de;
        }

    }

    /*
     * Helper for decoding in-line strings
     */
    private static char[] stringToChars(String source)
    {
        // toCharArray returns a new array, so decodeString can change it in place without touching
        // the source string.
        char[] chars = source.toCharArray();

        // A source shorter than two chars gets its first char XORed with 60 before the
        // position-based pass. For a one-char source, that char is XORed twice, with 60 here and
        // 88 in decodeString, which together equal one XOR with 100.
        if (chars.length < 2)
        {
            chars[0] ^= 60;
        }

        return chars;
    }

    /*
     * Helper for decoding in-line strings
     */
    private static String decodeString(char[] chars)
    {
        // Each char is XORed with one of five keys, chosen by its index modulo 5, so the pattern
        // repeats every five chars. For example, index 7 gives 7 % 5 = 2 and key 6, and index 10
        // gives 0 and key 88. XOR with the same key twice restores a char, so running this loop
        // twice on one array gives back the original chars.
        for (int charIndex = 0, length = chars.length; charIndex < length; charIndex++)
        {
            switch (charIndex % 5)
            {
                case 0:
                    chars[charIndex] ^= 88;
                    break;
                case 1:
                    chars[charIndex] ^= 115;
                    break;
                case 2:
                    chars[charIndex] ^= 6;
                    break;
                case 3:
                    chars[charIndex] ^= 79;
                    break;
                case 4:
                    chars[charIndex] ^= 60;
                    break;
            }
        }

        // intern returns the pooled instance, so table entries with equal text share one String
        // object.
        return (new String(chars)).intern();
    }
}
