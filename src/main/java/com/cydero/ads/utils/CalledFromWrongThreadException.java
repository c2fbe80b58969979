package com.cydero.ads.utils;

/**
 * <h2>CalledFromWrongThreadException</h2>
 * <p>
 * A generic exception object for handling calls from the wrong thread.
 * </p>
 */
public class CalledFromWrongThreadException extends Exception { }
