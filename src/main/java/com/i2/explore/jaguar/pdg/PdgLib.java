package com.i2.explore.jaguar.pdg;

/**
 * This is the library class for PDG. This class provides methods which can be
 * used from within an extractor program.
 *
 * 
 */

public class PdgLib {

  static final String EQUAL         = "=";
  static final String NOT_EQUAL     = "!=";
  static final String GREATER       = ">";
  static final String LESSER        = "<";
  static final String GREATER_EQUAL = ">=";
  static final String LESSER_EQUAL  = "<=";
  static final String BETWEEN       = "BETWEEN";
  static final String LIKE          = "LIKE";
  static final String NOT_LIKE      = "NOT LIKE";

  /**
   * Default public constructor.
   */
  public PdgLib() {
  }

  /**
   * Returns true if the passed value is a NULL string, For a PDG extractor the
   * value of null string will be "@".
   *
   * @param val
   * @return
   */
  boolean isNull(Object val) {
    // Only a String equal to "@" counts as null. A Java null or any other type returns false.
    if (val instanceof String) {
      if (val.equals("@")) {
        return true;
      } else
        return false;
    } else
      return false;
  }

  /**
   * Checks if the value passed is a null string, if yes it will return the
   * default value if passed else it will return the value itself.
   *
   * @param value
   * @param defaultValue
   * @return
   */ 
  String replaceNullWithDefault(String value, String defaultValue) {
    if (isNull(value))
      return defaultValue;
    else
      return value;
  }

  /**
   * Returns a part of the passed value. The value is returned unchanged if both
   * the starting position and the no of characters are negative. With a
   * negative starting position a numeric value is rounded to noOfChars
   * decimals, any other value is cut to its first noOfChars characters.
   *
   * @param value
   * @param from
   * @param noOfChars
   * @return
   */
  String getSubstring(String value, int from, int noOfChars) {
    // Both negative means no cut at all. This is checked first so the single-negative branches
    // below never see that case.
    if (from < 0 && noOfChars < 0) {
      return value;
    } 
    else if (from < 0) {
      // Example: "3.14159" with noOfChars 2 is scaled by 100 to 314.159, rounded to 314 and
      // divided back to give "3.14".
      try { // round the value if it is numeric
        Double f = new Double(value);
        double multiplier = Math.pow(10, noOfChars);
        long longVal =  Math.round(f.doubleValue() * multiplier);
        return  java.math.BigDecimal.valueOf(longVal/multiplier).toPlainString();
        
      } 
      catch (NumberFormatException nfe) {  // not numeric: keep the leading characters
        // Example: "ABCDE" with noOfChars 2 gives "AB". A shorter value is returned whole.
        if (value.length() > noOfChars)
          return value.substring(0, noOfChars);
        else
          return value;
      }
    } 
    else if (noOfChars < 0) {
      // Example: "ABCDE" from 2 gives "CDE". When from is at or past the end, the result is null,
      // not an empty string.
      if (value.length() > from)
        return value.substring(from);
      else
        return null;
    } 
    else if (from > 0 && noOfChars > 0) {
      // Example: "ABCDEF" from 1 with 3 characters gives "BCD". If the range runs past the end,
      // the tail from "from" is returned instead.
      if (value.length() > from) {
        if (value.length() > from + noOfChars)
          return value.substring(from, from + noOfChars);
        else
          return value.substring(from);
      } 
      else
        return null;
    }
    else {
      // Reached when from or noOfChars is zero and the other is not negative, so a zero leaves the
      // value uncut.
      return value;
    }
  }

  /**
   * This function compares a given value to another value based on the passed relational operator.
   *
   * @param finalStringVal
   * @param relationalOp
   * @param comparedValue
   * @return true if the condition holds
   */
  boolean handleValueBasedConditions(String finalStringVal,
      String relationalOp, String comparedValue) {

    // relationalOp must not be null. An operator matching none of the constants yields false.
    if (relationalOp.equals(EQUAL) && isEqual(finalStringVal, comparedValue))
      return true;
    if (relationalOp.equals(NOT_EQUAL) && isNotEqual(finalStringVal, comparedValue))
      return true;
    if (relationalOp.equals(GREATER) && isGreater(finalStringVal, comparedValue))
      return true;
    if (relationalOp.equals(LESSER) && isLesser(finalStringVal, comparedValue))
      return true;
    if(relationalOp.equals(GREATER_EQUAL)) {
      if(isGreaterOrEqual(finalStringVal, comparedValue)) {
        return true;
      }
    }
    if(relationalOp.equals(LESSER_EQUAL)) {
      if(isLesserOrEqual(finalStringVal, comparedValue)){
        return true;
      }
    }
    if(relationalOp.equals(BETWEEN)) {
      if(isBetween(finalStringVal, comparedValue)) {
        return true;
      }
    }
    if(relationalOp.equals(LIKE)) {
      if(isLike(finalStringVal, comparedValue)) {
        return true;
      }
    }
    if(relationalOp.equals(NOT_LIKE)) {
      if(isNotLike(finalStringVal, comparedValue)) {
        return true;
      }
    }
    return false;
  }

  boolean isEqual(String value, String compValue) {
    if (value.equals(compValue))
      return true;
    else return false;
  }

  boolean isNotEqual(String value, String compValue) {
    if (!value.equals(compValue))
      return true;
    else return false;
  }

  boolean isGreater(String value, String compValue) {
    int val = 0;
    int compVal = 0;
    // Both sides must parse as int. Any non-integer input, such as "1.5" or "@", makes the test
    // false, so isGreater and isLesser can both be false.
    try {
      val = Integer.parseInt(value);
      compVal = Integer.parseInt(compValue);
      return (val > compVal ? true : false);
    } 
    catch (NumberFormatException nfe) {
    }
    return false;
  }

  boolean isLesser(String value, String compValue) {
    int val = 0;
    int compVal = 0;
    try {
      val = Integer.parseInt(value);
      compVal = Integer.parseInt(compValue);
      return (val < compVal ? true : false);
    } 
    catch (NumberFormatException nfe) {
    }
    return false;
  }

  boolean isGreaterOrEqual(String value, String compValue) {
    int val = 0;
    int compVal = 0;
    try {
      val = Integer.parseInt(value);
      compVal = Integer.parseInt(compValue);
      return (val >= compVal ? true : false);
    } 
    catch (NumberFormatException nfe) {
    }
    return false;
  }
  boolean isLesserOrEqual(String value, String compValue) {
    int val = 0;
    int compVal = 0;
    try {
      val = Integer.parseInt(value);
      compVal = Integer.parseInt(compValue);
      return (val <= compVal ? true : false);
    } 
    catch (NumberFormatException nfe) {
    }
    return false;
  }

  boolean isBetween(String value, String compValue) {
    int val = 0;
    int compFromInt = 0;
    int compToInt =0;
    // compValue must be "from,to" with a comma, e.g. "10, 20". The bounds are trimmed and
    // inclusive, so 10 and 20 both match. Without a comma, substring throws.
    String compFrom = (compValue.substring(0,compValue.indexOf(","))).trim();
    String compTo = (compValue.substring(compValue.indexOf(",")+1)).trim();
    try {
      val = Integer.parseInt(value);
      compFromInt = Integer.parseInt(compFrom);
      compToInt = Integer.parseInt(compTo);
      return ((val >= compFromInt && val <= compToInt) ? true : false);
    } 
    catch (NumberFormatException nfe) {
    }
    return false;
  }

  boolean isLike(String value, String compValue) {
    // This is a plain prefix test with no wildcards: "ABC" is like "AB", but "XAB" is not.
    return (value.startsWith(compValue) ? true : false);
  }

  boolean isNotLike(String value, String compValue) {
    return (!value.startsWith(compValue) ? true : false);
  }


}
