/*
 * Logs timed progress messages for the alert engine. It keeps two marks: the start, set by
 * startTimer, and the last report. showElapsedTime logs the time since the previous report and
 * then moves that mark. showTotalTime logs the time since the start and moves no mark. Both write
 * a session-tagged line to the access log and the bare message to the general log.
 */
package com.i2.explore.jaguar.server.alertengine;

import com.i2.explore.jaguar.server.alertengine.utils.AlertEngineLog;

class Timer {

    public Timer () {
        startTimer();
    }


    public void startTimer() {
        // Resets both marks, so the next elapsed figure counts from here as well.
        _startTime = System.currentTimeMillis();
        _lastMeasuredTime = _startTime;
    }

    public void showElapsedTime( long sessionID, String message ) {
        StringBuffer buf = new StringBuffer();
        // A session id of zero or less leaves out the session tag here, while showTotalTime always
        // writes it.
        if ( sessionID > 0 ) {
            buf.append( "Session#" + sessionID );
        }

        buf.append( " AlertEngine:" + message );
        if ( _startTime != -1 )
            buf.append( " (Elapsed Time:" + ( System.currentTimeMillis() - _lastMeasuredTime ) + ")" );

        AlertEngineLog.access( sessionID, buf.toString() );
        AlertEngineLog.log( message );

        // The last-report mark moves after logging. For example, a start at 1000 ms and reports at
        // 1300 and 1500 log 300 and then 200.
        _lastMeasuredTime = System.currentTimeMillis();
    }


    public void showTotalTime( long sessionID, String message ) {
        StringBuffer buf = new StringBuffer();
        buf.append( "Session#" + sessionID );
        buf.append( " AlertEngine:" + message );
        if ( _startTime != -1 )
            buf.append( " (Total Time:" + ( System.currentTimeMillis() - _startTime ) + ")" );

        AlertEngineLog.access( sessionID, buf.toString() );
        AlertEngineLog.log( message );
    }


    private long _startTime= -1;
    private long _lastMeasuredTime = -1;
}
