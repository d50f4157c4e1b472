/*
 * Finds IP plug-in jars under the application's plug-in folders, reads each jar's
 * Plugin.properties, and creates the class it names through a class loader of its own.
 * discoverPlugins walks the folders, and loadPluginJar handles one jar at a time, filling the
 * plugins list that discoverPlugins returns. The loaded set lasts as long as the manager, so a
 * plug-in name seen once is never loaded again by it. In debug mode, built jars are taken from
 * each plug-in project's target folder instead of from the jars lying directly in the folder.
 */
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.plugin.PluginManage;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

public class PluginManager 
{
	private static final String NAME = "name";
	private static final String CLASS = "class";
	private static final String DESCRIPTION = "description";
	private static final String LICENSE = "license";
	private static final String PROVIDER = "provider";
	private static final String IP_MATCH = "ipMatch";
	private static final String CATEGORY = "category";
	private static final String PROPERTIES_FILE_NAME = "Plugin";
	private static final String DEFAULT_PACKAGE_NAME = "com/st/microxplorer/plugins/ip/";
	private static final String APPLICATION_PLUGINS_SUB_FOLDER = "/plugins/ip";
	
	/**
	 * The same list object is cleared and returned by each discoverPlugins call;
	 * IpPluginManagement copies it with addAll.
	 */
	private List<IPUIPlugin> plugins;

	public PluginManager() 
	{
		plugins = new ArrayList<IPUIPlugin>();
	}

	public List<IPUIPlugin> discoverPlugins(Object clParent, boolean bDebugOn, String sRootpath, String sPluginNoLoad) 
	{
		// Only plug-ins loaded in this call end up in the result. Names loaded by earlier calls
		// stay in the loaded set and are skipped.
		plugins.clear();
		
		for ( String dir: DbFinder.getDirectories(sRootpath, APPLICATION_PLUGINS_SUB_FOLDER) )
		{	
			File clPluginsDir = new File(dir);	
			
			// Folders whose path contains "patch" are always read as plain jar folders, even in
			// debug mode.
			if ( bDebugOn && !dir.contains("patch") )
			{
				File[] clChildrenDirs = clPluginsDir.listFiles(new FilenameFilter()
				{
					@Override
					public boolean accept(File dir, String name) 
					{
						return dir.isDirectory();
					}
				});
				
				if ( clChildrenDirs != null )
				{
					for ( int iCount = 0 ; iCount < clChildrenDirs.length ; iCount++)
					{
						// For each entry, only the first file in its target sub-folder whose name
						// ends with "executable.jar" is loaded. Entries without such a file are
						// skipped.
						File clTargetDir = new File(clChildrenDirs[iCount] + "/target");
						
						File[] clTargetDirFiles = clTargetDir.listFiles(new FilenameFilter()
						{
							@Override
							public boolean accept(File clTargetDir, String sName) 
							{
								return sName.endsWith("executable.jar");
							}
						});
						if ( clTargetDirFiles != null && clTargetDirFiles.length != 0)
						{
							loadPluginJar(clParent, bDebugOn, clTargetDirFiles[0], sPluginNoLoad);
						}						
					}
				}
			}
			else
			{
				File[] clChildrenFiles = clPluginsDir.listFiles(new FilenameFilter() {
	
					@Override
					public boolean accept(File dir, String name) 
					{
						return name.endsWith (".jar") ;
					}
				}); 
				
				if ( clChildrenFiles != null )
				{
					for ( int iCount = 0 ; iCount < clChildrenFiles.length ; iCount++)
					{
						loadPluginJar(clParent, bDebugOn, clChildrenFiles[iCount], sPluginNoLoad);
					}
				}
			}
		}

		return plugins;
	}
	/**
	 * Holds derived plug-in names, not jar paths, so two jars that yield the same name load only
	 * once, the first one found.
	 */
	private HashSet loaded = new HashSet();

	private void loadPluginJar(Object clParent, boolean bDebugOn, File clPluginFile, String sIpPluginNoLoad) 
	{
		IPUIPlugin clIpPlugin = null;
		ZipEntry clPropertiesFile = null;
		JarFile jarfile = null;
		URLClassLoader child = null;
		
		try 
		{
			String sPluginName = clPluginFile.getName();

			// The name comes from the file name. In debug mode it is the part before the first
			// dash, e.g. "spi-1.0-executable.jar" gives "spi"; otherwise the extension is dropped,
			// e.g. "spi.jar" gives "spi".
			if ( bDebugOn && sPluginName.contains("-") )
			{
				sPluginName = sPluginName.substring(0, sPluginName.indexOf("-"));						
			}
			else
			{
				sPluginName = sPluginName.substring(0, sPluginName.lastIndexOf("."));
			}

			if ( loaded.contains(sPluginName) )
			{
				return;
			}
			// The name is recorded before the jar is opened, so a jar that fails to load still
			// blocks later jars of the same name.
			loaded.add(sPluginName);

			System.out.println("loadIPPluginJar : " + sPluginName + " " + clPluginFile.getAbsolutePath());

			jarfile = new JarFile ( clPluginFile );
			// The descriptor must sit at the plug-in's package path, e.g.
			// com/st/microxplorer/plugins/ip/spi/Plugin.properties for "spi". A jar without it is
			// ignored.
			String sSearchName = DEFAULT_PACKAGE_NAME + sPluginName + "/" + PROPERTIES_FILE_NAME + ".properties"; 
			
			clPropertiesFile = jarfile.getEntry(sSearchName );

			if ( clPropertiesFile != null )
			{
				Properties clProperties = new Properties();
				clProperties.load( jarfile.getInputStream ( clPropertiesFile ) );

			    String sPluginClass = clProperties.getProperty(CLASS);
			    if (sPluginClass != null && !sPluginClass.isEmpty()) 
			    {				
					String sPluginCategory = clProperties.getProperty(CATEGORY);

					if ( sPluginCategory == null )
						sPluginCategory ="base";

					// Exclusion is a plain substring test of the no-load value against both the
					// category, which defaults to "base", and the name.
					if ( !sIpPluginNoLoad.contains(sPluginCategory) && !sIpPluginNoLoad.contains(sPluginName))
					{
						String sPluginMatch  = clProperties.getProperty(IP_MATCH);
						if ( sPluginMatch == null )
						{
							sPluginMatch = "";						
						}
										
						URL[] urls = { new URL("file:" + clPluginFile.getAbsolutePath() ) };
							
						// create a new class loader with the plugin jar
						child = new URLClassLoader(urls, clParent.getClass().getClassLoader());		
	
						// The new loader's parent is the caller's class loader, so the plug-in
						// class can resolve IPUIPlugin and the other host classes.
						Class classToLoad = Class.forName (sPluginClass, true, child); 
	
						Object clObject = classToLoad.newInstance();
						if ( clObject != null )
						{
							if ( clObject instanceof IPUIPlugin )
							{		
								clIpPlugin = (IPUIPlugin)clObject;
								clIpPlugin.setIpMatch(sPluginMatch);
								clIpPlugin.setName(sPluginName);
								// Catch-all plug-ins whose ipMatch is ".*" go to the end and all
								// others to the front, so specific plug-ins come before generic
								// ones in the list.
								if ( sPluginMatch.equals(".*"))
								{
									plugins.add(clIpPlugin);
								}
								else
								{
									plugins.add(0, clIpPlugin);
								}
								System.out.println("loadIPPluginJar : add " + sPluginName);
							}
						}
					}
				}
			}
		}
		catch (InstantiationException ex) 
		{
			Logger.getLogger(PluginManage.class.getName()).log(Level.SEVERE,
					null, ex);
		}
		catch (IllegalAccessException ex) 
		{
			Logger.getLogger(PluginManage.class.getName()).log(Level.SEVERE,
					null, ex);
		}
		catch (MalformedURLException ex) 
		{
			Logger.getLogger(PluginManage.class.getName()).log(Level.SEVERE,
					null, ex);
		} 
		catch (ClassNotFoundException ex) 
		{
			Logger.getLogger(PluginManage.class.getName()).log(Level.SEVERE,
					null, ex);
		}
		catch (Exception ex) 
		{
			// Any other failure is logged as well, so one bad jar does not stop the remaining jars
			// from being loaded.
			Logger.getLogger(PluginManage.class.getName()).log(Level.SEVERE,
					null, ex);
		}
		finally
		{
			// The descriptor has been read; a loader that gave no plug-in is released too.
			try
			{
				if ( jarfile != null )
					jarfile.close();
				if ( child != null && clIpPlugin == null )
					child.close();
			}
			catch (IOException ex)
			{
				Logger.getLogger(PluginManage.class.getName()).log(Level.SEVERE,
						null, ex);
			}
		}
	}
}
