/*
 * Return codes for the pool methods: 0 means success and 1 means failure.
 */
package com.solvodor.iclient.platformplugin.sharevariable.logic;

public class ReturnCode {

    public static final int RET_SUCCESS = 0;

    public static final int RET_FAILED = 1;
}
