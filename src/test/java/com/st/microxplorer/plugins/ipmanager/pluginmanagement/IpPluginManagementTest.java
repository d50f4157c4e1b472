/*
 * Checks that the IP manager's block diagram shows a button for each used IP, enabled or not, with
 * a tooltip that follows the IP's plug-in state. Before each test a fresh application root
 * receives the generic plug-in jar from the build output under plugins/ip, and the
 * ipmanager.application.path property is pointed at that root. The management object then builds
 * its split pane. Each test loads an MCU file, refreshes the diagram and finds buttons by walking
 * the pane's component tree. PluginManagerTest reuses the static buttons helper.
 */
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.mcu.Mcu;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IpPluginManagementTest {

	/**
	 * JUnit creates a new root folder for every test and deletes it afterwards, so jars from one
	 * test never reach another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private IpPluginManagement management;

	/** The generic plug-in jar as the build lays it, in a fresh application folder. */
	@Before
	public void discoverGenericPlugin() throws Exception {
		File ipDir = tmp.newFolder("plugins", "ip");
		// The source path is relative to the working directory, so the build must already have
		// produced target/plugins/ip/generic.jar; if it has not, the copy throws and every test
		// fails in setup.
		Files.copy(new File("target/plugins/ip/generic.jar").toPath(), new File(ipDir, "generic.jar").toPath());
		// The property applies to the whole JVM and outlives the test, so each setup sets it
		// again; STM32CubeMX.getApplicationInstallationPath returns it when set.
		System.setProperty("ipmanager.application.path", tmp.getRoot().getPath());
		management = new IpPluginManagement(null);
		management.createSplitePane();
	}

	/**
	 * Walks the tree depth first and keys buttons by component name; unnamed buttons are skipped,
	 * and a later button with the same name replaces an earlier one. The map passed in is filled
	 * and returned, so callers pass a new empty HashMap.
	 */
	public static Map<String, JButton> buttons(Component c, Map<String, JButton> found) {
		if (c instanceof JButton && c.getName() != null)
			found.put(c.getName(), (JButton) c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				buttons(child, found);
		return found;
	}

	private Map<String, JButton> showDiagram(String mcuFile) throws Exception {
		// Mcu.getMcu() is static and shared by all tests, so each test loads its own file before
		// reading buttons.
		Mcu.getMcu().load(new File(mcuFile));
		management.updateAllDiagram();
		return buttons(management.getSplitePane(), new HashMap<String, JButton>());
	}

	@Test
	public void buttonsOfTheUsedIpsFollowTheirPluginState() throws Exception {
		// The only jar present is the generic one, whose pattern .* matches any IP.
		assertEquals(".*", IpPluginManagement.getListOfPluginIP().get(0).getIpMatch());
		Map<String, JButton> buttons = showDiagram("stubs/data/sample-mcu.xml");

		assertTrue(buttons.get("SPI1").isEnabled());
		assertTrue(buttons.get("SPI1").getToolTipText().contains("correctly configured"));
		assertTrue(buttons.get("TIM2").getToolTipText().contains("Click to configure TIM2. Some parameters are still not configured."));
		assertTrue(buttons.get("ADC1").getToolTipText().contains("Error: Some parameters still have wrong values"));
		assertTrue(buttons.get("FREERTOS").isEnabled());
		// The I2C1 button appears only once one of its modes is set, as
		// modeSetInTheTreeShowsTheIpButton shows.
		assertFalse("unused IPs are not shown", buttons.containsKey("I2C1"));
		assertFalse(buttons.containsKey("FATFS"));

		// The buttons are updated in place, so the map collected before this call already shows
		// the new Error state for GPIO.
		management.updateBtnsStatus(java.util.Collections.singletonMap("GPIO", "Error"));
		assertTrue(buttons.get("GPIO").getToolTipText().contains("Error: Some parameters still have wrong values"));
	}

	@Test
	public void withoutHalOnlyGpioIsEnabled() throws Exception {
		Map<String, JButton> buttons = showDiagram("stubs/data/small-mcu.xml");

		assertTrue(buttons.get("GPIO").isEnabled());
		// RCC has no button, although GPIO from the same group does.
		assertFalse("only GPIO is left in the System group", buttons.containsKey("RCC"));
		assertFalse(buttons.get("CEC").isEnabled());
		assertTrue(buttons.get("CEC").getToolTipText().contains("configuration not supported for SampleL0 family."));
	}
}
