/*
 * Stand-in of the host's preferences, kept across runs with java.util.prefs, for MainPanel,
 * IpParametersView and ParameterProperty.
 */
package com.st.microxplorer.maingui;

import java.util.prefs.Preferences;

public class ToolPreferences {

	private final Preferences node = Preferences.userRoot().node("mcu-config-standin");

	/** java.util.prefs refuses long keys: those are shortened with their hash. */
	private static String key(String key) {
		return key.length() <= Preferences.MAX_KEY_LENGTH ? key : key.substring(0, 60) + Integer.toHexString(key.hashCode());
	}

	public String readString(String key, String def) {
		return node.get(key(key), def);
	}

	public void writeString(String key, String value) {
		node.put(key(key), value);
	}
}
