/* Stand-in for the handheld link library (not to be had here): see the README. */
package com.ti.et.education.commproxy.exceptions;

public class NodeNotResponsiveException extends NodeCommException {
    private static final long serialVersionUID = 1L;

    public NodeNotResponsiveException(String msg) {
        super(msg);
    }
}
