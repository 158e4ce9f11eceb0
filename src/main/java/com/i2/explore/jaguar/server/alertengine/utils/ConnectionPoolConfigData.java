package com.i2.explore.jaguar.server.alertengine.utils;

/**
 * Class to store the mapping between a single datasource label and the details
 */

class ConnectionPoolConfigData 
{
	String _dblabel ;  // database label
	String _serverURL; // database server URL
	String _userName; // UserName of the admin user
	String _password; // Password for the admin user
	/**
	 * Both sizes stay 0 until set, and the fields are package-visible with no checks.
	 */
	int _minSize;
	int _maxSize;
}
