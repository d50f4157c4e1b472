/*
 * Stand-in of the host's base class of a view (IPPluginView): the members the view overrides, the
 * parentPanel the host gives it, and the error flag the host shows.
 */
package com.st.microxplorer.plugin;

import com.lowagie.text.Document;
import com.st.microxplorer.maingui.STM32CubeMX;

import java.awt.Component;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.JTabbedPane;

public abstract class PluginView {

	protected STM32CubeMX parentPanel;

	public abstract Component getUI();

	public abstract boolean isVisible();

	public abstract void addToToolBar(IPluginToolBar toolBar);

	public abstract void addToMenuBar(IPluginMenuBar menu);

	public abstract void addToOutputTab(JTabbedPane outputTab);

	public abstract String getName();

	public abstract void resize();

	public abstract boolean generateTextReport(PrintWriter out);

	public abstract int generatePdfReport(Document document, int chapterNb);

	public abstract List<String> generateCode(String strPathFile);

	public abstract void skipToError(String error);

	public abstract void setSpecificCodeInputs();

	public abstract void activatePlugin();

	public abstract void deactivatePlugin();

	public void setPluginError(boolean error) {
		if (parentPanel != null)
			parentPanel.showPluginError(this, error);
	}
}
