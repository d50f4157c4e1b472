/*
 * Drives the IP dialog panel that the generic plug-in builds for IPs of the sample MCU. It covers
 * Apply, OK, Cancel and window closing, refused values, rows that appear with their dependencies,
 * the advanced check box, the tabs and the configuration state. Each test loads the sample again
 * into the shared Mcu instance.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.plugins.ip.generic.GenericPlugin;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParameterProperty;
import com.st.microxplorer.plugins.ipmanager.gui.BlockDiagram;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;

import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.JDialog;

import org.junit.Before;
import org.junit.Test;

/** The IP dialog's panel as the block diagram builds it through the generic plug-in. */
public class MainPanelTest {

	private GenericPlugin plugin;

	@Before
	public void loadSample() throws Exception {
		plugin = new GenericPlugin();
		plugin.setIpMatch(".*");
		BlockDiagram diagram = new BlockDiagram(Mcu.getMcu(), Arrays.<IPUIPlugin>asList(plugin));
		Mcu.getMcu().load(new File("stubs/data/sample-mcu.xml"));
		plugin.setDiagram(diagram);
	}

	/**
	 * Prepares the plug-in with the Mcu, the IP and a fresh parent dialog; getUI then builds a new
	 * MainPanel over a new ParamManager. Other test classes reuse this helper.
	 */
	static MainPanel open(IPUIPlugin plugin, String ip) {
		plugin.setMcu(Mcu.getMcu());
		plugin.setIP(Mcu.getMcu().getIP(ip));
		plugin.setParent(new JDialog());
		return (MainPanel) plugin.getUI();
	}

	/**
	 * Searches the view's rows by parameter name; null means the parameter has no row in that
	 * view, as with a hidden dependent parameter.
	 */
	static ParameterProperty property(IpParametersView view, String name) {
		for (ParameterProperty p : view.properties)
			if (p.getName().equals(name))
				return p;
		return null;
	}

	@Test
	public void editedValueIsStoredInTheIpOnApply() {
		MainPanel panel = open(plugin, "USART2");
		IpParametersView view = panel.ipParametersTabs.get(0);
		property(view, "BaudRate").setValue("9600");
		panel.MainPanelActionApplyPerformed();

		assertEquals("9600", Mcu.getMcu().getIP("USART2").getParameterValue("BaudRate", null));
		assertEquals("Parameter Settings", panel.tabs.getTitleAt(0));
		assertEquals("User Constants", panel.tabs.getTitleAt(1));
	}

	@Test
	public void editOfAParameterWithoutDependencyListIsStored() {
		ParameterProperty parity = property(open(plugin, "USART2").ipParametersTabs.get(0), "Parity");
		// With no dependency list, the change is still stored; the displayed "Even" is stored as
		// its list value UART_PARITY_EVEN.
		parity.getCorrespondingParameter().setDependencies(null);
		parity.setValue("Even");

		assertEquals("UART_PARITY_EVEN", Mcu.getMcu().getIP("USART2").getParameterValue("Parity", null));
	}

	@Test
	public void updateRebuildsOneViewPerTab() {
		MainPanel panel = open(plugin, "ADC1");
		panel.update();

		assertEquals(2, panel.ipParametersTabs.size());
	}

	@Test
	public void closingTheWindowCancelsEveryTabOfTheLastOpening() {
		MainPanel first = open(plugin, "USART2");
		property(first.ipParametersTabs.get(0), "BaudRate").setValue("9600");
		// OK stores 9600 in the IP, so the later window close cannot undo it.
		first.MainPanelActionOKPerformed();
		// the block diagram opens the same dialog again with a new panel
		MainPanel panel = (MainPanel) plugin.getUI();
		panel.constantTab.table.addItem("X", "1");
		// Closing the window cancels the panel of the latest opening, which removes the constant
		// added to its tab.
		plugin.getParent().dispatchEvent(new WindowEvent(plugin.getParent(), WindowEvent.WINDOW_CLOSING));

		assertEquals("9600", Mcu.getMcu().getIP("USART2").getParameterValue("BaudRate", null));
		assertEquals(0, panel.constantTab.table.getRowCount());
	}

	@Test
	public void refusedValueGivesThePreviousOneBack() {
		IpParametersView view = open(plugin, "RCC").ipParametersTabs.get(0);
		ParameterProperty hse = property(view, "HSE_VALUE");
		// HSE_VALUE refuses 1, so both the row and the IP keep 8000000.
		hse.setValue("1");

		assertEquals("8000000", hse.getValue());
		assertEquals("8000000", Mcu.getMcu().getIP("RCC").getParameterValue("HSE_VALUE", null));
	}

	@Test
	public void dependentRowAppearsMarkedAndMissingDefaultIsMarked() {
		IpParametersView view = open(plugin, "USART2").ipParametersTabs.get(0);
		assertTrue(property(view, "WakeUpMethod").getDisplayName().trim().startsWith("!"));
		// ClockPolarity has no row until ClockOutput is enabled; after that its name starts with
		// '*'.
		assertEquals(null, property(view, "ClockPolarity"));

		property(view, "ClockOutput").setValue("Enable");

		assertTrue(property(view, "ClockPolarity").getDisplayName().trim().startsWith("*"));
	}

	@Test
	public void newViewFollowsTheSavedAdvancedCheckBox() {
		MainPanel panel = open(plugin, "USART2");
		panel.ipParametersTabs.get(0).getAdvancedParameterCbx().doClick();
		panel.MainPanelActionApplyPerformed();
		// Apply saves the ticked box and the choice outlives the view, so the finally block
		// unticks and applies again to leave USART2 as the next tests expect.
		try {
			IpParametersView view = new IpParametersView(panel.paramManager, "default");
			assertTrue(view.getAdvancedParameterCbx().isSelected());
			assertTrue(property(view, "OverSampling") != null);
		} finally {
			panel.ipParametersTabs.get(0).getAdvancedParameterCbx().doClick();
			panel.MainPanelActionApplyPerformed();
		}
	}

	@Test
	public void cancelPutsBackTheOpeningValues() {
		MainPanel panel = open(plugin, "USART2");
		property(panel.ipParametersTabs.get(0), "BaudRate").setValue("9600");
		panel.MainPanelActionCancelPerformed();

		// Cancel puts back the values of the opening, where BaudRate was not configured.
		assertFalse(Mcu.getMcu().getIP("USART2").isParameterConfigured("BaudRate"));
	}

	@Test
	public void secondTabAndErrorIcons() {
		MainPanel panel = open(plugin, "ADC1");
		assertEquals("Injected Conversion", panel.tabs.getTitleAt(1));
		assertEquals("the help page", "About", panel.tabs.getTitleAt(panel.tabs.getTabCount() - 1));
		// The sample's ADC1 holds 20 conversions, beyond the maximum of 16, so its state stays
		// Error until a valid count is applied.
		assertEquals("ADC1 holds a refused value", "Error", plugin.getConfigurationState());

		property(panel.ipParametersTabs.get(0), "NbrOfConversion").setValue("4");
		panel.MainPanelActionApplyPerformed();

		assertEquals("CONFIGURED", plugin.getConfigurationState());
	}

	/**
	 * Joins, depth first, the text of every button and label under the component, each followed by
	 * ';'.
	 */
	private static String texts(java.awt.Component c) {
		String text = c instanceof javax.swing.AbstractButton ? ((javax.swing.AbstractButton) c).getText() + ";"
				: c instanceof javax.swing.JLabel ? ((javax.swing.JLabel) c).getText() + ";" : "";
		if (c instanceof java.awt.Container)
			for (java.awt.Component child : ((java.awt.Container) c).getComponents())
				text += texts(child);
		return text;
	}

	@Test
	public void ipWithoutParametersShowsTheWarningAndOk() {
		String texts = texts(open(plugin, "NVIC"));
		assertTrue(texts.contains("Warning: This IP has no parameters to be configured."));
		// The trailing ';' ties OK to the end of one button or label text; an IP without
		// parameters gets no Apply button.
		assertTrue(texts.contains("OK;"));
		assertFalse(texts.contains("Apply;"));
	}
}
