package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of the user constants. The rows are static, so every IP's constant table shows the
 * same constants; IPPluginView clears them when a configuration closes or a new one starts.
 */
public class ConstantTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	/** The rows: one list per constant, one slot per column. */
	public static List<ArrayList<Object>> data = new ArrayList<ArrayList<Object>>();
	/** Whether each row can be edited in place. */
	public static List<Boolean> isEditable = new ArrayList<Boolean>();
	/** 0 until the rows have been read from the MCU's defines once. */
	public static int firstCall = 0;

	private final String[] columnNames;

	/**
	 * Only the column names belong to the instance. The rows are static and shared by every model,
	 * whatever its columns.
	 */
	public ConstantTableModel(String[] columnNames) {
		this.columnNames = columnNames;
	}

	/**
	 * Returns a blank row with one null per column of this model, for the caller to fill before
	 * addRow.
	 */
	public ArrayList<Object> createRow() {
		ArrayList<Object> row = new ArrayList<Object>();
		for (int i = 0; i < columnNames.length; i++)
			row.add(null);
		return row;
	}

	/**
	 * A new row is never editable in place. isEditable must stay as long as data, so both lists
	 * always change together.
	 */
	public void addRow(ArrayList<Object> row) {
		data.add(row);
		isEditable.add(false);
		fireTableDataChanged();
	}

	public void removeRow(int index) {
		data.remove(index);
		isEditable.remove(index);
		fireTableDataChanged();
	}

	/**
	 * The row's editable flag is kept; only its contents change.
	 */
	public void editRow(int index, ArrayList<Object> row) {
		data.set(index, row);
		fireTableDataChanged();
	}

	public List<ArrayList<Object>> getData() {
		return data;
	}

	@Override
	public int getRowCount() {
		return data.size();
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public Object getValueAt(int row, int column) {
		return data.get(row).get(column);
	}

	/**
	 * Editability is decided per row; the column is ignored.
	 */
	@Override
	public boolean isCellEditable(int row, int column) {
		return isEditable.get(row);
	}
}
