package com.i2.explore.jaguar.timer;

import com.i2.explore.util.AspectException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/*
 Description : This debugger class is used for timer debugging  
 */

public class TimerDebugger {

    /**
     * Throws NullPointerException if neither initialize has run. Later errors go to the console.
     */
    static void finish() {

        _pw.close();
        _pw = null;
    }

    /**
     * Appends to EXPLORENET/admin/log/TimerAgent.log. Calling it again replaces the writer without
     * closing the previous one.
     */
    public static void initialize() throws AspectException {

        try {
            String fil = AgentInfoReader.EXPLORENET;
            
            fil += File.separator + "admin" + File.separator + "log" + File.separator+ "TimerAgent.log";
            _pw = new PrintWriter(new FileOutputStream(fil, true), true);
        } catch (IOException e) {
            throw new AspectException(e.toString());
        }
    }

    /**
     * Same as initialize(), but uses the given home directory in place of EXPLORENET.
     */
    static void initialize(String home) throws AspectException {

        try {
            String fil = home;
           
            fil += File.separator + "admin" + File.separator + "log" + File.separator+ "TimerAgent.log";
            _pw = new PrintWriter(new FileOutputStream(fil, true), true);
        } catch (IOException e) {
            throw new AspectException(e.toString());
        }
    }

    /**
     * Messages are dropped silently until initialize has succeeded. The PrintWriter flushes on
     * each println, so the log shows each message at once.
     */
    public static void write(String msg) {
        Date d = new Date();
        if (_pw != null) {
            _pw.println(d.toString() + "\t");
            _pw.println(msg);
        }
    }

    public static void writeError(String reason, Throwable ex) {

        Date d = new Date();
        if (_pw != null) {
            _pw.println(d.toString() + "\t");
            // A null reason becomes an empty prefix, so the log line shows just the exception
            // message.
            if (reason == null) {
                reason = "";
            }
            _pw.println((reason + ex.getMessage()));
            ex.printStackTrace(_pw);

        }
        else {
            // Without a log file, errors fall back to stdout so they are not lost.
            System.out.println(d + ":" + reason);
            System.out.println(ex);
        }
    }

    private static PrintWriter _pw;

}
