/*
 * Works the User Constants tab of a USART2 dialog as a user would. Buttons are clicked on the
 * event thread, the modal constant dialog is filled and confirmed, and any message box it raises
 * is answered and its text returned. The constant rows are static and shared by every IP's tab, so
 * each test starts a new configuration to clear them.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.plugins.ip.generic.GenericPlugin;
import com.st.microxplorer.plugins.ipmanager.IPPluginView;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParameterProperty;
import com.st.microxplorer.plugins.ipmanager.gui.BlockDiagram;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The User Constants tab, its Add/Edit/Remove dialog answered as a user would. */
public class UserConstantsTabTest {

	private GenericPlugin plugin;
	private MainPanel panel;

	/**
	 * A view is built once so that the startNewConfig and CloseConfig events fired below reach a
	 * listener that clears the shared constants.
	 */
	@BeforeClass
	public static void createView() {
		new IPPluginView();
	}

	@Before
	public void openUsart() throws Exception {
		// the view clears the shared constants when a new configuration starts
		Mcu.getMcu().getExternalBoundSupport().firePropertyChange("startNewConfig", false, true);
		plugin = new GenericPlugin();
		plugin.setIpMatch(".*");
		BlockDiagram diagram = new BlockDiagram(Mcu.getMcu(), Arrays.<IPUIPlugin>asList(plugin));
		Mcu.getMcu().load(new File("stubs/data/sample-mcu.xml"));
		plugin.setDiagram(diagram);
		panel = MainPanelTest.open(plugin, "USART2");
	}

	/**
	 * Depth-first search for the first component of the type; a non-null text is compared with a
	 * button's text, so it suits only button types.
	 */
	private static <T> T find(Component c, Class<T> type, String text) {
		if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())))
			return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type, text);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * Polls the open windows every 50 ms, up to 200 times. When asked for a JDialog, it skips the
	 * constant dialog and takes only a window that holds a JOptionPane, that is a message box.
	 */
	private static <T extends Window> T showing(Class<T> type) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing() && !(w instanceof EditConstantDialog && type == JDialog.class)
						&& (type != JDialog.class || find(w, JOptionPane.class, null) != null))
					return type.cast(w);
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/** Clicks a button of the tab; its dialog comes up. */
	private EditConstantDialog click(String button) throws Exception {
		// The click runs later on the event thread because the handler blocks in the modal dialog
		// until it closes; meanwhile this thread waits for the dialog to show.
		SwingUtilities.invokeLater(find(panel.constantTab, AbstractButton.class, button)::doClick);
		return showing(EditConstantDialog.class);
	}

	/** Fills the dialog and clicks OK: the message shown, closed, or null when the dialog closed. */
	private String submit(final EditConstantDialog dialog, final String name, final String value) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			dialog.getConstantName().setText(name);
			dialog.getConstantValue().setText(value);
		});
		// OK may open a modal message box, so it is clicked later rather than waited for.
		SwingUtilities.invokeLater(dialog.btnOK::doClick);
		for (int i = 0; i < 100 && dialog.isShowing(); i++) {
			for (Window w : Window.getWindows()) {
				// Any other showing window with a JOptionPane is the refusal message; answering it
				// OK leaves the constant dialog open for another try.
				JOptionPane message = w.isShowing() && w != dialog ? find(w, JOptionPane.class, null) : null;
				if (message != null) {
					SwingUtilities.invokeAndWait(() -> message.setValue(JOptionPane.OK_OPTION));
					return message.getMessage().toString();
				}
			}
			Thread.sleep(50);
		}
		// When no message came and the dialog closed, the empty event lets the Add or Edit handler
		// finish updating the table and defines before the caller checks them.
		SwingUtilities.invokeAndWait(() -> { });
		return null;
	}

	@Test
	public void addedConstantsAreUsableInParameters() throws Exception {
		assertEquals(null, submit(click("Add"), "BAUD", "9600"));
		assertEquals(null, submit(click("Add"), "BAUD2", "BAUD*2"));
		panel.MainPanelActionApplyPerformed();

		IP usart = Mcu.getMcu().getIP("USART2");
		// Apply stores the constants as name,value pairs joined by ';'.
		assertEquals("BAUD,9600;BAUD2,BAUD*2", usart.getParameterValue("UserConstants", null));
		ParameterProperty baudRate = MainPanelTest.property(panel.ipParametersTabs.get(0), "BaudRate");
		baudRate.setValue("BAUD2");
		assertEquals("BAUD2", usart.getParameterValue("BaudRate", null));
		assertTrue(baudRate.hasValidValue());
		// BAUD2 evaluates to BAUD*2 = 9600*2 = 19200.
		assertEquals("19200", baudRate.getCorrespondingParameter().getCurrentValue());
		// the rows are shared by every IP's tab
		assertEquals(2, MainPanelTest.open(new GenericPlugin(), "SPI1").constantTab.table.getRowCount());
	}

	@Test
	public void dialogRefusesBadNamesAndValues() throws Exception {
		assertEquals(null, submit(click("Add"), "BAUD", "9600"));
		EditConstantDialog dialog = click("Add");
		assertEquals("You should fill all the fields! ", submit(dialog, "X", ""));
		assertEquals("Value is not valid!", submit(dialog, "X", "1|2"));
		assertEquals("Name is not valid!", submit(dialog, "9X", "1"));
		assertEquals("This Constant Name is a Keyword in C!", submit(dialog, "int", "1"));
		assertTrue(submit(dialog, "BAUD", "1").startsWith("The constant name is already defined!"));
		assertEquals("after a good value, a bad one is still refused", "Value is not valid!", submit(dialog, "X", "abc"));
		assertEquals(null, submit(dialog, "X", "BAUD+1"));
		assertEquals(2, panel.constantTab.table.getRowCount());
	}

	@Test
	public void editKeepsItsOwnNameRemoveAndCancel() throws Exception {
		assertEquals(null, submit(click("Add"), "BAUD", "9600"));
		// Apply does not move the point that Cancel returns to: the tab keeps the rows it had when
		// it was built, here none.
		panel.MainPanelActionApplyPerformed();
		assertEquals(null, submit(click("Add"), "SPEED", "2"));

		panel.constantTab.table.setRowSelectionInterval(0, 0);
		// The edited row is left out of the duplicate check, so BAUD may keep its name, and the
		// change reaches the MCU defines at once, without Apply.
		assertEquals(null, submit(click("Edit"), "BAUD", "4800"));
		assertEquals("4800", Mcu.getMcu().getDefines().get("BAUD"));

		panel.constantTab.table.setRowSelectionInterval(1, 1);
		// Remove opens no dialog, so the click can be waited for directly.
		SwingUtilities.invokeAndWait(find(panel.constantTab, AbstractButton.class, "Remove")::doClick);
		assertFalse(Mcu.getMcu().getDefines().containsKey("SPEED"));

		panel.constantTab.cancel();
		assertEquals("cancel puts back the rows of the opening", 0, panel.constantTab.table.getRowCount());
		assertEquals(null, submit(click("Add"), "BAUD", "9600"));
		// Closing the configuration empties the shared rows and the MCU defines.
		Mcu.getMcu().getExternalBoundSupport().firePropertyChange("CloseConfig", false, true);
		assertEquals(0, panel.constantTab.table.getRowCount());
		assertTrue(Mcu.getMcu().getDefines().isEmpty());
	}
}
