/*
 * The ids are consecutive ints from 1, listed in name order; mappers use them as keys when turning
 * an id back into its variable name.
 */
package com.cyvirel.common;

/**
 * Variable ids for data binding; _all (0) stands for every variable at once.
 */
public class BR {
  public static final int _all = 0;
  
  public static final int cancelBtnVisible = 1;
  
  public static final int confirmBackground = 2;
  
  public static final int confirmTextColor = 3;
  
  public static final int content = 4;
  
  public static final int eventHandler = 5;
  
  public static final int viewModel = 6;
}
