/*
 * Reads a plain-text key=value configuration file once, while the object is being built, and makes
 * the recognised settings available through getters. The constructor opens the file and runs
 * initialize, which scans it line by line into fields, then closes the reader, so the getters only
 * read fields afterwards. Keys match without regard to case. Unknown keys and lines without '='
 * are ignored, and a key repeated later in the file overwrites the earlier value. Settings that
 * never appear keep their defaults: null strings and false flags.
 */
package com.i2.explore.jaguar.timer;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/* Description: This class is responsible for parsing the timer configuration file to initialize the timer  */

public class TimerCfg {

    /**
     * The finally closes the reader whether initialize completes or throws, and an IOException
     * still propagates to the caller.
     */
    public TimerCfg(String sConfigFileName) throws FileNotFoundException, IOException {
        this._sConfigFileName = sConfigFileName;
        this._fConfigurationReader = new BufferedReader(new FileReader(sConfigFileName));
        try {
            initialize();
        } finally {
            this._fConfigurationReader.close();
        }
    }

    /**
     * Strips at most one double quote from each end, each end checked on its own, so "abc" in
     * quotes becomes abc and a lone opening quote before abc also becomes abc; an empty input
     * returns null instead.
     */
    private String removeQuotes(String value) {
        if (value.length() == 0) {
            return null;
        } else {
            if (value.charAt(0) == '"') {
                value = value.substring(1);
            }
            // The length check covers a value that was a single quote character, which is empty
            // after the first strip.
            if (value.length() > 0 && value.charAt(value.length() - 1) == '"') {
                value = value.substring(0, value.length() - 1);
            }
        }
        return value;
    }

    public String getStringValue(String name) {
        if (name.equalsIgnoreCase("SERVER_URL")) {
            return this._sServerURL;
        } else if (name.equalsIgnoreCase("SERVER_TYPE")) {
            return this._sServerType;
        } else if (name.equalsIgnoreCase("TIMER_MAIL_FROM")) {
            return this._sMailFrom;
        } else if (name.equalsIgnoreCase("DB_LABEL")) {
            return this._sDBLabel;
        } else if (name.equalsIgnoreCase("ADMIN_USER")) {
            return this._sAdminUser;
        } else {
            return null;
        }
    }

    public boolean getBoolValue(String name) {
        if (name.equalsIgnoreCase("TIMER_DEBUG")) {
            return this._bDebugOption;
        } else {
            return _bDebugOption;
        }
    }

    public boolean getTimerTestMode() {
        return this._bTimerTestMode;
    }

    private void initialize() throws IOException {
        String line = null;
        String fileConfigName = null;
        String fileConfigValue = null;
        int equalToIndex = 0;
        line = this._fConfigurationReader.readLine();

        while (line != null) {
            // Only lines whose very first character is '#' are skipped; an indented '#' line is
            // parsed like any other and is used if it holds '='.
            if (line.startsWith("#")) {
                line = this._fConfigurationReader.readLine();
                continue;
            }
            equalToIndex = line.indexOf("=");
            if (equalToIndex != -1) {
                // Neither side is trimmed, so "DB_LABEL = X" gives the name "DB_LABEL " which
                // matches no key, while DB_LABEL="X" gives DB_LABEL and, after quote removal, X;
                // everything after the first '=' is the value, further '=' signs included.
                fileConfigName = line.substring(0, equalToIndex);
                fileConfigValue = line.substring(equalToIndex + 1, line.length());
                // The value always goes through removeQuotes here, so a line ending in '=' stores
                // null for its key.
                if ((fileConfigValue != null) || (!fileConfigValue.equals("")))
                    fileConfigValue = removeQuotes(fileConfigValue);
                if (fileConfigName.equalsIgnoreCase("SERVER_URL")) {
                    this._sServerURL = fileConfigValue;
                } else if (fileConfigName.equalsIgnoreCase("SERVER_TYPE")) {
                    this._sServerType = fileConfigValue;
                }
                if (fileConfigName.equalsIgnoreCase("TIMER_MAIL_FROM")) {
                    this._sMailFrom = fileConfigValue;
                } else if (fileConfigName.equalsIgnoreCase("DB_LABEL")) {
                    this._sDBLabel = fileConfigValue;
                } else if (fileConfigName.equalsIgnoreCase("ADMIN_USER")) {
                    this._sAdminUser = fileConfigValue;
                } else if (fileConfigName.equalsIgnoreCase("TIMER_TESTMODE")) {
                    try {
                        // A null value from an empty right-hand side makes equalsIgnoreCase throw,
                        // and the catch then sets the flag false; text other than true or false
                        // leaves the flag as it was. TIMER_DEBUG below works the same way.
                        if (fileConfigValue.equalsIgnoreCase("true"))
                            this._bTimerTestMode = true;
                        else if (fileConfigValue.equalsIgnoreCase("false"))
                            this._bTimerTestMode = false;
                    } catch (Exception e) {
                        this._bTimerTestMode = false;
                    }
                } else if (fileConfigName.equalsIgnoreCase("TIMER_DEBUG")) {
                    try {
                        if (fileConfigValue.equalsIgnoreCase("true"))
                            this._bDebugOption = true;
                        else if (fileConfigValue.equalsIgnoreCase("false"))
                            this._bDebugOption = false;
                    } catch (Exception e) {
                        this._bDebugOption = false;
                    }
                }
            }
            line = this._fConfigurationReader.readLine();
        }
    }

    protected BufferedReader _fConfigurationReader = null;
    protected String _sConfigFileName = null;
    protected String _sServerURL = null;
    protected String _sServerType = null;
    protected String _sDBLabel = null;
    protected String _sAdminUser = null;
    protected String _sMailFrom = null;
    protected boolean _bDebugOption = false;
    protected boolean _bTimerTestMode = false;
}
