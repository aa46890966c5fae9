package com.jalmetor.common;

/**
 * Binding variable ids of the example's layout, as the data-binding generator would write them.
 */
public class BR {
    public static final int _all = 0;
    public static final int viewModel = 1;
}
