/*
 * Stand-in of the host program's main class and window, for IPPluginView.main and debugIpPlugin:
 * a toolbar area, the active view's UI and a File menu (Open, Close, Generate Report); the view's
 * error flag shows in the title. It also answers the installation paths the plug-in looks up.
 */
package com.st.microxplorer.maingui;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfWriter;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.plugin.IPluginColorsManager;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginView;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class STM32CubeMX extends JFrame implements IPluginToolBar {

	private static final String TITLE = "MCU configuration (host stand-in)";
	private static STM32CubeMX window;
	private static String pendingFile;
	private static final ToolPreferences preferences = new ToolPreferences();
	private final JPanel toolBars = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private final IPluginColorsManager colorsManager = new IPluginColorsManager() {
	};
	private PluginView view;
	private boolean loaded;

	/** Opens the window; args[0], when given, is the MCU file loaded once a view is added. */
	public static void main(String[] args) {
		pendingFile = args.length > 0 ? args[0] : null;
		getWindow().setVisible(true);
	}

	public static STM32CubeMX getWindow() {
		if (window == null)
			window = new STM32CubeMX();
		return window;
	}

	private STM32CubeMX() {
		super(TITLE);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setLayout(new BorderLayout());
		add(toolBars, BorderLayout.NORTH);
		JMenu file = new JMenu("File");
		JMenuItem open = new JMenuItem("Open");
		open.addActionListener(e -> {
			JFileChooser chooser = new JFileChooser(new File("stubs/data"));
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
				load(chooser.getSelectedFile().getPath());
		});
		JMenuItem close = new JMenuItem("Close");
		close.addActionListener(e -> Mcu.getMcu().getExternalBoundSupport().firePropertyChange("CloseConfig", false, true));
		JMenuItem report = new JMenuItem("Generate Report");
		report.addActionListener(e -> generateReport());
		file.add(open);
		file.add(close);
		file.add(report);
		JMenuBar bar = new JMenuBar();
		bar.add(file);
		setJMenuBar(bar);
		setSize(1200, 800);
	}

	/** Puts the view's UI in the window, loads the pending MCU file, then activates the view. */
	public void showView(PluginView view) {
		this.view = view;
		add(view.getUI(), BorderLayout.CENTER);
		if (pendingFile != null)
			load(pendingFile);
		validate();
	}

	private void load(String path) {
		try {
			Mcu.getMcu().load(new File(path));
			loaded = true;
			if (view != null)
				view.activatePlugin();
			validate();
			repaint();
		} catch (Exception ex) {
			System.err.println("Cannot load MCU file " + path + ": " + ex);
		}
	}

	private void generateReport() {
		if (view == null || !loaded)
			return;
		try {
			File out = File.createTempFile("report", ".pdf");
			Document document = new Document();
			PdfWriter.getInstance(document, new FileOutputStream(out));
			document.open();
			view.generatePdfReport(document, 0);
			document.close();
			System.out.println("Report written to " + out.getAbsolutePath());
		} catch (Exception ex) {
			System.err.println("Cannot write the report: " + ex);
		}
	}

	public void showPluginError(PluginView view, boolean error) {
		setTitle(error ? TITLE + " - " + view.getName() + ": configuration error" : TITLE);
	}

	@Override
	public void addCustomToolBar(JToolBar toolBar, int position) {
		toolBars.add(toolBar, Math.min(position, toolBars.getComponentCount()));
	}

	public IPluginColorsManager getColorsManager() {
		return colorsManager;
	}

	/** The folder holding plugins/ip: the ipmanager.application.path property, else the build's target folder. */
	public static String getApplicationInstallationPath() {
		String path = System.getProperty("ipmanager.application.path");
		if (path != null)
			return path;
		try {
			return new File(STM32CubeMX.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();
		} catch (Exception ex) {
			return ".";
		}
	}

	public static String getDataBaseInstallationPath() {
		return System.getProperty("ipmanager.database.path", getApplicationInstallationPath() + "/db");
	}

	/** The sample help pages of stubs/data/help, from the folder the program runs in. */
	public static String getHelpInstallationPath() {
		return System.getProperty("ipmanager.help.path", new File("stubs/data/help").getAbsolutePath() + "/");
	}

	public static ToolPreferences getPreferencesAccessor() {
		return preferences;
	}
}
