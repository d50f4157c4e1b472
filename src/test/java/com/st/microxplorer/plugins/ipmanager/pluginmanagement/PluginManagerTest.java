/*
 * Tests how PluginManager discovers plug-in jars under a root's plugins/ip folder, and how
 * IpPluginManagement then uses those plug-ins for the diagram, the report, code inputs and
 * configuration dialogs. The jar helper builds each jar on the spot with only a Plugin.properties
 * descriptor whose class= names a class on this test's class path. The descriptor also gives
 * ipMatch= and sometimes category=. Two nested GenericPlugin subclasses give specific behaviour to
 * compare with the generic plug-in. Tests that go through IpPluginManagement set
 * ipmanager.application.path to the temporary root and load sample-mcu.xml into the shared
 * Mcu.getMcu().
 */
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.Chapter;
import com.lowagie.text.Paragraph;
import com.st.microxplorer.codegenerator.CodeInput;
import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.plugins.ip.generic.GenericPlugin;
import com.st.microxplorer.plugins.ipmanager.ReportTest;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PluginManagerTest {

	/** A plug-in specific to the USART IPs. */
	public static class UartPlugin extends GenericPlugin {
		/**
		 * Gives a fixed state whatever the IP's values are, so any IP this plug-in owns shows as
		 * correctly configured.
		 */
		@Override
		public String getConfigurationState() {
			return "CONFIGURED";
		}

		@Override
		public void getReport(Chapter chapter) {
			chapter.add(new Paragraph("UART plug-in report"));
		}

		@Override
		public void setSpecificCodeInput() {
			// Adds one template with empty data;
			// specificPluginWinsInDiagramAndReportAndGetsItsCodeInputs expects exactly one code
			// input for USART2 from it.
			addTemplate(new HashMap<String, List>(), "uart.ftl", "uart.c");
		}
	}

	/** A plug-in without a dialog of its own: the generic one takes its IP over. */
	public static class NoUiPlugin extends GenericPlugin {
		@Override
		public Component getUI() {
			// A null UI is the case where the generic plug-in's dialog is used for the IP.
			return null;
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A plug-in jar holding only its descriptor (null: no descriptor). */
	private File jar(String path, String name, String descriptor) throws Exception {
		// The path is relative to the temporary root, and the missing parent folders are created
		// first.
		File file = new File(tmp.getRoot(), path);
		file.getParentFile().mkdirs();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file))) {
			// Without a descriptor the jar's only entry is README. Otherwise the descriptor sits
			// under the plug-in's own name, e.g.
			// com/st/microxplorer/plugins/ip/uart/Plugin.properties.
			out.putNextEntry(new JarEntry(descriptor == null ? "README" : "com/st/microxplorer/plugins/ip/" + name + "/Plugin.properties"));
			// For a null descriptor this writes the text null into README; only the entry's name
			// matters. Closing the stream, which try-with-resources does, finishes the jar before
			// discovery reads it.
			out.write(String.valueOf(descriptor).getBytes("UTF-8"));
		}
		return file;
	}

	/**
	 * Gives one line per plug-in, name then pattern, e.g. "uart USART.*", so a test can check both
	 * order and content at once.
	 */
	private static List<String> names(List<IPUIPlugin> plugins) {
		List<String> names = new ArrayList<>();
		for (IPUIPlugin p : plugins)
			names.add(p.getName() + " " + p.getIpMatch());
		return names;
	}

	@Test
	public void releaseJarsLoadedSpecificFirstSkippingNoLoadAndBadJars() throws Exception {
		jar("plugins/ip/generic.jar", "generic", "class=" + GenericPlugin.class.getName() + "\nipMatch=.*");
		jar("plugins/ip/uart.jar", "uart", "class=" + UartPlugin.class.getName() + "\nipMatch=USART.*");
		jar("plugins/ip/spi.jar", "spi", "class=" + UartPlugin.class.getName() + "\nipMatch=SPI.*\ncategory=extra");
		jar("plugins/ip/nodescriptor.jar", "nodescriptor", null);
		jar("plugins/ip/notaplugin.jar", "notaplugin", "class=java.lang.Object\nipMatch=.*");
		PluginManager manager = new PluginManager();

		// Of the five jars only two load. spi carries category=extra, which is the category passed
		// here. The jar with no descriptor and the one naming java.lang.Object are skipped without
		// an exception. The specific uart plug-in comes before the catch-all generic one.
		List<IPUIPlugin> plugins = manager.discoverPlugins(this, false, tmp.getRoot().getPath(), "extra");
		List<String> found = names(plugins);
		assertEquals(2, found.size());
		assertEquals("uart USART.*", found.get(0));
		assertEquals("generic .*", found.get(1));
		// The same manager called again, with a different category, returns nothing, because both
		// jars were already loaded.
		assertTrue("a jar seen once is not loaded again", manager.discoverPlugins(this, false, tmp.getRoot().getPath(), "").isEmpty());
	}

	@Test
	public void debugModeLoadsTheExecutableJarOfEachPluginFolder() throws Exception {
		jar("plugins/ip/uart/target/uart-1.0-executable.jar", "uart", "class=" + UartPlugin.class.getName() + "\nipMatch=USART2-1.0");
		jar("plugins/ip/spi/target/spi-1.0.jar", "spi", "class=" + UartPlugin.class.getName());
		new File(tmp.getRoot(), "plugins/ip/notes.txt").createNewFile();

		List<String> found = names(new PluginManager().discoverPlugins(this, true, tmp.getRoot().getPath(), ""));
		assertEquals(1, found.size());
		assertEquals("uart USART2-1.0", found.get(0));
	}

	@Test
	public void specificPluginWinsInDiagramAndReportAndGetsItsCodeInputs() throws Exception {
		jar("plugins/ip/generic.jar", "generic", "class=" + GenericPlugin.class.getName() + "\nipMatch=.*");
		// Java unescaping and then Properties unescaping turn this into the pattern USART2-1\..*,
		// a literal dot after USART2-1.
		jar("plugins/ip/uart.jar", "uart", "class=" + UartPlugin.class.getName() + "\nipMatch=USART2-1\\\\..*");
		System.setProperty("ipmanager.application.path", tmp.getRoot().getPath());
		IpPluginManagement management = new IpPluginManagement(null);
		management.createSplitePane();
		Mcu.getMcu().load(new File("stubs/data/sample-mcu.xml"));
		management.updateAllDiagram();

		Map<String, JButton> buttons = IpPluginManagementTest.buttons(management.getSplitePane(), new HashMap<String, JButton>());
		// the generic plug-in would say Error: WakeUpMethod has no value
		assertTrue(buttons.get("USART2").getToolTipText().contains("correctly configured"));
		// The ready flags were set while the diagram was refreshed: USART2 from its plug-in's
		// fixed state, and ADC1 from its error state.
		assertTrue(Mcu.getMcu().getIP("USART2").isReadyForCodeGeneration());
		assertFalse(Mcu.getMcu().getIP("ADC1").isReadyForCodeGeneration());
		assertTrue("a used SYS is always ready", Mcu.getMcu().getIP("SYS").isReadyForCodeGeneration());

		// The UART paragraph comes from the specific plug-in's getReport, while SPI1, left to the
		// generic plug-in, still gets a heading line of its own.
		String report = ReportTest.report();
		assertTrue(report.contains("UART plug-in report"));
		assertTrue(report.contains(". SPI1\n"));

		management.setSpecificCodeInputs();
		assertEquals(1, Mcu.getMcu().getIP("USART2").getCodeInputList().size());
		// Only the uart plug-in adds inputs; an IP's code input list starts as null and stays null
		// when no plug-in sets one, so SPI1's is null rather than empty.
		assertEquals(null, Mcu.getMcu().getIP("SPI1").getCodeInputList());
	}

	/** Clicks the IP's button, then closes the dialog it opens. */
	private static void openAndClose(IpPluginManagement management, String ip) throws Exception {
		// The click is queued on the event dispatch thread without waiting for it, so this thread
		// stays free to look for the dialog the click opens.
		SwingUtilities.invokeLater(IpPluginManagementTest.buttons(management.getSplitePane(), new HashMap<String, JButton>()).get(ip)::doClick);
		// Polls up to 200 times at 50 ms, about ten seconds, before failing.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getTitle().equals(ip + " Configuration")) {
					SwingUtilities.invokeAndWait(w::dispose);
					// An empty task runs only after everything already queued, so work started by
					// closing the dialog has finished before the caller checks states.
					SwingUtilities.invokeAndWait(() -> {
					});
					return;
				}
			Thread.sleep(50);
		}
		throw new AssertionError(ip + " dialog not shown");
	}

	@Test
	public void ipsWithoutADialogOfTheirOwnKeepTheirOwnGenericState() throws Exception {
		jar("plugins/ip/generic.jar", "generic", "class=" + GenericPlugin.class.getName() + "\nipMatch=.*");
		// One plug-in without a UI owns both ADC1 and SPI1 through the alternation.
		jar("plugins/ip/noui.jar", "noui", "class=" + NoUiPlugin.class.getName() + "\nipMatch=ADC1|SPI1");
		System.setProperty("ipmanager.application.path", tmp.getRoot().getPath());
		IpPluginManagement management = new IpPluginManagement(null);
		management.createSplitePane();
		Mcu.getMcu().load(new File("stubs/data/sample-mcu.xml"));
		management.updateAllDiagram();

		openAndClose(management, "ADC1");
		openAndClose(management, "SPI1");
		management.updateAllDiagram();

		Map<String, JButton> buttons = IpPluginManagementTest.buttons(management.getSplitePane(), new HashMap<String, JButton>());
		// Each IP opened through the generic dialog keeps its own state: ADC1 stays in error,
		// while SPI1 stays configured.
		assertTrue(buttons.get("ADC1").getToolTipText().contains("Error"));
		assertTrue(buttons.get("SPI1").getToolTipText().contains("correctly configured"));
	}

	@Test
	public void addTemplateBuildsInputsOnThePluginTemplateFolder() throws Exception {
		Mcu.getMcu().load(new File("stubs/data/sample-mcu.xml"));
		IP usart = Mcu.getMcu().getIP("USART2");
		UartPlugin plugin = new UartPlugin();
		// The name picks the template folder: the database path plus /plugins/ip/uart/.
		plugin.setName("uart");
		plugin.setIP(usart);

		plugin.addTemplate(new HashMap<String, List>(), "uart_conf.ftl", "uart_conf.h");
		plugin.addTemplate(new HashMap<String, List>(), "uart_init.ftl", "uart_init.c");
		List<CodeInput> inputs = usart.getCodeInputList();
		assertEquals(2, inputs.size());
		// With no ipmanager.database.path set, the database path is the application path plus /db,
		// giving <root>/db/plugins/ip/uart/uart_init.ftl; the second template is at index 1, after
		// the first.
		assertEquals(STM32CubeMX.getDataBaseInstallationPath() + "/plugins/ip/uart/uart_init.ftl", inputs.get(1).getTemplate());
		assertEquals("uart_init.c", inputs.get(1).getOutput());

		plugin.clearInputs();
		plugin.addTemplate(new HashMap<String, List>(), "uart_init.ftl", "uart_init.c");
		// After clearInputs only the newly added template is left, so clearing empties the IP's
		// list before new additions.
		assertEquals(1, usart.getCodeInputList().size());
	}

	@Test
	public void modeSetInTheTreeShowsTheIpButton() throws Exception {
		jar("plugins/ip/generic.jar", "generic", "class=" + GenericPlugin.class.getName() + "\nipMatch=.*");
		System.setProperty("ipmanager.application.path", tmp.getRoot().getPath());
		IpPluginManagement management = new IpPluginManagement(null);
		management.createSplitePane();
		Mcu.getMcu().load(new File("stubs/data/sample-mcu.xml"));
		management.updateAllDiagram();
		assertFalse(IpPluginManagementTest.buttons(management.getSplitePane(), new HashMap<String, JButton>()).containsKey("I2C1"));

		// Setting the first mode of I2C1's first sub-peripheral makes I2C1 count as used.
		Mcu.getMcu().getIP("I2C1").getModes().get(0).getModes().get(0).setSet(true);
		// The old and new values differ, so the event is delivered; the diagram adds the button on
		// this changeMode event alone, with no call to updateAllDiagram.
		Mcu.getMcu().getExternalBoundSupport().firePropertyChange("changeMode", "I2C1", "I2C");

		JButton i2c = IpPluginManagementTest.buttons(management.getSplitePane(), new HashMap<String, JButton>()).get("I2C1");
		assertTrue(i2c.isEnabled());
		assertTrue(i2c.getToolTipText().contains("correctly configured"));
	}
}
