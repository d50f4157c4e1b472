/*
 * Stand-in of the host's NVIC service (the IP of kind "nvic" in the MCU file), for IPReport.
 */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class NVICService extends IP {

	private final List<NvicVector> vectors = new ArrayList<>();

	NVICService(Element xml, Mcu mcu) {
		super(xml, mcu);
		for (Element v : Mcu.children(xml, "Vector"))
			vectors.add(new NvicVector(v));
	}

	public List<NvicVector> getEnabledVectors() {
		List<NvicVector> res = new ArrayList<>();
		for (NvicVector v : vectors)
			if (v.isEnabled())
				res.add(v);
		return res;
	}

	/** The vectors whose comment contains filter; null gives them all. */
	public List<NvicVector> getVector(String filter) {
		List<NvicVector> res = new ArrayList<>();
		for (NvicVector v : vectors)
			if (filter == null || v.getComment().contains(filter))
				res.add(v);
		return res;
	}
}
