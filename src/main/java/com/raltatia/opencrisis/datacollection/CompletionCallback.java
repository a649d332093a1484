package com.raltatia.opencrisis.datacollection;

/**
 * Used a callback to execute a function on completion of an operation
 */
public interface CompletionCallback {
	/**
	 * Signals completion only; it carries no result or error details.
	 */
	void onComplete();
}
