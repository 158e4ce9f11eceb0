package com.i2.explore.jaguar.server.cfsystem;

import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.jaguar.timer.TimerCfg;
import com.i2.explore.tsapi.TimerServiceConnection;
import com.i2.explore.tsapi.TimerServiceDriver;
import com.i2.explore.tsapi.XDTimerServiceException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDUser;
import com.i2.explore.xdcfapi.XDCFConnection;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.Vector;

public final class CfMmeTimer extends CfMmeSystem {

	/**
	 * The calendar exists only to give currentYear; it is fixed at construction time.
	 */
	Calendar calendar = new GregorianCalendar();
	int currentYear = calendar.get(Calendar.YEAR);
	String message = null;
	
public CfMmeTimer() {
}


public void beforeDBInsert(XDCFConnection thisConnection, XDItem newItem)	throws XDException 
{
	//setting default value for booleans to false
	boolean frequencySet = false;
	//setting default value for string values to null
	String timerFile = null;
	String pointerToScript = null;
	//setting default value for vector to null
	Vector userData = null;

	
	Date startEventDateTime = null;
	Date endEventDateTime = null;
	
	
	// A schedule column counts toward the frequency only when it has a non-null value. At least
	// one must be present and every one present must be valid, or the insert is refused.
	for (int i = 0; i < newItem.getNumberOfColumns(); i++) {

		//check for the year property
		if (newItem.getStringValue(i) != null) {
			if (newItem.getColumnDBName(i).equals("S_TMA_YEAR")) 
			{
			
				//getting the value in string format for this property 
				String value = newItem.getStringValue(i);
				//setting the year property as the element of the vector userData
				userData = getTokens(value);
				//if no element present in the vector
				if (userData.size() <= 0) throw new XDTimerServiceException.InvalidYearException();
				for (int k = 0; k < userData.size(); k++) {
					//get the value for each element stored in the vector
					String data = (String) userData.elementAt(k);
				
					//get the integer value for the string passed as parameter
					int val = Integer.parseInt(data);
					
					// currentYear is read once, when this object is built, so a year is checked
					// against the year of construction rather than the year of the save. Any year
					// token below it, including one end of a range, rejects the item.
					if (val < currentYear )
						throw new XDTimerServiceException.InvalidYearException();
				}
				if (!frequencySet) {
					frequencySet = true;
				}
			}
		
			//check for the month property
			else if (newItem.getColumnDBName(i).equals("S_TMA_MONTH")) 
			{
				
				String value = newItem.getStringValue(i);
				userData = getTokens(value);
				if (userData.size() <= 0) throw new XDTimerServiceException.InvalidTimerMonthException();
				for (int k = 0; k < userData.size(); k++) {
					String data = (String) userData.elementAt(k);
					int val = Integer.parseInt(data);
					
					if(val < 1 | val > 12)
						throw new XDTimerServiceException.InvalidTimerMonthException();
				}
				if (!frequencySet) {
					frequencySet = true;
				}
			}
			//check for the day of month property
			else if (newItem.getColumnDBName(i).equals("S_TMA_DAY_OF_MONTH")) 
			{
				
				String value = newItem.getStringValue(i);
				userData = getTokens(value);
					if (userData.size() <= 0) throw new XDTimerServiceException.InvalidTimerDayOfMonthException();
					for (int k = 0; k < userData.size(); k++) {
						String data = (String) userData.elementAt(k);
					
						int val = Integer.parseInt(data);
					
						if(val < 1 | val > 31)
							throw new XDTimerServiceException.InvalidTimerDayOfMonthException();
					
					}
					if (!frequencySet) {
						frequencySet = true;
					}
			}
			//check for the day of week property
			else if (newItem.getColumnDBName(i).equals("S_TMA_DAY_OF_WEEK")) 
			{
			
				String value = newItem.getStringValue(i);
				userData = getTokens(value);
			
				if (userData.size() <= 0) throw new XDTimerServiceException.InvalidTimerDayOfWeekException();
				for (int k = 0; k < userData.size(); k++) {
					String data = (String) userData.elementAt(k);
					int val = Integer.parseInt(data);
				
					if(val < 1 | val > 7)
						throw new XDTimerServiceException.InvalidTimerDayOfWeekException();
				}
				if (!frequencySet) {
					frequencySet = true;
				}
			}
			//check for the hour property
			else if (newItem.getColumnDBName(i).equals("S_TMA_HOUR")) 
			{
				
				String value = newItem.getStringValue(i);
				userData = getTokens(value);
				if (userData.size() <= 0) throw new XDTimerServiceException.InvalidTimerHourException();
				for (int k = 0; k < userData.size(); k++) {
					String data = (String) userData.elementAt(k);
					int val = Integer.parseInt(data);
					
					if(val < 0 | val > 23)
						throw new XDTimerServiceException.InvalidTimerHourException();
				}
				if (!frequencySet) {
					frequencySet = true;
				}
			}
			//check for the minute property
			else if (newItem.getColumnDBName(i).equals("S_TMA_MINUTE")) 
			{
				
				String value = newItem.getStringValue(i);
				userData = getTokens(value);
					if (userData.size() <= 0) throw new XDTimerServiceException.InvalidTimerMinuteException();
					for (int k = 0; k < userData.size(); k++) {
						String data = (String) userData.elementAt(k);
						
						int val = Integer.parseInt(data);
						
						if(val < 0 | val > 59)
							throw new XDTimerServiceException.InvalidTimerMinuteException();
					}
					if (!frequencySet) {
						frequencySet = true;
					}
			}
			
			else if (newItem.getColumnDBName(i).equals("S_TMA_FILE")) {
				timerFile = newItem.getStringValue(i);
			} else if (newItem.getColumnDBName(i).equals("S_TMA_SCR_ID")) {
				pointerToScript = newItem.getStringValue(i);
			} 
		}

		// The start and end times are read even when the string is null, using
		// getXDValue(i).getDate().
		if (newItem.getColumnDBName(i).equals("S_TMA_START_TIME")) {
			startEventDateTime = newItem.getXDValue(i).getDate();	
		}

		if (newItem.getColumnDBName(i).equals("S_TMA_END_TIME")) {
			endEventDateTime = newItem.getXDValue(i).getDate();	
		}

		// This check runs after every column and fires as soon as both times are known, whatever
		// order the columns come in. Equal times are allowed; only an end before the start is
		// refused.
		if(startEventDateTime != null && endEventDateTime != null) {
			if(endEventDateTime.before(startEventDateTime))
				throw new XDTimerServiceException.EndEventDateTimeLessThanStartEventDateTimeException();
		}
		
		if (userData != null)
			userData = null;

	}
	// The rules that span columns are checked only after every column has been seen: at least one
	// schedule field is required, and exactly one of the timer file and the script pointer.
	if (!frequencySet) {
		throw new XDTimerServiceException.NoFrequencySetException();
	}
	// A timer needs exactly one action: a file or a script pointer, never both and never neither.
	if (timerFile != null && pointerToScript != null) {
		throw new XDTimerServiceException.EnterOneOfTheTwoException();
	}
	if (timerFile == null && pointerToScript == null) {
		throw  new  XDTimerServiceException.EnterEitherOfTheTwoException();
	}
	return;
}


/**
 * Returns null when the date does not match the pattern; the parse error is only printed.
 */
public Date getJavaTimeFormat(String inDate, String inFormat) {
	
	Date outDate = null;
	SimpleDateFormat formatter = null;

	try {
		formatter = new SimpleDateFormat(inFormat);
		outDate = formatter.parse(inDate);
	} catch (ParseException pe) {
		pe.printStackTrace();
	}
	return outDate;
}

/**
 * Checks the merged item. A column changed in this modify uses its new value, and any other column
 * keeps its stored value. The rules are the same as for an insert.
 */
public void beforeDBModify(XDCFConnection thisConnection, XDItem OriginalItem, XDItem newItem) throws XDException 
{
	boolean hasValueChanged = false;
	//setting default value for booleans to false
	boolean frequencySet = false;
	// one hook object serves every modify of its connection, so the flag is reset for each
	_hasAnyValueChangedDuringModify = false;
	
	//setting default value for string values to null
	String timerFile = null;
	String timerStatus = null;
	String pointerToScript = null;
	
	//setting default value for vector to null
	Vector userData = null;

	
	Date startEventDateTime = null;
	Date endEventDateTime = null;
	
	
	for (int i = 0; i < newItem.getNumberOfColumns(); i++) {

		//check for the year property
		if (newItem.getColumnDBName(i).equals("S_TMA_YEAR")) 
		{
			//set the default value of variable val to -1
			int val = -1;
			//set the default value of variable value to null
			String value = null;
			//check if the year value has been modified or not
			hasValueChanged = hasValueChanged(OriginalItem, newItem, "S_TMA_YEAR");
			// A changed value that is now null is not replaced by the stored value, so clearing a
			// field really removes it from the checks.
			if(hasValueChanged ){
				//flag for if anything changed during modify
				if(!_hasAnyValueChangedDuringModify)
					_hasAnyValueChangedDuringModify = true;
				if(newItem.getStringValue(i) != null) {
					value = newItem.getStringValue(i);
				}
			}
			//it is not modified therefore check for the orginal value
			else if(OriginalItem.getStringValue(i) != null) {
				value = OriginalItem.getStringValue(i);
			}
			
			userData = new Vector();
			
			if(value != null){
			userData = getTokens(value);
				if (userData.size() <= 0) throw new XDTimerServiceException.InvalidYearException();
				for (int k = 0; k < userData.size(); k++) {
					String data = (String) userData.elementAt(k);
					val = Integer.parseInt(data);
					if (val < currentYear) throw new XDTimerServiceException.InvalidYearException();
				}
			}
	
			if (!frequencySet && val != -1) {
					frequencySet = true;
			}
		}

		//check for the month property
		else if (newItem.getColumnDBName(i).equals("S_TMA_MONTH")) 
		{
			//set the default value of variable val to -1
			int val = -1;
			//set the default value of variable value to null
			String value = null;
			//check if the month value has been modified or not
			hasValueChanged = hasValueChanged(OriginalItem, newItem, "S_TMA_MONTH");
			if(hasValueChanged){
				//flag for if anything changed during modify
				if(!_hasAnyValueChangedDuringModify)
					_hasAnyValueChangedDuringModify = true;
				//check the value in the new item
				if(newItem.getStringValue(i) != null) {
					value = newItem.getStringValue(i);
				}
			}
			//it is not modified therefore check for the orginal value
			else if(OriginalItem.getStringValue(i) != null) {
				value = OriginalItem.getStringValue(i);
			}
			
			userData = new Vector();
			
			//if value is not null
			if(value != null){
				//get the tokenz (get the individual values of the months seperated by comma(,) or hypen (-)) 
				userData = getTokens(value);
				
				//if no value present in the vector
				if (userData.size() <= 0) throw new XDTimerServiceException.InvalidTimerMonthException();
					
				//get the individual values of the vector and do the month validation
				for (int k = 0; k < userData.size(); k++) {
					String data = (String) userData.elementAt(k);
					val = Integer.parseInt(data);
					
					if(val < 1 | val > 12)
						throw new XDTimerServiceException.InvalidTimerMonthException();		
				}
			}
			if (!frequencySet && val != -1) {
				frequencySet = true;
			}
		}
		
		//check for the day of month property
		else if (newItem.getColumnDBName(i).equals("S_TMA_DAY_OF_MONTH")) 
		{
			//set the default value of variable val to -1
			int val = -1;
			//set the default value of variable value to null
			String value = null;
			//check if the day of month value has been modified or not
			hasValueChanged = hasValueChanged(OriginalItem, newItem, "S_TMA_DAY_OF_MONTH");
			if(hasValueChanged){
				//flag for if anything changed during modify
				if(!_hasAnyValueChangedDuringModify)
					_hasAnyValueChangedDuringModify = true;
				//check the value in the new item
				if(newItem.getStringValue(i) != null) {
					value = newItem.getStringValue(i);
				}
			}
			//it is not modified therefore check for the orginal value
			else if(OriginalItem.getStringValue(i) != null) {
				value = OriginalItem.getStringValue(i);
			}
						
			userData = new Vector();
			
			//if value is not null
			if(value != null){
				//get the tokenz (get the individual values of the day of month seperated by comma(,) or hypen (-)) 
				userData = getTokens(value);
				
				//if no value present in the vector
				if (userData.size() <= 0) throw new XDTimerServiceException.InvalidTimerDayOfMonthException();
				
				//get the individual values of the vector and do the day of month validation
				for (int k = 0; k < userData.size(); k++) {
					String data = (String) userData.elementAt(k);
					val = Integer.parseInt(data);
					
					if(val < 1 | val > 31)
						throw new XDTimerServiceException.InvalidTimerDayOfMonthException();		
				}
			}
			
			if (!frequencySet && val != -1) {
				frequencySet = true;
			}
		}
		
		//check for the day of week property
		else if (newItem.getColumnDBName(i).equals("S_TMA_DAY_OF_WEEK")) 
		{
			
			//set the default value of variable val to -1
			int val = -1;
			//set the default value of variable value to null
			String value = null;
			//check if the day of week value has been modified or not
			hasValueChanged = hasValueChanged(OriginalItem, newItem, "S_TMA_DAY_OF_WEEK");
			if(hasValueChanged){
				//flag for if anything changed during modify
				if(!_hasAnyValueChangedDuringModify)
					_hasAnyValueChangedDuringModify = true;
				//check the value in the new item
				if(newItem.getStringValue(i) != null) {
					value = newItem.getStringValue(i);
				}
			}
			//it is not modified therefore check for the orginal value
			else if(OriginalItem.getStringValue(i) != null) {
				value = OriginalItem.getStringValue(i);
			}
						
			userData = new Vector();
			
			//if value is not null
			if(value != null){
				//get the tokenz (get the individual values of the day of week seperated by comma(,) or hypen (-)) 
				userData = getTokens(value);
				
				//if no value present in the vector
				if (userData.size() <= 0) throw new XDTimerServiceException.InvalidTimerDayOfWeekException();
				
				//get the individual values of the vector and do the day of week validation
				for (int k = 0; k < userData.size(); k++) {
					String data = (String) userData.elementAt(k);
					val = Integer.parseInt(data);
					
					if(val < 1 | val > 7)
						throw new XDTimerServiceException.InvalidTimerDayOfWeekException();		
				}
			}
			
			if (!frequencySet && val != -1) {
				frequencySet = true;
			}
		}
		
		//check for the hour property
		else if (newItem.getColumnDBName(i).equals("S_TMA_HOUR")) 
		{
			
			//set the default value of variable val to -1
			int val = -1;
			//set the default value of variable value to null
			String value = null;
			//check if the hour value has been modified or not
			hasValueChanged = hasValueChanged(OriginalItem, newItem, "S_TMA_HOUR");
			if(hasValueChanged){
				//flag for if anything changed during modify
				if(!_hasAnyValueChangedDuringModify)
					_hasAnyValueChangedDuringModify = true;
				//check the value in the new item
				if(newItem.getStringValue(i) != null) {
					value = newItem.getStringValue(i);
				}
			}
			//it is not modified therefore check for the orginal value
			else if(OriginalItem.getStringValue(i) != null) {
				value = OriginalItem.getStringValue(i);
			}
						
			userData = new Vector();
		
			//if value is not null
			if(value != null){
				//get the tokenz (get the individual values of the hours seperated by comma(,) or hypen (-)) 
					userData = getTokens(value);
				
				//if no value present in the vector
				if (userData.size() <= 0) throw new XDTimerServiceException.InvalidTimerHourException();
				
				//get the individual values of the vector and do the hour validation
				for (int k = 0; k < userData.size(); k++) {
					String data = (String) userData.elementAt(k);
					val = Integer.parseInt(data);
					
					if(val < 0 | val > 23)
						throw new XDTimerServiceException.InvalidTimerHourException();		
				}
			}
			
			if (!frequencySet && val != -1) {
					frequencySet = true;
			}
		}	
		
		//check for the minute property
		else if (newItem.getColumnDBName(i).equals("S_TMA_MINUTE")) 
		{
		
			//set the default value of variable val to -1
			int val = -1;
			//set the default value of variable value to null
			String value = null;
			//check if the minute value has been modified or not
			hasValueChanged = hasValueChanged(OriginalItem, newItem, "S_TMA_MINUTE");
			if(hasValueChanged){
				//flag for if anything changed during modify
				if(!_hasAnyValueChangedDuringModify)
					_hasAnyValueChangedDuringModify = true;
				//check the value in the new item
				if(newItem.getStringValue(i) != null) {
					value = newItem.getStringValue(i);
				}
			}
			//it is not modified therefore check for the orginal value
			else if(OriginalItem.getStringValue(i) != null) {
				value = OriginalItem.getStringValue(i);
			}
						
			userData = new Vector();
			
			//if value is not null
			if(value != null){
				//get the tokenz (get the individual values of the minutes seperated by comma(,) or hypen (-)) 
				userData = getTokens(value);
	
				//if no value present in the vector
				if (userData.size() <= 0) throw new XDTimerServiceException.InvalidTimerMinuteException();
				
				//get the individual values of the vector and do the minute validation
				for (int k = 0; k < userData.size(); k++) {
					String data = (String) userData.elementAt(k);
					
					val = Integer.parseInt(data);
					
					if(val < 0 | val > 59)
						throw new XDTimerServiceException.InvalidTimerMinuteException();
				}
			}
			
			if (!frequencySet && val != -1) {
				frequencySet = true;
			}
		}
		
		else if (newItem.getColumnDBName(i).equals("S_TMA_FILE")) {
			// Unlike the schedule columns, a changed file is taken even when it is null, so
			// clearing it can leave only the script pointer set.
			hasValueChanged = hasValueChanged(OriginalItem, newItem, "S_TMA_FILE");
			if(hasValueChanged ){
				//flag for if anything changed during modify
				if(!_hasAnyValueChangedDuringModify)
					_hasAnyValueChangedDuringModify = true;
				timerFile = newItem.getStringValue(i);
			}
			//it is not modified therefore check for the orginal value
			else if(OriginalItem.getStringValue(i) != null) {
				timerFile = OriginalItem.getStringValue(i);
			}
			
		} else if (newItem.getColumnDBName(i).equals("S_TMA_STATUS")) {
			// The status is collected and counts as a change, but it is not validated here.
			hasValueChanged = hasValueChanged(OriginalItem, newItem, "S_TMA_STATUS");
			if(hasValueChanged ){
				//flag for if anything changed during modify
				if(!_hasAnyValueChangedDuringModify)
					_hasAnyValueChangedDuringModify = true;
				timerStatus = newItem.getStringValue(i);
			}
			//it is not modified therefore check for the orginal value
			else if(OriginalItem.getStringValue(i) != null) {
				timerStatus = OriginalItem.getStringValue(i);
			}			
		} else if(newItem.getColumnDBName(i).equals("S_TMA_SCR_ID") ) {
			hasValueChanged = hasValueChanged(OriginalItem, newItem, "S_TMA_SCR_ID");
			if(hasValueChanged ){
				//flag for if anything changed during modify
				if(!_hasAnyValueChangedDuringModify)
					_hasAnyValueChangedDuringModify = true;
					pointerToScript = newItem.getStringValue(i);
			}
			//it is not modified therefore check for the orginal value
			else if(OriginalItem.getStringValue(i) != null) {
				pointerToScript = OriginalItem.getStringValue(i);
			}
		}

		if (newItem.getColumnDBName(i).equals("S_TMA_START_TIME")) {
			
			hasValueChanged = hasValueChanged(OriginalItem, newItem,
							"S_TMA_START_TIME");
			if(hasValueChanged){
				//flag for if anything changed during modify
				if(!_hasAnyValueChangedDuringModify)
					_hasAnyValueChangedDuringModify = true;
				if(newItem.getStringValue(i) != null) {
					startEventDateTime = newItem.getXDValue(i).getDate();	
				}
			}
			//it is not modified therefore check for the orginal value
			else if(OriginalItem.getStringValue(i) != null) {
				startEventDateTime = OriginalItem.getXDValue(i).getDate();
			}
		}

		if (newItem.getColumnDBName(i).equals("S_TMA_END_TIME")) {
			
			hasValueChanged = hasValueChanged(OriginalItem, newItem,
							"S_TMA_END_TIME");
			if(hasValueChanged){
				//flag for if anything changed during modify
				if(!_hasAnyValueChangedDuringModify)
					_hasAnyValueChangedDuringModify = true;
				if(newItem.getStringValue(i) != null) {
					endEventDateTime = newItem.getXDValue(i).getDate();
				}
			}
			//it is not modified therefore check for the orginal value
			else if(OriginalItem.getStringValue(i) != null) {
				endEventDateTime = OriginalItem.getXDValue(i).getDate();	
			}		
		}

		// The merged start and end times, taken from the new item or the original one, must still
		// be in order.
		if(startEventDateTime != null && endEventDateTime != null) {
			if(endEventDateTime.before(startEventDateTime))
					throw new XDTimerServiceException.EndEventDateTimeLessThanStartEventDateTimeException();
		}

		if (userData != null)
			userData = null;

	}
	// These rules are checked against the merged values, so an item whose stored fields already
	// hold a file can be kept by leaving that field unchanged.
	if (!frequencySet) {
		throw new XDTimerServiceException.NoFrequencySetException();
	}
	if (timerFile != null && pointerToScript != null) {
		throw new XDTimerServiceException.EnterOneOfTheTwoException();
	}
	if (timerFile == null && pointerToScript == null) {
		throw  new XDTimerServiceException.EnterEitherOfTheTwoException();
	}
	return;
}

/**
 * Sends "user::database::INSERT,timerName" to the timer server after the row is stored. For
 * example user "bob" on database "main" with timer "t1" gives "bob::main::INSERT,t1".
 */
public void afterDBInsert(XDCFConnection thisConnection, XDItem newItem) throws XDException 
{

	//setting default value for the string values to null
	String dbLabel = null;
	String userName = null;
	dbLabel = thisConnection.getDBLabel();
	
	//get the user name from connection 
	XDUser user = thisConnection.getXDUser();
	
	userName = user.getLabel();
	//frame the operation string to be passed to the client
	_operation = new StringBuffer().append(userName).append("::")
									.toString();
	_operation = new StringBuffer().append(_operation).append(dbLabel)
									.append("::").toString();
	_operation = new StringBuffer().append(_operation).append("INSERT")
									.toString();
	
	//get the timer name
	XDForm frm = newItem.getXDForm();
	XDFormProperty propName = frm.getXDFormPropertyByDBName("S_TMA_NAME");

	// The timer name is read before connecting, because runClient adds it to the message.
	_agentName = newItem.getStringValue(propName);

	connectToTimerServer();

}

public void afterDBModify(XDCFConnection thisConnection,
							XDItem OriginalItem, XDItem newItem	)	throws XDException 
{
	//setting default value for the string values to null
	String dbLabel = null;
	String userName = null;
	
	//get the database name of the connection
	dbLabel = thisConnection.getDBLabel();
	//get the username of the connection
	XDUser user = thisConnection.getXDUser();
	userName = user.getLabel();
	newItem.getXDForm();
	String strStartValue = (String) getPropValue(newItem,
													"S_TMA_START_TIME");
	String strLastValue = (String) getPropValue(newItem,
													"S_TMA_LAST_TIME");

	// The server is told only when a field changed during this modify, or when the timer has
	// neither a start time nor a last time.
	if (_hasAnyValueChangedDuringModify
			|| (strLastValue == null && strStartValue == null)) {
		_operation = new StringBuffer().append(userName).append("::")
										.toString();
		_operation = new StringBuffer().append(_operation)
										.append(dbLabel).append("::").toString();
		_operation = new StringBuffer().append(_operation).append("MODIFY")
										.toString();
		XDForm frm = newItem.getXDForm();
		XDFormProperty propName = frm.getXDFormPropertyByDBName("S_TMA_NAME");
		
		// Uses the new name when it was changed and the stored name otherwise, so the server gets
		// the current name.
		if (newItem.isValueModified(propName))
			_agentName = newItem.getStringValue(propName);
		else {
			XDForm origForm = OriginalItem.getXDForm();
			XDFormProperty timerNameProp =  origForm.getXDFormPropertyByDBName("S_TMA_NAME");
			_agentName = OriginalItem.getStringValue(timerNameProp);
		}
		connectToTimerServer();
	}

}

/**
 * On delete the name comes from the original item, since that is the only record of the removed
 * row.
 */
public void afterDBDelete(XDCFConnection thisConnection,
							XDItem OriginalItem, XDItem newItem)
	throws XDException 
{
	
	//setting default value for the string values to null
	String dbLabel = null;
	String userName = null;
	//get the database name of the connection
	dbLabel = thisConnection.getDBLabel();
	//get the username of the connection
	XDUser user = thisConnection.getXDUser();
	userName = user.getLabel();
	//frame the operation string to be passed to the client
	_operation = new StringBuffer().append( userName ).append("::").toString();
	_operation = new StringBuffer().append( _operation ).append( dbLabel ).append("::").toString();
	_operation = new StringBuffer().append( _operation ).append( "DELETE" ).toString();

	//get the timer name
	XDForm frm = OriginalItem.getXDForm();
	XDFormProperty propName = frm.getXDFormPropertyByDBName("S_TMA_NAME");
	_agentName = OriginalItem.getStringValue(propName);
	connectToTimerServer();
}

/**
 * Returns the numbers in a schedule string as separate strings: commas separate entries and a
 * hyphen separates the two ends of a range. For example " 1, 3-5 " gives ["1", "3", "5"]. Both
 * ends of a range are returned but not their order, so "5-3" passes the same checks as "3-5". An
 * empty vector means the string was malformed, and every caller treats that as an invalid value.
 */
public Vector getTokens(String property) {
	
	// The property must not be null, and callers only pass non-null values. A value made only of
	// spaces gives an empty vector.
	property = property.trim();
	
	// Spaces are removed before the separator checks, so "1 ,,2" is caught as ",," and not read as
	// two entries.
	property = removeTimeStringSpaces(property);

	//vector to store the individual value
	Vector vec = new Vector();
	Vector finalvec = new Vector();
	
	//ignoring if hypen(-) or comma(,) are given at wrong position
		if((property.startsWith("-") || property.endsWith("-") || property.startsWith(",") || property.endsWith(",")) ){
			return finalvec;
		}
			
		// A leading or trailing separator has already been rejected, so a ',' or '-' here is never
		// the last character and charAt(i+1) stays within the string. Two separators side by side,
		// such as ",," or "-,", reject the whole value.
		for (int i = 0; i < property.length(); i++) {
			
			if(property.charAt(i) ==',') {
					if(property.charAt(i+1) == '-') {
						return finalvec;
					}
					else if(property.charAt(i+1) == ',') {
						return finalvec;
					}
					
				} else if (property.charAt(i) == '-') {
						if(property.charAt(i+1) ==  ',') {
							return finalvec;
						}
						else if(property.charAt(i+1) == '-') {
							return finalvec;
						}
				
				}	
			}

			//take the values seperated by comma and store it inside the vector vec
			StringTokenizer stokens = new StringTokenizer(property, ",");
	
			while (stokens.hasMoreTokens()) {
				//remove any starting and ending whitespace on nextToken
				String str = stokens.nextToken();
				str = str.trim();
				
				vec.addElement(str);
			}
	
			for (int i = 0; i < vec.size(); i++) {
			
				//split each value at the hypen(-)
				StringTokenizer finaltokens = new StringTokenizer((String) vec.elementAt(i), "-");
			
				while (finaltokens.hasMoreTokens()) {
					//remove any starting and ending whitespace on nextToken
					//and store the value in the vector finalvec
					String str = finaltokens.nextToken();
					str = str.trim();
					finalvec.addElement(str);
				}
		
			}
			return finalvec;
}

//Function to remove spaces in given string
private String removeTimeStringSpaces(String timeString) {
		
	String finalTimeString = "";
	
	if(timeString == null) return null;
	
	timeString = timeString.trim();
	
	int index = timeString.indexOf(" ");
	while(index >= 0) {
		String str = timeString.substring(0,index);
		
		finalTimeString = finalTimeString + str;
		// The substring keeps the space at the front, and trim drops it, so each pass shortens the
		// string and the loop ends.
		timeString = timeString.substring(index);
		timeString = timeString.trim();
		index = timeString.indexOf(" ");
	}
	//Now extract the last string(which had no spaces)
	finalTimeString = finalTimeString + timeString;
	return finalTimeString.trim();
}

/**
 * An IOException from the server call is only printed, so a failed notification never undoes or
 * blocks the database change.
 */
public void connectToTimerServer()	{
	
		try {
			runClient();
		} catch (IOException ie ) { 
			ie.printStackTrace();
		}
	
	}

/**
 * The config path is SERVER_ROOT/admin/configs/timeragents.cfg. If reading it fails, the error is
 * printed and the URL and server type keep their earlier values, which are null on the first call.
 */
public void readCfgFile() {
	String cfgPath = AppServerHook.getServerConfig().getConfig("SERVER_ROOT");
	cfgPath = new StringBuffer().append(cfgPath).append( File.separator ).append("admin").append( File.separator ).append("configs").append( File.separator ).append("timeragents.cfg").toString();
	
	try{
		TimerCfg cfg = new TimerCfg(cfgPath);
		_sServerUrl = cfg.getStringValue("SERVER_URL");
		_j2eeServer = cfg.getStringValue("SERVER_TYPE");
		
	} catch (Exception e) {
		e.printStackTrace();
	}
	
}

/**
 * The config file is read again on every call, so changes to the URL or server type apply to the
 * next message. The driver is loaded by name. If that class cannot be found or created, nothing is
 * sent and no error is reported.
 */
public void runClient() throws IOException {
	
	TimerServiceDriver timerDriver;
	Class driver;
	
	try {
		readCfgFile();
		// The message is the operation string, a comma, then the timer name.
		String mesg = new StringBuffer().append( _operation ).append( "," ).append( _agentName ).toString();  
		driver = Class.forName( "com.i2.explore.jaguar.tsapiimp.TimerServiceDriverImp" );
		timerDriver = (TimerServiceDriver)driver.newInstance();
		
		//create connection and send mesg to server
		TimerServiceConnection tsConnection = timerDriver.createTimerServiceConnection(_sServerUrl, _j2eeServer);
		tsConnection.initiateTimerService(mesg);
	} catch(ClassNotFoundException ce) {
		// driver not available; nothing is sent
	} catch(InstantiationException ie) {
		// driver not available; nothing is sent
	} catch(IllegalAccessException ia) {
		// driver not available; nothing is sent
	}

}

//server type of the j2ee server
private String _j2eeServer		= null;
//String to store URL values
private String _sServerUrl		= null;
//variable to store the operation string
private String _operation 		= null;
//Store the agent name
private String _agentName 		= null;
//status flag for checking if anything has been changed during modify
private boolean _hasAnyValueChangedDuringModify = false;
}
