/*
 * Stand-in of the host's shared GPIO and DMA tabs of every IP dialog, for ParamManager and
 * MainPanel: read-only tables of the IP's pins or DMA requests from the MCU file.
 */
package com.st.microxplorer.util;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.Signal;
import com.st.microxplorer.mcu.UserDMARequest;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;

public class CommonComponent {

	public static List<String> getCommonComponentList() {
		return Arrays.asList("GPIO", "DMA");
	}

	private static List<Pin> pinsOf(IP ip) {
		List<Pin> res = new ArrayList<>();
		for (Pin pin : Mcu.getMcu().getMappedPins())
			for (Signal s : pin.getMappedSignals())
				if (s.getIpName().equals(ip.getInstanceName()) && !res.contains(pin))
					res.add(pin);
		return res;
	}

	private static List<UserDMARequest> requestsOf(IP ip) {
		List<UserDMARequest> res = new ArrayList<>();
		if (Mcu.getMcu().getDmaService() != null)
			for (UserDMARequest r : Mcu.getMcu().getDmaService().getUserRequests())
				if (r.getRequestName().startsWith(ip.getInstanceName() + "_"))
					res.add(r);
		return res;
	}

	public static boolean isCommonComponentSupported(String name, IP ip) {
		return name.equals("GPIO") ? !pinsOf(ip).isEmpty() : name.equals("DMA") && !requestsOf(ip).isEmpty();
	}

	/** A read-only table of the IP's pins or DMA requests, null when it has none. */
	public static Component getCommonComponent(String name, IP ip) {
		if (!isCommonComponentSupported(name, ip))
			return null;
		List<Object[]> rows = new ArrayList<>();
		if (name.equals("GPIO")) {
			for (Pin pin : pinsOf(ip)) {
				List<Object> row = new ArrayList<>(Arrays.asList(pin.getName(), pin.getPinLabel()));
				for (RefParameter p : pin.getGPIOParameters())
					row.add(p.getComment() + ": " + p.getComment(pin.getGPIOParameterValue(p.getName())));
				rows.add(row.toArray());
			}
		} else {
			for (UserDMARequest r : requestsOf(ip)) {
				List<Object> row = new ArrayList<>(Arrays.asList(r.getRequestName(), r.getFlowName()));
				for (RefParameter p : r.getRequestParameters())
					row.add(p.getName() + ": " + p.getComment(r.getRequestParameterValue(p.getName())));
				rows.add(row.toArray());
			}
		}
		int columns = 0;
		for (Object[] row : rows)
			columns = Math.max(columns, row.length);
		Object[] header = new Object[columns];
		for (int i = 0; i < columns; i++)
			header[i] = i == 0 ? (name.equals("GPIO") ? "Pin" : "Request") : i == 1 ? (name.equals("GPIO") ? "Label" : "Stream") : "";
		JTable table = new JTable(rows.toArray(new Object[0][]), header) {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		return new JScrollPane(table);
	}

	/** CONFIGURED when every pin or request parameter has a value, else NOT_CONFIGURED. */
	public static String getCommonComponentState(String name, IP ip) {
		if (!isCommonComponentSupported(name, ip))
			return null;
		if (name.equals("GPIO")) {
			for (Pin pin : pinsOf(ip))
				for (RefParameter p : pin.getGPIOParameters())
					if (pin.getGPIOParameterValue(p.getName()) == null)
						return "NOT_CONFIGURED";
		} else {
			for (UserDMARequest r : requestsOf(ip))
				for (RefParameter p : r.getRequestParameters())
					if (r.getRequestParameterValue(p.getName()) == null)
						return "NOT_CONFIGURED";
		}
		return "CONFIGURED";
	}

	/** The tables are read-only: nothing to apply. */
	public static ActionDoneListener getActionDoneListener(String name) {
		return null;
	}

	public static Component getCommonComponentPropertyChangeFirer(String name, IP ip) {
		return null;
	}
}
