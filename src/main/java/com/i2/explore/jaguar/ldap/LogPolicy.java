package com.i2.explore.jaguar.ldap;

/** 
This interface is implemented by clients who want to be notified of the 
log channel id and channel entry type before the logging of traces and
messages happen.  The clients can then control the logging based on their 
enquiry on the specific channel id and entry type provided in the shouldLog
method.
*/
 
public interface LogPolicy
{
    /**
    * Returns true if entry type can be logged, 
    * false otherwise
    */
    public boolean shouldLog (Object channelId, int entryType);
}
