/*
 * Callback with the outcome of an error report: a success flag and a message.
 */
package com.telvidex.foodtruckfinder;

interface ReportErrorListener {
	public void onErrorReported(boolean success,String msg);
}
