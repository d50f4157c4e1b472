/*
 * Stand-in of the host's user constant evaluator, for Parameter, NumberEditor and
 * EditConstantDialog: replaces the MCU's user constants by their values and evaluates
 * + - * / % and parentheses on integers (decimal or 0x hex).
 */
package com.st.microxplorer.util;

import com.st.microxplorer.mcu.Mcu;

import java.util.Map;

public class UserConstant {

	private final Mcu mcu;
	private String text;
	private int pos;

	public UserConstant(Mcu mcu) {
		this.mcu = mcu;
	}

	/** True when a name of the MCU's defines occurs in text. */
	public boolean containsConstants(String text) {
		for (String name : mcu.getDefines().keySet())
			if (text.contains(name))
				return true;
		return false;
	}

	/** The integer value of text as a String; throws on bad input. */
	public String calculateExpression(String expression) {
		String s = expression;
		// constants may be defined from other constants, so replace until nothing changes
		for (int depth = 0; depth < 10; depth++) {
			String before = s;
			for (Map.Entry<String, String> e : mcu.getDefines().entrySet())
				s = s.replaceAll("\\b" + e.getKey() + "\\b", "(" + e.getValue() + ")");
			if (s.equals(before))
				break;
		}
		text = s.replaceAll("\\s+", "");
		pos = 0;
		long value = sum();
		if (pos != text.length())
			throw new IllegalArgumentException("Cannot evaluate " + expression);
		return Long.toString(value);
	}

	private long sum() {
		long v = product();
		while (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-'))
			v = text.charAt(pos++) == '+' ? v + product() : v - product();
		return v;
	}

	private long product() {
		long v = factor();
		while (pos < text.length() && "*/%".indexOf(text.charAt(pos)) >= 0) {
			char op = text.charAt(pos++);
			long r = factor();
			v = op == '*' ? v * r : op == '/' ? v / r : v % r;
		}
		return v;
	}

	private long factor() {
		if (pos < text.length() && text.charAt(pos) == '-') {
			pos++;
			return -factor();
		}
		if (pos < text.length() && text.charAt(pos) == '(') {
			pos++;
			long v = sum();
			if (pos >= text.length() || text.charAt(pos++) != ')')
				throw new IllegalArgumentException("Missing ) in " + text);
			return v;
		}
		int start = pos;
		if (text.startsWith("0x", pos) || text.startsWith("0X", pos)) {
			pos += 2;
			while (pos < text.length() && Character.digit(text.charAt(pos), 16) >= 0)
				pos++;
			return Long.parseLong(text.substring(start + 2, pos), 16);
		}
		while (pos < text.length() && Character.isDigit(text.charAt(pos)))
			pos++;
		return Long.parseLong(text.substring(start, pos));
	}
}
