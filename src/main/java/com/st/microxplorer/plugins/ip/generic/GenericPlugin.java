package com.st.microxplorer.plugins.ip.generic;

import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.MainPanel;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;

import java.awt.Component;

/**
 * The generic IP plug-in (ipMatch ".*"): the parameter dialog and state of every IP that has no
 * specific plug-in.
 */
public class GenericPlugin extends IPUIPlugin
{
	@Override
	public Component getUI()
	{
		// A new ParamManager is built on every call, so no state of an earlier opening carries
		// over; getConfigurationState builds its own in the same way.
		return new MainPanel(this, new ParamManager(ip));
	}

	@Override
	public String getConfigurationState()
	{
		return new ParamManager(ip).getConfigurationState();
	}
}
