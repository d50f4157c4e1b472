package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import static org.junit.Assert.assertEquals;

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
}
