/*
 * Stand-in of the host's mode: a sub-peripheral of an IP (SubPeripheral in the MCU file) or one of
 * its modes, for IPReport, the IP state checks and the stand-in PeripheralTree.
 */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

public class Mode {

	private final String name;
	private final Mode parent;
	private final boolean booleanMode, foreFather;
	private boolean set;
	private final List<Mode> modes = new ArrayList<>();

	Mode(String name, Mode parent, boolean booleanMode, boolean foreFather, boolean set) {
		this.name = name;
		this.parent = parent;
		this.booleanMode = booleanMode;
		this.foreFather = foreFather;
		this.set = set;
		if (parent != null)
			parent.modes.add(this);
	}

	public String getName() {
		return name;
	}

	public Mode getParentMode() {
		return parent;
	}

	public boolean isBoolean() {
		return booleanMode;
	}

	public boolean isForeFatherMode() {
		return foreFather;
	}

	/** The modes of this sub-peripheral. */
	public List<Mode> getModes() {
		return modes;
	}

	/** On a sub-peripheral: its set modes. */
	public List<Mode> getModesSet() {
		List<Mode> res = new ArrayList<>();
		for (Mode m : modes)
			if (m.set)
				res.add(m);
		return res;
	}

	public boolean isSet() {
		return set;
	}

	/** Setting a mode clears the other modes of its sub-peripheral. */
	public void setSet(boolean set) {
		if (set && parent != null)
			for (Mode m : parent.modes)
				m.set = false;
		this.set = set;
	}

	@Override
	public String toString() {
		return name;
	}
}
