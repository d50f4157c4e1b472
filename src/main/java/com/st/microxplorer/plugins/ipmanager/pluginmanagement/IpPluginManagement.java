/*
 * Builds the peripheral configuration view: a split pane with a peripheral tree on the left and a
 * block diagram of the IP plug-ins on the right. Plug-ins come from a single shared PluginManager
 * and are kept in a static list that each instance and registerViewForDebug add to.
 * createSplitePane must run before updateAllDiagram, because it creates the diagram and the panel
 * that holds the tree. updateAllDiagram then registers this object as a property listener on the
 * MCU, and propertyChange rebuilds or tears down the view as MCU events arrive, until
 * deactivateDiagram removes the listener.
 */
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.McuChangeEvents;
import com.st.microxplorer.peripheralpanel.PeripheralTree;
import com.st.microxplorer.plugin.IPluginColorsManager;
import com.st.microxplorer.plugins.ipmanager.gui.BlockDiagram;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class IpPluginManagement implements PropertyChangeListener, McuChangeEvents 
{
	private static final String APPLICATION_DEBUG_DIR = "DEBUGDIR";
	private static final String IP_PLUGIN_NO_LOAD = "IP_PLUGIN_NOLOAD";

	private static List<IPUIPlugin> listOfPluginIP;
	private static boolean pluginManagerInitialized = false;
	private IPluginColorsManager colorsManager;

	private static PluginManager pluginManager;

	private JPanel paramConfigPanel;
	private JPanel peripheralPanel = null;
	private PeripheralTree tree;
	private BlockDiagram diagram;

	/**
	 * Attached to the tree's scroll viewport, so each resize of the viewport calls adjustTreeSize
	 * and keeps the tree sized to it.
	 */
	class PeripheralPanelComponentListener implements ComponentListener, McuChangeEvents
	{
		@Override
		public void componentResized(ComponentEvent e)
		{
			if (tree!=null)
				tree.adjustTreeSize();
		}

		@Override
		public void componentMoved(ComponentEvent e)
		{ }

		@Override
		public void componentShown(ComponentEvent e)
		{ }

		@Override
		public void componentHidden(ComponentEvent e)
		{ }
	}

	public IpPluginManagement() 
	{
		if ( listOfPluginIP == null )
			listOfPluginIP = new ArrayList<IPUIPlugin>();

		// Newly discovered plug-ins go in front of those already listed. Because the shared
		// manager skips plug-in names it loaded before, a later instance adds only plug-ins not
		// found earlier.
		listOfPluginIP.addAll(0,getPluginManager().discoverPlugins(this, isDebugMode(),STM32CubeMX.getApplicationInstallationPath(),getIPPluginNoLoad()));
	}

	public IpPluginManagement(IPluginColorsManager colorsManager) 
	{
		this();

		this.colorsManager = colorsManager;
	}

	public void createSplitePane()
	{
		// The diagram receives the full plug-in list, and setDiagramToPlugins below gives each
		// plug-in this same diagram.
		diagram = new BlockDiagram(Mcu.getMcu(),listOfPluginIP);

		JPanel panDiagram = new JPanel();
		panDiagram.setBackground(Color.white);
		panDiagram.setLayout(new GridBagLayout());
		panDiagram.add(diagram,new GridBagConstraints());

		paramConfigPanel = new JPanel();
		paramConfigPanel.setLayout(new BorderLayout());
		peripheralPanel = new JPanel();
		peripheralPanel.setLayout(new BorderLayout());

		JScrollPane blockDiagramScrollPane = new JScrollPane(panDiagram);
		JScrollPane treeScrollPane = new JScrollPane(peripheralPanel);

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,treeScrollPane , blockDiagramScrollPane);
		splitPane.setOneTouchExpandable(false);
		// The tree side starts 200 pixels wide, matching its minimum width, while the diagram side
		// keeps at least 400 by 100 pixels.
		splitPane.setDividerLocation(200);

		Dimension minimumSize = new Dimension(200, 50);
		blockDiagramScrollPane.setMinimumSize(new Dimension(400, 100));
		treeScrollPane.setMinimumSize(minimumSize);

		paramConfigPanel.add(splitPane,BorderLayout.CENTER);
		setDiagramToPlugins();

		(treeScrollPane.getViewport()).addComponentListener(new PeripheralPanelComponentListener());
	}

	private void setDiagramToPlugins()
	{
		for(IPUIPlugin plugin : listOfPluginIP) {
			plugin.setDiagram(diagram);
		}
	}

	public Component getSplitePane()
	{	
		return paramConfigPanel;
	}

	protected static PluginManager getPluginManager() 
	{
		// Created on first use and then reused, so its record of loaded plug-in names persists
		// across discoveries.
		if (!pluginManagerInitialized) 
		{
			pluginManager = new PluginManager();
			pluginManagerInitialized  = true;
		}
		return pluginManager;
	}

	public static List<IPUIPlugin> getListOfPluginIP() 
	{
		return listOfPluginIP;
	}

	/**
	 * Registers a plug-in class without a jar: the class is created through its no-argument
	 * constructor, given the ipMatch and appended. Returns false if the object is not an
	 * IPUIPlugin or cannot be instantiated. It may be called before any instance exists, since the
	 * list is created here if needed.
	 */
	public static boolean registerViewForDebug(Class pluginClass, String ipMatch)
	{
		if ( listOfPluginIP == null )
			listOfPluginIP = new ArrayList<IPUIPlugin>();

		try 
		{
			Object obj = pluginClass.newInstance();
			if ( !(obj instanceof IPUIPlugin ) )
				return false;

			IPUIPlugin ipPlugin = (IPUIPlugin)obj;
			if (ipPlugin != null) 
			{
				ipPlugin.setIpMatch(ipMatch);
				listOfPluginIP.add(ipPlugin);
				System.out.println("Debug Plug-in : " + pluginClass.toString().toLowerCase());
			}
		} 
		catch (InstantiationException ex) 
		{
			return false;
		} 
		catch (IllegalAccessException ex) 
		{
			return false;
		}
		return true;
	}

	public void updateBtnsStatus(Map<String, String> map)
	{
		this.diagram.updateBtnsStatus(map);
	}

	public static boolean isDebugMode()
	{
		// Debug mode is on when the DEBUGDIR environment variable has any value, even an empty
		// one. If that variable is absent, the system property of the same name is checked the
		// same way.
		boolean bDebugOn = true;
		String sPath  = System.getenv(APPLICATION_DEBUG_DIR);
		if ( sPath == null )
		{
			sPath  = System.getProperty(APPLICATION_DEBUG_DIR);
		}
		if ( sPath == null )
		{
			bDebugOn = false;
		}
		return bDebugOn;
	}

	public static String getIPPluginNoLoad()
	{
		// Uses the same lookup order as isDebugMode. When neither is set, an empty string is
		// returned instead of null, because PluginManager calls contains on this value.
		String sPath  = System.getenv(IP_PLUGIN_NO_LOAD);
		if ( sPath == null )
		{
			sPath  = System.getProperty(IP_PLUGIN_NO_LOAD);
		}
		if ( sPath == null )
		{
			sPath = "";
		}
		return sPath;
	}

	public void setSpecificCodeInputs()
	{
		this.diagram.setSpecificCodeInputsForAllPlugins();
	}

	public void updateAllDiagram()
	{

		// MCUs without HAL support refresh only the GPIO block of the diagram.
		if (Mcu.getMcu().isHALSupported())
			diagram.updateAllDiagram();
		else
			diagram.updateDiagram("GPIO");

		// A fresh tree is built from the MCU's current IP list on each call. The listener is added
		// last, after the view is filled.
		tree = new PeripheralTree(Mcu.getMcu().getListOfIP(),true,colorsManager);
		tree.setName("Configuration");
		tree.setRowHeight(0);
		peripheralPanel.add(tree , BorderLayout.CENTER);
		peripheralPanel.add(tree);
		tree.updateModes();
		tree.adjustTreeSize();
		Mcu.getMcu().addPropertyChangeListener(this);
	}

	public void deactivateDiagram()
	{
		// Undoes the registration made by updateAllDiagram, so later MCU events no longer reach
		// this object.
		Mcu.getMcu().removePropertyChangeListener(this);
		peripheralPanel.removeAll();
		if (tree != null)
			tree.cleanUp();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		if (evt.getSource() instanceof Mcu)
		{
			// A service or middleware change rebuilds the tree from scratch and then refreshes the
			// diagram. Nothing happens before updateAllDiagram has created a tree.
			if (evt.getPropertyName().equals("changeServiceOrMiddleware") && tree !=null)
			{
				peripheralPanel.removeAll();
				tree = new PeripheralTree(Mcu.getMcu().getListOfIP(),true,colorsManager);
				tree.setName("Configuration");
				tree.setRowHeight(0);
				peripheralPanel.add(tree , BorderLayout.CENTER);
				peripheralPanel.add(tree);
				tree.updateModes();
				tree.adjustTreeSize();

				if (Mcu.getMcu().isHALSupported())
					diagram.updateAllDiagram();
				else
					diagram.updateDiagram("GPIO");
			}

			if (evt.getPropertyName().equals("changeNVICParameter") && tree !=null)
			{
				if (Mcu.getMcu().isHALSupported())
					diagram.updateAllDiagram();
				else
					diagram.updateDiagram("GPIO");
			}

			// After changeConfig the listener is removed, so no further events are handled until
			// updateAllDiagram runs again.
			if (evt.getPropertyName().equals("changeConfig"))
				deactivateDiagram();

			if (evt.getPropertyName().equals("importProject"))
			{
				// An imported project tears the view down and rebuilds it, pairing the listener
				// removal with a new registration.
				deactivateDiagram();
				updateAllDiagram();
			}
		}
	}

	public PeripheralTree getTree() 
	{
		return tree;
	}
}
