/*
 * Stand-in of the host's colour settings that the view hands to the PeripheralTree.
 */
package com.st.microxplorer.plugin;

public interface IPluginColorsManager {
}
