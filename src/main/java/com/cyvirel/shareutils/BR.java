/*
 * Ids are small ints; DataBinderMapperImpl maps them back to their names.
 */
package com.cyvirel.shareutils;

/**
 * Variable ids for data binding; _all (0) stands for every variable at once.
 */
public class BR {
  public static final int _all = 0;

  public static final int eventHandler = 1;
}
