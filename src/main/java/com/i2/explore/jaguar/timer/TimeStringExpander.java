/*
 * Parses a six-field colon-separated schedule string (year, month, day of month, day of week,
 * hour, minute) against a copy of the current time and expands each field into the integers it
 * allows. Every getter returns the whole range when its field is null, multiples of n for a step
 * written "*n" or "n*", and otherwise the values that TimeStringVerifier.isValidValue accepts. A
 * lone "*" is too short for the step branch and passes the verifier for every value, so it also
 * yields the whole range. LAST in the day-of-month field is stripped in init and makes getDOM
 * append the month's last day. isValidDate checks a calendar's date fields, but not its hour or
 * minute, against the parsed fields.
 */
package com.i2.explore.jaguar.timer;

import com.i2.explore.util.AspectException;

import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Helper class that helps in parsing the time string to calculate the next execution time
 */
public class TimeStringExpander {

	/**
	 * Constructor
	 *
	 * @param timeString String as defined in the timer agent cfg file
	 * @param currentTime Calendar with current date/time
	 */
    TimeStringExpander(String timeString, Calendar currentTime) {
	    _string = timeString;
	    _isDowSet = false;
        // Cloned so later calculations never change the caller's calendar.
        _cal = (Calendar) currentTime.clone();
	// Parse errors are swallowed here, so fields not reached stay null.
	try {
	    init();
	}
	catch (Exception e) {
	}
    }


    /**
     * Init function - parses the timer string into the date/time fields
     */
    protected void init() throws AspectException {

	try {
	    // StringTokenizer skips empty tokens, so "::" does not produce an empty field. Fewer than
	    // six tokens throws inside the loop, and any tokens after the sixth are ignored.
	    StringTokenizer tok = new StringTokenizer(_string, ":", false);
	    int i = 0;
	    for (i = 0; i < 6; i ++) {
		String token = tok.nextElement().toString();
		switch (i) {
		case 0: _year = new String(token) ;
		if (null == _year) _year = new Integer(_cal.get(Calendar.YEAR)).toString();
		break;

		case 1: _month = new String(token);
		break;

		case 2: _dom = new String(token);
		break;

		case 3: _dow = new String(token);
		// Only an exact "*" leaves the day of week unset; "*2" or "1-5" sets it.
		if (0 == _dow.compareTo("*")) {
		    _isDowSet = false;
		}
		else {
		    _isDowSet = true;
		}

		break;

		case 4: _hour = new String(token);
		break;

		case 5: _min = new String(token);
		break;
		}

	    }
	    // now check if LAST present in dom
	    if (isLastPresent(_dom)) {
		_lastPresent = true;
		_dom = removeLast(_dom);
	    }
	    else {
		_lastPresent = false;
	    }

	}
	catch (Exception e) {
	    TimerDebugger.writeError("TimeStringExpander. Error tokenizing ", e);
	    throw new AspectException(e.toString());
	}


    }


    /**
     * Get the next year values
     */
    Vector getYear() throws AspectException {

	Vector ret = new Vector();
	try {
	    // Any '*' in the year gives the current year and the two years after it.
	    if (_year.indexOf("*") >= 0) {
		int yr = _cal.get(Calendar.YEAR);
		for (int y = yr; y < yr + 3; y++) {
		    ret.addElement(new Integer(y));
		}
		return ret;
	    }

	    // Lists and ranges are filtered over the same three-year window, so years outside it are
	    // dropped.
	    if (-1 != _year.indexOf(",") || -1 != _year.indexOf("-")) {
		int yr = _cal.get(Calendar.YEAR);
		for (int y = yr; y < yr + 3; y++) {
		    if (TimeStringVerifier.isValidValue(_year, y)) {
			ret.addElement(new Integer(y));
		    }
		}
		return ret;
	    }

		// A single year is parsed directly; if it is not a number, the vector is returned empty.
		int yr = DEFAULT_YEAR;
	    try {
		yr = new Integer(_year);
		ret.addElement(new Integer(yr));
	    }
	    catch (Exception e) {
		TimerDebugger.writeError("Exception converting year " + _year + " to integer ", e);
	    }
	}
	catch (Exception e) {
	    TimerDebugger.writeError("Error converting year string to int ", e);
	}

	return ret;
    }


    /**
     * Get the next month values
     */
    Vector getMonth() {

	Vector ret = new Vector();

	// Months are 1-based here, matching isValidDate, which adds 1 to Calendar.MONTH.
	if (null == _month) {
	    for (int i = 1; i < 13; i++) {
		ret.addElement(new Integer(i));
	    }
	    return ret;
	}

	// Example: "*3" gives 3, 6, 9 and 12, each k*3 for k from 1 up to 12.
	if ((_month.indexOf("*") != -1) && (_month.length() > 1)) {
	    // The '*' counts first ("*3") or at index 1 ("3*").
	    if ((_month.indexOf("*") == 1) || (_month.indexOf("*") == 0)){
	        // A '*' at any index other than 0 or 1 returns an empty list, and a non-numeric
	        // remainder throws NumberFormatException to the caller. Month and day steps start at k
	        // = 1, so they never yield 0.
	        String buf = deleteCharAt(_month, _month.indexOf("*"));
              int multi = (new Integer(buf)).intValue();
		for (int k = 1; k < 13 && k*multi < 13; k++) {
                    int x = k*multi ;
		    ret.addElement(new Integer(x));
		}
		return ret;
	    }
	    return ret;
	}

	for (int j = 1; j < 13; j++) {
	    if (TimeStringVerifier.isValidValue(_month, j)) {
		ret.addElement(new Integer(j));
	    }
	}

	return ret;

    }



    /**
     * Get the next day-of-month values
     */
    Vector getDOM(int year, int month) {
	Vector ret = new Vector();

	if (null == _dom) {
	    for (int i = 1; i < 32; i++) {
		ret.addElement(new Integer(i));
	    }
	    return ret;
	}

	if ((_dom.indexOf("*") != -1) && (_dom.length() > 1)) {
	    if ((_dom.indexOf("*") == 1) || (_dom.indexOf("*") == 0)){
		String buf = deleteCharAt(_dom, _dom.indexOf("*"));
              int multi = (new Integer(buf)).intValue();
		// Multiples are bounded by lastDay, which takes a zero-based month; for example, "*10" for
		// month 1 (February) in a non-leap year gives 10 and 20.
		for (int k = 1; k < 32 && k*multi <= lastDay(year, month); k++) {
		int x = k*multi ;
		    ret.addElement(new Integer(x));
		}
		return ret;
	    }
	    return ret;
	}

	for (int j = 1; j < 32; j++) {
	    if (TimeStringVerifier.isValidValue(_dom, j)) {
                ret.addElement(new Integer(j));
            }
	}
	// The last day is added after any listed days and can duplicate one of them; for example,
	// "1,LAST" in a 30-day month gives 1 and 30.
	if (_lastPresent) {
	    ret.addElement(new Integer(lastDay(year, month)));
	}

	return ret;
    }


    /**
     * Get the next day-of-week values
     */
    Vector getDOW() {

	Vector ret = new Vector();

	// 1 to 7 follows Calendar.DAY_OF_WEEK numbering, where 1 is Sunday; for example, "*2" gives 2,
	// 4 and 6.
	if (null == _dow) {
	    for (int i = 1; i < 8; i++) {
		ret.addElement(new Integer(i));
	    }
	    return ret;
	}

	if ((_dow.indexOf("*") != -1) && (_dow.length() > 1)) {
	    if ((_dow.indexOf("*") == 1) || (_dow.indexOf("*") == 0)){
		String buf = deleteCharAt(_dow, _dow.indexOf("*"));
              int multi = (new Integer(buf)).intValue();
		for (int k = 1; k < 8 && k*multi < 8; k++) {
		int x = k*multi ;
		    ret.addElement(new Integer(x));
		}
		return ret;
	    }
	    return ret;
	}

	for (int j = 1; j < 8; j++) {
	    if (TimeStringVerifier.isValidValue(_dow, j)) {
                ret.addElement(new Integer(j));
            }
	}
	return ret;
    }



    /**
     * Get the next hour values
     */
    Vector getHour() {

	Vector ret = new Vector();

	if (null == _hour) {
	    for (int i = 0; i < 24; i++) {
		ret.addElement(new Integer(i));
	    }
	    return ret;
	}

	if ((_hour.indexOf("*") != -1) && (_hour.length() > 1)) {
	    if ((_hour.indexOf("*") == 1) || (_hour.indexOf("*") == 0)){
		String buf = deleteCharAt(_hour, _hour.indexOf("*"));
              int multi = (new Integer(buf)).intValue();
		// Hour steps run up to 23, so "*5" gives 0, 5, ... 20.
		for (int k = 0; k <= 60; k++) {
		    // k starts at 0, so hour 0 is always included in a step.
		    if (23 >= k*multi) {
                 int x = k*multi ;
		             ret.addElement(new Integer(x));
		    }
		}
		return ret;
	    }
	    return ret;
	}


	for (int j = 0; j < 24; j++) {
	    if (TimeStringVerifier.isValidValue(_hour, j)) {
		ret.addElement(new Integer(j));
	    }
	}

	return ret;
    }



    /**
     * Get the next minute values
     */
    Vector getMinutes() {
	Vector ret = new Vector();

	if (null == _min) {
	    for (int i = 0; i < 60; i++) {
		ret.addElement(new Integer(i));
	    }
	    return ret;
	}


	   if ((_min.indexOf("*") != -1) && (_min.length() > 1)) {
	  if ((_min.indexOf("*") == 1) || (_min.indexOf("*") == 0)){
	            String buf = deleteCharAt(_min, _min.indexOf("*"));
	          int multi = (new Integer(buf)).intValue();
		    // Example: "*15" gives 0, 15, 30 and 45; minutes run up to 59.
		    for (int k = 0; k <= 60; k++) {
		  if (59 >= k*multi) {
			    int x = k*multi ;
			    ret.addElement(new Integer(x));
		     }
		    }
	        return ret;
	  }
	  return ret;
    }
	for (int j = 0; j < 60; j++) {
	    if (TimeStringVerifier.isValidValue(_min, j)) {
		ret.addElement(new Integer(j));
	    }
	}
	return ret;
    }

    /**
     * True when the day-of-week field was anything other than exactly "*".
     */
    boolean isDowSet() {

	 return _isDowSet;
    }



    /**
     * For example, deleteCharAt("*15", 0) gives "15".
     */
    static String deleteCharAt(String src, int index) {
	return new String(src.substring(0, index) + src.substring(index +1));
    }



    /**
     * Checks that the passed in Calendar object matches the member variables
     */
    boolean isValidDate(Calendar cal) {

	boolean ret = false;

	// Every date field must be non-null, because isValidValue throws NullPointerException on null,
	// so this relies on init having parsed all fields.
	if (TimeStringVerifier.isValidValue(_year, cal.get(Calendar.YEAR))
	    && TimeStringVerifier.isValidValue(_month, (cal.get(Calendar.MONTH)  + 1))
	    && TimeStringVerifier.isValidValue(_dom, (cal.get(Calendar.DAY_OF_MONTH)))
	    && TimeStringVerifier.isValidValue(_dow, cal.get(Calendar.DAY_OF_WEEK))) {
	    ret = true;
	}

	return ret;
    }


    /**
     * This method returns the last day of the month for the passed in year and month
     */
     int lastDay(int year, int month) {

	int ret = 0;

	// Month 12 wraps to 0 (January); negative months fall to the default branch.
	if (month > 11) month = month % 12;

	switch (month) {
	    case 0:
	    case 2:
	    case 4:
	    case 6:
	    case 7:
	    case 9:
	    case 11:
		ret = 31;
		break;

	    case 1: // take care of leap year
		// A year divisible by 100 gets 28 days unless it is also divisible by 400, in which case
		// it gets 29.
		if (0 == year % 4) {

		    ret = 29;

		    if (0 == year % 100) {

			ret = 28;

			if (0 == year % 400) {
			    ret = 29;
			}
		    }

		}
		else {
		    ret = 28;
		}
		break;

	    case 3:
	    case 5:
	    case 8:
	    case 10:
		ret = 30;
		break;

	    default:
		// A result of 0 makes getDOM's step loop add nothing.
		ret = 0;
		break;
	}


	return ret;
    }


    boolean isLastPresent(String dom) {
	boolean ret = false;
	// Matches "LAST" anywhere in the field, case-sensitively.
	if (-1 != dom.indexOf("LAST")) {
	    ret = true;
	}
	return ret;
    }

    String removeLast(String dom) {

	// Cuts from the first 'L' through the last 'T'; for example, "1,LAST" becomes "1,", and the
	// verifier later drops the trailing comma.
	int start = dom.indexOf('L');
	int end = dom.lastIndexOf('T');
	String ret = new String(dom.substring(0, start));
	ret = ret +  dom.substring(end+1);
	return ret;
    }

    //default year - This will be used in case no year is specified in the timer cfg file
    static final int DEFAULT_YEAR = 2000;


   //The calendar object. Used for calculations
    protected Calendar _cal = null;


    //Input string
     protected String _string = null;
    //the fields
    protected String _year = null;
    protected String _month = null;
    protected String _dom = null;
    protected String _dow = null;
    protected String _hour = null;
    protected String _min = null;

    /**
     * Set by init when the day-of-month field contained LAST; getDOM reads it.
     */
    protected boolean _lastPresent = false;
    protected boolean _isDowSet = false;

}
