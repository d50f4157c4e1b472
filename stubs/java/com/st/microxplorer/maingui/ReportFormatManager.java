/*
 * Stand-in of the host's report fonts, for IPPluginView.generatePdfReport and IPReport.
 */
package com.st.microxplorer.maingui;

import com.lowagie.text.Font;

public class ReportFormatManager {

	public static Font chapterTitleFont = new Font(Font.HELVETICA, 18, Font.BOLD);
	public static Font sectionTitleFont = new Font(Font.HELVETICA, 14, Font.BOLD);
	public static Font sectionL2TitleFont = new Font(Font.HELVETICA, 12, Font.BOLD);
	public static Font boldTextFont = new Font(Font.HELVETICA, 10, Font.BOLD);
	public static Font modeUnderLineFont = new Font(Font.HELVETICA, 10, Font.UNDERLINE);
	public static Font modeListFont = new Font(Font.HELVETICA, 10, Font.NORMAL);
	public static Font groupNameFont = new Font(Font.HELVETICA, 10, Font.BOLDITALIC);
	public static Font underLineTextFont = new Font(Font.HELVETICA, 9, Font.UNDERLINE);
	public static Font cellFont = new Font(Font.HELVETICA, 9, Font.NORMAL);
	public static Font boldCellFont = new Font(Font.HELVETICA, 9, Font.BOLD);
}
