/*
 * Holds the four raw lines of one test-script block, each still carrying its "Key=" prefix. A
 * field left null means its key was absent, which makes TimerService skip the case.
 */
package com.i2.explore.jaguar.timer;

public class TimerTestData
{
	private String _testCase = null;
	private String _systemDate = null;
	private String _systemTimeZone = null;
	private String _timeString = null;

	public void setTestCase(String testCase){this._testCase = testCase;}
	public String getTestCase(){return this._testCase;}

	public void setSystemDate(String systemDate){this._systemDate = systemDate;}
	public String getSystemDate(){return this._systemDate;}

	public void setTimeStr(String timeString){this._timeString = timeString;}
	public String getTimeString(){return this._timeString;}

	public void setSystemTimeZone(String systemTimeZone){this._systemTimeZone = systemTimeZone;}
	public String getSystemTimeZone(){return this._systemTimeZone;}



}
