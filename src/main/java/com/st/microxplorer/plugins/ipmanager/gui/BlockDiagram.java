package com.st.microxplorer.plugins.ipmanager.gui;

import com.st.microxplorer.maingui.IconsList;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.McuChangeEvents;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.ButtonStateConstants;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.plugins.ipmanager.util.ImageHelper;
import com.st.microxplorer.plugins.ipmanager.util.IpGroupComparator;
import com.st.microxplorer.util.GuiChangeEvents;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class BlockDiagram extends JPanel implements PropertyChangeListener,
		ActionListener, ButtonStateConstants, McuChangeEvents, GuiChangeEvents {

	// IP names belonging to each group.
	private final String SYSTEM = "GPIO, Power, PLL, CRC, SysTick, RC oscillator, FPU, MPU, TS, TSC, Debug, NVIC, RNG, CRYPTO, HASH, RCC, EXTI, AES, SYSCONFIG, SYS, IR, EVENTOUT, EVENT, DMA, CORTEX_M7";
	private final String CONTROL = "Timers, TIM, RTC, WWDG, IWDG, DFSDM";
	private final String CONNECTIVITY = "SPI, I2C, ETH, RMII, MII, CAN, USB, OTG, SDIO, USART, UART, SDIO, FSMC, CF, NOR, NAND, QUADSPI, SDMMC, SWPMI, MDIOS";
	private final String ANALOG = "DAC, ADC, COMP, OAMP, OPAMP, SDADC";
	private final String MULTIMEDIA = "I2S, SAI, LCD, LTDC, DMA2D, DCMI";
	private final String IGNORED_IPS = "dummy1, dummy2";

	private final Color CONFIGURED_COLOR = Color.GREEN.darker();
	private final Color WARNING_COLOR = Color.ORANGE;
	private final Color DISABLED_COLOR = Color.GRAY;

	// MCU instance
	private Mcu mcu;

	// List of IPs of MCU
	private List<IP> ips;

	// List of Ip Plugins
	private List<IPUIPlugin> listOfPluginIP;

	// Map associating every IP with its correspondent Plugin
	private Map<String, IPUIPlugin> ipAndItsPlugin = new HashMap<String, IPUIPlugin>();

	// Map associating every IP with its correspondent Plugin. This is not
	// updated when a plugin is replaced by the generic one.
	private Map<String, IPUIPlugin> initialIpAndItsPlugin = new HashMap<String, IPUIPlugin>();

	// Map of Group and its corresponding Ips Collection.
	private Map<String, List<String>> ipsInGroups;
	private Map<String, List<String>> ipsInGroupsAll;
	private Map<String, List<String>> groupsAndIpsFromFile;

	// List to store the height of the different IP Panels
	private static List<Integer> panelHeights;

	// GroupPanel collection
	private List<GroupPanel> groupPanels;

	// Class Main Panel
	private JPanel mainPanel;

	// IP button List.
	private List<JButton> ipBtnList;

	// IP Conf Dialog List
	private List<JDialog> dialogList;

	// DEBUG Mode: if true group details will be printed on console
	private final Boolean DEBUG = false;

	// SHOW_DEFAULT_GROUP: if true the Default group will appear with the rest
	// of groups
	private final Boolean SHOW_DEFAULT_GROUP = true;

	// SHOW_IP_INSTANCE: If true IP instance names will be displayed
	// (e.g. USART2), otherwise IP names will be displayed.
	private final Boolean SHOW_IP_INSTANCE = true;

	// SHOW_ONLY_USED_IPS: If true only used ips are shown in groups
	private final Boolean SHOW_ONLY_USED_IPS = true;

	// SHOW_MIDDLEWARE_ON_TOP: If true, the Middleware group will appear at top
	// of the ips View
	private final Boolean SHOW_MIDDLEWARE_ON_TOP = true;

	// SHOW_EMPTY_GROUPS: If true empty groups will be printed in the ips view
	private final Boolean SHOW_EMPTY_GROUPS = true;

	// Holds an entry when an ip configuration is in error state.
	// Used to fire the configuration error state.
	private List<String> errorIpStates = new ArrayList<String>();

	public List<String> getErrorIpStates() {
		return errorIpStates;
	}

	public BlockDiagram(Mcu mcu, List<IPUIPlugin> listOfPluginIP) {
		this.mcu = mcu;
		this.listOfPluginIP = makeGenericPluginTheLastOneOnTheList(listOfPluginIP);

		// Listen to the changes done to the MCU
		mcu.addPropertyChangeListener(this);

	}

	/**
	 * List of plugins must not contain the generic plugin at first place,
	 * otherwise it will mask the other specific ips plugin
	 */
	private List<IPUIPlugin> makeGenericPluginTheLastOneOnTheList(
			List<IPUIPlugin> listOfPluginIP) {

		List<IPUIPlugin> listOfPluginIPBis = new ArrayList<IPUIPlugin>();

		// The generic plugin matches ".*". It is kept at the end while every specific plugin is
		// inserted at the front. Because of this, getPlugin's first-match search picks a specific
		// plugin before the generic one. The specific plugins end up in reverse of their input
		// order.
		for (IPUIPlugin plugin : listOfPluginIP) {
			if (plugin.getIpMatch().equals(".*"))

				listOfPluginIPBis.add(plugin);
			else
				// add the ip plugin on the first place
				// in order to automatically set default ip plugins for non
				// matching ip
				listOfPluginIPBis.add(0, plugin);
		}

		return listOfPluginIPBis;

	}

	private void createGroups() {

		// Initialize the Maps
		Comparator ipGroupComparator = new IpGroupComparator();
		ipsInGroupsAll = new TreeMap<String, List<String>>(ipGroupComparator);
		ipsInGroups = new TreeMap<String, List<String>>(ipGroupComparator);

		// Arraylist used to add Ips of every Group
		List<String> ipNames = new ArrayList<String>();

		// Sorts ips by instance name so that trailing numbers compare numerically, e.g. USART2
		// before USART10, where plain string order would put USART10 first. Names without a
		// trailing number, or pairs where only one has one, fall back to plain string comparison.
		Collections.sort(ips, new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				String match = ".*[0-9][0-9]*$";
				if (o1 == null && o2 == null) {
					return 0;
				}
				// A null first element sorts first. A null second element, or a null name on only
				// one side, is not guarded and throws.
				if (o1 == null) {
					return -1;
				}

				if (((IP) o1).getInstanceName() == null
						&& ((IP) o2).getInstanceName() == null) {
					return 0;
				}

				String o1name = ((IP) o1).getInstanceName();
				String o2name = ((IP) o2).getInstanceName();
				if (o1name.matches(match) && o2name.matches(match)) {
					String str1 = o1name.trim().replaceFirst("[0-9][0-9]*$", "");
					String str2 = o2name.trim().replaceFirst("[0-9][0-9]*$", "");
					int res = str1.compareTo(str2);

					if (res == 0) {
						try {
							// The prefix is removed with replace, not by position, so a prefix
							// that also occurs inside the digits changes the number. If parsing
							// fails the pair reports -1 regardless of order, which makes the
							// ordering inconsistent for such names.
							int number1 = Integer.parseInt(o1name.replace(str1,
									""));
							int number2 = Integer.parseInt(o2name.replace(str2,
									""));
							return new Integer(number1)
									.compareTo(new Integer(number2));
						} catch (Exception e) {
							return -1;
						}
					} else
						return res;
				} else
					return o1name.compareTo(o2name);
			}

		});

		// Assumes the MCU has at least one IP: an empty list throws here. The first IP seeds both
		// maps with the same list object, so later additions to that group appear in both maps.
		String ipGroup = getIpGroup(ips.get(0));
		if (SHOW_IP_INSTANCE) {
			ipNames.add(ips.get(0).getInstanceName());
		} else {
			ipNames.add(ips.get(0).getName());
		}
		ipsInGroupsAll.put(ipGroup, ipNames);
		ipsInGroups.put(ipGroup, ipNames);

		// Each IP either joins the existing list of its group or starts a new one. The group
		// lookup ignores case, but the put below uses the IP's own spelling. Because the TreeMap
		// orders keys with IpGroupComparator, two spellings of one group may end up as separate
		// keys.
		for (int i = 1; i < ips.size(); i++) {
			// Clear the ipnames arraylist to proceed with the next group
			ipNames = new ArrayList<String>();

			ipGroup = getIpGroup(ips.get(i));

			// Look in the group map to see if the group already exists
			Set<Entry<String, List<String>>> set = ipsInGroupsAll.entrySet();
			Iterator<Entry<String, List<String>>> iterator = set.iterator();

			while (iterator.hasNext()) {

				Entry<String, List<String>> me = iterator.next();

				if (ipGroup.equalsIgnoreCase(me.getKey())) {
					ipNames = me.getValue();
				}
			}

			// Add the instance name, or the IP name without its number.
			if (SHOW_IP_INSTANCE)

				ipNames.add(ips.get(i).getInstanceName());
			else {
				// Without instance names, the name is cut at the first underscore and trailing
				// digits are removed. For example, "USART2_ASYNC" gives "USART2" and then "USART".
				// The split result always has at least one element, so the length check never
				// skips this.
				String ipName = ips.get(i).getName();
				String[] strtab = ipName.split("_");
				if (strtab.length != 0)
					ipName = strtab[0];
				while (ipName.matches(".*\\d++")) {
					ipName = ipName.substring(0, ipName.length() - 1);
				}
				ipNames.add(ipName);

			}

			// Ignored names are removed only from the current group's list and only after the
			// current IP is added. The first IP, added before this loop, is never filtered.
			String[] listOfIgnoredIps = IGNORED_IPS.split(",");
			for (int j = 0; j < listOfIgnoredIps.length; j++) {
				String ipName = listOfIgnoredIps[j].trim();
				if (ipNames.contains(ipName))
					ipNames.remove(ipName);
			}

			// ipsInGroupsAll and ipsInGroups get the same list instance here. Changing one list,
			// for example with removeDuplicateWithOrder, also changes the other.
			ipsInGroupsAll.put(ipGroup, ipNames);
			ipsInGroups.put(ipGroup, ipNames);

		}

	}

	/**
	 * An explicit group on the IP always wins. Otherwise the group whose token occurs as a
	 * substring of the IP name is used, the longest token winning when tokens of several groups
	 * occur, so "DMA2D" is in Multimedia rather than System. The result is written back to the
	 * IP, so later calls return the stored group.
	 */
	private String getIpGroup(IP ip) {

		String groupName = "Default";

		// Requires groupsAndIpsFromFile to be loaded before this call. createGroupsFromConstants
		// does that in propertyChange before createGroups runs.
		if (ip.getIPGroup() != null && !ip.getIPGroup().equals("")) {
			groupName = ip.getIPGroup();
		} else {
			// get group and ip names from file.
			Set<Entry<String, List<String>>> set = groupsAndIpsFromFile
					.entrySet();
			Iterator<Entry<String, List<String>>> i = set.iterator();
			String matchedToken = "";

			while (i.hasNext()) {
				Entry<String, List<String>> me = i.next();
				for (String s : me.getValue()) {
					if (ip.getName().contains(s) && s.length() > matchedToken.length()) {
						groupName = me.getKey();
						matchedToken = s;
					}
				}

			}
		}

		ip.setIPGroup(groupName);
		return groupName;

	}

	/**
	 * Description: Used to respond to button clicks. This function should
	 * initiate and show on screen the dialog box of the corresponding Ip button
	 * that was clicked.
	 * 
	 * @param e
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		Object src = e.getSource();
		String ipName = null;

		if (src instanceof JButton) {

			ipName = ((JButton) src).getName();
		}

		// Buttons are identified by their component name. The action command is used only when the
		// source is not a named JButton.
		if (ipName == null) {
			ipName = e.getActionCommand();
		}

		// Plugin dedicated to this IP
		IPUIPlugin pluginIp = null;
		// Search the IP-plugin map for the plugin associated with that IP.

		Set<Entry<String, IPUIPlugin>> set = ipAndItsPlugin.entrySet();
		Iterator<Entry<String, IPUIPlugin>> i = set.iterator();

		while (i.hasNext()) {

			Entry<String, IPUIPlugin> me = i.next();
			if (me.getKey().equalsIgnoreCase(ipName)) {
				pluginIp = me.getValue();
				break;
			}

		}

		// The lookup ignores case, so "gpio" and "GPIO" find the same plugin. With several keys
		// differing only by case, the first one in HashMap order wins.
		if (pluginIp != null) {
			// Verify if the dialog has already been created.
			JDialog correspondingDialog = getDialog(ipName);

			// Each dialog is built only once and cached in dialogList, keyed by title. Later
			// clicks reuse it after reattaching the plugin's current UI. Because the title is the
			// lookup key, it must stay the same as the one getDialog builds.
			if (correspondingDialog == null) {

				JDialog dialog = new JDialog();
				dialog.setLocationRelativeTo(mainPanel);
				// The dialog is modal, so setVisible inside createIpDialog blocks until the user
				// closes it. The dialogList.add calls in actionPerformed run only after that.
				dialog.setModal(true);

				dialog.setIconImage(IconsList.ProductIcon.getImage());

				if (ipName.equalsIgnoreCase("GPIO")) {

					dialog.setTitle("Pin Configuration");
					dialog.setName("Pin Configuration");
				} else {
					dialog.setTitle(ipName + " Configuration");
					dialog.setName(ipName + " Configuration");
				}

				Boolean pluginHasItsSpecificUI = createIpDialog(pluginIp,
						dialog);

				// When the plugin has no UI of its own, a new instance of the generic plugin takes
				// over this IP: it gets the IP and name, the old plugin is disabled, and the map
				// entry is replaced. initialIpAndItsPlugin still holds the original plugin. Each
				// IP gets its own generic instance, which holds that IP's data.
				if (!pluginHasItsSpecificUI) {

					IPUIPlugin pluginGeneric = null;

					for (IPUIPlugin plugin : listOfPluginIP) {
						if (plugin.getIpMatch().equals(".*")) {
							try {
								pluginGeneric = plugin.getClass().newInstance();
								pluginGeneric.setMcu(Mcu.getMcu());
								pluginGeneric.setDiagram(plugin.getDiagram());
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							break;
						}
					}

					if (pluginGeneric != null) {
						pluginGeneric.setIP(pluginIp.getIP());
						pluginGeneric.setName(pluginIp.getName());

						pluginIp = pluginGeneric;

						IPUIPlugin cur = ipAndItsPlugin.get(ipName);
						if (cur != null)
							cur.onDisable();
						ipAndItsPlugin.put(ipName, pluginGeneric);
						pluginIp.onEnablePlugin();

						// When the generic plugin also has no UI, the dialog is still cached, but
						// it stays empty and hidden.
						createIpDialog(pluginGeneric, dialog);
						dialogList.add(dialog);
					} else
						System.out
								.println("The generic plugi-in is missing.");

				} else
					dialogList.add(dialog);
			} else {
				// recreate the dialog basic ui panel
				System.out.println("The Dialog has already been created..");

				pluginIp.setParent(correspondingDialog);
				Component pluginUI = pluginIp.getUI();
				Container contentPane = correspondingDialog.getContentPane();
				contentPane.removeAll();
				contentPane.add(pluginUI);
				correspondingDialog.pack();

				correspondingDialog.setLocationRelativeTo(mainPanel);
				correspondingDialog.setVisible(true);

			}
		}
		// If plugin does not exist
		else {
			// Error dialog to be shown in case that the MICROXPLORER does not
			// have plugin for that ip
			JOptionPane
					.showMessageDialog(null, "No plugin Found for " + ipName
							+ " in Plugins Directory : ", "Error",
							JOptionPane.ERROR_MESSAGE);

		}

	}

	/**
	 * GPIO is searched under "Pin Configuration", the same title actionPerformed gives its dialog.
	 * The match ignores case.
	 */
	private JDialog getDialog(String ipName) {

		String dialogTitleSearched;

		if (ipName.equalsIgnoreCase("GPIO")) {
			dialogTitleSearched = "Pin Configuration";
		} else {
			dialogTitleSearched = ipName + " Configuration";
		}

		for (JDialog dialog : dialogList)
			if (dialog.getTitle().equalsIgnoreCase(dialogTitleSearched))
				return dialog;

		return null;
	}

	/**
	 * Returns false, without touching the dialog, when the plugin gives no UI. That lets the
	 * caller fall back to the generic plugin with the same dialog.
	 */
	private boolean createIpDialog(IPUIPlugin pluginIp, JDialog dialog) {

		pluginIp.setParent(dialog);
		Component pluginUI = pluginIp.getUI();

		if (pluginUI != null) {

			dialog.getContentPane().add(pluginUI);
			dialog.setMinimumSize(pluginUI.getMinimumSize());
			dialog.pack();

			dialog.setLocationRelativeTo(mainPanel);
			dialog.setVisible(true);
			return true;
		}

		else
			return false;

	}

	// Returns a new instance of the first plugin available for the given IP.
	private IPUIPlugin getPlugin(String ipName) {

		IPUIPlugin pluginIp = null;
		for (IPUIPlugin plugin : listOfPluginIP) {

			// Search the Plugins List for the appropriate plugin to associate
			// with that IP.
			if (plugin.isAvaibleFor(ipName)) {
				try {
					pluginIp = plugin.getClass().newInstance();
					pluginIp.setMcu(Mcu.getMcu());
					pluginIp.setIP(Mcu.getMcu().getIP(ipName));
					pluginIp.setDiagram(plugin.getDiagram());

				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

				return pluginIp;
			}
		}
		return pluginIp;
	}

	// Maps every Ip with its correspondent Plugin and stores it
	// ipAndItsPlugin.
	// Iterates over all MCU's Ips
	private void mapIpsWithPlugins() {

		// Both maps are rebuilt from scratch. The get and onDisable run before each put only to
		// release an earlier plugin bound to the same instance name within this pass.
		ipAndItsPlugin.clear();
		initialIpAndItsPlugin.clear();
		// Iterating over all the IPs in the MCU.
		for (IP ip : ips) {

			IPUIPlugin cur = ipAndItsPlugin.get(ip.getInstanceName());
			if (cur != null)
				cur.onDisable();
			ipAndItsPlugin.put(ip.getInstanceName(),
					getPlugin(ip.getInstanceName()));

		}

		/**
		 * keeps a copy of the IP-plugin map
		 */
		for (Entry<String, IPUIPlugin> entry : ipAndItsPlugin.entrySet())
			initialIpAndItsPlugin.put(entry.getKey(), entry.getValue());

	}

	/**
	 * Reads group.properties next to this class. If the resource is missing, load receives null
	 * and throws rather than giving an IOException.
	 */
	@Deprecated
	private void loadGroupsFromPropertyFile() {

		/*
		 * Loads the groups and their corresponding ips from group.properties
		 * file.
		 */

		Properties prop = new Properties();
		groupsAndIpsFromFile = new HashMap<String, List<String>>();

		try {

			prop.load(BlockDiagram.class
					.getResourceAsStream("group.properties"));
			for (String key : prop.stringPropertyNames()) {
				List<String> temp = new ArrayList<String>();
				String value = prop.getProperty(key);

				StringTokenizer tokenizer = new StringTokenizer(value, ",");
				while (tokenizer.hasMoreTokens()) {
					String tempStr = tokenizer.nextToken();
					// Only one leading whitespace character is removed. For example, "  SPI"
					// becomes " SPI". Trailing spaces are kept.
					tempStr = tempStr.replaceAll("^\\s", "");
					temp.add(tempStr);
				}
				groupsAndIpsFromFile.put(key, temp);
			}
		} catch (IOException ex) {
			System.out.println(ex);
		}

	}

	// Loads the groups and their corresponding ips from BlockDiagram
	// constants.
	private void createGroupsFromConstants() {

		// Add the values of the groups to myGroupMap
		Map<String, String> aMap = new HashMap<String, String>(4);
		aMap.put("System", SYSTEM);
		aMap.put("Analog", ANALOG);
		aMap.put("Connectivity", CONNECTIVITY);
		aMap.put("Control", CONTROL);
		aMap.put("Multimedia", MULTIMEDIA);

		Map<String, String> myGroupMap = Collections.unmodifiableMap(aMap);

		// Loading from myGroupMap to groupsAndIpsFromFile.
		groupsAndIpsFromFile = new HashMap<String, List<String>>();

		Set<Entry<String, String>> set = myGroupMap.entrySet();
		Iterator<Entry<String, String>> i = set.iterator();

		while (i.hasNext()) {
			List<String> temp = new ArrayList<String>();

			Entry<String, String> me = i.next();
			if (DEBUG) {
				System.out.print(me.getKey() + ": ");
				System.out.println(me.getValue());
			}

			// Add all IPs to temp collection
			String value = me.getValue();
			StringTokenizer tokenizer = new StringTokenizer(value, ",");
			while (tokenizer.hasMoreTokens()) {
				String tempStr = tokenizer.nextToken();
				// The constants are written as ", " separated, so removing one leading space gives
				// bare tokens. SDIO appears twice in CONNECTIVITY, which only duplicates a token.
				tempStr = tempStr.replaceAll("^\\s", "");
				temp.add(tempStr);
			}

			// Load the Group-IPs temp collection pair to groupsAndIpsFromFile.
			groupsAndIpsFromFile.put(me.getKey(), temp);
		}

	}

	private static void printMap(Map hm) {

		Set set = hm.entrySet();
		Iterator i = set.iterator();
		while (i.hasNext()) {
			Entry me = (Entry) i.next();
			System.out.print(me.getKey() + ": ");
			System.out.println(me.getValue());
		}

	}

	/**
	 * Order matters. The panel is built first so ipBtnList exists. Plugins are then mapped and all
	 * disabled. enableDisableButtons re-enables the ones with a button.
	 */
	private void createPanels() {

		updateUIPanel();
		mapIpsWithPlugins();
		disableAllPlugins();
		enableDisableButtons();

	}

	/**
	 * This function must be called every time the ViewDescription is changed
	 * the panel of the block diagram must be recreated
	 */
	private void updateUIPanel() {

		// Clear the Jpanel
		removeAll();

		// Intermediate panel used for Graphical purpose.
		JPanel intermPanel = new JPanel();

		mainPanel = new JPanel();
		mainPanel.setBackground(Color.WHITE);
		BoxLayout boxLayout = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);
		mainPanel.setLayout(boxLayout);

		// Collection of Group panels
		groupPanels = new ArrayList<GroupPanel>();

		// List to store the height of the different IP Panels in every
		// GroupPanel
		panelHeights = new ArrayList<Integer>();

		// Narrows ipsInGroups from ipsInGroupsAll before panels are built. This must run before
		// the loop below reads ipsInGroups.
		if (SHOW_ONLY_USED_IPS) {
			showOnlyUsedIps();
		}
		Set<Entry<String, List<String>>> set = ipsInGroups.entrySet();

		Iterator<Entry<String, List<String>>> i = set.iterator();

		GroupPanel middlewareGroupPanel = null;

		while (i.hasNext()) {

			Boolean condition;

			Entry<String, List<String>> me = i.next();

			// The Middleware group is taken out of the group row and added above it as its own
			// panel, followed by a 20-pixel spacer. If several keys compare equal to "Middleware",
			// only the last panel is kept for button wiring.
			if (SHOW_MIDDLEWARE_ON_TOP) {
				condition = !( "Middleware".equalsIgnoreCase(me.getKey()));
			} else {
				condition = true;
			}

			if (condition) {

				GroupPanel groupPanel = new GroupPanel();
				groupPanel.setGroupName(me.getKey());
				groupPanel.setIpLists(me.getValue());

				if (SHOW_IP_INSTANCE)
					groupPanel.setIpLists(me.getValue());
				else {
					// Needed only when plain IP names are shown: several instances such as USART1
					// and USART2 collapse to one "USART", so duplicates are removed, keeping
					// first-seen order.
					removeDuplicateWithOrder((List<Object>) (List) me.getValue());
					groupPanel.setIpLists(me.getValue());
				}

				if (("Default").equalsIgnoreCase(me.getKey()))
					if (SHOW_DEFAULT_GROUP)
						groupPanels.add(groupPanel);
					else
						// Do Nothing
						;
				else
					groupPanels.add(groupPanel);
			}

			else {

				middlewareGroupPanel = new MiddlewareGroupPanel(me.getValue(),
						600);
				mainPanel.add(middlewareGroupPanel);
				// here we add the middleware panel in a separate mainPanel.
				mainPanel.add(Box.createRigidArea(new Dimension(0, 20)));

			}

		}

		JPanel groupNamePanelPeriph = new JPanel();
		JLabel groupNameLabelPeriph = new JLabel("IPs");
		groupNameLabelPeriph.setFont(new Font("Tahoma", Font.BOLD, 14));
		groupNameLabelPeriph.setForeground(Color.white);
		groupNamePanelPeriph.setBackground(new Color(0, 191, 255));
		groupNamePanelPeriph.add(groupNameLabelPeriph);

		// The header width is the first group panel's width times the number of panels. With four
		// panels 150 pixels wide, it is 600 by 30. This assumes at least one non-middleware group;
		// otherwise get(0) throws.
		groupNamePanelPeriph.setPreferredSize(new Dimension(groupPanels.get(0)
				.getPreferredSize().width * groupPanels.size(), 30));

		// Group panels have different height, that must be adjusted, so that all
		// group panels have the same height and the all look in line..

		// for loop below fills the collection panelHeights by jpanel height.
		for (GroupPanel groupPanel : groupPanels)

			panelHeights.add(groupPanel.getIpPanelHeight());

		// Every group panel is given the tallest IP-panel height so that the columns line up. For
		// example, heights 120, 200 and 80 all become 200. The height is set before createGUI,
		// which uses it.
		int maxPanelheight = calculateTheMaximum(panelHeights);
		if (DEBUG)
			System.out.println("maxPanelheight: " + maxPanelheight);
		for (GroupPanel groupPanel : groupPanels) {
			groupPanel.setIpPanelHeight(maxPanelheight);
			groupPanel.createGUI();
			setBackground(Color.white);
			intermPanel.add(groupPanel);
		}

		mainPanel.add(intermPanel);

		add(mainPanel);

		// The button and dialog lists are recreated on every rebuild, so dialogs cached before are
		// forgotten, and disposed unless one is showing. The middleware panel is appended only
		// after layout so that its buttons get listeners too.
		ipBtnList = Collections.synchronizedList(new ArrayList<JButton>());
		if (dialogList != null)
			for (JDialog dialog : dialogList)
				if (!dialog.isShowing())
					dialog.dispose();
		dialogList = new ArrayList<JDialog>();
		if (middlewareGroupPanel != null) {
			groupPanels.add(middlewareGroupPanel);
		}

		synchronized (ipBtnList) {

			for (GroupPanel groupePanel : groupPanels) {

				for (JButton btn : groupePanel.getIpBtnList()) {
					ipBtnList.add(btn);
					btn.addActionListener(this);
				}

			}
		}

		enableDisableButtons();

	}

	/**
	 * Requires a non-empty list; get(0) throws otherwise.
	 */
	private static int calculateTheMaximum(List<Integer> panelHeights) {
		int max = panelHeights.get(0);
		for (int i = 1; i < panelHeights.size(); i++) {
			if (panelHeights.get(i) > max)
				max = panelHeights.get(i);
		}
		return max;
	}

	/**
	 * Only for HAL-supported MCUs: DMA, NVIC, CORTEX_M7 and RCC are always kept, GPIO is kept only
	 * when some pin is mapped, SYS only when it has parameters to set, and every other IP only
	 * when it is used. Otherwise every group is emptied except System, which shows GPIO alone. The
	 * four emptied groups share one list.
	 */
	private void showOnlyUsedIps() {

		Comparator ipGroupComparator = new IpGroupComparator();

		if (mcu.isHALSupported()) {

			Map<String, List<String>> ipsInGroupsOnlyUsedIps = new TreeMap<String, List<String>>(
					ipGroupComparator);

			for (Entry<String, List<String>> entry : ipsInGroupsAll.entrySet()) {
				String key = entry.getKey();
				List<String> ips = entry.getValue();
				List<String> onlyUsedIps = new ArrayList<String>();

				for (String ipName : ips) {
					if (ipName.equalsIgnoreCase("DMA")) {
						onlyUsedIps.add(ipName);
					} else if (ipName.equalsIgnoreCase("NVIC")) {
						onlyUsedIps.add(ipName);
					} else if (ipName.equalsIgnoreCase("CORTEX_M7")) {
						onlyUsedIps.add(ipName);
					} else if (ipName.equalsIgnoreCase("RCC")) {
						onlyUsedIps.add(ipName);
					} else if (("GPIO").equalsIgnoreCase(ipName)) {
						if (!mcu.getMappedPins().isEmpty())
							onlyUsedIps.add(ipName);
					} else if (ipName.equalsIgnoreCase("SYS")) {
						if (mcu.getIP(ipName).hasParametersToSet())
						onlyUsedIps.add(ipName); 					}
					else {
						if (mcu.getIP(ipName).isUsed()) {
							onlyUsedIps.add(ipName);
						}
					}

				}

				if (SHOW_EMPTY_GROUPS) {
					ipsInGroupsOnlyUsedIps.put(key, onlyUsedIps);
				} else {
					if (!onlyUsedIps.isEmpty()) {
						ipsInGroupsOnlyUsedIps.put(key, onlyUsedIps);
					}
				}

			}

			ipsInGroups = ipsInGroupsOnlyUsedIps;

		} else {
			List<String> onlyUsedIps = new ArrayList<String>();
			ipsInGroups.put("Analog", onlyUsedIps);
			ipsInGroups.put("Multimedia", onlyUsedIps);
			ipsInGroups.put("Connectivity", onlyUsedIps);
			ipsInGroups.put("Control", onlyUsedIps);

			List<String> onlyGpio = new ArrayList<String>();
			onlyGpio.add("GPIO");

			ipsInGroups.put("System", onlyGpio);
		}
	}

	/**
	 * Removes duplicates in place, keeping the first occurrence and the original order. For
	 * example, [USART, SPI, USART] becomes [USART, SPI]. In-place editing also changes the list
	 * shared with ipsInGroupsAll.
	 */
	private void removeDuplicateWithOrder(List<Object> arlList) {

		Set<Object> set = new HashSet<Object>();
		List<Object> newList = new ArrayList<Object>();

		for (Iterator<Object> iter = arlList.iterator(); iter.hasNext();) {

			Object element = iter.next();
			if (set.add(element))
				newList.add(element);
		}
		arlList.clear();
		arlList.addAll(newList);

	}

	/**
	 * For each IP and state pair, only the first button whose name matches ignoring case is
	 * restyled. The tooltip index follows the state: 0 configured, 1 warning, 2 not configured, 4
	 * error, and 3 for any other state, which also disables the button.
	 */
	public void updateBtnsStatus(Map<String, String> map) {

		List<String> gpioSpecificTooltips = new ArrayList<String>();
		gpioSpecificTooltips
				.add(" This IP is correctly configured. You can generate code using current values.");
		gpioSpecificTooltips
				.add("<html>Warning: Some signals are not used in any IP's mode.<br> However, you can still generate code.</html>");
		gpioSpecificTooltips.add("Click to configure ");
		gpioSpecificTooltips.add("Set at least one pin to configure ");
		gpioSpecificTooltips
				.add("<html>Error: Some parameters still have wrong values.<br> Please correct them before generating code.</html>");

		List<String> ipDefaultTooltips = new ArrayList<String>();
		ipDefaultTooltips
				.add(" This IP is correctly configured. You can generate code using the current values.");
		ipDefaultTooltips
				.add("<html>Warning: Some parameters are still not configured.<br> Please configure them before generating code.</html>");
		ipDefaultTooltips.add("Click to configure ");
		ipDefaultTooltips.add("Use at least one mode to configure ");
		ipDefaultTooltips
				.add("<html>Error: Some parameters still have wrong values.<br> Please correct them before generating code.</html>");

		List<String> tooltips = new ArrayList<String>();

		Set<Entry<String, String>> set = map.entrySet();
		Iterator<Entry<String, String>> i = set.iterator();

		while (i.hasNext()) {

			Entry<String, String> coupleBtnState = i.next();

			synchronized (ipBtnList) {
				for (JButton btn : ipBtnList) {
					tooltips = ipDefaultTooltips;
					if (btn.getName().equalsIgnoreCase("GPIO")) {
						tooltips = gpioSpecificTooltips;
					}
					if (btn.getName().equalsIgnoreCase(coupleBtnState.getKey())) {

						if (coupleBtnState.getValue().equalsIgnoreCase(
								"CONFIGURED")) {

							btn.setIcon(ImageHelper.getOkIcon(btn.getName()));
							btn.setHorizontalTextPosition(SwingConstants.LEADING);
							btn.setEnabled(true);
							btn.setFont(getFont());
							btn.setForeground(CONFIGURED_COLOR);
							btn.setOpaque(true);
							setBtnToolTip(btn, tooltips.get(0));
							repaint();

						} else if (coupleBtnState.getValue().equalsIgnoreCase(
								"WARNING")) {

							btn.setEnabled(true);
							btn.setIcon(ImageHelper
									.getWarningIcon(btn.getName()));
							btn.setHorizontalTextPosition(SwingConstants.LEADING);
							btn.setFont(getFont());
							btn.setForeground(WARNING_COLOR);
							btn.setOpaque(true);
							setBtnToolTip(btn, tooltips.get(1));
							repaint();

						}

						else if (coupleBtnState.getValue().equalsIgnoreCase(
								"NOT_CONFIGURED")) {

							btn.setIcon(ImageHelper.getExpandIcon(btn
									.getName()));
							btn.setHorizontalTextPosition(SwingConstants.LEADING);
							btn.setEnabled(true);
							btn.setFont(getFont());
							btn.setForeground(Color.BLACK);
							btn.setOpaque(true);

							if (btn.getName().equalsIgnoreCase("DMA"))
								setBtnToolTip(btn,
										tooltips.get(2) + btn.getName() + ".");

							else
								setBtnToolTip(btn, tooltips.get(2)
										+ btn.getName()
										+ ". Some parameters are still not configured.");
							repaint();
						}
						
						
						
						else if(coupleBtnState.getValue().equalsIgnoreCase("Error")){
							
							btn.setIcon(ImageHelper.getErrorIcon(btn
									.getName()));
							btn.setHorizontalTextPosition(SwingConstants.LEADING);
							btn.setEnabled(true);
							btn.setFont(getFont());
							btn.setForeground(Color.BLACK);
							btn.setOpaque(true);
							setBtnToolTip(btn, tooltips.get(4) + btn.getName()
													+ ".");
							repaint();
						}

						else {
							btn.setIcon(null);
							btn.setHorizontalTextPosition(SwingConstants.TRAILING);
							btn.setEnabled(false);

							btn.setOpaque(true);
							btn.setFont(getFont());
							btn.setForeground(DISABLED_COLOR);

							if (mcu.isHALSupported()) {
								setBtnToolTip(btn, tooltips.get(3)
										+ btn.getName() + ".");
							} else {
								if (btn.getName().equalsIgnoreCase("GPIO")) {
									setBtnToolTip(btn, tooltips.get(3)
											+ btn.getName() + ".");
								} else {
									setBtnToolTip(btn,
											btn.getName()
													+ " configuration not supported for "
													+ mcu.getFamily()
													+ " family.");
								}
							}

							repaint();
						}

						break;

					}
				}
			}

		}

		updateIpsStatusForCodeGeneration();

	}

	public void updateBtnsStatus(String ipInstance, String status) {

		Map<String, String> map = new HashMap<String, String>();
		map.put(ipInstance, status);
		updateBtnsStatus(map);

	}

	/**
	 * msgs is matched with entries in the map's iteration order, not the caller's insertion order.
	 * It needs at least as many messages as map entries.
	 */
	public void updateBtnsStatus(Map<String, String> map, List<String> msgs) {

		updateBtnsStatus(map);

		Set<Entry<String, String>> set = map.entrySet();
		Iterator<Entry<String, String>> i = set.iterator();

		int index = 0;
		while (i.hasNext()) {
			Entry<String, String> coupleBtnState = i.next();

			setBtnToolTip(coupleBtnState.getKey(), msgs.get(index++));

		}

	}

	public void updateBtnsStatus(String ipInstance, String status, String msg) {

		updateBtnsStatus(ipInstance, status);
		setBtnToolTip(ipInstance, msg);

	}

	private void setBtnToolTip(String btnText, String msg) {

		synchronized (ipBtnList) {
			for (JButton btn : ipBtnList) {
				if (btn.getName().equalsIgnoreCase(btnText)) {
					setBtnToolTip(btn, msg);
				}

			}
		}
	}

	/**
	 * The tooltip gets the IP's short description when an instance name matches exactly, case
	 * included. Otherwise only the message is shown.
	 */
	private void setBtnToolTip(JButton btn, String msg) {

		String btnText = btn.getName();
		for (IP cur : ips) {

			if (cur.getInstanceName().equals(btnText)) {
				btn.setToolTipText("<html>" + cur.getShortDescription()
						+ "<br>" + msg + "</html>");
				return;
			}
		}
		btn.setToolTipText(msg);

	}

	/**
	 * Refreshes the IP together with the IPs its plugin lists as dependencies. On STM32F7, RCC
	 * also refreshes CORTEX_M7. If the lookup fails, only what was collected before the failure is
	 * refreshed. Without HAL support only GPIO is refreshed, and it defaults to NOT_USED.
	 */
	public void updateDiagram(String ip) {

		if (mcu.isHALSupported()) {

			List<String> curips = new ArrayList<String>();
			curips.add(ip);

			try {
				curips.addAll(ipAndItsPlugin.get(ip).getDependencyList());
				if (mcu.getParser().checkCondition("STM32F7")
						&& ip.equals("RCC")) {
					curips.add("CORTEX_M7");
				}
			} catch (Exception e) {
				// Do nothing
			}

			updateDiagram(curips);

		} else {

			String state = "NOT_USED";

			try {
				state = ipAndItsPlugin.get("GPIO").getConfigurationState();
			} catch (Exception e) {
				// do nothing
			}

			updateBtnsStatus("GPIO", state);
		}
	}

	public void updateAllDiagram() {

		// The refreshing flag brackets the whole rebuild. Because updateUIPanel recreates the
		// buttons, they must exist again before states are applied.
		mcu.refreshing(true);

		if (SHOW_ONLY_USED_IPS) {
			updateUIPanel();
		}

		Map<String, String> map = new HashMap<String, String>();

		Set<Entry<String, IPUIPlugin>> set = ipAndItsPlugin.entrySet();
		Iterator<Entry<String, IPUIPlugin>> i = set.iterator();

		while (i.hasNext()) {
			Entry<String, IPUIPlugin> me = i.next();
			try {
				map.put(me.getKey(), me.getValue().getConfigurationState());
			} catch (Exception e) {
				// do nothing
			}
		}
		updateBtnsStatus(map);

		ghatherIpErrorStates();
		checkBlockDiagramState();

		mcu.refreshing(false);

	}

	/**
	 * IPs without a plugin, or whose state lookup fails, are left out and their buttons keep their
	 * previous look.
	 */
	public void updateDiagram(List<String> ips) {

		Map<String, String> map = new HashMap<String, String>();

		for (String ip : ips) {

			String state = null;

			try {
				state = ipAndItsPlugin.get(ip).getConfigurationState();
			} catch (Exception e) {
				// Do nothing;
			}
			if (state != null)
				map.put(ip, state);
		}

		updateBtnsStatus(map);

		ghatherIpErrorStates();
		checkBlockDiagramState();

	}

	public static void setPluginsCodeInputs() {

	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		// Reload the GUI when the configuration changes or a project is
		// imported.
		if ("changeConfig".equalsIgnoreCase(evt
				.getPropertyName())
				|| evt.getPropertyName().equalsIgnoreCase(
						"importProject")) {

			// Clear current JPanel.
			removeAll();

			// Get all Ips list from mcu...
			ips = mcu.getListOfIP();

			// **************** SHOW IPS INFORMATION ************//
			if (DEBUG) {
				System.out
						.println("*********************************************");
				System.out
						.println("************List of Ips**********************");
				System.out
						.println("*********************************************");
				System.out.println("List of IPs" + ips);
			}

			// Create Groups from BlockDiagram constants
			createGroupsFromConstants();

			// ************** SHOW GROUPS FROM CODE **********//
			if (DEBUG) {
				System.out
						.println("*********************************************");
				System.out
						.println("************Groups from Code*****************");
				System.out
						.println("*********************************************");

				printMap(groupsAndIpsFromFile);
			}

			// **************FORMAT THE DICTIONARY IPS IN GROUPS**************//
			createGroups();
			// **************SHOW IPS FROM FILE***************//
			if (DEBUG) {

				System.out
						.println("*********************************************");
				System.out
						.println("************Groups of IPs from Mcu***********");
				System.out
						.println("*********************************************");

				printMap(ipsInGroups);

			}

			createPanels();
			updateIpsStatusForCodeGeneration();

			ghatherIpErrorStates();
			checkBlockDiagramState();
		}

		if ("Update_IPs_Status".equalsIgnoreCase(evt.getPropertyName())) {
			updateIpsStatusForCodeGeneration();
		}

		if (evt.getPropertyName().equals("endLoadConfig"))
		{

			ghatherIpErrorStates();
			checkBlockDiagramState();

		}

		// When HAL is not supported only the GPIO button is updated.
		if (mcu.isHALSupported()) {

			if (evt.getPropertyName().equals(
					"disableAllPeripherals")
					|| evt.getPropertyName().equals(
							"restorePinOut")
					|| evt.getPropertyName().equals(
							"ChangeKeepUser")
					|| evt.getPropertyName().equals(
							"changeModeFail")) {

				// After all peripherals are disabled, the error list is cleared directly instead
				// of being collected again from the plugins.
				if (evt.getPropertyName().equals(
						"disableAllPeripherals")) {

					errorIpStates.clear();

				} else
					ghatherIpErrorStates();

				checkBlockDiagramState();
			}

			else if (evt.getPropertyName().equals(
					"changeServiceOrMiddleware")) {

				ghatherIpErrorStates();
				checkBlockDiagramState();

			} else if (evt.getPropertyName().equals(
					"changeMode")) {

				updateAllDiagram();
				ghatherIpErrorStates();
				checkBlockDiagramState();

			} else if (evt.getPropertyName().equals(
					"changePin")) {

				String sourceIP = (String) evt.getOldValue();

				// oldValue lists the affected IP names separated by commas. When it is empty or
				// "dont care", only GPIO is refreshed.
				if ((sourceIP != null) && !(sourceIP.equalsIgnoreCase(""))
						&& !(sourceIP.equalsIgnoreCase("dont care"))) {
					String[] tab = sourceIP.split(",");

					for (int i = 0; i < tab.length; i++)
						updateDiagram(tab[i]);

				} else
					updateDiagram("GPIO");
				ghatherIpErrorStates();
				checkBlockDiagramState();

			} else if (evt.getPropertyName().equals(
					"RefreshIPState")) {
				ghatherIpErrorStates();
				checkBlockDiagramState();
			}

		} else {

			if (evt.getPropertyName().equals(
					"disableAllPeripherals")
					|| evt.getPropertyName().equals(
							"restorePinOut")
					|| evt.getPropertyName().equals(
							"ChangeKeepUser")
					|| evt.getPropertyName().equals(
							"changeModeFail")
					|| evt.getPropertyName().equals(
							"changeMode")
					|| evt.getPropertyName().equals(
							"changePin")) {

				
				String state = "NOT_USED";

				try {
					state = ipAndItsPlugin.get("GPIO").getConfigurationState();
				} catch (Exception e) {
					// do nothing
				}

				updateBtnsStatus("GPIO", state);

				
			}
		}

	}

	private void enableDisableButtons() {

		// The plugin of each displayed button is enabled once; buttons without a plugin are
		// disabled. Without HAL support a new GPIO plugin replaces the old one, which is disabled
		// first, and every other button is disabled.
		if (mcu.isHALSupported()) {
			synchronized (ipBtnList) {
				mcu.refreshing(true);
				for (JButton btn : ipBtnList) {

					String ipName = btn.getName();

					if (ipAndItsPlugin.get(ipName) != null) {

						// Enable the plugin if it is not enabled yet.
						if (!ipAndItsPlugin.get(ipName).isPluginEnabled()) {

							ipAndItsPlugin.get(ipName).onEnablePlugin();
						}

					} else {

						btn.setEnabled(false);
						setBtnToolTip(ipName,
								" configuration not supported in this MicroXplorer version.");
					}

				}

				mcu.refreshing(false);
			}

		} else {

			IPUIPlugin cur = ipAndItsPlugin.get("GPIO");
			if (cur != null)
				cur.onDisable();
			ipAndItsPlugin.put("GPIO", getPlugin("GPIO"));

			synchronized (ipBtnList) {

				for (JButton btn : ipBtnList) {

					String ipName = btn.getName();

					if (ipName.equalsIgnoreCase("GPIO")) {

						ipAndItsPlugin.get(ipName).onEnable();

					} else {

						btn.setEnabled(false);
						setBtnToolTip(ipName,
								" configuration not supported for "
										+ mcu.getFamily() + " family.");
					}

				}

			}
		}
	}

	/**
	 * An IP is marked ready only when its plugin reports exactly "CONFIGURED", with case counting.
	 * A failing state lookup counts as not ready. A used SYS is then always forced to ready,
	 * overriding the loop.
	 */
	private void updateIpsStatusForCodeGeneration() {

		synchronized (ipBtnList) {

			// NOTA: it is enough to iterate over the diplayed btn ips
			for (JButton btn : ipBtnList) {

				String ipName = btn.getName();

				if (ipAndItsPlugin.get(ipName) != null) {

					IPUIPlugin plugin = ipAndItsPlugin.get(ipName);

					try {

						String state = plugin.getConfigurationState();

						if (!(state.equals("CONFIGURED"))) {

							mcu.getIP(ipName).setReadyForCodeGeneration(false);

						}

						else {
							mcu.getIP(ipName).setReadyForCodeGeneration(true);

						}

					} catch (Exception e) {
						mcu.getIP(ipName).setReadyForCodeGeneration(false);
					}
				}

			}

		}

		if (mcu.getIP("SYS") != null && mcu.getIP("SYS").isUsed()) {
			mcu.getIP("SYS").setReadyForCodeGeneration(true);
		}

	}

	private void disableAllPlugins() {

		for (IPUIPlugin plugin : ipAndItsPlugin.values()) {

			plugin.onDisable();
		}

	}

	public void setSpecificCodeInputsForAllPlugins() {

		// Uses the original plugin map, so plugins replaced by the generic one still get their
		// specific code input.
		for (IPUIPlugin plugin : initialIpAndItsPlugin.values()) {
			if (plugin.getIP().isUsed()) {
				System.out.println("set Specific Code input for plugin: "
						+ plugin.getIP().getName());
				plugin.setSpecificCodeInput();
			}
		}
	}

	/**
	 * Fires Configuration_Error with opposite old and new values, so listeners are notified on
	 * every call, whether or not the state changed.
	 */
	public void checkBlockDiagramState() {

		if (errorIpStates.isEmpty())
			Mcu.getMcu().getExternalBoundSupport()
					.firePropertyChange("Configuration_Error", true, false);
		else {
			Mcu.getMcu().getExternalBoundSupport()
					.firePropertyChange("Configuration_Error", false, true);
		}
	}

	/**
	 * Stops at the first plugin in Error. The list therefore holds at most one entry, and
	 * checkBlockDiagramState only tests whether it is empty.
	 */
	public void ghatherIpErrorStates() {

		errorIpStates.clear();

		Set<Entry<String, IPUIPlugin>> set = ipAndItsPlugin.entrySet();
		Iterator<Entry<String, IPUIPlugin>> i = set.iterator();

		while (i.hasNext() && errorIpStates.isEmpty()) {
			Entry<String, IPUIPlugin> me = i.next();
			try {
				if (me.getValue().getConfigurationState()
						.equalsIgnoreCase("Error")) {
					errorIpStates.add("Error");
				}
			} catch (Exception e) {
				// do nothing
			}

		}

	}

}
