/*
 * Stand-in of the host's MCU model: one instance for the whole run, refilled from an MCU file of
 * stubs/data by load, with the event support the IP manager's view, block diagram and plug-in
 * management listen to.
 */
package com.st.microxplorer.mcu;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Mcu {

	private static final Mcu MCU = new Mcu();

	private final PropertyChangeSupport support = new PropertyChangeSupport(this);
	private final Map<String, String> defines = new HashMap<>();
	private final List<IP> ips = new ArrayList<>();
	private final List<Pin> pins = new ArrayList<>();
	private String name = "", family = "";
	private boolean hal;

	public static Mcu getMcu() {
		return MCU;
	}

	static List<Element> children(Element parent, String tag) {
		List<Element> res = new ArrayList<>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n instanceof Element && n.getNodeName().equals(tag))
				res.add((Element) n);
		}
		return res;
	}

	/** Refills this instance from an MCU file, then fires changeConfig. */
	public void load(File file) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		ips.clear();
		pins.clear();
		name = root.getAttribute("name");
		family = root.getAttribute("family");
		hal = !"false".equals(root.getAttribute("hal"));
		for (Element e : children(root, "IP")) {
			switch (e.getAttribute("kind")) {
			case "middleware":
				ips.add(new Middleware(e, this));
				break;
			case "nvic":
				ips.add(new NVICService(e, this));
				break;
			case "dma":
				ips.add(new DMAService(e, this));
				break;
			default:
				ips.add(new IP(e, this));
			}
		}
		for (Element e : children(root, "Pin")) {
			Pin pin = new Pin(e.getAttribute("name"), e.getAttribute("label"), Boolean.parseBoolean(e.getAttribute("singleMapped")));
			for (Element s : children(e, "Signal"))
				pin.signals.add(new Signal(s.getAttribute("ip"), s.getAttribute("name")));
			for (Element p : children(e, "Parameter"))
				pin.gpioParameters.add(new RefParameter(p, pin.gpioParameters));
			pins.add(pin);
		}
		support.firePropertyChange("changeConfig", null, name);
	}

	/** A new list each call, in file order. */
	public List<IP> getListOfIP() {
		return new ArrayList<>(ips);
	}

	public IP getIP(String instanceName) {
		for (IP ip : ips)
			if (ip.getInstanceName().equals(instanceName))
				return ip;
		return null;
	}

	public List<Middleware> getMiddlewares() {
		List<Middleware> res = new ArrayList<>();
		for (IP ip : ips)
			if (ip instanceof Middleware)
				res.add((Middleware) ip);
		return res;
	}

	/** The pins with at least one signal. */
	public List<Pin> getMappedPins() {
		List<Pin> res = new ArrayList<>();
		for (Pin p : pins)
			if (!p.getMappedSignals().isEmpty())
				res.add(p);
		return res;
	}

	public IP getGpioService() {
		for (IP ip : ips)
			if ("gpio".equals(ip.getXmlKind()))
				return ip;
		return null;
	}

	public DMAService getDmaService() {
		for (IP ip : ips)
			if (ip instanceof DMAService)
				return (DMAService) ip;
		return null;
	}

	public NVICService getNVICService() {
		for (IP ip : ips)
			if (ip instanceof NVICService)
				return (NVICService) ip;
		return null;
	}

	public boolean isHALSupported() {
		return hal;
	}

	public String getFamily() {
		return family;
	}

	public Mcu getParser() {
		return this;
	}

	/** True when the MCU name or family contains s. */
	public boolean checkCondition(String s) {
		return name.contains(s) || family.contains(s);
	}

	public void refreshing(boolean refreshing) {
	}

	/** User constants: name to value. */
	public Map<String, String> getDefines() {
		return defines;
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		support.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		support.removePropertyChangeListener(l);
	}

	public PropertyChangeSupport getExternalBoundSupport() {
		return support;
	}
}
