/*
 * Stand-in of the host's middleware (an IP of kind "middleware" in the MCU file).
 */
package com.st.microxplorer.mcu;

import org.w3c.dom.Element;

public class Middleware extends IP {

	Middleware(Element xml, Mcu mcu) {
		super(xml, mcu);
	}

	@Override
	public String getIPGroup() {
		return "Middleware";
	}
}
