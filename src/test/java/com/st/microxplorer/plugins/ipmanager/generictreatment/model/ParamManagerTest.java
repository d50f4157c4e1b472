/*
 * Checks ParamManager against the sample MCU: the configuration state of several IPs, which
 * parameter lists include advanced ones, and the save, restore and restore-defaults cycle.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.mcu.Mcu;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

public class ParamManagerTest {

	@Before
	public void loadSample() throws Exception {
		Mcu.getMcu().load(new File("stubs/data/sample-mcu.xml"));
	}

	private String state(String ip) {
		// A new manager is built for each call, so the state comes from the IP as it stands.
		return new ParamManager(Mcu.getMcu().getIP(ip)).getConfigurationState();
	}

	@Test
	public void configurationStateFollowsModesValuesAndSharedComponents() {
		assertEquals("CONFIGURED", state("SPI1"));
		// the pull of TIM2's pin has no value, so its GPIO settings are not configured
		assertEquals("NOT_CONFIGURED", state("TIM2"));
		// NbrOfConversion holds 20, beyond its maximum of 16
		assertEquals("Error", state("ADC1"));
		assertEquals("NOT_USED", state("I2C1"));
	}

	private static boolean contains(java.util.List<Parameter> parameters, String name) {
		for (Parameter p : parameters)
			if (p.getName().equals(name))
				return true;
		return false;
	}

	@Test
	public void advancedParametersOnlyWhenAskedOrModified() {
		ParamManager manager = new ParamManager(Mcu.getMcu().getIP("USART2"));
		manager.updateIpParameters();
		// The flag asks for advanced parameters; the basic-or-modified list leaves out an advanced
		// one until the IP holds a value for it.
		assertFalse(contains(manager.getIpParameters("default", false), "OverSampling"));
		assertTrue(contains(manager.getIpParameters("default", true), "OverSampling"));
		assertFalse(contains(manager.getBasicOrModifiedParameters("default"), "OverSampling"));

		Mcu.getMcu().getIP("USART2").setParameterValue("OverSampling", "UART_OVERSAMPLING_8");
		// The IP was changed directly, so the manager is updated again before the lists are read.
		manager.updateIpParameters();
		assertTrue(contains(manager.getBasicOrModifiedParameters("default"), "OverSampling"));
	}

	@Test
	public void setThenRestoreAndRestoreDefaults() {
		com.st.microxplorer.mcu.IP usart = Mcu.getMcu().getIP("USART2");
		ParamManager manager = new ParamManager(usart);
		manager.updateIpParameters();
		// restoreParameters puts back the value saved here, 115200, after setParameter has stored
		// 9600 in the IP.
		manager.saveParameterToBeThenRestored();
		Parameter baudRate = manager.getParam("BaudRate");

		baudRate.setCurrentValue("9600");
		manager.setParameter(baudRate);
		assertEquals("9600", usart.getParameterValue("BaudRate", null));
		manager.restoreParameters();
		assertEquals("115200", usart.getParameterValue("BaudRate", null));

		manager.setParameter(baudRate);
		manager.cloneParameters();
		// Restoring the defaults of the "default" tab leaves BaudRate unconfigured, rather than
		// set to its default value.
		manager.restoreDefaultValuesParameters("default");
		assertFalse(usart.isParameterConfigured("BaudRate"));
	}
}
