/*
 * String codes shared across the PDG package for truncation types, prefix or suffix position,
 * aggregate operations, component kinds, formula kinds, the null marker and case handling. The
 * fields are static but not final, so any assignment to one changes it for every reader.
 */
package com.i2.explore.jaguar.pdg;

/**
 * This class contains all the constants related to PDG.
 *
 */
class PDGConst {

  /**
   * The three truncation types: a single property, a whole component, or the full result.
   */
  public static String TRUNC_TYPE_PROPERTY         = "PROPERTY";

  public static String TRUNC_TYPE_COMPONENT        = "COMPONENT";

  public static String TRUNC_TYPE_FULL             = "FULL";

  public static String SUFFIX                      = "SUFFIX";

  public static String PREFIX                      = "PREFIX";

  /**
   * Aggregate operation names, compared as plain strings.
   */
  public static String OP_DISTINCT                 = "DISTINCT";

  public static String OP_AVG                      = "AVG";

  public static String OP_MIN                      = "MIN";

  public static String OP_MAX                      = "MAX";

  public static String OP_SUM                      = "SUM";

  public static String COMPONENT_DERIVED           = "DERIVED";

  public static String COMPONENT_SPECS             = "SPECS";

  /**
   * One- and two-letter codes for the formula kinds.
   */
  public static String FORMULA_ADD                 = "A";

  public static String FORMULA_MULTIPLY            = "M";

  public static String FORMULA_ADD_MULTIPLY        = "AF";

  public static String FORMULA_MULTIPLY_ADD        = "MF";

  /**
   * Same literal that PdgLib.isNull compares against to detect a null value.
   */
  public static String NULL                        = "@";

  /**
   * The case handling options, stored as their readable labels.
   */
  public static String UPPER_CASE                  = "Upper Case";

  public static String LOWER_CASE                  = "Lower Case";

  public static String RETAIN_CASE                 = "Retain Case";
}
