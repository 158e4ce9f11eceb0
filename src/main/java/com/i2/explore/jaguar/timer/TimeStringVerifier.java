package com.i2.explore.jaguar.timer;

import java.util.Vector;

/*
verify.. cases like ,4,5, or 1,,2,
2,4-5,6 ,,4*2
 */

/**
 * Class that parses the time string and verifies the time esp. for a single value
 */
public class TimeStringVerifier {
	static char validChars[] = {
		'0','1','2','3','4','5','6','7','8','9','-','*',','};

	private static String removePreHyphenComma(String expr) {
		// Throws on an empty string, because the first char is read before the length test.
		char ch = expr.charAt(0);
		// Drops leading non-digits: ",-3,4" becomes "3,4".
		while ((ch < '0' || ch > '9') && expr.length() > 0) {
			expr = expr.substring(1);
			if (expr.length() > 0)
				ch = expr.charAt(0);
		}
		return expr;
	}

	private static String removeTrailComma(String expr) {
		char ch = expr.charAt(expr.length()-1);
		while (ch == ',' && expr.length() > 0) {
			expr = expr.substring(0, expr.length()-1);
			if (expr.length() > 0)
				ch = expr.charAt(expr.length()-1);
		}
		return expr;
	}

	//Entry point for verifying the validity of a given string for a given calendar value 
	public static boolean isValidValue(String expr, int value) {

		// check for null if null vals sent.
		if (expr == null) {
			throw new NullPointerException("TimeStringVerifier : Null Values sent");
		}

		//trim
		expr = expr.trim();

		//if chars other than valid chars in expr then invalid
		int i;
		char ch;
		for (i = 0; i < expr.length(); i++) {
			ch = expr.charAt(i);
			int j = 0;
			for (j = 0; j < validChars.length; j++) {
				if (ch == validChars[j]) {
					break;
				}
			}
			if (j >= validChars.length) {
				return false;
			}
		}

		//Check if expr has * operator.
		if (expr.indexOf("*") != -1) {
			// Reached here means expr has astrick - then return true
			// only if astrick occurs at legal position
			if (expr.length() == 1) {
				return true;
			} else {
				return false;
			}
		}

		//By Here we have no astricks.

		//remove characters other than chars legal for chars  at pre i.e. chars legal for first expr
		if ( (i = expr.length()) > 0) {
			expr = removePreHyphenComma(expr);
		} else {
			return false;
		}
		//check for trailing commas
		if ( (i = expr.length()) > 0) {
			expr = removeTrailComma(expr);
		} else {
			return false;
		}

		//if the last character is a hyphen then take the upper bound of the range as Integer.MAX_VALUE
		if (expr.charAt(expr.length()-1)  ==  '-') {
			expr = expr +Integer.MAX_VALUE;
		} 
	    
		String num= "";
		Vector numValues = new Vector();
		Vector hyphenCommas = new Vector();

		for (i = 0; i < expr.length(); i++) {
			ch = expr.charAt(i);
			// Empty fields from repeated separators are skipped, and only a separator that ends a
			// number is kept, so "1,,2" reads as 1,2.
			if (ch == '-' || ch == ',') {
				if (!num.equals("") ) {
					numValues.addElement(num);
					num = "";
					hyphenCommas.addElement(new Character(ch));
				}
			}
			else {
				num = num + ch;
			}
		}

		if (!num.equals("")) numValues.addElement(num);

		hyphenCommas.trimToSize();
		numValues.trimToSize();

		//No hyphens or commas but only single number
		if (hyphenCommas.size() == 0 && numValues.size() >= 1) {
			try {
				if (Integer.parseInt((String)numValues.elementAt(0)) == value) {
					return true;
				}
				else {
					return false;
				}
			}
			catch (Exception e) {
				return false;
			}
		}

		int first;
		int sec;
		char charValue;
		
		// Each separator links only its two neighbouring numbers, so "1-3,5" tests 1-3 and then
		// 3,5.
		for (i = 0; i < hyphenCommas.size(); i++) {
			charValue = ((Character)hyphenCommas.elementAt(i)).charValue();
			try {
				first = Integer.parseInt((String)numValues.elementAt(i));
				sec = Integer.parseInt((String)numValues.elementAt(i +1));
			}
			catch (Exception e) {
				return false;
			}

			//Now verify the validity of the 2 time values
			if (charValue == '-') {
				// Ranges hold in either order: "10-3" matches 3 through 10.
				if ((value >= first && value <= sec)) {
					return true;
				}
				else if ((value >= sec && value <= first)) {
					return true;
				}
			}
			if (charValue == ',') {
				if (value == first || value == sec) {
					return true;
				}
			}
		}

		return false;
	}


	public static void main(String[] args){

		String timeExpr  = "1,3-10,22,25-50";
		int val = 30;
	}
}
