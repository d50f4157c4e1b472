/*
 * Stand-in of the host's DMA request (Request in the MCU file), for IPReport and CommonComponent.
 */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class UserDMARequest {

	private final String name, flow;
	final List<RefParameter> parameters = new ArrayList<>();

	UserDMARequest(Element xml) {
		name = xml.getAttribute("name");
		flow = xml.getAttribute("flow");
		for (Element p : Mcu.children(xml, "Parameter"))
			parameters.add(new RefParameter(p, parameters));
	}

	public String getRequestName() {
		return name;
	}

	public String getFlowName() {
		return flow;
	}

	public List<RefParameter> getRequestParameters() {
		return parameters;
	}

	public RefParameter getRequestParameter(String paramName) {
		for (RefParameter p : parameters)
			if (p.getName().equals(paramName))
				return p;
		return null;
	}

	/** The value the file sets, else the default. */
	public String getRequestParameterValue(String paramName) {
		RefParameter p = getRequestParameter(paramName);
		if (p == null)
			return null;
		return p.getFileValue() != null ? p.getFileValue() : p.getDefaultValue();
	}

	public boolean isFifoEnabled() {
		String v = getRequestParameterValue("FIFOMode");
		return v != null && v.endsWith("_ENABLE");
	}
}
