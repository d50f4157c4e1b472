/*
 * Builds the IP plug-in view's PDF report in memory for a sample MCU and checks its extracted
 * text. It covers the numbered IP sections, with modified values marked by '*', which IPs and
 * parameters are left out, and the GPIO, DMA and NVIC tables.
 */
package com.st.microxplorer.plugins.ipmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.plugins.ip.generic.GenericPlugin;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

public class ReportTest {

	/**
	 * Every IP name matches ".*", so the generic plug-in serves all IPs while the report is built.
	 */
	@BeforeClass
	public static void registerGenericPlugin() {
		IpPluginManagement.registerViewForDebug(GenericPlugin.class, ".*");
	}

	/** The view's report chapters, as text. */
	public static String report() throws Exception {
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		Document document = new Document();
		PdfWriter.getInstance(document, pdf);
		document.open();
		// The chapters are written into an open document, which must be closed before its bytes
		// form a readable PDF.
		new IPPluginView().generatePdfReport(document, 0);
		document.close();
		PdfReader reader = new PdfReader(pdf.toByteArray());
		StringBuilder text = new StringBuilder();
		// PdfReader numbers pages from 1, so the loop runs up to the page count inclusive; a
		// newline ends each page's text.
		for (int page = 1; page <= reader.getNumberOfPages(); page++)
			text.append(new PdfTextExtractor(reader).getTextFromPage(page)).append('\n');
		return text.toString();
	}

	@Test
	public void reportHoldsTheIpSectionsAndTheSystemTables() throws Exception {
		Mcu.getMcu().load(new File("stubs/data/sample-mcu.xml"));
		// Setting the baud rate away from its default makes it a user-modified value, which the
		// report marks with '*'.
		Mcu.getMcu().getIP("USART2").setParameterValue("BaudRate", "9600");
		String text = report();

		assertTrue(text.contains("1.4. USART2\nMode: Asynchronous\n1.4.1. Parameter Settings:\nBasic Parameters:\nBaud Rate 9600 *\n"));
		assertTrue(text.contains("1.10. FREERTOS"));
		assertFalse("DMA and NVIC have no IP section", text.contains(". DMA\n") || text.contains(". NVIC\n"));
		assertFalse("unused IPs have none either", text.contains("I2C1"));
		assertFalse("advanced parameters only when modified", text.contains("Over Sampling"));
		assertTrue(text.contains("Number Of Conversion 20 *"));
		assertTrue("a hex value equal to its default is not marked", text.contains("Offset 0x0\n"));
		assertTrue(text.contains("* User modified value"));
		// GPIO, DMA and NVIC tables
		assertTrue(text.contains("USART2 PA2 USART2_TX"));
		assertTrue(text.contains("Very High * VCP_TX"));
		assertTrue(text.contains("PA13 SYS_JTMS-"));
		// Equal first and last positions mean the pin row appears no more than once.
		assertEquals("TIM2's pin once, though its channel is a fore father", text.indexOf("PA0 TIM2_CH1"), text.lastIndexOf("PA0 TIM2_CH1"));
		assertTrue(text.contains("MEMTOMEM DMA2 Stream 0 Memory To Memory High *"));
		assertTrue(text.contains("Src Memory Increment: Enable *"));
		assertTrue(text.contains("FIFO Threshold: Half Full *"));
		assertTrue(text.contains("USART2 global interrupt true 5 1"));
		assertTrue(text.contains("SPI1 global interrupt unused"));
	}

	@Test
	public void withoutDmaRequestsTheDmaSectionSaysSo() throws Exception {
		Mcu.getMcu().load(new File("stubs/data/small-mcu.xml"));
		// The small MCU has no DMA request, so the DMA part prints its empty-state sentence.
		assertTrue(report().contains("nothing configured in DMA service"));
	}
}
