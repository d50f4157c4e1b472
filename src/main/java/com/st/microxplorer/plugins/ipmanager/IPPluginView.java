/*
 * Presents the IP and middleware configuration as a plugin view. The constructor builds a hidden
 * toolbar with expand-all and collapse-all buttons and subscribes to property changes of the
 * shared Mcu; getUI creates an IpPluginManagement, which owns the split pane and tree, on its
 * first call. activatePlugin and deactivatePlugin show or hide the toolbar and refresh or
 * deactivate the diagrams. The PDF report binds a fresh matching IPUIPlugin to each used IP and
 * middleware to fill one chapter, then adds a GPIO, DMA and NVIC chapter. Mcu events reset the
 * static constant table data when a configuration closes or a new one starts.
 */
package com.st.microxplorer.plugins.ipmanager;

import com.lowagie.text.Chapter;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Paragraph;
import com.st.microxplorer.maingui.IconsList;
import com.st.microxplorer.maingui.ReportFormatManager;
import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.McuChangeEvents;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.ConstantTableModel;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;
import com.st.microxplorer.plugins.ipmanager.util.IPReport;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

public class IPPluginView extends PluginView implements PropertyChangeListener, McuChangeEvents {

    private static final String ToolTips_ExpandAllCte = "Expand all IPs (Middlewares) tree nodes";
    private static final String ToolTips_CollapseAllCte = "Collapse all IPs (Middlewares) tree nodes";

    /** Position of the IpManager Menu*/
    private static final int IpManagerMenuPositionCte = 2;

    /**
     * Null until the first getUI call. activatePlugin, deactivatePlugin and both tree listeners
     * check for null, but setSpecificCodeInputs uses it directly.
     */
    IpPluginManagement pluginManagement;

    /** Toolbar for IpManager ToolBar */
    private JToolBar m_clIpManagerToolBar;

    /** Expand all IPs & Middlewares. */
    private JButton m_clExpandAllButton;
    /** Collapse all IPs & Middlewares. */
    private JButton m_clCollapseAllButton;

    /** Expand all IPs & Middlewares icon. */
    private Icon m_clExpandAllIcon;
    /** Collapse all IPs & Middlewares icon. */
    private Icon m_clCollapseAllIcon;


    public IPPluginView() {
        super();
        m_clExpandAllIcon = IconsList.Expand.getIcon(15,15);
        m_clCollapseAllIcon = IconsList.Collapse.getIcon(15,15);

        // Build the ip manager toolbar.
        m_clIpManagerToolBar = new JToolBar();
        // Stays hidden until activatePlugin shows it, so the buttons appear only while this view
        // is active.
        m_clIpManagerToolBar.setVisible(false);
        // Expand all IPs & Middlewares button.
        m_clExpandAllButton =  new JButton(m_clExpandAllIcon);
        m_clExpandAllButton.setToolTipText(ToolTips_ExpandAllCte);
        // clExpandAllListener is declared further down but is already set here, because instance
        // field initializers run before the rest of the constructor body.
        m_clExpandAllButton.addActionListener(clExpandAllListener);
        m_clIpManagerToolBar.add(m_clExpandAllButton);
        // Collapse all IPs & Middlewares button.
        m_clCollapseAllButton =  new JButton(m_clCollapseAllIcon);
        m_clCollapseAllButton.setToolTipText(ToolTips_CollapseAllCte);
        m_clCollapseAllButton.addActionListener(clCollapseAllListener);
        m_clIpManagerToolBar.add(m_clCollapseAllButton);

        // Routes every property event fired by the shared Mcu to propertyChange below.
        Mcu.getMcu().addPropertyChangeListener(this);

    }

    @Override
    public Component getUI() {

        // Built once, using the colors manager of parentPanel; later calls return the same split
        // pane.
        if(pluginManagement == null) {
            pluginManagement = new IpPluginManagement(parentPanel.getColorsManager());
            pluginManagement.createSplitePane();
        }
        return pluginManagement.getSplitePane();
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    /* Manage the UI version of this plugin */
    @Override
    public void addToToolBar(IPluginToolBar clToolBar ) {
        // Inserts the toolbar at slot 2 of the main toolbar area.
        clToolBar.addCustomToolBar(m_clIpManagerToolBar, IpManagerMenuPositionCte);
    }

    @Override
    public void addToMenuBar(IPluginMenuBar menu) {
    }

    @Override
    public void addToOutputTab(JTabbedPane outputTab){

    }

    @Override
    public String getName() {
        return "Configuration";
    }

    @Override
    public void resize() {
    }

    /* Manage the Report generation for this plugin */
    @Override
    public boolean generateTextReport(PrintWriter out) {
        // Returning false means this view adds nothing to the text report.
        return false;
    }

    /**
     * Adds two chapters and returns the last chapter number used: for chapterNb 3 the chapters are
     * numbered 4 and 5, and 5 is returned. On a DocumentException the error is logged and the
     * count reached so far is returned, for example 4 if adding the first chapter failed.
     */
    @Override
    public int generatePdfReport(Document document, int chapterNb) {
        try {

            // IP & Middleware configuration
            document.newPage();
            Paragraph titleIpConfig = new Paragraph("IPs and Middleware Configuration", ReportFormatManager.chapterTitleFont);
            Chapter chapter = new Chapter(titleIpConfig, ++chapterNb);
            chapter.setNumberDepth(1);

            // An IP with no matching plugin contributes a null entry; the exception this causes is
            // caught and logged by the inner catch like any other report failure.
            for(IPUIPlugin ipuip: getUsedIPUIPlugins()){
                try {
                    // A failure in one plugin's report is logged and the loop continues, so the
                    // other IP sections still reach the chapter.
                    ipuip.getReport(chapter);
                } catch (Exception ex) {
                    Logger.getLogger(IPPluginView.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            // The same note paragraph object is added to both chapters and labels the '*' mark for
            // user modified values.
            Paragraph note = new Paragraph("\n * User modified value", ReportFormatManager.boldTextFont);
            chapter.add(note);
            document.add(chapter);

            // System configuration
            document.newPage();
            Paragraph titleSysConfig = new Paragraph("System Configuration", ReportFormatManager.chapterTitleFont);
            chapter = new Chapter(titleSysConfig, ++chapterNb);
            chapter.setNumberDepth(1);
            // DMA and NVIC are reported here, and getUsedIPUIPlugins leaves out DMA and
            // NVICService IPs, so neither is reported twice.
            IPReport.addGPIOSection(chapter);
            IPReport.addDMASection(chapter);
            IPReport.addNVICSection(chapter);
            chapter.add(note);
            document.add(chapter);

            return chapterNb;
        }
        catch (DocumentException ex) {
            Logger.getLogger(IPPluginView.class.getName()).log(Level.SEVERE, null, ex);
        }

        return chapterNb;
    }

    /**
     * Collects, in Mcu order, one plugin per used peripheral IP and then one per used middleware.
     * Middlewares are excluded from the first loop so that each one comes only from
     * getMiddlewares.
     */
    private List<IPUIPlugin> getUsedIPUIPlugins(){
        List<IPUIPlugin> usedIPUIPlugins = new ArrayList<IPUIPlugin>();

        // IP Report 
        for(IP ip: Mcu.getMcu().getListOfIP()){
            if(ip.isUsed() && !(ip instanceof Middleware) && !ip.isDMA() && !(ip instanceof NVICService)){
                usedIPUIPlugins.add(getIPUIPlugin(ip));
            }
        }

        // Middleware Report 
        for(Middleware mw: Mcu.getMcu().getMiddlewares()){
            if(mw.isUsed()){
                usedIPUIPlugins.add(getIPUIPlugin(mw));
            }           
        }

        return usedIPUIPlugins;
    }

    /**
     * Scans the registered plugins in order and takes the first whose isAvaibleFor accepts the IP
     * instance name. A new instance of that plugin's class is created through its no-argument
     * constructor and bound to the Mcu, to the IP looked up by that name, and to the name. Returns
     * null if no plugin accepts the name or if instantiation fails.
     */
    private IPUIPlugin getIPUIPlugin(IP ip){
        IPUIPlugin pluginIp = null;
        for (IPUIPlugin plugin : IpPluginManagement.getListOfPluginIP() ){
            String ipName = ip.getInstanceName();
            if (plugin.isAvaibleFor(ipName)) {
                try {
                    pluginIp = plugin.getClass().newInstance();
                    pluginIp.setMcu(Mcu.getMcu());
                    pluginIp.setIP(Mcu.getMcu().getIP(ipName));
                    pluginIp.setName(ipName);
                } catch (InstantiationException | IllegalAccessException ex) {
                    Logger.getLogger(IPPluginView.class.getName()).log(Level.SEVERE, null, ex);
                }
                break;
            }
        }
        return pluginIp;
    }
    /* Manage the Code generation for this plugin */
    @Override
    public List<String> generateCode(String strPathFile) {
        return new ArrayList<>();
    }

    /* Manage the Notification for this plugin */
    @Override
    public void skipToError(String error) {

    }

    @Override
    public void setSpecificCodeInputs() {
        // Throws a NullPointerException if getUI has not yet created pluginManagement.
        pluginManagement.setSpecificCodeInputs();

    }

    /**
     * Use to debug this plugin
     */

    public static void main(String[] args) {


        // Starts the main application first, then creates this view by reflection and registers it
        // as a debug plugin view. If instantiation fails, the error is logged and nothing is
        // registered.
        Object clObject = null;

        // Run the STM32CubeMX
        STM32CubeMX.main(args);

        // Debug this plugin
        Class pluginClass = IPPluginView.class;

        try {
            clObject = pluginClass.newInstance();
        } catch (InstantiationException | IllegalAccessException ex) {
            Logger.getLogger(STM32CubeMX.class.getName()).log(Level.SEVERE, null, ex);
        }



        if (clObject != null) {
            // Loaded a plugin, add it to the list
            PluginManage.addDebugPluginView((PluginView) clObject);

        }
    }

    /**
     * Use to debug an IpPlugin.
     * @param args the STM32CubeMX arguments
     * @param ipPluginClass the class of the IP plugin to debug
     * @param ipMatch the expression the ip name should match to choose this plugin
     */
    public static void debugIpPlugin(String[] args,Class ipPluginClass,String ipMatch) {


        Object clObject = null;

        // Run the STM32CubeMX
        STM32CubeMX.main(args);

        // Debug this plugin
        Class pluginClass = IPPluginView.class;

        try {
            clObject = pluginClass.newInstance();
        } catch (InstantiationException | IllegalAccessException ex) {
            Logger.getLogger(STM32CubeMX.class.getName()).log(Level.SEVERE, null, ex);
        }



        if (clObject != null) {
            // Loaded a plugin, add it to the list
            PluginManage.addDebugPluginView((PluginView) clObject);

            // Once the view is registered, the given plugin class is added for IP names matching
            // ipMatch.
            IpPluginManagement.registerViewForDebug(ipPluginClass, ipMatch);

        }
    }

    @Override
    public void activatePlugin() {
        /* Update all diagrams */
        if (pluginManagement != null) {
            // Diagrams are refreshed only once the UI exists; the toolbar is shown in any case.
            pluginManagement.updateAllDiagram();
        }
        m_clIpManagerToolBar.setVisible(true);
    }

    @Override
    public void deactivatePlugin() {
        // IpManager interface is deactivated - deactivate all diagrams
        if (pluginManagement != null) {
            pluginManagement.deactivateDiagram();
        }
        m_clIpManagerToolBar.setVisible(false);
    }

    /**
     * Handles only events whose source is an Mcu. CloseConfig deactivates the view, then clears
     * the static ConstantTableModel data and editable flags, resets firstCall to 0 and clears the
     * Mcu defines. startNewConfig does the same reset without deactivating. Configuration_Error
     * sets the plugin error flag.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if(event.getSource() instanceof Mcu){
            if(event.getPropertyName().equals("CloseConfig"))
            {
                deactivatePlugin();
                // clear the data.
                ConstantTableModel.data.clear();
                ConstantTableModel.firstCall=0;
                ConstantTableModel.isEditable.clear();
                Mcu.getMcu().getDefines().clear();
            }
            else if(event.getPropertyName().equals("Configuration_Error")){
                // The literal true autoboxes to Boolean.TRUE, so the flag is set only when the new
                // value is Boolean true; a Boolean false or a String "true" clears it.
                if(event.getNewValue().equals(true))
                    setPluginError(true);
                else setPluginError(false);

            }
            // This is a separate if rather than an else-if, but the property names differ, so at
            // most one branch runs per event.
            if(event.getPropertyName().equals("startNewConfig"))
            {
                // clear the data.
                ConstantTableModel.data.clear();
                ConstantTableModel.firstCall=0;
                ConstantTableModel.isEditable.clear();
                Mcu.getMcu().getDefines().clear();
            }
        }
    }


    // ---------------------------- Listeners ----------------------------------
    /**
     * Listener associated to the Expand All button.
     */
    private ActionListener clExpandAllListener =  new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent clActionEvent) {
            // Does nothing until getUI has created the management and its tree.
            if(pluginManagement!= null)
                pluginManagement.getTree().expandAll();
        }
    };

    /**
     * Listener associated to the Collapse All button.
     */
    private ActionListener clCollapseAllListener =  new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent clActionEvent) {
            if(pluginManagement!= null)
                pluginManagement.getTree().collapseAll();
        }
    };
}
