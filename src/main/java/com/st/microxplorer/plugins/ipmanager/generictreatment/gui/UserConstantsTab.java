package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * "User Constants" tab of an IP dialog: the shared constant table with Add, Edit and Remove.
 * The constants are usable in parameter values as soon as they are in the table; Apply and Ok also
 * store them in the IP, and Cancel puts back the rows the tab had when it opened.
 */
public class UserConstantsTab extends JPanel implements UserConstantsInterface {

	private static final long serialVersionUID = 1L;
	private static final String PARAMETER_NAME = "UserConstants";

	private Window owner;
	private ParamManager paramManager;
	private IP ip;
	protected ConstantTable table = new ConstantTable();

	public UserConstantsTab(Window owner, ParamManager paramManager, IP ip) {
		this.owner = owner;
		this.paramManager = paramManager;
		this.ip = ip;

		// the first tab ever built takes the constants the MCU already defines
		if (ConstantTableModel.firstCall == 0) {
			for (Map.Entry<String, String> define : Mcu.getMcu().getDefines().entrySet())
				table.addItem(define.getKey(), define.getValue());
			// This is set only after the defines are read, so later tabs reuse the shared rows
			// instead of adding the defines again.
			ConstantTableModel.firstCall = 1;
		}
		// This snapshot of the rows at opening is what cancel() rebuilds the table from. Apply
		// does not renew it.
		paramManager.saveConstantsUser(getRows());

		JButton addBtn = new JButton("Add");
		addBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With -1, every existing constant goes to the dialog, so a new name that equals
				// any of them can be caught.
				EditConstantDialog dialog = new EditConstantDialog(UserConstantsTab.this.owner,
						new Vector<Object>(Arrays.asList("", "")), getConstants(-1));
				if (dialog.addFlag) {
					table.addItem(dialog.getConstantName().getText().trim(), dialog.getConstantValue().getText().trim());
					// The defines follow every change to the table at once. That is what makes a
					// constant usable before Apply.
					updateDefines();
				}
			}
		});
		JButton editBtn = new JButton("Edit");
		editBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int row = table.getSelectedRow();
				if (row < 0)
					return;
				// the edited constant is left out of the list, so keeping its name is no duplicate
				EditConstantDialog dialog = new EditConstantDialog(UserConstantsTab.this.owner,
						new Vector<Object>(Arrays.asList(table.getModel().getValueAt(row, CONSTANT_NAME_COLUMN), table.getModel().getValueAt(row, CONSTANT_VALUE_COLUMN))),
						getConstants(row));
				if (dialog.addFlag) {
					table.editItem(row, dialog.getConstantName().getText().trim(), dialog.getConstantValue().getText().trim());
					updateDefines();
				}
			}
		});
		JButton removeBtn = new JButton("Remove");
		removeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				table.removeItem(table.getSelectedRow());
				updateDefines();
			}
		});

		JPanel buttons = new JPanel();
		buttons.add(addBtn);
		buttons.add(editBtn);
		buttons.add(removeBtn);
		setLayout(new BorderLayout());
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
	}

	/** The constants of the table but the row skipped (-1: none). */
	private Map<String, String> getConstants(int skippedRow) {
		Map<String, String> constants = new HashMap<String, String>();
		for (int i = 0; i < table.getRowCount(); i++)
			if (i != skippedRow)
				constants.put((String) table.getModel().getValueAt(i, CONSTANT_NAME_COLUMN), (String) table.getModel().getValueAt(i, CONSTANT_VALUE_COLUMN));
		return constants;
	}

	private Vector<Vector<Object>> getRows() {
		Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
		for (int i = 0; i < table.getRowCount(); i++)
			rows.add(new Vector<Object>(Arrays.asList(table.getModel().getValueAt(i, CONSTANT_NAME_COLUMN), table.getModel().getValueAt(i, CONSTANT_VALUE_COLUMN))));
		return rows;
	}

	/**
	 * All MCU defines are replaced by the table's rows, so a constant dropped from the table also
	 * disappears from the MCU.
	 */
	private void updateDefines() {
		Mcu.getMcu().getDefines().clear();
		Mcu.getMcu().getDefines().putAll(getConstants(-1));
	}

	public void apply() {
		updateDefines();
		// This stores the rows in the IP's UserConstants parameter; the table edits before it only
		// touched the MCU defines.
		table.updateParameters(ip, PARAMETER_NAME);
	}

	public void save() {
		apply();
	}

	public void cancel() {
		// Rows are removed from the front until the table is empty, then the opening snapshot is
		// added back, and the defines follow it.
		while (table.getRowCount() > 0)
			table.removeItem(0);
		for (Vector<Object> row : paramManager.getConstantsUser())
			table.addItem((String) row.get(CONSTANT_NAME_COLUMN), (String) row.get(CONSTANT_VALUE_COLUMN));
		updateDefines();
	}
}
