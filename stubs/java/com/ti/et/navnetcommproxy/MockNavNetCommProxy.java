/* Stand-in for the handheld link library (not to be had here): see the README. */
package com.ti.et.navnetcommproxy;

/** A link that the program treats as a mock: it gives the dummy screen size. */
public class MockNavNetCommProxy extends NavNetCommProxy {
}
