/*
 * Builds a Parameter from an IP's reference parameter and checks which texts it accepts for each
 * type; BAUD and OFFS are defined in the MCU so that expressions can use them.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.mcu.Mcu;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

/** Parameter.isPossibleValue, per parameter type of the sample MCU. */
public class ParameterTest {

	@Before
	public void loadSample() throws Exception {
		Mcu.getMcu().load(new File("stubs/data/sample-mcu.xml"));
		Mcu.getMcu().getDefines().put("BAUD", "9600");
		Mcu.getMcu().getDefines().put("OFFS", "0x10");
	}

	private static Parameter parameter(String ip, String name) {
		return new Parameter(Mcu.getMcu().getIP(ip).getRefParameter(name));
	}

	@Test
	public void integerChecksRangeLeadingZeroAndExpressions() {
		Parameter baudRate = parameter("USART2", "BaudRate");
		assertTrue(baudRate.isPossibleValue("9600"));
		// 0x2580 is 2*4096+5*256+8*16 = 9600, the same rate written in hex.
		assertTrue(baudRate.isPossibleValue("0x2580"));
		assertFalse(baudRate.isPossibleValue("100"));
		// A decimal with a leading zero is refused even when its value is in range.
		assertFalse(baudRate.isPossibleValue("09600"));
		// BAUD*2 evaluates to 19200.
		assertTrue(baudRate.isPossibleValue("BAUD*2"));
		assertFalse("operators the evaluator refuses", baudRate.isPossibleValue("BAUD|1"));
		assertFalse(baudRate.isPossibleValue(null));
	}

	@Test
	public void hexChecksRangeAndKeepsTheExpressionResult() {
		Parameter offset = parameter("ADC1", "Offset");
		assertTrue(offset.isPossibleValue("0x10"));
		assertFalse(offset.isPossibleValue("0x1000"));
		// OFFS+1 is 0x10+1 = 17, inside the range that refuses 0x1000.
		assertTrue(offset.isPossibleValue("OFFS+1"));
	}

	@Test
	public void decimalAndDoubleCheckTheirRange() {
		Parameter conversions = parameter("ADC1", "NbrOfConversion");
		assertTrue(conversions.isPossibleValue("16"));
		assertFalse(conversions.isPossibleValue("17"));
		// "012" is refused for its leading zero, although 12 is within the maximum of 16.
		assertFalse(conversions.isPossibleValue("012"));
		Parameter samplingTime = parameter("ADC1", "SamplingTime");
		assertTrue(samplingTime.isPossibleValue("1.5"));
		assertFalse(samplingTime.isPossibleValue("500"));
	}

	@Test
	public void macAddressChecksCountRangeAndFirstByte() {
		Parameter mac = parameter("ETH", "MACAddr");
		assertTrue(mac.isPossibleValue("00:80:E1:00:00:00"));
		// An address needs six two-digit hex groups; a first byte of 01 is refused, and so are
		// five groups or a group of 1FF, which exceeds a byte.
		assertFalse(mac.isPossibleValue("01:80:E1:00:00:00"));
		assertFalse(mac.isPossibleValue("00:80:E1:00:00"));
		assertFalse(mac.isPossibleValue("00:80:E1:00:00:1FF"));
	}

	@Test
	public void polynomialChecksTermsAndRepeats() {
		Parameter polynomial = parameter("CRC", "GeneratingPolynomial");
		// Terms X0 to X15 joined by '+' pass, with spaces allowed around '+'; a repeated term, X16
		// or a trailing '+' fails.
		assertTrue(polynomial.isPossibleValue("X0+X3"));
		assertTrue(polynomial.isPossibleValue("X0 + X15"));
		assertFalse(polynomial.isPossibleValue("X0+X0"));
		assertFalse(polynomial.isPossibleValue("X0+X16"));
		assertFalse(polynomial.isPossibleValue("X0+"));
	}

	@Test
	public void listAcceptsItsValuesAndStringAnything() {
		Parameter parity = parameter("USART2", "Parity");
		assertTrue(parity.isPossibleValue("UART_PARITY_EVEN"));
		// A list parameter accepts its stored values, not the displayed text.
		assertFalse(parity.isPossibleValue("Even"));
		assertTrue(parameter("SPI1", "Name").isPossibleValue("any text"));
		// Changing the type to uniqueElementList still refuses the displayed text.
		parity.setType("uniqueElementList");
		assertFalse(parity.isPossibleValue("Even"));
	}

	@Test
	public void copyKeepsTheBounds() {
		// Clones keep the range checks of the original.
		assertFalse(parameter("USART2", "BaudRate").clone().isPossibleValue("100"));
		assertTrue(parameter("ADC1", "Offset").clone().isPossibleValue("0x10"));
	}
}
