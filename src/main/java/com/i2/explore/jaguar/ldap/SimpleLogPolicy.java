/*
 * Implements the LogPolicy filter that Logger.log consults for non-debug lines while policy
 * checking is on. A line passes only if its severity bit is set in this policy's mask, or in
 * Logger.currentLogMask while the mask is INHERIT_MASK, and its channel is accepted. Channel
 * acceptance uses a name list plus a cached flag that starts true and, after every list change,
 * records whether "*" is in the list.
 */
package com.i2.explore.jaguar.ldap;

import java.util.Enumeration;
import java.util.Vector;

public class SimpleLogPolicy implements LogPolicy {
    public SimpleLogPolicy() {
        _vctchannels = new Vector();
    }

    /**
     * Appends to the current list instead of replacing it, keeping duplicates; every mutator then
     * recomputes _allChannels from the list.
     */
    public synchronized void setChannel(Vector channels) {
        int size = channels.size();
        for (int i = 0; i < size; i++) {
            _vctchannels.addElement(channels.elementAt(i));
        }
        _allChannels = _vctchannels.contains(Logger.ALL_CHANNEL);

    }

    public synchronized void setChannel(String[] channels) {
        int size = channels.length;
        for (int i = 0; i < size; i++) {
            _vctchannels.addElement(channels[i]);
        }
        _allChannels = _vctchannels.contains(Logger.ALL_CHANNEL);
    }

    public synchronized void addChannel(String channel) {
        _vctchannels.addElement(channel);
        _allChannels = _vctchannels.contains(Logger.ALL_CHANNEL);
    }

    /**
     * Vector.removeElement drops only the first match, so a name added twice needs two removals.
     */
    public synchronized void removeChannel(String channel) {
        _vctchannels.removeElement(channel);
        _allChannels = _vctchannels.contains(Logger.ALL_CHANNEL);
    }

    /**
     * Afterwards only a null channel or "*" itself passes.
     */
    public synchronized void removeAllChannels() {
        _vctchannels.removeAllElements();
        _allChannels = false;
    }

    public Enumeration getChannels() {
        return _vctchannels.elements();
    }

    /**
     * E.g. with mask atOrAbove(ERROR) = -4, WARNING tests 1 << 1 = 2, which -4 lacks, so false;
     * FATAL tests 16, which is set. A String[] channel matches only through _allChannels, since
     * Vector.contains uses equals and arrays compare by identity.
     */
    public boolean shouldLog(Object channel, int severity) {
        boolean inMask = false;
        if (_logMask == Logger.INHERIT_MASK) {
            inMask = (Logger.currentLogMask & (1 << severity)) != 0;
        } else {
            inMask = (_logMask & (1 << severity)) != 0;
        }
        if (!inMask) {
            return false;
        } else {
            if (_allChannels || channel == null) {
                return true;
            } else if (Logger.ALL_CHANNEL.equals(channel)) {
                return true;
            }
            return _vctchannels.contains(channel);
        }
    }


    /**
     * set this receiver's mask behavior
     *
     * @param minLevel min level of messages to log
     */
    public final void setLogMask(String minLevel) {
        // Names match in any letter case, plus the literal text "Logger.INHERIT_MASK"; anything
        // else throws IllegalArgumentException.
        if (minLevel.equalsIgnoreCase("INFO")) {
            setLogMask(atOrAbove(Logger.INFO));
        } else if (minLevel.equalsIgnoreCase("WARNING")) {
            setLogMask(atOrAbove(Logger.WARNING));
        } else if (minLevel.equalsIgnoreCase("ERROR")) {
            setLogMask(atOrAbove(Logger.ERROR));
        } else if (minLevel.equalsIgnoreCase("FATAL")) {
            setLogMask(atOrAbove(Logger.FATAL));
        } else if (minLevel.equalsIgnoreCase("Logger.INHERIT_MASK")) {
            setLogMask(Logger.INHERIT_MASK);
        } else {
            throw new IllegalArgumentException("Invalid Logger level string");
        }
    }


    /**
     * set this receiver's mask behavior
     *
     * @param mask mask value
     */
    public final void setLogMask(int mask) {
        // Accepts only the four atOrAbove masks and INHERIT_MASK, so other bit combinations throw.
        if ((mask == atOrAbove(Logger.INFO)) ||
                (mask == atOrAbove(Logger.WARNING)) ||
                (mask == atOrAbove(Logger.FATAL)) ||
                (mask == atOrAbove(Logger.ERROR)) ||
                (mask == Logger.INHERIT_MASK)) {
            _logMask = mask;
        } else {
            throw new IllegalArgumentException("Invalid Logger level string");
        }
    }

    public final int getLogMask() {
        return _logMask;
    }

    private String getLogMaskAsString() {
        // Reverses setLogMask(String); _logMask only ever holds values that setLogMask(int)
        // accepted, so the final throw is not reached.
        if (_logMask == Logger.INHERIT_MASK) {
            return "Logger.INHERIT_MASK";
        } else if (_logMask == atOrAbove(Logger.INFO)) {
            return "INFO";
        } else if (_logMask == atOrAbove(Logger.WARNING)) {
            return "WARNING";
        } else if (_logMask == atOrAbove(Logger.ERROR)) {
            return "ERROR";
        } else if (_logMask == atOrAbove(Logger.FATAL)) {
            return "FATAL";
        } else {
            throw new IllegalArgumentException("Invalid Logger level string");
        }
    }

    /**
     * Used to get an integer bitmask for exact logging.
     *
     * @param level predefined constants INFO, WARNING, ERROR, FATAL, etc
     * @return mask can be used with setLogMask to form a bitmask for fine control of logging.
     */
    public static final int atOrAbove(int level) {
        return -1 << level;
    }

    /**
     * INHERIT_MASK hands severity filtering to Logger.currentLogMask.
     */
    private int _logMask = Logger.INHERIT_MASK; // initialize to inherit
    private Vector _vctchannels = null;
    /**
     * Starts true, so a new policy admits every channel until the first list change recomputes it.
     */
    private boolean _allChannels = true;
}
