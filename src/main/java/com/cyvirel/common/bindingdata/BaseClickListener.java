package com.cyvirel.common.bindingdata;

/**
 * Type of the eventHandler and viewModel variables of data_binding_layout.
 */
public interface BaseClickListener {
}
