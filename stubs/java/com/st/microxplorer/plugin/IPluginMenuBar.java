/*
 * Stand-in of the host's menu bar handed to views (IPPluginView.addToMenuBar adds nothing).
 */
package com.st.microxplorer.plugin;

public interface IPluginMenuBar {
}
