/*
 * A two-column Swing table of user constants, name and value, backed by a ConstantTableModel. Rows
 * are added, removed and edited through the model, and updateParameters writes the whole table to
 * one IP parameter as text built by formatObjectsToSave.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import com.st.microxplorer.mcu.IP;

import java.util.ArrayList;

import javax.swing.JTable;

public class ConstantTable extends JTable implements UserConstantsInterface {

	private static final long serialVersionUID = -2490234497333620421L;

	private boolean myEnable;

	static final String[] columnNames = { "Constant Name", "Constant Value" };

	protected ConstantTableModel tableModel = new ConstantTableModel(
			columnNames);

	public ConstantTable() {

		super();
		setModel(tableModel);
		// Sorting is off, so view rows keep the model order and the indexes passed to removeItem
		// and editItem are model indexes.
		setAutoCreateRowSorter(false);
		setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);

		setMyEnable(true);
	}

	// metods used by other classes

	public void addItem(String constantName, String constantValue) {
		ArrayList<Object> newRow = tableModel.createRow();
		newRow.set(0, constantName);
		newRow.set(1, constantValue);
		tableModel.addRow(newRow);

	}

	public void removeItem(int index) {

		// Out-of-range indexes, including -1 or any index on an empty table, are silently ignored.
		if ((index >= 0) && (index <= (tableModel.getRowCount() - 1))) {

			tableModel.removeRow(index);

		}
	}

	// edit by index
	public boolean editItem(int index, String name, String value) {

		// A bad index throws here. The rows are matched by content, so if duplicate rows exist,
		// indexOf edits the first equal one, not necessarily the one at index. The model is read,
		// as the user may have dragged the columns into another order.
		String oldName = tableModel.getValueAt(index, 0).toString();
		String oldValue = tableModel.getValueAt(index, 1).toString();

		if (oldName.equals(name) && oldValue.equals(value))
			return false;

		ArrayList<Object> oldRow = tableModel.createRow();
		oldRow.set(0, oldName);
		oldRow.set(1, oldValue);

		ArrayList<Object> newRow = tableModel.createRow();
		newRow.set(0, name);
		newRow.set(1, value);

		// indexOf compares whole rows cell by cell. If the old row is not found, nothing is
		// changed, yet true is still returned.
		int idx = tableModel.getData().indexOf(oldRow);
		if (idx >= 0)
			tableModel.editRow(idx, newRow);

		return true;

	}

	// editing by name
	public boolean editItem(String name, String value) {

		// Finds the first row whose name cell equals name; the loop ends as soon as index is set.
		ArrayList<Object> row = new ArrayList<Object>();
		int index = -1;
		for (int i = 0; i < tableModel.getData().size() && index == -1; i++) {

			row = tableModel.getData().get(i);
			if (row.get(0).equals(name))
				index = i;
		}

		String oldName = tableModel.getValueAt(index, 0).toString();
		String oldValue = tableModel.getValueAt(index, 1).toString();

		// The located row already carries this name, so only the value decides: for a row (FOO,
		// 1), editItem("FOO", "1") returns false and editItem("FOO", "2") rewrites it.
		if (oldName.equals(name) && oldValue.equals(value))
			return false;

		ArrayList<Object> oldRow = tableModel.createRow();
		oldRow.set(0, oldName);
		oldRow.set(1, oldValue);

		ArrayList<Object> newRow = tableModel.createRow();
		newRow.set(0, name);
		newRow.set(1, value);

		int idx = tableModel.getData().indexOf(oldRow);
		if (idx >= 0)
			tableModel.editRow(idx, newRow);

		return true;

	}

	public boolean isMyEnable() {
		return myEnable;
	}

	public void setMyEnable(boolean myEnable) {
		this.myEnable = myEnable;
	}
 
 


	/**
	 * An empty table stores an empty string, not the null that formatObjectsToSave returns for
	 * zero rows.
	 */
	void updateParameters(IP ip, String keyName) {

		String constants = null;
		int nbConstants = this.getRowCount();

		if (nbConstants > 0) {

			constants = formatObjectsToSave();
			ip.setParameterValue(keyName, constants);

		} else
			ip.setParameterValue(keyName, "");

	}

	/**
	 * Joins the rows as name,value pairs separated by semicolons: rows (A,1) and (B,2) give
	 * "A,1;B,2". Returns null when there are no rows, and every cell is cast to String.
	 */
	String formatObjectsToSave() {

		String constants = null;
		int nbConstants = this.getRowCount();
		if (nbConstants > 0) {
			constants = "";
			for (int i = 0; i < nbConstants; i++) {
				String nameConstant = (String) (this.getModel().getValueAt(i, 0));

				String valueConstant = (String) (this.getModel().getValueAt(i, 1));
				if (!constants.isEmpty())
					constants += (";");
				constants += (nameConstant + "," + valueConstant);
			}
		}
		return constants;
	}
}
