/*
 * Stand-in of the host's code generator input (data, template path, output name), for
 * IPUIPlugin.addTemplate.
 */
package com.st.microxplorer.codegenerator;

import java.util.List;
import java.util.Map;

public class CodeInput {

	private final String template, output;

	public CodeInput(Map<String, List> data, String template, String output) {
		this.template = template;
		this.output = output;
	}

	public String getTemplate() {
		return template;
	}

	public String getOutput() {
		return output;
	}
}
