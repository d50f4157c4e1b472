/*
 * Stand-in of the host's icon list, for IPPluginView, BlockDiagram and MainPanel: blank
 * placeholder images.
 */
package com.st.microxplorer.maingui;

import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public enum IconsList {
	Expand, Collapse, ProductIcon, PeriphWarning;

	public Icon getIcon(int width, int height) {
		return new ImageIcon(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
	}

	public Image getImage() {
		return new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
	}
}
