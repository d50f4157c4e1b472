/*
 * Stand-in of the host's IP (an IP element of the MCU file in stubs/data): its modes, parameter
 * descriptions and the values the user set, for the IP manager's block diagram, ParamManager,
 * IPReport and plug-ins.
 */
package com.st.microxplorer.mcu;

import com.st.microxplorer.codegenerator.CodeInput;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class IP {

	private final Element xml;
	private final Mcu mcu;
	private String group;
	private final List<Mode> modes = new ArrayList<>();
	private final List<RefParameter> parameters = new ArrayList<>();
	private final Map<String, String> values = new LinkedHashMap<>();
	private boolean readyForCodeGeneration;
	private List<CodeInput> codeInputs;

	IP(Element xml, Mcu mcu) {
		this.xml = xml;
		this.mcu = mcu;
		group = xml.getAttribute("group");
		for (Element sub : Mcu.children(xml, "SubPeripheral")) {
			Mode subPeripheral = new Mode(sub.getAttribute("name"), null,
					Boolean.parseBoolean(sub.getAttribute("boolean")), Boolean.parseBoolean(sub.getAttribute("forefather")), false);
			modes.add(subPeripheral);
			for (Element m : Mcu.children(sub, "Mode"))
				new Mode(m.getAttribute("name"), subPeripheral, false, false, Boolean.parseBoolean(m.getAttribute("set")));
		}
		for (Element p : Mcu.children(xml, "Parameter")) {
			RefParameter ref = new RefParameter(p, parameters);
			parameters.add(ref);
			if (ref.getFileValue() != null)
				values.put(key(ref.getName(), ref.getId()), ref.getFileValue());
		}
	}

	private static String key(String name, String id) {
		return id == null || id.isEmpty() ? name : name + "#" + id;
	}

	public String getName() {
		return xml.getAttribute("name");
	}

	public String getInstanceName() {
		return RefParameter.attr(xml, "instance", getName());
	}

	public String getVersion() {
		return xml.getAttribute("version");
	}

	public String getShortDescription() {
		return RefParameter.attr(xml, "description", getName());
	}

	public String getLongDescription() {
		return xml.getAttribute("help");
	}

	public String getIPGroup() {
		return group;
	}

	public void setIPGroup(String group) {
		this.group = group;
	}

	public boolean isUsed() {
		return !getAllModesSet().isEmpty() || Boolean.parseBoolean(xml.getAttribute("used"));
	}

	String getXmlKind() {
		return xml.getAttribute("kind");
	}

	public boolean isDMA() {
		return "dma".equals(getXmlKind());
	}

	public boolean isLWIP() {
		return getName().equalsIgnoreCase("LWIP");
	}

	public boolean isHalSupported() {
		return xml.hasAttribute("hal") ? Boolean.parseBoolean(xml.getAttribute("hal")) : mcu.isHALSupported();
	}

	public boolean hasParametersToSet() {
		for (RefParameter p : getAllRequiredRefParameters())
			if (p.isVisible())
				return true;
		return false;
	}

	/** The sub-peripherals. */
	public List<Mode> getModes() {
		return modes;
	}

	public List<Mode> getModesSet() {
		return getAllModesSet();
	}

	public List<Mode> getAllModesSet() {
		List<Mode> res = new ArrayList<>();
		for (Mode sub : modes)
			res.addAll(sub.getModesSet());
		return res;
	}

	public List<String> getAllModesNameSet() {
		List<String> res = new ArrayList<>();
		for (Mode m : getAllModesSet())
			res.add(m.getName());
		return res;
	}

	/** The parameters whose "when" condition holds now, in file order. */
	public List<RefParameter> getAllRequiredRefParameters() {
		List<RefParameter> res = new ArrayList<>();
		for (RefParameter p : parameters) {
			String when = p.getWhen();
			if (when == null) {
				res.add(p);
			} else {
				String[] cond = when.split("=", 2);
				RefParameter other = getRefParameter(cond[0]);
				if (other != null && cond[1].equals(getParameterDisplayValue(other)))
					res.add(p);
			}
		}
		return res;
	}

	public List<RefParameter> getAllRequiredRefParametersVariable() {
		return getAllRequiredRefParameters();
	}

	public RefParameter getRefParameter(String name) {
		for (RefParameter p : parameters)
			if (p.getName().equals(name))
				return p;
		return null;
	}

	public RefParameter getParameter(String name, String id) {
		for (RefParameter p : parameters)
			if (p.getName().equals(name) && key(name, id).equals(key(name, p.getId())))
				return p;
		return null;
	}

	public String getParameterDisplayValue(RefParameter ref) {
		return getParameterDisplayValue(ref, ref.getId());
	}

	public String getParameterDisplayValue(RefParameter ref, String id) {
		String v = values.get(key(ref.getName(), id));
		return v != null ? v : ref.getDefaultValue();
	}

	public String getParameterValue(String name, String id) {
		String v = values.get(key(name, id));
		if (v != null)
			return v;
		RefParameter ref = getParameter(name, id);
		return ref == null ? null : ref.getDefaultValue();
	}

	public void setParameterValue(String name, String value) {
		setParameterValue(name, value, null);
	}

	public void setParameterValue(String name, String value, String id) {
		values.put(key(name, id), value);
	}

	public void setParameterDisplayValueNoCheckOnDefault(String name, String id, String value) {
		values.put(key(name, id), value);
	}

	/** Stores the value, or forgets it when it is the default (or null). */
	public void setParameterDisplayValue(String name, String id, String value) {
		RefParameter ref = getParameter(name, id);
		if (value == null || (ref != null && value.equals(ref.getDefaultValue())))
			values.remove(key(name, id));
		else
			values.put(key(name, id), value);
	}

	public boolean isParameterConfigured(String name) {
		return isParameterConfigured(name, null);
	}

	public boolean isParameterConfigured(String name, String id) {
		return values.containsKey(key(name, id));
	}

	public void removeParameterValue(RefParameter ref) {
		values.remove(key(ref.getName(), ref.getId()));
	}

	/** Every required visible parameter has a value, set or default. */
	public boolean isAllParamsConfigured() {
		for (RefParameter p : getAllRequiredRefParameters()) {
			String v = getParameterDisplayValue(p);
			if (p.isVisible() && (v == null || v.isEmpty()))
				return false;
		}
		return true;
	}

	public String getComment(String name, String value) {
		RefParameter ref = getRefParameter(name);
		if (ref != null)
			for (RefParameter.ParamValue v : ref.getPossibleValues())
				if (v.getValue().equals(value))
					return v.getComment();
		return "";
	}

	public Map<String, String> getCurrentParameterValues() {
		return new LinkedHashMap<>(values);
	}

	public void setReadyForCodeGeneration(boolean ready) {
		readyForCodeGeneration = ready;
	}

	public boolean isReadyForCodeGeneration() {
		return readyForCodeGeneration;
	}

	public void setCodeInputList(List<CodeInput> inputs) {
		codeInputs = inputs;
	}

	public List<CodeInput> getCodeInputList() {
		return codeInputs;
	}

	@Override
	public String toString() {
		return getInstanceName();
	}
}
