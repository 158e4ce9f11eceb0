/*
 * Writes timestamped log lines for the whole process through static state: setOptions or
 * readConfig supplies the settings, open() builds the sink, log() filters and formats each line,
 * and close() shuts every writer. When a directory and file name are configured, open() rotates
 * and opens three files split by severity; otherwise every line goes to System.out. setChannel
 * adds extra named files that callers can target, and useAllChannels copies every line into all of
 * them. Every public logging overload ends in log(), which drops the line while the master switch
 * is off, then applies the per-thread debug flag and debug-level gates to debug calls, or the
 * optional LogPolicy to all others. Message codes resolve through a properties resource bundle,
 * with each "$" replaced in turn from the attribute list. Settings must come before open(), which
 * reads path, name, user and version only when it runs.
 */
package com.i2.explore.jaguar.ldap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class Logger {
    /**
     * Debug severities are negative, so they never collide with the log levels;
     * checkForDebugLevels gates them and getVerbosityLevel sends all three to the debug file.
     */
    public static final int DEBUGLEVEL1 = -1; // Options for debugLevel
    public static final int DEBUGLEVEL2 = -2;
    public static final int DEBUGLEVEL3 = -4;
    /**
     * Log levels double as bit positions in policy masks: shouldLog tests 1 << severity, so INFO
     * is bit 0, WARNING bit 1, ERROR bit 2 and FATAL bit 4.
     */
    public static final int INFO = 0; // Log levels
    public static final int WARNING = 1;
    public static final int ERROR = 2;
    public static final int FATAL = 4;
    public static PrintStream DEFAULT_CHANNEL = System.out;
    /**
     * Read only once, when _timestampFormatter is built during class initialisation; assigning a
     * new pattern afterwards changes nothing.
     */
    public static String timestampFormat = "yyyy-MM-dd hh:mm:ss";
    // mask value telling a policy to use Logger.currentLogMask instead of its own mask
    public static final int INHERIT_MASK = Integer.MAX_VALUE;
    // channel name that a policy accepts for every channel
    public static final String ALL_CHANNEL = "*";
    // mask used by policies that inherit the logger's mask
    public static int currentLogMask = atOrAbove(INFO);
    /**
     * All state is static, so this single instance carries nothing of its own and getInstance()
     * only hands out a reference.
     */
    private static Logger _instance = new Logger();

    /**
     * _masterSwitch is the live gate checked by log() and close() and is turned on only by open()
     * or setLogging; _log is the configured setting that open() requires before building anything.
     */
    private static boolean _masterSwitch = false;
    private static boolean _log = true;
    /**
     * Holds Boolean.TRUE on the calling thread while a debug wrapper runs, telling log() to apply
     * debug gating instead of the policy.
     */
    private static final ThreadLocal _isDebugLevel = new ThreadLocal();
    private static boolean _traceMode = true;
    private static boolean _debugMode = true;
    /**
     * Read by checkForDebugLevels: level 3 admits every debug severity, level 2 admits levels 1
     * and 2, level 1 admits only level 1.
     */
    private static boolean _debugLevel1 = true;
    private static boolean _debugLevel2 = true;
    private static boolean _debugLevel3 = true;
    /**
     * open() uses files only when both _dirPath and _fileName are non-empty; if either is null or
     * empty it falls back to System.out.
     */
    private static String _fileName = null;
    private static String _dirPath = null;
    private static String _errorFilePath = null;
    private static String _debugFilePath = null;
    private static String _infoFilePath = null;
    private static String _user = "default user";
    private static String _version = "unknown";
    /**
     * Created by the first setChannel call; maps each channel name to its open writer.
     */
    private static Hashtable _channelList = null;
    private static String _separator = ":";
    /**
     * Placeholder marker in bundle messages; findAndReplace swaps each occurrence for the next
     * attribute.
     */
    private static String _searchString = "$";
    /**
     * Set by open() when it falls back to System.out and not cleared afterwards; getVerbosityLevel
     * then routes every severity to _defaultWriter.
     */
    private static boolean _useDefault = false;
    private static boolean _useAllChannels = false;
    /**
     * Has effect only when _policy is also non-null; setPolicy turns it on.
     */
    private static boolean _checkPolicy = false;
    private static LogPolicy _policy = null;

    /**
     * Built by open() in file mode, each with autoflush, so every println reaches its file at
     * once.
     */
    private static PrintWriter _errorWriter = null;
    private static PrintWriter _debugWriter = null;
    private static PrintWriter _infoWriter = null;
    private static PrintWriter _defaultWriter = null;

    /**
     * Serialises the write step of log() so lines from different threads do not interleave in the
     * writers.
     */
    private static final Object _lock = new Object();

    /**
     * Loaded by setOptions or readConfig; while it stays null, log() prints a fixed fallback text
     * for every coded message.
     */
    private static PropertyResourceBundle _mesgResBundle = null;

    /**
     * In this pattern hh is the 12-hour field, printing hours 01 to 12.
     */
    private static DateFormat _timestampFormatter = new SimpleDateFormat(timestampFormat);

    private Logger() {
    }

    public static Logger getInstance() {
        return _instance;
    }

    /**
     * Overwrites every setting from options, including a null path or file name, but keeps the
     * previous bundle when getMesgFile() is null. getBundle throws MissingResourceException for an
     * unknown base name, and the cast needs a properties-file bundle. Takes effect at the next
     * open().
     */
    public static void setOptions(LogOptions options) {
        _debugMode = options.getDebugMode();
        _traceMode = options.getTraceMode();
        _debugLevel1 = options.isDebugLevel1();
        _debugLevel2 = options.isDebugLevel2();
        _debugLevel3 = options.isDebugLevel3();
        _dirPath = options.getPath();
        _fileName = options.getFileName();
        _user = options.getUser();
        _version = options.getVersion();
        _log = options.isLogging();
        if (null != options.getMesgFile()) {
            _mesgResBundle = (PropertyResourceBundle) ResourceBundle.getBundle(options.getMesgFile());
        }
    }

    /**
     * Reads a properties file with keys filename, path, user, msgfile, version, log, debugmode,
     * tracemode and debuglevel1 to debuglevel3. filename and path are always replaced and become
     * null when absent; the other keys keep the current value when absent or empty.
     */
    public static void readConfig(File file) throws FileNotFoundException, IOException {
        Properties props = new Properties();
        props.load(new BufferedInputStream(new FileInputStream(file)));
        _fileName = props.getProperty("filename");
        _dirPath = props.getProperty("path");
        // Turns either slash into the platform separator, e.g. on Unix "logs\app" becomes
        // "logs/app".
        if (null != _dirPath) {
            if (File.separatorChar == '/') {
                _dirPath = _dirPath.replace('\\', '/');
            } else if (File.separatorChar == '\\') {
                _dirPath = _dirPath.replace('/', '\\');
            }
        }
        if (null != props.getProperty("user") && !props.getProperty("user").equals("")) {
            _user = props.getProperty("user");
        }
        if (null != props.getProperty("msgfile") && !props.getProperty("msgfile").equals("")) {
            _mesgResBundle = (PropertyResourceBundle) ResourceBundle.getBundle(props.getProperty("msgfile"));
        }
        if (null != props.getProperty("version") && !props.getProperty("version").equals("")) {
            _version = props.getProperty("version");
        }
        if (null != props.getProperty("log") && !props.getProperty("log").equals("")) {
            // new Boolean(String) is true only for "true" in any letter case, so a value such as
            // "yes" sets false.
            _log = (new Boolean(props.getProperty("log"))).booleanValue();
        }
        if (null != props.getProperty("debugmode") && !props.getProperty("debugmode").equals("")) {
            _debugMode = (new Boolean(props.getProperty("debugmode"))).booleanValue();
        }
        if (null != props.getProperty("tracemode") && !props.getProperty("tracemode").equals("")) {
            _traceMode = (new Boolean(props.getProperty("tracemode"))).booleanValue();
        }
        if (null != props.getProperty("debuglevel1") && !props.getProperty("debuglevel1").equals("")) {
            _debugLevel1 = (new Boolean(props.getProperty("debuglevel1"))).booleanValue();
        }
        if (null != props.getProperty("debuglevel2") && !props.getProperty("debuglevel2").equals("")) {
            _debugLevel2 = (new Boolean(props.getProperty("debuglevel2"))).booleanValue();
        }
        if (null != props.getProperty("debuglevel3") && !props.getProperty("debuglevel3").equals("")) {
            _debugLevel3 = (new Boolean(props.getProperty("debuglevel3"))).booleanValue();
        }
    }

    public static void setDebugMode(boolean isDebug) {
        _debugMode = isDebug;
    }

    public static boolean getDebugMode() {
        return _debugMode;
    }

    public static void setTraceMode(boolean isTrace) {
        _traceMode = isTrace;
    }

    public static boolean getTraceMode() {
        return _traceMode;
    }

    public static void setPolicyChecking(boolean checkPolicy) {
        _checkPolicy = checkPolicy;
    }

    public static boolean isPolicyChecking() {
        return _checkPolicy;
    }

    /**
     * Sets the open() precondition, and the live switch as well once open() has made a sink;
     * before that, open() turns the switch on.
     */
    public static void setLogging(boolean enable) {
        _masterSwitch = enable && (_useDefault || _infoWriter != null);
        _log = enable;
    }

    public static boolean isLogging() {
        return _masterSwitch;
    }

    /**
     * Returns false without building a sink when logging is configured off or an IOException
     * occurs; otherwise builds the sink, writes the user and version header, and turns the master
     * switch on.
     */
    public static boolean open() {
        boolean retVal = false;

        // When configured off, nothing is opened and the switch stays off, so every log() call
        // returns early.
        if (_log) // check for setting turned on logging
        {
            try {
                String userversioninfo =
                        new StringBuffer().append("User    :").append(_user).append("\n").append("Version :").append(
                                _version).toString();

                if (_dirPath == null || _fileName == null || _dirPath.equals("") || _fileName.equals("")) {
                    _useDefault = true;
                    // Autoflush makes each println push through the buffered stream to System.out.
                    _defaultWriter = new PrintWriter(new BufferedOutputStream(System.out), true);
                    _defaultWriter.println("Using default sink(system.out)");
                    _defaultWriter.println(userversioninfo);
                } else {
                    File file = new File(_dirPath);
                    // Creates missing directories; a failure here only surfaces when the
                    // FileWriters below throw.
                    file.mkdirs();

                    // Paths are the directory, separator and name plus a suffix, e.g. dir "logs"
                    // and name "app" give logs/app_error.log, logs/app_debug.log and
                    // logs/app_info.log on Unix.
                    _errorFilePath =
                            new StringBuffer().append(_dirPath).append(File.separatorChar).append(_fileName).append(
                                    "_error.log").toString();
                    _debugFilePath =
                            new StringBuffer().append(_dirPath).append(File.separatorChar).append(_fileName).append(
                                    "_debug.log").toString();
                    _infoFilePath =
                            new StringBuffer().append(_dirPath).append(File.separatorChar).append(_fileName).append(
                                    "_info.log").toString();

                    File errorFile = new File(_errorFilePath);
                    File debugFile = new File(_debugFilePath);
                    File infoFile = new File(_infoFilePath);

                    File backupErrorFile = new File(new StringBuffer().append(_errorFilePath).append(".old").toString());
                    File backupDebugFile = new File(new StringBuffer().append(_debugFilePath).append(".old").toString());
                    File backupInfoFile = new File(new StringBuffer().append(_infoFilePath).append(".old").toString());

                    // If any one of the three files exists, all three are rotated together, each
                    // older .old file being deleted first since renameTo may not overwrite an
                    // existing target; renaming a missing file just returns false.
                    if (errorFile.exists() || debugFile.exists() || infoFile.exists())
                        // Backup (.old) the previous log files if they exist
                    {
                        if (backupErrorFile.exists()) {
                            backupErrorFile.delete();
                        }
                        errorFile.renameTo(backupErrorFile);

                        if (backupDebugFile.exists()) {
                            backupDebugFile.delete();
                        }
                        debugFile.renameTo(backupDebugFile);

                        if (backupInfoFile.exists()) {
                            backupInfoFile.delete();
                        }
                        infoFile.renameTo(backupInfoFile);
                    }

                    // Append mode, but after rotation the files start empty unless a rename
                    // failed.
                    _errorWriter = new PrintWriter(new BufferedWriter(new FileWriter(_errorFilePath, true)), true);
                    _debugWriter = new PrintWriter(new BufferedWriter(new FileWriter(_debugFilePath, true)), true);
                    _infoWriter = new PrintWriter(new BufferedWriter(new FileWriter(_infoFilePath, true)), true);

                    _errorWriter.println(userversioninfo);
                    _debugWriter.println(userversioninfo);
                    _infoWriter.println(userversioninfo);
                }
                // Set only once the writers exist, so the switch stays off when this method
                // returns false on an IOException.
                _masterSwitch = true; // set the master switch on
                retVal = true;
            } catch (IOException ex) {
                retVal = false;
            }
        }
        return retVal;
    }

    /**
     * Synchronized on the class and acts only while the switch is on, so a repeat call or a call
     * before open() does nothing. The switch goes off before the writers close, so log() calls
     * that check it afterwards return early. Writers registered by setChannel are closed too.
     */
    public static synchronized void close() {
        if (_masterSwitch) {
            _masterSwitch = false;
            if (_useDefault) {
                _defaultWriter.close();
            } else {
                _errorWriter.close();
                _debugWriter.close();
                _infoWriter.close();
            }
            if (null != _channelList) {
                Enumeration enumeration = _channelList.keys();
                while (enumeration.hasMoreElements()) {
                    PrintWriter writer = (PrintWriter) _channelList.get(enumeration.nextElement());
                    writer.close();
                }
            }
        }
    }

    /**
     * When on, log() writes each line to its severity's writer and then to every registered
     * channel, ignoring the channel argument.
     */
    public static void useAllChannels(boolean useAll) {
        _useAllChannels = useAll;
    }

    public static boolean isAllChannels() {
        return _useAllChannels;
    }

    /**
     * Registers a named extra log file. A null name or a null or empty path is ignored. An
     * existing file is rotated to its .old name, and a new autoflush writer opened in append mode
     * gets the user and version header and replaces any writer held under the same name. An
     * IOException is swallowed and leaves the name unregistered, so lines sent to it are dropped.
     * Works before open(), but lines reach it only once the master switch is on.
     */
    public static void setChannel(String channelName, String fullPath) {
        try {
            if (fullPath == null || channelName == null || fullPath.equals("")) {
                return;
            }

            if (null == _channelList) {
                _channelList = new Hashtable();
            }

            File file = new File(fullPath);
            File backupFile = new File(new StringBuffer().append(fullPath).append(".old").toString());

            if (file.exists()) {
                if (backupFile.exists()) {
                    backupFile.delete();
                }
                file.renameTo(backupFile);
            }

            PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(fullPath, true)), true);

            String userversioninfo =
                    new StringBuffer().append("User    :").append(_user).append("\n").append("Version :").append(_version).toString();

            writer.println(userversioninfo);
            _channelList.put(channelName, writer);

        } catch (IOException ex) {
        }
    }

    /**
     * Also turns on policy checking; setPolicyChecking(false) switches it off again while keeping
     * the policy.
     */
    public static void setPolicy(LogPolicy policy) {
        _policy = policy;
        _checkPolicy = true; // if set policy then automatically switch on policy check
    }

    public static LogPolicy getPolicy() {
        return _policy;
    }

    /**
     * The logMessage and logToChannel overloads fill missing arguments with null and reach log()
     * with no message text, so msgCode must be a bundle key; they do not set the debug flag, so
     * the policy applies.
     */
    public static void logMessage(String msgCode, int severity, String[] attrList) {
        logMessage(msgCode, severity, (Throwable) null, attrList);
    }

    public static void logMessage(String msgCode, int severity, Throwable object, String[] attrList) {
        logMessage(msgCode, severity, object, (String) null, (String) null, attrList);
    }

    public static void logMessage(String msgCode,
                                  int severity,
                                  String methodName,
                                  String fileName,
                                  String[] attrList) {
        logMessage(msgCode, severity, (Throwable) null, methodName, fileName, attrList);
    }

    public static void logMessage(String msgCode,
                                  int severity,
                                  Throwable object,
                                  String methodName,
                                  String fileName,
                                  String[] attrList) {
        log(msgCode, (String) null, severity, object, (Object) null, methodName, fileName, attrList);
    }

    /**
     * _isDebugLevel is a flag of the calling thread. Each wrapper sets it for the duration of the
     * call and clears it afterwards, even when nested; log() reads and clears it first.
     */
    public static void logDebugMessage(String message, int severity) {
        _isDebugLevel.set(Boolean.TRUE);
        logDebugMessage(message, severity, null, null);
        _isDebugLevel.set(Boolean.FALSE);
    }

    /**
     * Coded debug message: the flag stays set through logMessage until log() reads it, so debug
     * gating applies instead of the policy.
     */
    public static void logDebugMessage(String msgCode, int severity, String[] attrList) {
        _isDebugLevel.set(Boolean.TRUE);
        logMessage(msgCode, severity, null, attrList);
        _isDebugLevel.set(Boolean.FALSE);
    }

    public static void logDebugMessage(String message,
                                       int severity,
                                       String methodName,
                                       String fileName) {
        _isDebugLevel.set(Boolean.TRUE);
        logDebugMessage(message, severity, null, methodName, fileName);
        _isDebugLevel.set(Boolean.FALSE);
    }

    public static void logDebugMessage(String message,
                                       int severity,
                                       Throwable object,
                                       String methodName,
                                       String fileName) {
        _isDebugLevel.set(Boolean.TRUE);
        log(null, message, severity, object, null, methodName, fileName, null);
        _isDebugLevel.set(Boolean.FALSE);
    }

    /**
     * channelName must be a String or a String[]; every named channel that setChannel registered
     * gets the line instead of the severity file.
     */
    public static void logToChannel(String msgCode, int severity, Object channelName, String[] attrList) {
        logToChannel(msgCode, severity, channelName, (Throwable) null, attrList);
    }

    public static void logToChannel(String msgCode,
                                    int severity,
                                    Object channelName,
                                    Throwable object,
                                    String[] attrList) {
        logToChannel(msgCode, severity, channelName, object, (String) null, (String) null, attrList);
    }

    public static void logToChannel(String msgCode,
                                    int severity,
                                    Object channelName,
                                    String methodName,
                                    String fileName,
                                    String[] attrList) {
        logToChannel(msgCode, severity, channelName, (Throwable) null, methodName, fileName, attrList);
    }

    public static void logToChannel(String msgCode,
                                    int severity,
                                    Object channelName,
                                    Throwable object,
                                    String methodName,
                                    String fileName,
                                    String[] attrList) {
        log(msgCode, null, severity, object, channelName, methodName, fileName, attrList);
    }

    /**
     * Debug variants of logToChannel: plain message text, with debug gating instead of the policy.
     */
    public static void logDebugToChannel(String message, int severity, Object channelName) {
        _isDebugLevel.set(Boolean.TRUE);
        logDebugToChannel(message, severity, null, channelName);
        _isDebugLevel.set(Boolean.FALSE);
    }

    public static void logDebugToChannel(String message,
                                         int severity,
                                         Throwable object,
                                         Object channelName) {
        _isDebugLevel.set(Boolean.TRUE);
        logDebugToChannel(message, severity, object, channelName, null, null);
        _isDebugLevel.set(Boolean.FALSE);
    }

    public static void logDebugToChannel(String message,
                                         int severity,
                                         Object channelName,
                                         String methodName,
                                         String fileName) {
        _isDebugLevel.set(Boolean.TRUE);
        logDebugToChannel(message, severity, null, channelName, methodName, fileName);
        _isDebugLevel.set(Boolean.FALSE);
    }

    public static void logDebugToChannel(String message,
                                         int severity,
                                         Throwable object,
                                         Object channelName,
                                         String methodName,
                                         String fileName) {
        _isDebugLevel.set(Boolean.TRUE);

        log(null, message, severity, object, channelName, methodName, fileName, null);

        _isDebugLevel.set(Boolean.FALSE);
    }


    /**
     * Checks run in order: master switch, then debug mode and debug level for debug calls, then
     * the policy for all other calls. severity must be one of the seven constants (see
     * getVerbosityLevel). A non-null msgCode replaces message with the bundle text.
     */
    public final static void log(String msgCode,
                                 String message,
                                 int severity,
                                 Throwable expObject,
                                 Object channelName,
                                 String methodName,
                                 String fileName,
                                 String[] attrList) {
        // Cleared here, so a throw below leaves no debug flag behind for the thread's next call.
        boolean isDebugLevel = Boolean.TRUE.equals(_isDebugLevel.get());
        _isDebugLevel.set(Boolean.FALSE);

        if (!_masterSwitch) {
            return;
        }

        // Debug lines need debug mode on as well as an admitting debug level; e.g. DEBUGLEVEL3
        // with only levels 1 and 2 enabled is dropped.
        if (isDebugLevel && !_debugMode) {
            return;
        }

        if (isDebugLevel && !checkForDebugLevels(severity)) {
            return;
        }

        // Only non-debug lines consult the policy, which receives the raw channel argument: a
        // String, a String[] or null.
        if (_checkPolicy && _policy != null) {
            if (!isDebugLevel &&
                    !_policy.shouldLog(channelName, severity)) {
                return;
            }
        }

        String strData = "";
        PrintWriter writer = null;
        String level = null;


        Date now = new Date();

        // Line layout is "timestamp:[LEVEL]:[thread]:file:method:text". File and method segments
        // are omitted when null, e.g. "2001-01-01 03:04:05:[INFO]:[main]:Foo:bar:started".
        // The one formatter is shared by all threads, and SimpleDateFormat is not thread-safe.
        synchronized (_timestampFormatter) {
            strData = strData + _timestampFormatter.format(now) + _separator;
        }

        // Picks the level name and the severity's writer, or _defaultWriter in System.out mode.
        Hashtable htb = getVerbosityLevel(severity);
        writer = (PrintWriter) htb.get("Writer");
        level = (String) htb.get("Level");

        strData = strData + "[" + level + "]" + _separator;
        strData = strData + "[" + Thread.currentThread().getName() + "]" + _separator;

        if (null != fileName) {
            strData = strData + fileName + _separator;
        }

        if (null != methodName) {
            strData = strData + methodName + _separator;
        }

        // A missing key yields a text naming the code, and a null bundle surfaces as the
        // NullPointerException caught below. Placeholders are filled only when attrList is
        // non-null; with null, any "$" stays literal.
        if (null != msgCode) {
            try {
                message = _mesgResBundle.getString(msgCode);
                if (attrList != null) {
                    message = findAndReplace(message, attrList);
                }
            } catch (MissingResourceException error) {
                message = new StringBuffer().append("No message available for the given message code,").append(msgCode).toString();
            } catch (NullPointerException error) {
                message = "Messages file missing.";
            }

            strData = strData + message;
        } else {
            strData = strData + message;
        }

        // The stack trace is added only in trace mode, on the lines after the message.
        if (_traceMode && expObject != null) {
            StringWriter strWriter = new StringWriter();

            PrintWriter printWriter = new PrintWriter(strWriter);
            expObject.printStackTrace(printWriter);

            strData = strData + "\n" + strWriter.toString();
        }

        // All-channels mode overrides channelName; otherwise named channels receive the line
        // instead of the severity writer, and with no channel the severity writer gets it.
        synchronized (_lock) {
            if (_useAllChannels) // to all channels out there
            {
                writeToAllChannels(strData, writer);
            } else if (null != channelName) {
                String[] channels = null;
                // Any other channelName type leaves channels null, so callers must pass a String
                // or a String[].
                if (channelName instanceof String) {
                    channels = new String[]{(String) channelName};
                } else if (channelName instanceof String[]) {
                    channels = (String[]) channelName;
                }
                int length = channels.length;
                for (int i = 0; i < length; i++) {
                    // A name that setChannel never registered (or could not open) gets nothing.
                    writer = null == _channelList ? null : (PrintWriter) _channelList.get(channels[i]);
                    if (null != writer) {
                        writer.println(strData);
                    }
                }
            } else // no channel is specified -- use default
            {
                // The writer chosen by getVerbosityLevel for this severity.
                writer.println(strData);
            }
        }
    }

    /**
     * Level 3 returns true for every severity without testing it; level 2 admits DEBUGLEVEL1 and
     * DEBUGLEVEL2; level 1 admits DEBUGLEVEL1. E.g. with levels 1 and 2 on and level 3 off,
     * DEBUGLEVEL2 passes and DEBUGLEVEL3 gets false.
     */
    private static boolean checkForDebugLevels(int severity) {
        if (_debugLevel3) {
            return true;
        }

        if (_debugLevel2) {
            if (severity == Logger.DEBUGLEVEL2 || severity == Logger.DEBUGLEVEL1) {
                return true;
            }
        }

        if (_debugLevel1) {
            if (severity == Logger.DEBUGLEVEL1) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns a Hashtable with keys "Level" and "Writer". Debug severities map to the debug file,
     * INFO and WARNING to the info file, ERROR and FATAL to the error file, and in System.out mode
     * all share _defaultWriter. For any other severity strLevel stays null, and Hashtable.put
     * throws NullPointerException on a null value.
     */
    private static Hashtable getVerbosityLevel(int severity) {
        Hashtable htb = new Hashtable();
        PrintWriter writer = null;
        String strLevel = null;

        if (severity == Logger.DEBUGLEVEL1) {
            strLevel = "DEBUGLEVEL1";
            writer = _debugWriter;
        } else if (severity == Logger.DEBUGLEVEL2) {
            strLevel = "DEBUGLEVEL2";
            writer = _debugWriter;
        } else if (severity == Logger.DEBUGLEVEL3) {
            strLevel = "DEBUGLEVEL3";
            writer = _debugWriter;
        } else if (severity == Logger.INFO) {
            strLevel = "INFO";
            writer = _infoWriter;
        } else if (severity == Logger.WARNING) {
            strLevel = "WARNING";
            writer = _infoWriter;
        } else if (severity == Logger.ERROR) {
            strLevel = "ERROR";
            writer = _errorWriter;
        } else if (severity == Logger.FATAL) {
            strLevel = "FATAL";
            writer = _errorWriter;
        }

        if (_useDefault) {
            writer = _defaultWriter;
        }

        htb.put("Level", strLevel);
        htb.put("Writer", writer);

        return htb;
    }

    /**
     * Replaces each "$" with the next attrList entry, e.g. "User $ failed at $" with {"a","b"}:
     * the first marker at index 5 gives "User a", the search from 6 finds index 17 and appends "
     * failed at b", and nothing follows index 18. The list needs at least as many entries as
     * markers, else ArrayIndexOutOfBoundsException escapes log(); extra entries are ignored.
     */
    private static String findAndReplace(String message, String[] attrList) {
        StringBuffer buffer = new StringBuffer();
        int msgLen = message.length();
        int attrIndex = 0;
        int startIndex = 0;
        int endIndex = message.indexOf(_searchString);

        if (endIndex == -1) {
            return buffer.append(message).toString();
        }

        while (endIndex != -1) {
            buffer.append(message.substring(startIndex, endIndex));
            // Steps past the one-character marker.
            endIndex++;
            startIndex = endIndex;
            buffer.append(attrList[attrIndex++]);
            endIndex = message.indexOf(_searchString, startIndex);
        }

        // Copies any text after the last marker.
        if (startIndex < msgLen) {
            buffer.append(message.substring(startIndex, msgLen));
        }

        return buffer.toString();
    }

    /**
     * Writes to the severity's writer first, then to every registered channel in Hashtable key
     * order; log() calls it while holding _lock.
     */
    private static void writeToAllChannels(String strData, PrintWriter writer) {
        writer.println(strData);
        if (null == _channelList) {
            return;
        }
        Enumeration enumeration = _channelList.keys();
        while (enumeration.hasMoreElements()) {
            writer = (PrintWriter) _channelList.get(enumeration.nextElement());
            writer.println(strData);
        }
    }


    /**
     * Used to get an integer bitmask for exact logging.
     *
     * @param level predefined constants INFO, WARNING, ERROR, FATAL, etc
     * @return mask can be used with setLogMask to form a bitmask for fine control of logging.
     */
    public static final int atOrAbove(int level) {
        // Shifting -1 left by level clears the lower bits, e.g. ERROR (2) gives binary
        // ...11111100, which is -4, so ERROR and FATAL pass shouldLog while INFO and WARNING fail;
        // INFO gives -1, admitting every level.
        return -1 << level;
    }
}
