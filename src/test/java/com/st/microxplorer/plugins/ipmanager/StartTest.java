/*
 * Starts the application in debug mode with one plug-in class for the USART IPs, then checks the
 * state of each IP through its button's tooltip and the window title.
 */
package com.st.microxplorer.plugins.ipmanager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagementTest;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.PluginManagerTest;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class StartTest {

	@Test
	public void debugStartRegistersThePluginClassBeforeTheViewIsBuilt() throws Exception {
		IPPluginView.debugIpPlugin(new String[] { "stubs/data/sample-mcu.xml" }, PluginManagerTest.UartPlugin.class, "USART.*");
		// the host shows the view on the event thread, after the call returns
		SwingUtilities.invokeAndWait(() -> {
		});

		// Buttons are collected from the main window and keyed by IP name.
		Map<String, JButton> buttons = IpPluginManagementTest.buttons(STM32CubeMX.getWindow(), new HashMap<String, JButton>());
		// the generic plug-in, discovered in target/plugins/ip, serves the other IPs
		assertTrue(buttons.get("SPI1").getToolTipText().contains("correctly configured"));
		// ADC1 holds a value outside its allowed range, so its tooltip reports an error.
		assertTrue(buttons.get("ADC1").getToolTipText().contains("Error"));
		assertTrue(buttons.get("USART2").getToolTipText().contains("correctly configured"));
		// The unused I2C1 gets no button at all.
		assertFalse(buttons.containsKey("I2C1"));
		// ADC1's error also shows in the window title.
		assertTrue(STM32CubeMX.getWindow().getTitle().contains("configuration error"));
	}
}
