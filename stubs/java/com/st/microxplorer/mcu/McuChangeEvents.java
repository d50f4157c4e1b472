/*
 * Stand-in of the host's marker interface for listeners of the Mcu's events.
 */
package com.st.microxplorer.mcu;

public interface McuChangeEvents {
}
