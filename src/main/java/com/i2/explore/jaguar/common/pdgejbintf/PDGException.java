/*
 * Defines the checked exception type of the PDG layer and four nested subclasses, each with a
 * fixed default message that a caller may replace. Constructors pass the message and optional
 * cause to XDCallerException, and those given only a cause reuse that cause's own message.
 */
package com.i2.explore.jaguar.common.pdgejbintf;

import com.i2.explore.util.LocalizedMessage;
import com.i2.explore.xdapi.XDCallerException;
import com.i2.explore.xdapi.XDException;

public class PDGException extends XDCallerException {

    private static final String PDG_RESOURCE = "pdg"; //$NON-NLS-1$

    static {
        LocalizedMessage.addErrorResource(PDG_RESOURCE);
    }

    public PDGException(String message) {
        super(message);
    }

    public PDGException(XDException base, String message) {
        super(base, message);
    }

    /**
     * A null base throws NullPointerException from base.getMessage() before the superclass
     * constructor runs, and a base with no message gives a null message. Arguments whose static
     * type is XDException pick this overload over the Throwable one.
     */
    public PDGException(XDException base) {
        super(base, base.getMessage());
    }

    public PDGException(Throwable base, String message) {
        super(base, message);
    }

    public PDGException(Throwable base) {
        super(base, base.getMessage());
    }

    public static class IncompatibleConfigurationException extends PDGException {
        public static final String _defaultMessage = "Incompatible configuration."; //$NON-NLS-1$

        public IncompatibleConfigurationException() {
            super(_defaultMessage);
        }

        public IncompatibleConfigurationException(String message) {
            super(message);
        }
    }

    public static class XDPropertyIsNotCrossClassException extends PDGException {
        public static final String _defaultMessage = "Property is not a cross class property"; //$NON-NLS-1$
        public XDPropertyIsNotCrossClassException() {
            super(_defaultMessage);
        }

        public XDPropertyIsNotCrossClassException(String message) {
            super(message);
        }
    }

    public static class InvalidRelationPathException extends PDGException {
        public static final String _defaultMessage = "Relation paths are not same for specified cross class properties"; //$NON-NLS-1$
        public InvalidRelationPathException() {
            super(_defaultMessage);
        }

        public InvalidRelationPathException(String message) {
            super(message);
        }
    }

    public static class TargetClassNotInTargetPropertyClassHierarchy extends PDGException {
        public static final String _defaultMessage = "Target class is not in target property owner class heirarchy"; //$NON-NLS-1$
        public TargetClassNotInTargetPropertyClassHierarchy() {
            super(_defaultMessage);
        }

        public TargetClassNotInTargetPropertyClassHierarchy(String message) {
            super(message);
        }
    }

}
