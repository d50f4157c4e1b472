/*
 * Stand-in of the host's toolbar area that views add their toolbar to (IPPluginView.addToToolBar).
 */
package com.st.microxplorer.plugin;

import javax.swing.JToolBar;

public interface IPluginToolBar {

	void addCustomToolBar(JToolBar toolBar, int position);
}
