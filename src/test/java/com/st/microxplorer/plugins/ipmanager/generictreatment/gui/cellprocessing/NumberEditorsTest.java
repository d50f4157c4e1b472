/*
 * Uses the number editors of the parameter table directly, calling their listeners as a lost focus
 * or a base selection would.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing;

import static org.junit.Assert.assertEquals;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JFormattedTextField;

import org.junit.Test;

/** The number editors of the parameter table, used as a user would. */
public class NumberEditorsTest {

	@Test
	public void doubleFieldLeftWithLettersBeforeAnyGoodValueIsCleared() {
		JFormattedTextField field = (JFormattedTextField) new DoubleEditor().getCustomEditor();
		field.setText("abc");
		// Calling each focus listener acts as if the user left the field; with no earlier valid
		// number, the letters are cleared.
		for (FocusListener listener : field.getFocusListeners())
			listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));

		assertEquals("", field.getText());
	}

	@Test
	public void baseButtonOnAnEmptyFieldOpensNoMenu() {
		NumberEditor editor = new IntegerEditor();
		editor.textField.setText(" ");
		editor.base.doClick();

		// A popup that was never shown has no parent, so null means no menu opened for blank text.
		assertEquals(null, editor.popup.getParent());
	}

	@Test
	public void uppercaseHexPrefixConvertsToDecimal() {
		NumberEditor editor = new HexaDecimalEditor();
		editor.setValue("0X1F");
		for (ItemListener listener : editor.decimal.getItemListeners())
			listener.itemStateChanged(new ItemEvent(editor.decimal, ItemEvent.ITEM_STATE_CHANGED, "Decimal", ItemEvent.SELECTED));

		// With its uppercase prefix, 0X1F is 1*16+15 = 31 in decimal.
		assertEquals("31", editor.getValue());
	}
}
