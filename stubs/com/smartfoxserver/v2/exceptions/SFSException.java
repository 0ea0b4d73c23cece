/*
 * Stand-in for the game-server library's SFSException (not the real library).
 */
package com.smartfoxserver.v2.exceptions;

public class SFSException extends Exception {

    public SFSException(String message) {
        super(message);
    }
}
