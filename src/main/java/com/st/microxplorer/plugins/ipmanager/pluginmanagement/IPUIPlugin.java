/*
 * Base class for IP plug-ins. Subclasses supply the UI component, while this class holds the
 * plug-in's metadata, the MCU and IP it works on, and the block diagram it shares with the other
 * plug-ins. PluginManager sets the name and ipMatch after loading, and isAvaibleFor tests that
 * match against an IP of the current MCU. addTemplate collects code-generation inputs and hands
 * them to the IP. getConfigurationState and getReport read the IP's state, so setIP must be called
 * before these.
 */
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chapter;
import com.st.microxplorer.codegenerator.CodeInput;
import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.gui.BlockDiagram;
import com.st.microxplorer.plugins.ipmanager.util.IPReport;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public abstract class IPUIPlugin implements ButtonStateConstants
{

    private String name = "";
    private String ipMatch = "";
    private String description = "";
    private String version = "";
    private String license = "";
    private String provider = "";
    protected Mcu mcu;
    protected IP ip;
    private Window parent;
    /**
     * Created on first use by addTemplate and passed to the IP on each call. clearInputs replaces
     * it, and the IP only receives the new list on the next addTemplate.
     */
    private List<CodeInput> inputs;
    protected boolean pluginEnabled;
    private BlockDiagram diagram;

    public final void setMcu(Mcu mcu)
    {
        this.mcu = mcu;
    }

    public final Mcu getMcu()
    {
        return mcu;
    }

    public final void setIP(IP ip)
    {
        this.ip = ip;
    }

    public final IP getIP()
    {
        return ip;
    }

    public abstract Component getUI();

    public void getReport(Chapter chapter) throws BadElementException
    {
        ParamManager paramManager = new ParamManager(ip);

        // Parameters are refreshed before IPReport writes the IP's data into the chapter.
        paramManager.updateIpParameters();

        IPReport report = new IPReport(chapter, ip, paramManager);
        report.getIPReport();
    }

    public void addTemplate(Map<String, List> data, String templateName, String outputName)
    {
        // Without an IP the call does nothing, and no input is recorded.
        if (ip != null)
        {
            if (inputs == null)
                inputs = new ArrayList<CodeInput>();

            // The template path comes from the database installation path and this plug-in's name;
            // e.g. name "spi" and template "x.ftl" give "<install>/plugins/ip/spi/x.ftl".
            String templatePath = STM32CubeMX.getDataBaseInstallationPath() + "/plugins/ip/";
            templatePath = templatePath.concat(this.getName()) + "/";

            inputs.add(new CodeInput(data, templatePath + templateName, outputName));

            ip.setCodeInputList(inputs);
        }
    }

    public void clearInputs()
    {
        inputs = new ArrayList<CodeInput>();
    }

    public void setSpecificCodeInput()
    {

    }

    public final void setName(String name)
    {
        this.name = name;
    }

    public final String getName()
    {
        return name;
    }

    public String getIpMatch()
    {
        return ipMatch;
    }

    public void setIpMatch(String ipMatch)
    {
        this.ipMatch = ipMatch;
    }

    final void setDescription(String description)
    {
        this.description = description;
    }

    public final String getDescription()
    {
        return description;
    }

    final void setVersion(String version)
    {
        this.version = version;
    }

    public final String getVersion()
    {
        return version;
    }

    final void setLicense(String license)
    {
        this.license = license;
    }

    public final String getLicense()
    {
        return license;
    }

    final void setProvider(String provider)
    {
        this.provider = provider;
    }

    public String getProvider()
    {
        return provider;
    }

    public void setParent(Window parent)
    {
        this.parent = parent;
    }

    public Window getParent()
    {
        return parent;
    }

    public boolean isPluginEnabled()
    {
        return pluginEnabled;
    }

    public void onEnable()
    {
    }

    public void onEnablePlugin()
    {
        // The flag is set before the hook runs, so an overriding onEnable already sees
        // isPluginEnabled() return true.
        pluginEnabled = true;
        onEnable();
    }

    public void onDisable()
    {
        pluginEnabled = false;
    }

    public List<String> getDependencyList()
    {
        // A new list is built on each call, so callers may add to it. The default dependency is
        // GPIO alone.
        List<String> dependency = new ArrayList<String>();

        dependency.add("GPIO");

        return dependency;
    }

    /**
     * Check IP plugin configuration
     * 
     * @return NOT_USED, NOT_CONFIGURED or CONFIGURED
     */
    public String getConfigurationState()
    {
        String state = "";

        // An IP with no mode set counts as NOT_USED whatever its parameters. The parameters are
        // checked only when at least one mode exists.
        if (ip.getModesSet().isEmpty())
            state = "NOT_USED";
        else if (ip.isAllParamsConfigured())
            state = "CONFIGURED";
        else
            state = "NOT_CONFIGURED";

        return state;
    }

    public void updateDiagram()
    {
        // Needs setDiagram to have run first; IpPluginManagement does this for every listed
        // plug-in in createSplitePane.
        getDiagram().updateDiagram(ip.getInstanceName());
    }

    public void updateAllDiagram()
    {
        getDiagram().updateAllDiagram();
    }

    public BlockDiagram getDiagram()
    {
        return diagram;
    }

    public void setDiagram(BlockDiagram diagram)
    {
        this.diagram = diagram;
    }

    public boolean isAvaibleFor(String ipName)
    {
        // The IP is looked up by name on the current MCU rather than taken from this plug-in's ip
        // field.
        String ipInstancesMcu = Mcu.getMcu().getIP(ipName).getInstanceName();
        String ipVersionsMcu = Mcu.getMcu().getIP(ipName).getVersion();
        String ipInstancesPlg = "";
        String ipVersionsPlg = "";

        // An ipMatch containing a dash is read as an instance pattern and a version pattern, e.g.
        // "I2C-v2" gives "I2C" and "v2". Without a dash, e.g. "USART.*", any version is accepted
        // through ".*".
        if (this.getIpMatch().matches(".*-.*"))
        {
            StringTokenizer st = new StringTokenizer(this.getIpMatch(), "-");
            while (st.hasMoreTokens())
            {
                ipInstancesPlg = st.nextToken();
                ipVersionsPlg = st.nextToken();
            }
        }
        else
        {
            ipInstancesPlg = this.getIpMatch();
            ipVersionsPlg = ".*";
        }

        // Both parts are regular expressions and must match the whole instance name and the whole
        // version string.
        if (ipInstancesMcu.matches(ipInstancesPlg) && ipVersionsMcu.matches(ipVersionsPlg))
            return true;
        else
            return false;
    }
}
