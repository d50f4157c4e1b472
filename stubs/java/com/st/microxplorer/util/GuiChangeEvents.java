/*
 * Stand-in of the host's marker interface for GUI event listeners (BlockDiagram).
 */
package com.st.microxplorer.util;

public interface GuiChangeEvents {
}
