/*
 * Wraps the l2fprod combo box editor so each drop-down entry shows the tooltip at its index in the
 * given list.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing;

import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;

import java.awt.Component;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Combo box property editor showing a tooltip for each entry: toolTips.get(i) for entry i.
 */
public class ComboBoxEditor extends ComboBoxPropertyEditor {

	public ComboBoxEditor(final List<String> toolTips) {
		super();
		final JComboBox combo = (JComboBox) editor;
		// The combo's own renderer still paints each entry; the wrapper only sets a tooltip on the
		// component it returns.
		final ListCellRenderer renderer = combo.getRenderer();
		combo.setRenderer(new ListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				Component c = renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// Index -1, the closed box's own display, and indices past the end of the list get
				// no tooltip.
				if (c instanceof JComponent && index >= 0 && index < toolTips.size())
					((JComponent) c).setToolTipText(toolTips.get(index));
				return c;
			}
		});
	}
}
