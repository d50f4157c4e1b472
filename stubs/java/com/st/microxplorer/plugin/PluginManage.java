/*
 * Stand-in of the host's view registry, for IPPluginView.main and debugIpPlugin: shows the view in
 * the host window, loads the pending MCU file, then activates the view.
 */
package com.st.microxplorer.plugin;

import com.st.microxplorer.maingui.STM32CubeMX;

public class PluginManage {

	public static void addDebugPluginView(PluginView view) {
		STM32CubeMX window = STM32CubeMX.getWindow();
		view.parentPanel = window;
		view.addToToolBar(window);
		window.showView(view);
	}
}
