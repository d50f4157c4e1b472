/*
 * Stand-in of the host's database folder finder, for PluginManager.discoverPlugins.
 */
package com.st.microxplorer.db;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DbFinder {

	/** The existing directories root + sub. */
	public static List<String> getDirectories(String root, String sub) {
		List<String> res = new ArrayList<>();
		File dir = new File(root + sub);
		if (dir.isDirectory())
			res.add(dir.getPath());
		return res;
	}
}
