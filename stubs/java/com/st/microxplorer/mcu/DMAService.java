/*
 * Stand-in of the host's DMA service (the IP of kind "dma" in the MCU file), for IPReport and
 * CommonComponent.
 */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class DMAService extends IP {

	private final List<UserDMARequest> requests = new ArrayList<>();

	DMAService(Element xml, Mcu mcu) {
		super(xml, mcu);
		for (Element r : Mcu.children(xml, "Request"))
			requests.add(new UserDMARequest(r));
	}

	/** A FIFO exists when a request has a FIFOMode parameter. */
	public boolean hasFifo() {
		for (UserDMARequest r : requests)
			if (r.getRequestParameter("FIFOMode") != null)
				return true;
		return false;
	}

	public List<UserDMARequest> getUserRequests() {
		return requests;
	}
}
