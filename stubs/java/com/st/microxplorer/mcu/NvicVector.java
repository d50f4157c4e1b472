/*
 * Stand-in of the host's interrupt vector (Vector in the MCU file), for IPReport.
 */
package com.st.microxplorer.mcu;

import org.w3c.dom.Element;

public class NvicVector {

	private final Element xml;

	NvicVector(Element xml) {
		this.xml = xml;
	}

	public String getComment() {
		return xml.getAttribute("comment");
	}

	public boolean getEnable() {
		return Boolean.parseBoolean(xml.getAttribute("enabled"));
	}

	public boolean isEnabled() {
		return getEnable();
	}

	public int getInterruptPreemptionPriority() {
		return Integer.parseInt(RefParameter.attr(xml, "preemption", "0"));
	}

	public int getInterruptSubPriority() {
		return Integer.parseInt(RefParameter.attr(xml, "sub", "0"));
	}
}
