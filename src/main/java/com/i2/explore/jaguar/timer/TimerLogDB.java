/*
 * Records each agent run in the database and follows it up with mail. writeToDB opens a connection
 * for the configured database label and admin user. Through it, writeToDB updates the agent's
 * last-run date in the timer class and inserts one log row with the name, start and end dates,
 * note and status. It lets handleMails decide on a message, then commits and closes the
 * connection. Run stamps arrive as 14-digit yyyyMMddHHmmss strings, and convTimeStampToSYSDATEfmt
 * turns them into the connection locale's timestamp format. It reuses the connection held in _conn
 * and records the display format that handleMails later passes on.
 */
package com.i2.explore.jaguar.timer;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormDescriptor;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;

import java.io.FileInputStream;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/*
 Purpose : This class writes an entry to the timer log class for each Agent that runs, using a connection
 obtained for the configured database label and admin user.
 */

public class TimerLogDB {

    TimerLogDB(String agentName, String startTime, AgentInfo Agent, String sStatus, String logNote, String dbLabel, String adminuser) {
        _agentName = agentName;
        _startTime = startTime;
        _agent = Agent;
        _sStatus = sStatus;
        _logNote = logNote;
        _dbLabel = dbLabel;
        _adminUser = adminuser;
    }

    int writeToDB() {
        boolean b;
        // Runs for every agent name except exactly "Frequency Vulture", which writes nothing; in
        // every case the method returns 0 and failures are only logged.
        if (0 != _agentName.compareTo("Frequency Vulture")) {
            try {
                String finalStartDate = null;
                String finalEndDate = null;

                if (AgentInfoReader.TIMER_DEBUG_MODE == true) {
                    TimerDebugger.write("Creating XDConnection for writing to TimerLog class for the database : " + _dbLabel);
                }
                // Kept in the field rather than a local so that convTimeStampToSYSDATEfmt, called
                // below, reuses this connection instead of opening another.
                _conn = ConnectionProvider.getXDConnection(_dbLabel, _adminUser);
                XDClass cls = _conn.getXDClassByDBName(TIMER_LOG);
                XDFormDescriptor[] formdescriptors = cls.getXDFormDescriptors(XDFormTypeENC.SEARCH);
                // Takes the first search form of the log class; an empty descriptor array throws
                // into the catch below, and nothing is inserted.
                XDForm form = cls.getXDForm(formdescriptors[0]);
                XDItemSet itemset = form.getXDItemSet();
                itemset.insertRowAtBeginning();
                XDItem item = itemset.getXDItem(0);

                    XDFormProperty prop = item.getXDForm().getXDFormPropertyByDBName(TIMER_LOG_NAME);
                    item.setStringValue(prop, _agentName);
                    prop = item.getXDForm().getXDFormPropertyByDBName(TIMER_LOG_START_DATE);
                    finalStartDate = convTimeStampToSYSDATEfmt(_startTime);
                    // The agent's last-run date is updated through the same connection before the
                    // log row is inserted, whether or not that insert later succeeds.
                    setLastExecDateIntoDb(_agentName, _conn, finalStartDate);
                    item.setStringValue(prop, finalStartDate);
                    prop = item.getXDForm().getXDFormPropertyByDBName(TIMER_LOG_END_DATE);
                    String endTime;
                    // The end stamp passes through the same conversion as the start, so it must
                    // also be a 14-digit yyyyMMddHHmmss string, here taken in the agent's timer
                    // time zone.
                    endTime = AgentInfoReader.getCurrDateStamp(_agent.getTimerTimeZone());
                    finalEndDate = convTimeStampToSYSDATEfmt(endTime);
                    item.setStringValue(prop, finalEndDate);
                    // prop now refers to the status property and keeps doing so, because the note
                    // uses its own noteProp; the status is set into it only after handleMails.
                    prop = item.getXDForm().getXDFormPropertyByDBName(TIMER_LOG_STATUS);
                    String sStatus = _sStatus;

                    XDFormProperty noteProp = item.getXDForm().getXDFormPropertyByDBName(TIMER_LOG_NOTE);
                    item.setStringValue(noteProp, _logNote);

                // Mail goes out before the row is inserted and committed, and it must follow the
                // conversions above because they set the display format it uses.
                handleMails(finalStartDate, finalEndDate, sStatus);

                item.setStringValue(prop, sStatus);
                item.setEditOperation(XDEditOperationENC.INSERT);
                b = item.executeEdit();

                XDEditStatusENC editStat = item.getEditStatus();
                // A failed insert is only logged; the commit below still runs.
                if (editStat.equals(XDEditStatusENC.FAILED)) {

                    TimerDebugger.writeError("TimerLogDB : Exception writeToDB Edit Failed due to : ", item.getEditXDException());
                }

                _conn.commit();
                if (AgentInfoReader.TIMER_DEBUG_MODE == true) {
                    TimerDebugger.write("Wrote log for " + _agentName + " ran at " + _startTime + " b = " + b);
                }

            }
            catch (Exception e) {

                TimerDebugger.writeError("TimerLogDB : Exception writeToDB ", e);
            }
              finally{
                try {
                    if(null!=_conn){
                        _conn.close();
                        if (AgentInfoReader.TIMER_DEBUG_MODE == true) {
                            TimerDebugger.write(" Closed XDConnection after writing to Timer Log class for the database : "+this._dbLabel);
                        }
                    }
                } catch (Exception e) {
                    TimerDebugger.writeError("87 Error closing XDConnection ",e);
                }
                _conn = null;
            }
        }
        return 0;
    }

    /**
     * Finds the timer class rows whose S_TMA_NAME is set to the trimmed agent name and writes
     * startDate into the property named by AgentInfoReader.TIMER_LAST_TIME on row 0. It returns
     * without work on a null name, connection or property name, and any exception is logged rather
     * than thrown.
     */
    public synchronized void setLastExecDateIntoDb(String agentName, XDConnection connection, String startDate) {
        String PropertyName = AgentInfoReader.TIMER_LAST_TIME;
        if (null == agentName)
            return;
        if (AgentInfoReader.TIMER_DEBUG_MODE == true) {
            TimerDebugger.write("Inside setLastExecDateIntoDb for agent " + agentName);
        }

        if (connection != null && PropertyName != null) {
            try {
                String AgentName = agentName.trim();
                XDClass xdClass = connection.getXDClassByDBName(AgentInfoReader.TIMER_CLASS);
                XDForm form = xdClass.getDefaultXDForm();
                XDFormProperty formPpt = form.getXDFormPropertyByDBName("S_TMA_NAME");
                formPpt.setStringValue(AgentName);

                XDItemSet itmSet = form.getXDItemSet();
                itmSet.executeQuery();
                itmSet.setEditOperation(XDEditOperationENC.MODIFY);
                formPpt = form.getXDFormPropertyByDBName(PropertyName.trim());

                // Only row 0 is changed, so when several rows share the name only the first one
                // returned gets the date.
                itmSet.setStringValue(0, formPpt, startDate);
                itmSet.executeEdit(0);
                XDEditStatusENC editStat = itmSet.getEditStatus(0);
                if (editStat.equals(XDEditStatusENC.FAILED)) {

                    TimerDebugger.write("TimerLogDB : Exception setLastExecDateIntoDb Edit Failed due to : " + itmSet.getEditXDException(0));
                }
            }
            catch (Exception e)
            {
                TimerDebugger.write("Error : TimerLogDB setLastExecDateIntoDb() : AgentName " + agentName + " PROP = " + PropertyName);
                TimerDebugger.writeError(null, e);
            }
        }
    }

    /**
     * Decides from the agent's email flag and the run status whether to mail, with a missing flag
     * treated as FAILURE. Both are compared case-sensitively. FAILURE mails only on status
     * FAILURE, SUCCESS only on status SUCCESS, ALWAYS on any status, and NEVER or any other flag
     * never mails. For example, flag SUCCESS with status FAILURE sends nothing. A null status
     * under a FAILURE or SUCCESS flag throws, and like any failure here it is logged and no mail
     * goes out.
     */
    private void handleMails(String startTime, String endTime, String sStatus) {
        try {
            String flags = _agent.getEmailFlag();
            boolean sendMail = false;
            if (null == flags) {
                flags = "FAILURE";
            }
            if (0 == flags.compareTo("FAILURE") && 0 == sStatus.compareTo("FAILURE")) {
                if (AgentInfoReader.TIMER_DEBUG_MODE == true) {
                    TimerDebugger.write("email flag is FAILURE and status is FAILURE. So sending mail");
                }
                sendMail = true;
            } else if (0 == flags.compareTo("SUCCESS") && 0 == sStatus.compareTo("SUCCESS")) {
                if (AgentInfoReader.TIMER_DEBUG_MODE == true) {
                    TimerDebugger.write("email flag is SUCCESS and status is SUCCESS. So sending mail");
                }
                sendMail = true;
            } else if (0 == flags.compareTo("ALWAYS")) {
                if (AgentInfoReader.TIMER_DEBUG_MODE == true) {
                    TimerDebugger.write("email flag is ALWAYS. So sending mail");
                }
                sendMail = true;
            } else if (0 == flags.compareTo("NEVER")) {
                if (AgentInfoReader.TIMER_DEBUG_MODE == true) {
                    TimerDebugger.write("email flag is NEVER. So not sending mail");
                }
                sendMail = false;
            }
            if (sendMail) {
                String adminAddress = AgentInfoReader.TIMER_ADMINMAILID;
                
                // Without a per-agent address the mail goes to the administrator address from
                // AgentInfoReader.
                String toAddr = _agent.getEmail();
                if (null == toAddr) {
                    if (AgentInfoReader.TIMER_DEBUG_MODE == true) {
                        TimerDebugger.write("In send() of msgSend using default.");
                    }
                    toAddr = adminAddress;
                }

                MsgSend msgSend = new MsgSend(_agentName, startTime);
                msgSend.setEndDate(endTime);
                msgSend.setStatus(sStatus);
                msgSend.setToAddrs(toAddr);
                // This format was recorded by the date conversions that writeToDB ran earlier.
                msgSend.setDisplayDateFormat(_displayDateFormat);
                // The name joins the agent name, the raw 14-digit start stamp and the already
                // converted end date with underscores.
                msgSend.setErrFileName(_agentName + '_' + _startTime + '_' + endTime);
                msgSend.send();
            }
        }
        catch (Exception e)
        {
            TimerDebugger.writeError("Unable to send mail ", e);
        }
    }

    private String getFromErrFile(String fileName) {
        String ret = new String("Unable to read from file " + fileName);
        try {
            FileInputStream fis = new FileInputStream(fileName);
            int len = fis.available();
            byte buf[] = new byte[len];
            fis.read(buf);
            ret = new String(buf);
            fis.close();
        }
        catch (Exception e)
        {
            TimerDebugger.write("Exception while reading file " + fileName);
            TimerDebugger.writeError(null, e);
        }

        return ret;
    }

    public String convTimeStampToSYSDATEfmt(String src) {

        String ret = new String();
        // A null stamp is replaced by a fixed value already in the intermediate dd-MM-yyyy
        // HH:mm:ss form, so it still converts.
        if (null == src) {
            ret = "11-09-2011 11:11:11";
            if (AgentInfoReader.TIMER_DEBUG_MODE == true) {
                TimerDebugger.write("Convert to SYSDATE format called will null args");
            }
        }
        else {
            if (AgentInfoReader.TIMER_DEBUG_MODE == true) {
                TimerDebugger.write("Convert to SYSDATE format called with " + src);
            }
            // src is yyyyMMddHHmmss; rebuild it as dd-MM-yyyy HH:mm:ss
            ret += src.substring(6, 8);
            ret += '-';
            ret += src.substring(4, 6);
            ret += '-';
            ret += src.substring(0, 4);
            ret += ' ';

            // A source shorter than 14 characters makes one of these substrings throw
            // StringIndexOutOfBoundsException, which this method does not catch; YYYYMMDDhhmmss
            // becomes DD-MM-YYYY hh:mm:ss.
            ret += src.substring(8, 10);
            ret += ':';
            ret += src.substring(10, 12);
            ret += ':';
            ret += src.substring(12, 14);
        }
        String outFormat = null;
        Locale locale = null;
        try {
            // Opens a connection only when none is held and keeps it in _conn; writeToDB closes it
            // afterwards, but a direct call leaves it open on the instance.
            if(_conn==null)
               _conn = ConnectionProvider.getXDConnection(_dbLabel, _adminUser);
            outFormat = _conn.getXDLocaleInfo().getJavaTimestampFormat();
            _displayDateFormat = _conn.getXDLocaleInfo().getJavaTimestampFormat();
            locale = _conn.getXDLocaleInfo().getLocale();
        } catch (Exception ae) {
            TimerDebugger.write("Exception while trying to get connection for locale ");
            TimerDebugger.writeError(null, ae);
        }

        ret = convertTODateFormat(ret, outFormat, locale);

        return ret;

    }

    /**
     * Parses the dd-MM-yyyy HH:mm:ss string with the default locale and reformats it with
     * outFormat in the given locale; a ParseException is logged and yields null, while other
     * exceptions reach the caller.
     */
    public String convertTODateFormat(String indate,String outFormat,Locale locale) {
        Date d;
        String inFormat;
        String outDate = null;
        SimpleDateFormat formatter = null;

        try {
            inFormat = "dd-MM-yyyy HH:mm:ss";
            formatter = new SimpleDateFormat(inFormat);
            d = formatter.parse(indate);
            formatter = getFormatterForLocale(outFormat, locale);
            outDate = formatter.format(d);
        }
        catch (ParseException pe) {
            TimerDebugger.write("Exception while converting to dateformat ");
            TimerDebugger.writeError(null, pe);
        }
        if (AgentInfoReader.TIMER_DEBUG_MODE == true) {
            TimerDebugger.write("Final Converted Date is " + outDate);
        }
        return outDate;
    }

    /**
     * Only the exact France and Germany locales get the custom month symbols; any other locale, a
     * language-only French or German one included, uses its own default symbols.
     */
    private static SimpleDateFormat getFormatterForLocale(String fmtString, Locale locale) {
        if (locale.equals(Locale.FRANCE)) {
            return new SimpleDateFormat(fmtString, frForSym);
        } else if (locale.equals(Locale.GERMANY)) {
            return new SimpleDateFormat(fmtString, deForSym);
        } else {
            return new SimpleDateFormat(fmtString, locale);
        }
    }

    /**
     * These three-letter names replace the locale's default short month names, set once in the
     * static blocks below, wherever a pattern uses MMM with the France or Germany locale.
     */
    private static String frMonths[] = { "Jan", "Fev", "Mar", "Avr", "Mai", "Jun", "Jul", "Aou", "Sep", "Oct", "Nov", "Dec" };

    private static String deMonths[] = { "Jan", "Feb", "M\u00e4r", "Apr", "Mai", "Jun", "Jul", "Aug", "Sep", "Okt", "Nov", "Dez" };

    private static DateFormatSymbols frForSym = new DateFormatSymbols(Locale.FRANCE);
    static {
        frForSym.setShortMonths(frMonths);
    }

    private static DateFormatSymbols deForSym = new DateFormatSymbols(Locale.GERMANY);
    static {
        deForSym.setShortMonths(deMonths);
    }

    private String _agentName = null;
    private String _startTime = null;
    private AgentInfo _agent = null;
    private String _sStatus = null;
    private String _logNote = null;
    private String _displayDateFormat = null;
    /**
     * Shared by writeToDB and convTimeStampToSYSDATEfmt; set by whichever opens a connection first
     * and cleared when writeToDB closes it.
     */
    private XDConnection _conn = null;
    private String _dbLabel = null;
    private String _adminUser = null;
    
    /**
     * Database names of the timer log class and its properties, looked up on the connection in
     * writeToDB.
     */
    static String TIMER_LOG = "S_TML_CLASS";
    static String TIMER_LOG_NAME = "S_TML_LOG_NAME";
    static String TIMER_LOG_START_DATE = "S_TML_LOG_START_DATE";
    static String TIMER_LOG_END_DATE = "S_TML_LOG_END_DATE";
    static String TIMER_LOG_STATUS = "S_TML_LOG_STATUS";
    static String TIMER_LOG_NOTE = "S_TML_LOG_NOTES";

}
