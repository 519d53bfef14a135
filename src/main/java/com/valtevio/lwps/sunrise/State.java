/*
 * Lifecycle of an Item; only DEAD makes isAlive false.
 */
package com.valtevio.lwps.sunrise;

public enum State {
	ALIVE,DYING,DEAD,RUNNING
};
