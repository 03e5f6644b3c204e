/*
 * Variable ids: vm is the only id that VmBinding.setVariable accepts.
 */
package com.bratano.veridoc;

/** Written by hand as the data binding compiler would: ids of the layouts' variables. */
public class BR {
    public static final int _all = 0;
    public static final int vm = 1;
}
