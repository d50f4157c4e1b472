/*
 * Stand-in of the host's pin (Pin in the MCU file) with its signals and GPIO parameters, for
 * IPReport and CommonComponent.
 */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

public class Pin {

	private final String name, label;
	private final boolean singleMapped;
	final List<Signal> signals = new ArrayList<>();
	final List<RefParameter> gpioParameters = new ArrayList<>();

	Pin(String name, String label, boolean singleMapped) {
		this.name = name;
		this.label = label;
		this.singleMapped = singleMapped;
	}

	public String getName() {
		return name;
	}

	public String getPinLabel() {
		return label;
	}

	public boolean isSingleMapped() {
		return singleMapped;
	}

	public List<Signal> getMappedSignals() {
		return signals;
	}

	public List<RefParameter> getGPIOParameters() {
		return gpioParameters;
	}

	/** The value the file sets, else the default. */
	public String getGPIOParameterValue(String paramName) {
		for (RefParameter p : gpioParameters)
			if (p.getName().equals(paramName))
				return p.getFileValue() != null ? p.getFileValue() : p.getDefaultValue();
		return null;
	}
}
