/*
 * Stand-in of the host's parameter description, read from the MCU file (stubs/data), for the IP
 * manager's Parameter, ParamManager, IPReport and the generic parameter editor.
 */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RefParameter {

	public static class ParamValue {
		private final String value, comment, diagnostic;

		ParamValue(String value, String comment, String diagnostic) {
			this.value = value;
			this.comment = comment;
			this.diagnostic = diagnostic;
		}

		public String getValue() {
			return value;
		}

		public String getComment() {
			return comment;
		}
	}

	private final Element xml;
	private final List<RefParameter> siblings;
	private final List<ParamValue> possibleValues = new ArrayList<>();

	/** siblings: the parameters of the same owner, for getRefDependencies */
	RefParameter(Element xml, List<RefParameter> siblings) {
		this.xml = xml;
		this.siblings = siblings;
		NodeList values = xml.getChildNodes();
		for (int i = 0; i < values.getLength(); i++) {
			Node n = values.item(i);
			if (n instanceof Element && n.getNodeName().equals("Value")) {
				Element v = (Element) n;
				possibleValues.add(new ParamValue(v.getAttribute("value"),
						attr(v, "comment", v.getAttribute("value")), attr(v, "diagnostic", null)));
			}
		}
	}

	static String attr(Element e, String name, String def) {
		return e.hasAttribute(name) ? e.getAttribute(name) : def;
	}

	private String attr(String name, String def) {
		return attr(xml, name, def);
	}

	/** The value the MCU file sets, or null. */
	String getFileValue() {
		return attr("value", null);
	}

	/** "Other=VALUE" or null. */
	String getWhen() {
		return attr("when", null);
	}

	public String getName() {
		return xml.getAttribute("name");
	}

	public String getId() {
		return attr("id", null);
	}

	public String getComment() {
		return attr("comment", getName());
	}

	public String getComment(String value) {
		for (ParamValue v : possibleValues)
			if (v.getValue().equals(value))
				return v.getComment();
		return value;
	}

	public String getType() {
		return attr("type", "list");
	}

	public String getDefaultValue() {
		return attr("default", null);
	}

	public List<ParamValue> getPossibleValues() {
		return possibleValues;
	}

	public boolean isVisible() {
		return !"false".equals(attr("visible", "true"));
	}

	public String getGroup() {
		return attr("group", "");
	}

	public String getTabName() {
		return attr("tab", null);
	}

	public String getMode() {
		return attr("mode", "Basic");
	}

	private static double number(String text, double def) {
		if (text == null)
			return def;
		if (text.startsWith("0x") || text.startsWith("0X"))
			return Long.parseLong(text.substring(2), 16);
		return Double.parseDouble(text);
	}

	public double getDisplayMin() {
		return number(getMinString(), -Double.MAX_VALUE);
	}

	public double getDisplayMax() {
		return number(getMaxString(), Double.MAX_VALUE);
	}

	public String getMinString() {
		return attr("min", null);
	}

	public String getMaxString() {
		return attr("max", null);
	}

	public String getDefaultMinString() {
		return getMinString();
	}

	public String getDefaultMaxString() {
		return getMaxString();
	}

	public String getUnit() {
		return attr("unit", "");
	}

	public String getBase() {
		return attr("base", "10");
	}

	public int getArraySize() {
		return Integer.parseInt(attr("arraySize", "1"));
	}

	public String getArrayTypeElement() {
		return attr("arrayType", "int");
	}

	public String getSeparator() {
		return attr("separator", ":");
	}

	public String getDescription() {
		return attr("description", null);
	}

	public String getDiagnostic() {
		return attr("diagnostic", null);
	}

	public String getValueDiagnostic() {
		return attr("error", null);
	}

	public String getValueErrorDiagnostic(String value) {
		for (ParamValue v : possibleValues)
			if (v.getValue().equals(value))
				return v.diagnostic;
		return null;
	}

	public boolean isPossibleDisplayValue(String value) {
		return value != null;
	}

	/** The parameters whose "when" condition names this one. */
	public List<RefParameter> getRefDependencies() {
		List<RefParameter> deps = new ArrayList<>();
		for (RefParameter p : siblings)
			if (p.getWhen() != null && p.getWhen().startsWith(getName() + "="))
				deps.add(p);
		return deps;
	}

	public boolean existsIn(List<RefParameter> list) {
		for (RefParameter p : list)
			if (p.getName().equals(getName()) && String.valueOf(p.getId()).equals(String.valueOf(getId())))
				return true;
		return false;
	}
}
