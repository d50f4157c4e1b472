/*
 * Stand-in of the outside library's property sheet panel, written from the calls of
 * IpParametersView (the served l2fprod panel lacks some of them); the served PropertySheetTable
 * and its model do the work. It is compiled into the project, ahead of the library jar on the
 * class path.
 */
package com.l2fprod.common.propertysheet;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class PropertySheetPanel extends JPanel {

	public static final int VIEW_AS_CATEGORIES = PropertySheet.VIEW_AS_CATEGORIES;

	private final PropertySheetTable table = new PropertySheetTable();
	private final PropertySheetTableModel model = table.getSheetModel();
	private final JCheckBox advancedParameterCbx = new JCheckBox();
	private final JEditorPane description = new JEditorPane("text/html", "");
	private final JScrollPane descriptionScroll = new JScrollPane(description);

	public PropertySheetPanel() {
		setLayout(new BorderLayout());
		JButton restore = new JButton("Restore Default Values");
		restore.addActionListener(e -> restoreDefaultValues());
		JPanel actions = new JPanel(new BorderLayout());
		actions.add(advancedParameterCbx, BorderLayout.WEST);
		actions.add(restore, BorderLayout.EAST);
		add(actions, BorderLayout.NORTH);
		description.setEditable(false);
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(table), descriptionScroll);
		split.setResizeWeight(0.8);
		add(split, BorderLayout.CENTER);
		descriptionScroll.setVisible(false);
		table.getSelectionModel().addListSelectionListener(e -> {
			int row = table.getSelectedRow();
			String text = "";
			if (row >= 0 && row < table.getRowCount()) {
				PropertySheetTableModel.Item item = model.getPropertySheetElement(row);
				text = item.getProperty() != null ? item.getProperty().getShortDescription() : item.getName();
			}
			description.setText(text == null ? "" : text);
		});
	}

	public void setMode(int mode) {
		model.setMode(mode);
	}

	public PropertySheetTable getTable() {
		return table;
	}

	public void setRendererFactory(PropertyRendererFactory factory) {
		table.setRendererFactory(factory);
	}

	public void setEditorFactory(PropertyEditorFactory factory) {
		table.setEditorFactory(factory);
	}

	/** Shows the selected row's short description under the table. */
	public void setDescriptionVisible(boolean visible) {
		descriptionScroll.setVisible(visible);
	}

	public void addProperty(Property property) {
		model.addProperty(property);
	}

	public void removeProperty(Property property) {
		model.removeProperty(property);
	}

	/** The listener gets the model's events, whose source is the changed property. */
	public void addPropertySheetChangeListener(PropertyChangeListener listener) {
		model.addPropertyChangeListener(listener);
	}

	public JCheckBox getAdvancedParameterCbx() {
		return advancedParameterCbx;
	}

	public void hideAdvancedParameterCbx() {
		advancedParameterCbx.setVisible(false);
	}

	/** Called by the "Restore Default Values" button; subclasses do the work. */
	public boolean restoreDefaultValues() {
		return false;
	}

	/** This stand-in shows no sorting button. */
	public void hideSortingButton() {
	}

	/** This stand-in shows no toggle button. */
	public void hideToggleButton() {
	}

	/** This stand-in shows no search field. */
	public void clearSearchTextField() {
	}
}
