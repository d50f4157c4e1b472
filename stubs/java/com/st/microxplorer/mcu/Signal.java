/*
 * Stand-in of the host's pin signal (Signal in the MCU file), for IPReport and CommonComponent.
 */
package com.st.microxplorer.mcu;

public class Signal {

	private final String ipName, name;

	Signal(String ipName, String name) {
		this.ipName = ipName;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getIpName() {
		return ipName;
	}
}
