/* Stand-in for the handheld link library (not to be had here): see the README. */
package com.ti.et.education.commproxy.exceptions;

/** A failed exchange with a node; the message is an error key. */
public class NodeCommException extends Exception {
    private static final long serialVersionUID = 1L;

    public NodeCommException(String msg) {
        super(msg);
    }

    public String getMsg() {
        return getMessage();
    }
}
