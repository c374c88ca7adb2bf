/* Stand-in for the handheld link library (not to be had here): see the README. */
package com.ti.et.navnetcommproxy;

import com.ti.et.education.commproxy.INodeID;

/** A simulated handheld, named after its definition file. */
public class NavNetNodeID implements INodeID {
    private final String mName;

    public NavNetNodeID(String name) {
        mName = name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NavNetNodeID && mName.equals(((NavNetNodeID) obj).mName);
    }

    @Override
    public int hashCode() {
        return mName.hashCode();
    }

    @Override
    public String toString() {
        return mName;
    }
}
