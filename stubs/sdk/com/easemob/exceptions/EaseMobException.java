/*
 * Stand-in for the Easemob chat SDK (com.easemob.*), which no registry serves: the exception that
 * its calls throw.
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    public EaseMobException(String message) {
        super(message);
    }
}
