/* Stand-in for the handheld link library (not to be had here): see the README. */
package com.ti.et.education.commproxy;

/** A node's identity: equals, hashCode and toString. */
public interface INodeID {
}
