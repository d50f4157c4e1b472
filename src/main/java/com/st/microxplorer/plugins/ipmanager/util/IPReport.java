/*
 * Builds the parameter, GPIO, DMA and NVIC parts of a PDF report with the com.lowagie.text (iText)
 * document API. An instance serves one IP: the constructor takes its tab and group order from the
 * ParamManager, the setters may override that order and the layout, and getIPReport then adds a
 * numbered section with the title, the modes that are set and one two-column table per tab. The
 * static add*Section methods build chapter-wide sections from the Mcu singleton and can be called
 * on their own. Across the report, a value that differs from its default gets a trailing " *" and
 * a bold font. fillGPIOTable passes the row background colour from one call to the next, so
 * successive IP blocks alternate in colour.
 */
package com.st.microxplorer.plugins.ipmanager.util;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.Chapter;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Section;
import com.lowagie.text.Table;
import com.st.microxplorer.maingui.ReportFormatManager;
import com.st.microxplorer.mcu.DMAService;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.Signal;
import com.st.microxplorer.mcu.UserDMARequest;
import com.st.microxplorer.plugins.ipmanager.IPPluginView;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Instance state covers only the per-IP parameter section; the static methods share none of it and
 * read everything from Mcu.getMcu().
 */
public class IPReport {

    private final Chapter chapter;
    private final IP ip;
    private final ParamManager paramManager;
    /**
     * Each name gives one subsection in fillParam, in list order; the constructor's value can be
     * replaced with setListOfTabs.
     */
    private List<String> tabList;
    /**
     * Sets the order of groups inside every tab; a parameter whose group is not in this list is
     * never printed.
     */
    private List<String> groupList;
    /**
     * Parameter comments (the displayed names) to render with the underline font; may be set to
     * null, which fillParam treats like an empty list.
     */
    private List<String> underLineParamList;
    /**
     * Selects the mode layout in addModes: true groups modes under their sub peripheral, false
     * prints one flat list.
     */
    private boolean write2LevelModes;

    /**
     * The defaults come from the ParamManager; a setter takes effect only if it is called before
     * getIPReport.
     */
    public IPReport(Chapter chapter, IP ip, ParamManager paramManager) {
        this.chapter = chapter;
        this.ip = ip;
        this.paramManager = paramManager;
        tabList = paramManager.getTabNames();
        groupList = paramManager.getParamGroups();
        underLineParamList = new ArrayList<>();
        write2LevelModes = false;
    }

    public void setListOfTabs(List<String> listOfTabs) {
        tabList = listOfTabs;
    }

    public void setListOfGroup(List<String> listOfGroups) {
        groupList = listOfGroups;
    }

    /**
     * The list is kept by reference, not copied, so later changes to it by the caller show up in
     * the next report.
     */
    public void setUnderLineParamList(List<String> paramList) {
        underLineParamList = paramList;
    }

    public void setWrite2LModes(boolean set) {
        write2LevelModes = set;
    }

    /**
     * Writes in a fixed order (title section, modes, LWIP note, parameter tables, blank line), so
     * the modes always appear above the tables. It always returns true; a BadElementException from
     * a table comes out of this method instead.
     */
    public boolean getIPReport() throws BadElementException {

        Section section = writeIPSectionTitle();

        addModes(section);

        // The note matches the filter in fillParam, which asks the ParamManager only for basic or
        // modified parameters.
        if (ip.isLWIP()) {
            Paragraph newParagraph;
            newParagraph = new Paragraph("Advanced parameters are not listed except if modified by user.");
            section.add(newParagraph);
        }

        fillParam(section);

        section.add(new Paragraph("\n"));
        return true;
    }

    /**
     * The section gets numbering depth 2 under the chapter; fillParam nests its tab sections one
     * level deeper, at depth 3.
     */
    private Section writeIPSectionTitle() {
        String ipName = ip.getInstanceName();

        //write the title
        Paragraph title = new Paragraph(ipName + "\n", ReportFormatManager.sectionTitleFont);
        return chapter.addSection(title, 2);
    }

    /**
     * Prints the modes that are set. In the two-level layout, each sub peripheral with set modes
     * gets an underlined heading, and a mode whose parent is boolean reads "Parent: set". In the
     * flat layout the same mode reads "mode: Parent". A non-boolean parent reads "Parent: mode" in
     * both layouts.
     */
    private void addModes(Section section) {
        if (write2LevelModes) {
            for (Mode subperiph : ip.getModes()) {
                List<Mode> modes = subperiph.getModesSet();
                // A sub peripheral with no set modes gets no heading at all, so empty headings
                // never appear.
                if (!modes.isEmpty()) {
                    String modeString = subperiph.getName();
                    Paragraph modePhrase = new Paragraph(modeString + "\n", ReportFormatManager.modeUnderLineFont);
                    section.add(modePhrase);
                    for (Mode mode : subperiph.getModesSet()) {
                        if (mode.getParentMode().isBoolean()) {
                            modeString = mode.getParentMode().getName() + ": set";
                        } else {
                            modeString = mode.getParentMode().getName() + ": " + mode.getName();
                        }
                        modePhrase = new Paragraph(modeString + "\n", ReportFormatManager.modeListFont);
                        section.add(modePhrase);
                    }
                }
            }
        } else {
            for (Mode mode : ip.getModesSet()) {
                String modeString;
                if (mode.getParentMode().isBoolean()) {
                    modeString = "mode: " + mode.getParentMode().getName();
                } else {
                    modeString = mode.getParentMode().getName() + ": " + mode.getName();
                }
                Paragraph modePhrase = new Paragraph(modeString + "\n", ReportFormatManager.modeListFont);
                section.add(modePhrase);
            }
        }
    }

    /**
     * Borders and cell borders are white, so the table shows no grid. Auto-filling empty cells
     * pads a row that is short of two cells. Column widths are left to the caller.
     */
    private static Table createIPTable() throws BadElementException {
        final Table paramTable = new Table(2, 1); // 2 columns, 1 row
        paramTable.setBorderColor(Color.WHITE);
        paramTable.setPadding(1);
        paramTable.setSpacing(0); //cellspacing  
        paramTable.setBorderWidth(0);
        final Cell defaultCell = paramTable.getDefaultLayout();
        defaultCell.setVerticalAlignment(Cell.ALIGN_CENTER);
        defaultCell.setHorizontalAlignment(Cell.ALIGN_LEFT);
        defaultCell.setBorderColor(Color.WHITE);
        paramTable.setDefaultLayout(defaultCell);
        paramTable.setWidth(100f);
        paramTable.setTableFitsPage(true);
        paramTable.setCellsFitPage(false);
        paramTable.setAutoFillEmptyCells(true);
        return paramTable;
    }

    /**
     * Builds one level-3 subsection per tab. Its table starts with a full-width header row for
     * each non-empty group, followed by name/value rows for that group's parameters, in groupList
     * order.
     */
    private void fillParam(Section section) throws BadElementException {
        String ipName = ip.getInstanceName();
        Paragraph paragraphTab;
        Cell cell;
        Cell nameCell;
        String paramCommentValue;
        String paramName;

        for (String tabName : tabList) {
            // Only basic parameters and those the user modified reach the report, so an unchanged
            // advanced parameter is left out.
            List<Parameter> parameters = paramManager.getBasicOrModifiedParameters(tabName);
            // A tab named "default", in any letter case, gets the generic title "Parameter
            // Settings:" instead of its own name.
            if (!tabName.equalsIgnoreCase("default")) {
                paragraphTab = new Paragraph(tabName + ":", ReportFormatManager.sectionL2TitleFont);
            } else {
                paragraphTab = new Paragraph("Parameter Settings:", ReportFormatManager.sectionL2TitleFont);
            }

            final Section sectionL2 = section.addSection(paragraphTab, 3);

            final Table paramTable = createIPTable();

            // The pairs are relative widths of the name and value columns. Example: a Middleware
            // named "FreeRTOS" matches FREERTOS ignoring case and gets 40/60; any other Middleware
            // gets 70/30, which leaves more room for long parameter names.
            float[][] colSizes = {{40f, 60f}, {70f, 30f}}; //percent of col
            if ((ip instanceof Middleware)
                    && (!ipName.equalsIgnoreCase("FATFS"))
                    && (!ipName.equalsIgnoreCase("FREERTOS"))) {
                paramTable.setWidths(colSizes[1]);
            } else {
                paramTable.setWidths(colSizes[0]);
            }

            // Groups are walked in groupList order, not in parameter order, so that order decides
            // the layout. A group name listed twice would print its rows twice.
            for (String group : groupList) {
                List<Parameter> groupParameters = getParametersForGroup(parameters, group);
                if (!groupParameters.isEmpty()) {
                    // Parameters of the empty group get no header row; their rows follow straight
                    // after the previous group's rows.
                    if (!group.isEmpty()) {
                        paragraphTab = new Paragraph(group + ":", ReportFormatManager.groupNameFont);
                        cell = new Cell(paragraphTab);
                        // Spanning every column keeps the following name/value pairs aligned on
                        // two-cell rows.
                        cell.setColspan(paramTable.getColumns());
                        paramTable.addCell(cell);
                    }

                    for (Parameter param : groupParameters) {
                        boolean customValue;
                        // The value column shows the description of the current value, while the
                        // name column shows the parameter's comment, not its internal name.
                        paramCommentValue = param.getCurrentValueComment();
                        paramName = param.getComment();
                        //check if value modified (the raw text: a hex value reads as decimal once calculated)
                        if (!Objects.equals(param.getDefaultValue(), param.getCurrentValueString())) {
                            // The star goes on the displayed text, and customValue makes the cell
                            // bold. Objects.equals means a null default matches only a null
                            // current value.
                            paramCommentValue = paramCommentValue + " *";
                            customValue = true;
                        } else {
                            customValue = false;
                        }

                        //name
                        if ((this.underLineParamList == null) || this.underLineParamList.isEmpty()
                                || (!this.underLineParamList.contains(paramName))) {
                            nameCell = createTableCell(paramName, Color.WHITE, false);
                        } else {
                            nameCell = new Cell(new Phrase(paramName, ReportFormatManager.underLineTextFont));
                        }
                        cell = createTableCell(paramCommentValue, Color.WHITE, customValue);

                        // Name first, then value: each pair fills exactly one row of the
                        // two-column table.
                        paramTable.addCell(nameCell);
                        paramTable.addCell(cell);
                    }
                }
            }
            // The table is added even when no group matched any parameter of this tab, which
            // leaves the tab title over an empty table.
            sectionL2.add(paramTable);
            sectionL2.add(new Paragraph("\n"));
        }
    }

    /**
     * One seven-column table for the whole MCU. Each block is one IP cell spanning rows, with one
     * row per pin mapped to that IP. Blocks come in this order: non-middleware IPs in use, then
     * single-mapped signals, then the GPIO service's own pins.
     */
    public static void addGPIOSection(Chapter chapter) {
        List<IP> ips = Mcu.getMcu().getListOfIP();
        Color color = Color.WHITE;
        //gpio config tab
        Paragraph title = new Paragraph("GPIO configuration", ReportFormatManager.sectionTitleFont);
        // The section is added to the chapter before the table is built, so the title stays in
        // place even if building the table fails.
        Section section = chapter.addSection(title, 2);
        try {
            final Table periphTable = new Table(7, 1); // columns, rows
            periphTable.setBorderColor(Color.BLACK);
            periphTable.setPadding(1);
            periphTable.setSpacing(0);
            periphTable.setBorderWidth(1);
            final Cell defaultCell = periphTable.getDefaultLayout();
            defaultCell.setVerticalAlignment(Cell.ALIGN_CENTER);
            defaultCell.setHorizontalAlignment(Cell.ALIGN_CENTER);
            defaultCell.setBorderColor(Color.BLACK);
            periphTable.setDefaultLayout(defaultCell);
            Cell c1;
            // Only the first and fourth header cells are marked as headers. endHeaders then closes
            // the header row before any data row is added.
            c1 = new Cell("IP");
            c1.setHeader(true);
            periphTable.addCell(c1);
            c1 = new Cell("Pin");
            periphTable.addCell(c1);
            c1 = new Cell("Signal");
            periphTable.addCell(c1);
            c1 = new Cell("GPIO mode");
            c1.setHeader(true);
            periphTable.addCell(c1);
            c1 = new Cell("GPIO pull/up pull down");
            periphTable.addCell(c1);
            c1 = new Cell("Max Speed");
            periphTable.addCell(c1);
            c1 = new Cell("User Label");
            periphTable.addCell(c1);
            periphTable.endHeaders();
            // The widths are relative weights; they sum to 110, the same value as the table width
            // given just above.
            periphTable.setWidth(110f);
            float[] colSizes = {10f, 10f, 13f, 22f, 25f, 10f, 20f};
            periphTable.setWidths(colSizes);
            periphTable.setTableFitsPage(true);
            periphTable.setCellsFitPage(false);
            periphTable.setAutoFillEmptyCells(true);

            // Middleware IPs and IPs not in use never get a block, because they are skipped before
            // their modes are looked at.
            for (IP ip : ips) {
                if (ip instanceof Middleware) {
                    continue;
                }// skip middlewares
                if (!ip.isUsed()) {
                    continue;
                }// skip if not used
                List<Mode> subPeriphs = ip.getModes();
                List<Mode> fstLevelModes = new ArrayList<>();
                // A fore father sub peripheral with modes set writes the IP's block at once and
                // breaks; the first level modes collected before it are dropped, so the block is
                // not written a second time.
                for (Mode subperiph : subPeriphs) {
                    if (!subperiph.isForeFatherMode()) {
                        // collect the modes set on first level sub peripherals
                        fstLevelModes.addAll(subperiph.getModesSet());
                    } else {
                        // fore father sub peripheral with modes set: add the IP once
                        List<Mode> modes = subperiph.getModesSet();
                        if (!modes.isEmpty()) {
                            color = fillGPIOTable(periphTable, ip, color, false);
                            fstLevelModes.clear();
                            break;
                        }
                    }
                }

                // Reached only when no fore father sub peripheral had set modes. Example: sub
                // peripheral A (first level) with one set mode and fore father B with set modes:
                // the loop clears A's mode at B, calls fillGPIOTable once and breaks, so this test
                // is false and no second block is written.
                if (!fstLevelModes.isEmpty()) {
                    color = fillGPIOTable(periphTable, ip, color, false);
                }
            }
            //add single mapped pins
            color = fillGPIOTable(periphTable, null, color, true);
            fillGPIOTable(periphTable, Mcu.getMcu().getGpioService(), color, false);
            // The table is added only after every block has been filled; an exception before this
            // leaves the section without a table.
            section.add(periphTable);
        } catch (BadElementException ex) {
            // A BadElementException is only logged, while any other exception also adds the error
            // paragraph. In both cases the closing blank line below is still added.
            Logger.getLogger(IPReport.class.getName()).log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            Logger.getLogger(IPReport.class.getName()).log(Level.SEVERE, "Run time exception in addGPIOSection()", ex);
            section.add(new Paragraph("Generate Report Error"));
        }
        section.add(new Paragraph("\n"));
    }

    // For single mapped signals ip is null.
    private static Color fillGPIOTable(Table periphTable, IP ip, Color cellColor, boolean isSingleMapped) throws BadElementException {
        try {
            boolean periphInUse = false;
            ArrayList<Cell> pinCell = new ArrayList<>();
            ArrayList<Cell> fctCell = new ArrayList<>();
            ArrayList<Cell> modeCell = new ArrayList<>();
            ArrayList<Cell> pupdCell = new ArrayList<>();
            ArrayList<Cell> speedCell = new ArrayList<>();
            ArrayList<Cell> labelCell = new ArrayList<>();
            Cell cell;
            int nbRows = 0, cpt;
            boolean modeBold = false, pupdBold = false, speedBold = false;

            for (Pin pin : Mcu.getMcu().getMappedPins()) {
                String sigName = "";
                // The labelled block lets the first matching signal end the search at once, so a
                // multiplexed pin reports only the first signal of this IP.
                signalSearch:{
                    // A pin joins an IP's block only if it is not single mapped, and joins the
                    // single-mapped block only if it is. Any other combination leaves sigName
                    // empty, and the pin is skipped below.
                    if (!pin.isSingleMapped() && (ip != null)) {
                        for (Signal s : pin.getMappedSignals()) {
                            if (s.getIpName().equals(ip.getInstanceName())) {
                                sigName = s.getName();
                                break signalSearch;
                            }
                        }
                    } else if (pin.isSingleMapped() && (ip == null)) {
                        for (Signal s : pin.getMappedSignals()) {
                            // Every signal of a single-mapped pin is listed, joined with ", ", in
                            // the order getMappedSignals returns them.
                            if (sigName.isEmpty()) {
                                sigName = s.getName();
                            } else {
                                sigName = sigName + ", " + s.getName();
                            }
                        }
                    }
                }

                if (sigName.isEmpty()) continue;
                periphInUse = true;
                nbRows++;
                String pinName = pin.getName();
                cell = createTableCell(pinName, cellColor, false);
                pinCell.add(cell);
                cell = createTableCell(sigName, cellColor, false);
                fctCell.add(cell);
                String strMode = "n/a";
                String strPuPd = "n/a";
                String strSpeed = "n/a";
                // A pin that lacks one of these parameters shows "n/a", not bold.
                modeBold = pupdBold = speedBold = false;
                // Parameters are recognised by their comment text; a parameter with any other
                // comment is ignored. For each one, an absent value keeps "n/a", and a non-null
                // default that differs from the value adds the star. Example: a default with a
                // null value shows "n/a *" in bold.
                for (RefParameter p : pin.getGPIOParameters()) {
                    if (p.getComment().equals("GPIO mode")) {
                        String value = pin.getGPIOParameterValue(p.getName());
                        if (value != null) {
                            strMode = p.getComment(value);
                        }
                        if ((p.getDefaultValue() != null) && (!p.getDefaultValue().equals(value))) {
                            strMode = strMode + " *";
                            modeBold = true;
                        } else {
                            modeBold = false;
                        }
                    } else if (p.getComment().equals("GPIO Pull-up/Pull-down")) {
                        String value = pin.getGPIOParameterValue(p.getName());
                        if (value != null) {
                            strPuPd = p.getComment(value);
                        }
                        if ((p.getDefaultValue() != null) && (!p.getDefaultValue().equals(value))) {
                            strPuPd = strPuPd + " *";
                            pupdBold = true;
                        } else {
                            pupdBold = false;
                        }
                    } else if (p.getComment().equals("Maximum output speed")) {
                        String value = pin.getGPIOParameterValue(p.getName());
                        if (value != null) {
                            strSpeed = p.getComment(value);
                        }
                        if ((p.getDefaultValue() != null) && (!p.getDefaultValue().equals(value))) {
                            strSpeed = strSpeed + " *";
                            speedBold = true;
                        } else {
                            speedBold = false;
                        }
                    }
                }
                cell = createTableCell(strMode, cellColor, modeBold);
                modeCell.add(cell);
                cell = createTableCell(strPuPd, cellColor, pupdBold);
                pupdCell.add(cell);
                cell = createTableCell(strSpeed, cellColor, speedBold);
                speedCell.add(cell);
                cell = createTableCell(pin.getPinLabel(), cellColor, false);
                labelCell.add(cell);
            }
            // Nothing is added for a block with no matching pins, so an IP with no mapped pins
            // leaves no empty row in the table.
            if (periphInUse) {
                if (isSingleMapped) {
                    cell = createTableCell("Single Mapped Signals", Color.ORANGE, false);
                } else {
                    cell = createTableCell(ip.getInstanceName(), cellColor, false);
                }
                // The rowspan must equal the number of rows added below, or the columns of later
                // blocks would shift.
                cell.setRowspan(nbRows);
                periphTable.addCell(cell);
                for (cpt = 0; cpt < nbRows; cpt++) {
                    periphTable.addCell(pinCell.get(cpt));
                    periphTable.addCell(fctCell.get(cpt));
                    periphTable.addCell(modeCell.get(cpt));
                    periphTable.addCell(pupdCell.get(cpt));
                    periphTable.addCell(speedCell.get(cpt));
                    periphTable.addCell(labelCell.get(cpt));
                }
                // Color.white and Color.WHITE refer to the same constant, so this reference
                // comparison detects white whichever name the caller used.
                if (cellColor == Color.white) {
                    cellColor = Color.LIGHT_GRAY;
                } else {
                    cellColor = Color.white;
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(IPReport.class.getName()).log(Level.SEVERE, "Run time exception in addGPIOtable", ex);
        }
        return cellColor;
    }

    /**
     * Adds a level-2 DMA section. It holds a summary table of all user requests, then one titled
     * settings table per request, in the order returned by getUserRequests.
     */
    public static void addDMASection(Chapter chapter) {
        Paragraph title;
        Section dmaSection;

        title = new Paragraph("DMA configuration\n", ReportFormatManager.sectionTitleFont);
        //add a new section
        dmaSection = chapter.addSection(title, 2);

        DMAService dmaService = Mcu.getMcu().getDmaService();
        // A missing DMA service and a service with no user requests are handled the same way: a
        // single unnumbered line instead of tables.
        if ((dmaService == null) || dmaService.getUserRequests().isEmpty()) {
            dmaSection.addSection("nothing configured in DMA service", 0);
            dmaSection.add(new Paragraph("\n"));
            return;
        }
        try {
            // Only the filled case starts the section on a new page; the placeholder text stays on
            // the current page.
            dmaSection.setTriggerNewPage(true);
            fillDMATable(dmaSection);

            for (UserDMARequest dmaRequest : dmaService.getUserRequests()) {
                //create table for DMA mode configuration
                Paragraph dmaSettingTitle = new Paragraph(dmaRequest.getRequestName() + ": " + dmaRequest.getFlowName() + " DMA request Settings: ",
                        ReportFormatManager.modeUnderLineFont);
                dmaSection.add(dmaSettingTitle);
                fillDMAParam(dmaSection, dmaRequest);
                dmaSection.add(new Paragraph("\n"));
            }
        } catch (Exception ex) {
            Logger.getLogger(IPReport.class.getName()).log(Level.SEVERE, "Run time exception in addDMASection", ex);
            dmaSection.add(new Paragraph("Generate Report Error"));
            dmaSection.add(new Paragraph("\n"));
        }
    }

    /**
     * Writes one row per user request: request name, stream (flow name), direction and priority.
     * The direction is shown as the description of its value with no default check, so it is never
     * starred or bold.
     */
    private static void fillDMATable(Section sec) {
        try {
            DMAService dmaService = Mcu.getMcu().getDmaService();
            final Table dmaTable = new Table(4, 1); // columns, rows
            dmaTable.setBorderColor(Color.BLACK);
            dmaTable.setPadding(1);
            dmaTable.setSpacing(0);
            dmaTable.setBorderWidth(1);
            final Cell defaultCell = dmaTable.getDefaultLayout();
            defaultCell.setVerticalAlignment(Cell.ALIGN_CENTER);
            defaultCell.setHorizontalAlignment(Cell.ALIGN_CENTER);
            defaultCell.setBorderColor(Color.BLACK);
            dmaTable.setDefaultLayout(defaultCell);
            Cell c1;
            c1 = new Cell("DMA request");
            c1.setHeader(true);
            dmaTable.addCell(c1);
            c1 = new Cell("Stream");
            dmaTable.addCell(c1);
            c1 = new Cell("Direction");
            dmaTable.addCell(c1);
            c1 = new Cell("Priority");
            dmaTable.addCell(c1);
            dmaTable.endHeaders();
            dmaTable.setWidth(100f);
            float[] colSizes = {35f, 15f, 25f, 25f};
            dmaTable.setWidths(colSizes);

            // A request without a "Direction" parameter would throw a NullPointerException here.
            // This method does not catch it, and it reaches the catch in addDMASection.
            for (UserDMARequest dmaRequest : dmaService.getUserRequests()) {
                String dmString = dmaRequest.getRequestName();
                c1 = createTableCell(dmString, Color.WHITE, false);
                dmaTable.addCell(c1);
                dmString = dmaRequest.getFlowName();
                c1 = createTableCell(dmString, Color.WHITE, false);
                dmaTable.addCell(c1);
                RefParameter parameter = dmaRequest.getRequestParameter("Direction");
                String value = dmaRequest.getRequestParameterValue("Direction");
                String comment = parameter.getComment(value);
                c1 = new Cell(new Phrase(comment, ReportFormatManager.cellFont));
                c1.setBackgroundColor(Color.WHITE);
                dmaTable.addCell(c1);
                // createDMACell sets no background, so the white background is set here to match
                // the other cells.
                c1 = createDMACell(dmaRequest, "Priority");
                c1.setBackgroundColor(Color.WHITE);
                dmaTable.addCell(c1);
            }
            sec.add(dmaTable);
            sec.add(new Paragraph("\n"));
        } catch (BadElementException ex) {
            Logger.getLogger(IPReport.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Two-column settings table for one request. Mode and increment and data-width rows are always
     * present. The FIFO mode row appears only if the DMA service has a FIFO, and the threshold and
     * burst-size rows only if this request also enables it.
     */
    private static void fillDMAParam(Section sec, UserDMARequest dmaRequest) {
        try {
            boolean hasFifo, useFifo;
            useFifo = false;
            // useFifo stays false when the service has no FIFO, which also suppresses the burst
            // rows further down.
            hasFifo = Mcu.getMcu().getDmaService().hasFifo();
            final Table dmaParam = new Table(2, 1); // columns, rows
            dmaParam.setBorderColor(Color.WHITE);
            dmaParam.setPadding(1);
            dmaParam.setSpacing(0);
            dmaParam.setBorderWidth(1);
            final Cell defaultCell = dmaParam.getDefaultLayout();
            defaultCell.setVerticalAlignment(Cell.ALIGN_CENTER);
            defaultCell.setHorizontalAlignment(Cell.ALIGN_LEFT);
            defaultCell.setBorderColor(Color.WHITE);
            dmaParam.setDefaultLayout(defaultCell);
            dmaParam.setWidth(100f);
            float[] colSizes = {20f, 80f};
            dmaParam.setWidths(colSizes);
            Cell c1;
            c1 = createTableCell("Mode:", Color.WHITE, false);
            dmaParam.addCell(c1);
            c1 = createDMACell(dmaRequest, "Mode");
            dmaParam.addCell(c1);

            if (hasFifo) {
                c1 = createTableCell("Use fifo:", Color.WHITE, false);
                dmaParam.addCell(c1);
                c1 = createDMACell(dmaRequest, "FIFOMode");
                dmaParam.addCell(c1);
                useFifo = dmaRequest.isFifoEnabled();
                if (useFifo) {
                    c1 = createTableCell("FIFO Threshold:", Color.WHITE, false);
                    dmaParam.addCell(c1);
                    c1 = createDMACell(dmaRequest, "FIFOThreshold");
                    dmaParam.addCell(c1);
                }
            }
            String periphString, memString;
            // Memory-to-memory requests relabel the peripheral side as the source memory and the
            // memory side as the destination.
            if (dmaRequest.getRequestName().equals("MEMTOMEM")) {
                periphString = "Src Memory";
                memString = "Dst Memormy";
            } else {
                periphString = "Peripheral";
                memString = "Memory";
            }
            c1 = createTableCell(periphString + " Increment:", Color.WHITE, false);
            dmaParam.addCell(c1);
            c1 = createDMACell(dmaRequest, "PeriphInc");
            dmaParam.addCell(c1);
            c1 = createTableCell(memString + " Increment:", Color.WHITE, false);
            dmaParam.addCell(c1);
            c1 = createDMACell(dmaRequest, "MemInc");
            dmaParam.addCell(c1);
            c1 = createTableCell(periphString + " Data Width:", Color.WHITE, false);
            dmaParam.addCell(c1);
            c1 = createDMACell(dmaRequest, "PeriphDataAlignment");
            dmaParam.addCell(c1);
            c1 = createTableCell(memString + " Data Width:", Color.WHITE, false);
            dmaParam.addCell(c1);
            c1 = createDMACell(dmaRequest, "MemDataAlignment");
            dmaParam.addCell(c1);
            if (useFifo) {
                c1 = createTableCell(periphString + " Burst Size:", Color.WHITE, false);
                dmaParam.addCell(c1);
                c1 = createDMACell(dmaRequest, "PeriphBurst");
                dmaParam.addCell(c1);
                c1 = createTableCell(memString + " Burst Size:", Color.WHITE, false);
                dmaParam.addCell(c1);
                c1 = createDMACell(dmaRequest, "MemBurst");
                dmaParam.addCell(c1);
            }
            sec.add(dmaParam);
        } catch (BadElementException ex) {
            Logger.getLogger(IPReport.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Returns a cell showing the description of the value when the parameter lists possible
     * values, and the raw value otherwise. The text is starred and bold when it differs from a
     * non-null default, and the cell is null after a BadElementException. Unlike createTableCell,
     * it sets no background and no line limit.
     */
    private static Cell createDMACell(UserDMARequest dmaRequest, String paramName) {
        Cell cell;
        Font font;
        try {
            RefParameter parameter = dmaRequest.getRequestParameter(paramName);
            String value = dmaRequest.getRequestParameterValue(paramName);
            String comment;
            // get comments if defined
            if (!parameter.getPossibleValues().isEmpty()) {
                comment = parameter.getComment(value);
            } else {
                comment = value;
            }
            //check for default value
            if ((parameter.getDefaultValue() != null) && (!parameter.getDefaultValue().equals(value))) {
                comment = comment + " *";
                font = ReportFormatManager.boldCellFont;
            } else {
                font = ReportFormatManager.cellFont;
            }
            // For the two increment parameters the result ignores the default check: any text
            // containing "Enable" becomes "Enable *" in bold, and anything else becomes plain
            // "Disable".
            if (paramName.equals("PeriphInc") || paramName.equals("MemInc")) {
                if (comment.contains("Enable")) {
                    comment = "Enable *";
                    font = ReportFormatManager.boldCellFont;
                } else {
                    comment = "Disable";
                    font = ReportFormatManager.cellFont;
                }
            }
            cell = new Cell(new Phrase(comment, font));
        } catch (BadElementException ex) {
            Logger.getLogger(IPPluginView.class.getName()).log(Level.SEVERE, null, ex);
            cell = null;
        }
        return cell;
    }

    /**
     * Adds a level-2 NVIC section with a four-column table. Enabled vectors come first, with their
     * enable flag and priorities as numbers, followed by a row for each vector from
     * getVector(null) that reports itself as not enabled. A missing service gives one unnumbered
     * line instead.
     */
    public static void addNVICSection(Chapter chapter) {
        final NVICService nvicService = Mcu.getMcu().getNVICService();
        Paragraph title;
        Section section;

        title = new Paragraph("NVIC configuration\n", ReportFormatManager.sectionTitleFont);
        //add a new section
        section = chapter.addSection(title, 2);

        // no NVIC service => nothing to add
        if (nvicService == null) {
            section.addSection("nothing configured in NVIC service", 0);
        } else {
            try {
                section.setTriggerNewPage(true);
                final Table itTable = new Table(4, 1); // columns, rows
                itTable.setBorderColor(Color.BLACK);
                itTable.setPadding(1);
                itTable.setSpacing(0);
                itTable.setBorderWidth(1);
                final Cell defaultCell = itTable.getDefaultLayout();
                defaultCell.setVerticalAlignment(Cell.ALIGN_CENTER);
                defaultCell.setHorizontalAlignment(Cell.ALIGN_CENTER);
                defaultCell.setBorderColor(Color.BLACK);
                itTable.setDefaultLayout(defaultCell);
                Cell c1;
                c1 = new Cell("Interrupt Table");
                c1.setHeader(true);
                itTable.addCell(c1);
                c1 = new Cell("Enable");
                itTable.addCell(c1);
                c1 = new Cell("Preenmption Priority");
                itTable.addCell(c1);
                c1 = new Cell("SubPriority");
                itTable.addCell(c1);
                itTable.endHeaders();
                itTable.setWidth(100f);
                float[] colSizes = {35f, 15f, 25f, 25f};
                itTable.setWidths(colSizes);

                for (NvicVector nvicVector : nvicService.getEnabledVectors()) {
                    String nvicComment = nvicVector.getComment();
                    // The flag and both priorities are printed as plain Java text, for example
                    // "true" and "0", with no default comparison and no bold.
                    String nvicEnable = Boolean.toString(nvicVector.getEnable());
                    String nvicPrio = Integer.toString(nvicVector.getInterruptPreemptionPriority());
                    String nvicSubPrio = Integer.toString(nvicVector.getInterruptSubPriority());
                    c1 = createTableCell(nvicComment, Color.WHITE, false);
                    itTable.addCell(c1);
                    c1 = createTableCell(nvicEnable, Color.WHITE, false);
                    itTable.addCell(c1);
                    c1 = createTableCell(nvicPrio, Color.WHITE, false);
                    itTable.addCell(c1);
                    c1 = createTableCell(nvicSubPrio, Color.WHITE, false);
                    itTable.addCell(c1);
                }
                // Vectors listed here have enable and priority cells merged into one "unused" cell
                // spanning three columns, which keeps each row at four cells.
                for (NvicVector nvicVector : nvicService.getVector(null)) {
                    if (!nvicVector.isEnabled()) {
                        String nvicComment = nvicVector.getComment();
                        c1 = createTableCell(nvicComment, Color.WHITE, false);
                        itTable.addCell(c1);
                        c1 = createTableCell("unused", Color.WHITE, false);
                        c1.setColspan(3);
                        itTable.addCell(c1);
                    }
                }
                section.add(itTable);
            } catch (BadElementException ex) {
                // After either exception the table is not added, but the closing blank line below
                // is still written.
                Logger.getLogger(IPPluginView.class.getName()).log(Level.SEVERE, null, ex);
            } catch (Exception ex) {
                Logger.getLogger(IPReport.class.getName()).log(Level.SEVERE, "Run time exception in addNvicSection", ex);
                section.add(new Paragraph("Generate Report Error"));
            }
        }
        section.add(new Paragraph("\n"));
    }
	
	/**
	 * Matching is exact and case sensitive, and keeps the order of the input. The group is read
	 * from the reference parameter, since ParamManager.updateGroups decorates the group of the
	 * parameters in error.
	 */
	private List<Parameter> getParametersForGroup(List<Parameter> parameters, String group) {
        List<Parameter> groupParameters = new ArrayList<>();

        for (Parameter param : parameters) {
            // Comparing from the group string means a reference parameter with a null group never
            // matches, not even the empty group.
            if (group.equals(param.getRefParameter().getGroup())) {
                groupParameters.add(param);
            }
        }
        return groupParameters;
    }

    /**
     * Bold selects the bold cell font. The three-line cap limits how far long text can grow a row,
     * and the background is applied to this cell only, not to the whole table.
     */
    public static Cell createTableCell(String content, Color bkgColor, boolean useBold) throws BadElementException {
        Cell cell;
        if (useBold) {
            cell = new Cell(new Phrase(content, ReportFormatManager.boldCellFont));
        } else {
            cell = new Cell(new Phrase(content, ReportFormatManager.cellFont));
        }
        cell.setMaxLines(3);
        cell.setBackgroundColor(bkgColor);
        return cell;
    }
}
