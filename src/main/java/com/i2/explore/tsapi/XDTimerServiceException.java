/*
 * Defines the timer service exception and nested subclasses, one per kind of invalid timer entry,
 * each passing a fixed English default message up to the base constructor. Loading the class
 * registers the error resource named by TIMER_RESOURCE with LocalizedMessage once, before any
 * instance is built. None of the subclasses takes arguments, so their text can only vary through
 * the outer constructor.
 */
package com.i2.explore.tsapi;

import com.i2.explore.util.LocalizedMessage;
import com.i2.explore.xdapi.XDInternalException;

public class XDTimerServiceException extends XDInternalException {

	// name of the resource bundle with messages
	private static final String TIMER_RESOURCE = "timerserviceexceptions";

	static {
		LocalizedMessage.addErrorResource(TIMER_RESOURCE);
	}

	/**
	 * Every nested subclass reaches XDInternalException through this constructor.
	 */
	public XDTimerServiceException(final String msg) {
		super(msg);
	}

	public static class InvalidYearException extends XDTimerServiceException {

		
		 /**
		  * Public and static so callers can read or match the text without building an exception.
		  */
		 public static final String _defaultMessage =
		 "ERROR: Invalid entry: TimerYear is less than the current year";

		 public InvalidYearException() {
		 super(_defaultMessage);
		 }
	}
	
public static class InvalidTimerMonthException extends XDTimerServiceException {

		
		 public static final String _defaultMessage =
		 "ERROR: Invalid entry: TimerMonth is invalid";

		 public InvalidTimerMonthException() {
		 super(_defaultMessage);
		 }
	}
public static class InvalidTimerDayOfMonthException extends XDTimerServiceException {

	
	 public static final String _defaultMessage =
	 "ERROR: Invalid entry: TimerDayOfMonth is invalid";

	 public InvalidTimerDayOfMonthException() {
	 super(_defaultMessage);
	 }
}

public static class InvalidTimerDayOfWeekException extends XDTimerServiceException {

	
	 public static final String _defaultMessage =
	 "ERROR: Invalid entry: TimerDayOfWeek is invalid";

	 public InvalidTimerDayOfWeekException() {
	 super(_defaultMessage);
	 }
}
public static class InvalidTimerHourException extends XDTimerServiceException {

	
	 public static final String _defaultMessage =
	 "ERROR: Invalid entry: TimerHour is invalid";

	 public InvalidTimerHourException() {
	 super(_defaultMessage);
	 }
}
public static class InvalidTimerMinuteException extends XDTimerServiceException {

	
	 public static final String _defaultMessage =
	 "ERROR: Invalid entry: TimerMinute is invalid";

	 public InvalidTimerMinuteException() {
	 super(_defaultMessage);
	 }
}
/**
 * Unlike the field checks above, this covers the case where no scheduling field is given at all.
 */
public static class NoFrequencySetException extends XDTimerServiceException {

	
	 public static final String _defaultMessage =
	 "ERROR:  None of the frequencies like TimerYear or TimerMonth or TimerDayOfMonth or TimerDayOfWeek or TimerHour or TimerMinute is set";

	 public NoFrequencySetException() {
	 super(_defaultMessage);
	 }
}
/**
 * Its message and the next class's describe the two ways an exactly-one choice between TimerFile
 * and PointerToScript can fail: both given, or neither.
 */
public static class EnterOneOfTheTwoException extends XDTimerServiceException {

	
	 public static final String _defaultMessage =
	 "ERROR: Either TimerFile or PointerToScript should be entered but not two of them";

	 public EnterOneOfTheTwoException() {
	 super(_defaultMessage);
	 }
}
public static class EnterEitherOfTheTwoException extends XDTimerServiceException {

	
	 public static final String _defaultMessage =
	 "ERROR: TimerFile and PointerToScript are null .One of them should be entered";

	 public EnterEitherOfTheTwoException() {
	 super(_defaultMessage);
	 }
}

public static class EndEventDateTimeLessThanStartEventDateTimeException extends XDTimerServiceException {

	
	 public static final String _defaultMessage =
	 "ERROR: Invalid entry: EndEventDateTime should be greaterthan StartEventDateTime";

	 public EndEventDateTimeLessThanStartEventDateTimeException() {
	 super(_defaultMessage);
	 }
}

	
}
