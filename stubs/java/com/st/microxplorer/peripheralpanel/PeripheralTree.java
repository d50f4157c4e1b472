/*
 * Stand-in of the host's peripheral tree, for IpPluginManagement: IP -> sub-peripheral -> mode
 * nodes with the set modes in bold; a double click on a mode sets or clears it and the Mcu fires
 * changeMode with the IP's instance name as old value.
 */
package com.st.microxplorer.peripheralpanel;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.plugin.IPluginColorsManager;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class PeripheralTree extends JTree {

	private final MouseAdapter doubleClick = new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent e) {
			TreePath path = getPathForLocation(e.getX(), e.getY());
			if (e.getClickCount() == 2 && path != null)
				toggle((DefaultMutableTreeNode) path.getLastPathComponent());
		}
	};

	public PeripheralTree(List<IP> ips, boolean showModes, IPluginColorsManager colorsManager) {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("IPs");
		for (IP ip : ips) {
			DefaultMutableTreeNode ipNode = new DefaultMutableTreeNode(ip);
			for (Mode sub : ip.getModes()) {
				DefaultMutableTreeNode subNode = new DefaultMutableTreeNode(sub);
				if (showModes)
					for (Mode mode : sub.getModes())
						subNode.add(new DefaultMutableTreeNode(mode));
				ipNode.add(subNode);
			}
			root.add(ipNode);
		}
		setModel(new DefaultTreeModel(root));
		setRootVisible(false);
		setCellRenderer(new DefaultTreeCellRenderer() {
			@Override
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
					boolean leaf, int row, boolean hasFocus) {
				super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
				Object o = ((DefaultMutableTreeNode) value).getUserObject();
				boolean set = (o instanceof IP && ((IP) o).isUsed()) || (o instanceof Mode && ((Mode) o).isSet());
				setFont(getFont().deriveFont(set ? Font.BOLD : Font.PLAIN));
				return this;
			}
		});
		addMouseListener(doubleClick);
	}

	/** Sets or clears the mode of a mode node, then fires changeMode. */
	public void toggle(DefaultMutableTreeNode node) {
		if (!(node.getUserObject() instanceof Mode) || !node.isLeaf() || node.getLevel() < 3)
			return;
		Mode mode = (Mode) node.getUserObject();
		IP ip = (IP) ((DefaultMutableTreeNode) node.getParent().getParent()).getUserObject();
		mode.setSet(!mode.isSet());
		repaint();
		Mcu.getMcu().getExternalBoundSupport().firePropertyChange("changeMode", ip.getInstanceName(), mode.getName());
	}

	public void updateModes() {
		repaint();
	}

	public void adjustTreeSize() {
		revalidate();
	}

	public void cleanUp() {
		removeMouseListener(doubleClick);
	}

	public void expandAll() {
		for (int i = 0; i < getRowCount(); i++)
			expandRow(i);
	}

	public void collapseAll() {
		for (int i = getRowCount() - 1; i >= 0; i--)
			collapseRow(i);
	}
}
