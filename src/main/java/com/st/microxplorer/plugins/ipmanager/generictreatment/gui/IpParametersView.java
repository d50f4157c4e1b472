/*
 * Shows one tab of an IP's configuration parameters as a categorized property sheet built from a
 * ParamManager. The constructor fetches the tab's parameters and wraps each non-parent one in a
 * ParameterProperty. Each property supplies its own renderer and editor. An edit fires the sheet's
 * change listener, which calls verifyFieldAction: the new value goes to the manager, dependent
 * parameters are refreshed, and the sheet is rebuilt with the edited row reselected.
 * Expand/collapse states, the advanced-parameters check box, column widths and number display
 * modes are kept in tool preferences keyed by IP name and tab; apply and save write them back.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import com.l2fprod.common.propertysheet.DefaultProperty;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertyEditorFactory;
import com.l2fprod.common.propertysheet.PropertyRendererFactory;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.l2fprod.common.propertysheet.PropertySheetTableModel;
import com.l2fprod.common.swing.renderer.BooleanCellRenderer;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.maingui.ToolPreferences;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing.ComboBoxEditor;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing.NumberEditor;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParameterProperty;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class IpParametersView extends PropertySheetPanel {

	/**
	 * Subclasses can adjust parameters and properties before they reach the sheet by overriding
	 * the two doSpecificStaff hooks.
	 */
	private final boolean DEBUG = false;

	private static final long serialVersionUID = 1L;

	private String tabName = "default";
	/**
	 * Set by the change listener to the property whose edit event is being handled.
	 */
	private ParameterProperty selectedProperty;
	/**
	 * Set to true when a change event starts; verifyFieldAction sets it back to false when it
	 * finishes.
	 */
	private boolean 					  bLock;
	/**
	 * Replaced by setParameters on every populate, so it refers to the list most recently handed
	 * to the sheet.
	 */
	protected List<Parameter> parameters;
	protected ParamManager 			  paramManager;
	/**
	 * Holds one entry per non-parent parameter, in population order; rebuild removes each one from
	 * the sheet before clearing this list.
	 */
	protected List<ParameterProperty> properties;
	/**
	 * Unique IDs visited by createDependingList; it must be cleared before each traversal or
	 * earlier visits would stop the recursion.
	 */
	protected List<String> listDependencies;

	/**
	 * Refilled at the start of rebuild with the distinct groups of the parameters shown before the
	 * rebuild.
	 */
	protected List<String> oldGroups;
	protected List<String> newGroups;
	/**
	 * Non-null only while the change listener runs, so that the rebuild it triggers can flag
	 * parameters that were not present before the edit.
	 */
	public List<RefParameter> savedParametersBeforePropertyChange = null;

	/**
	 * Static, so it is shared by every view and entries accumulate across IPs; keys are IP name
	 * plus row name (plus unique ID for properties with sub-properties), and values are "true" or
	 * "false".
	 */
	static Map<String, String> groupStates = new HashMap<String, String>();

	public Map<String, Boolean> defaultStates = new HashMap<String, Boolean>();

	/**
	 * Leaves the manager and every list null.
	 */
	public IpParametersView() {

	}

	public IpParametersView(final ParamManager curParamManager) {
		this(curParamManager, "default");
	}


	public IpParametersView(final ParamManager curParamManager, String tabName) {
		paramManager = curParamManager;
		this.tabName = tabName;


		List<Parameter> simpleModel = curParamManager.getIpParameters (tabName,false);
		// Paired with cancel(), which calls restoreParameters on the same manager.
		curParamManager.saveParameterToBeThenRestored();
		properties 	= new ArrayList<ParameterProperty>();
		parameters 	= new ArrayList<Parameter>();
		oldGroups 	= new ArrayList<String>();
		newGroups 	= new ArrayList<String>();
		listDependencies = new ArrayList<String>();

		// Category mode puts group header rows above properties; this is why the row loops treat a
		// row with a null parent as a group.
		setMode (PropertySheetPanel.VIEW_AS_CATEGORIES);

		getTable().setRowHeight( getTable().getRowHeight() + 4 );

		// Boolean-typed cells get a check-box renderer; per-property rendering casts to
		// ParameterProperty, so only ParameterProperty instances may be added to this sheet.
		setRendererFactory( new PropertyRendererFactory() {
			public TableCellRenderer createTableCellRenderer( Class type ) {
				if( type == boolean.class ) {
					return new BooleanCellRenderer();
				}
				return new DefaultCellRenderer();
			}

			public TableCellRenderer createTableCellRenderer( Property property ) {
				ParameterProperty paramProperty = (ParameterProperty) property;
				return paramProperty.getTableCellRenderer();
			}
		} );


		hideSortingButton();
		hideToggleButton();
		setDescriptionVisible(true);
		setEnabled(true);

		// Only the check box is hidden; its saved state is still restored and used for the fetch
		// below.
		if (!curParamManager.isThereAtLeastOneParamAdvanced(tabName))
			hideAdvancedParameterCbx();

		// This must run before the fetch below, because that fetch filters advanced parameters by
		// the check box's selection.
		restoreAdvancedParameterCbxState();

		// Toggling the check box now runs rebuild, which re-reads isSelected to decide whether
		// advanced rows are included.
		getAdvancedParameterCbx().setAction(new advancedParameterAction() );

		setEditorFactory( new PropertyEditorFactory() {
			public PropertyEditor createPropertyEditor( Property property ) {
				ParameterProperty paramProperty = (ParameterProperty) property;
				return paramProperty.getPropertyEditor();

			}
		} );

		// the advanced rows follow the check box state restored above
		simpleModel = curParamManager.getIpParameters (tabName,getAdvancedParameterCbx().isSelected());
		// A null or empty list leaves the sheet empty and only logs a warning.
		if ((simpleModel != null) && (!simpleModel.isEmpty()))
			populateCollectionProperties(simpleModel);
		else
			System.out.println("Warning: This IP hasn't parameters");

		// The snapshot is taken before verifyFieldAction so that the rebuild can mark new
		// parameters. It is reset afterwards so later rebuilds mark nothing.
		PropertyChangeListener listener = new PropertyChangeListener() {
			public void propertyChange( PropertyChangeEvent evt ) {
				bLock = true;
				clearSearchTextField();
				ParameterProperty paramProperty = (ParameterProperty) evt.getSource();
				selectedProperty = paramProperty;
				savedParametersBeforePropertyChange = paramManager.getIp().getAllRequiredRefParametersVariable();
				verifyFieldAction(paramProperty);
				savedParametersBeforePropertyChange = null;
			}
		};

		addPropertySheetChangeListener(listener);
		// Rows must exist before their saved expand/collapse states can be applied.
		restoreTheGroupAndProperietiesStatesFromPref();
	}


	/**
	 * Adds the property's position in properties to the 1-based position of its category among the
	 * manager's groups. For example, index 3 in the second group gives 3 + 2 = 5. If no ID
	 * matches, properties.size() is used; if no group matches, the group count plus one is used.
	 */
	private int getPropertyIndexOnTable(ParameterProperty paramProperty)
	{
		int indexOnProperties = 0;
		for(ParameterProperty property : properties)
		{
			if (property.getUniqueID().equals(paramProperty.getUniqueID()))
				break;
			indexOnProperties++;
		}

		String propertyCategory = paramProperty.getCategory();
		List<String> groups = paramManager.getParamGroups();
		int groupNum = 1;
		for(String group: groups)
		{
			if (group.equalsIgnoreCase(propertyCategory))
				break;
			groupNum++;
		}
		return indexOnProperties+groupNum;
	}

	/**
	 * Recursively collects the unique IDs of every parameter reachable through the dependency
	 * graph and refreshes each one in the manager. Checking listDependencies before recursing
	 * stops cycles and repeated visits; the caller has to clear the list first. A parameter whose
	 * dependency list is null has no dependents.
	 */
	protected void createDependingList (Parameter param)
	{
	    if (param.getDependencies() == null)
	    	return;
	    for (RefParameter refParamChild : param.getDependencies())
	    {
	    	Parameter paramChild = paramManager.getParam(refParamChild);
	    	if (!listDependencies.contains(paramChild.getUniqueId()))
	      	{
	    		listDependencies.add(paramChild.getUniqueId());
	    		paramManager.updateIpParameter(paramChild);
	    		createDependingList(paramChild);
	      	}
	    }
	}

	/**
	 * Scans the current table rows and skips group rows (null parent). It returns the row whose
	 * property has the same unique ID. With no match it returns the row count, which
	 * setRowSelectionInterval rejects; rebuild catches that.
	 */
	private int getPropertyIndex(ParameterProperty paramProperty)
	{
		int indexOnProperties = 0;
		String uniqueID;
		ParameterProperty itemProperty =null;

		  for (int i = 0; i < getTable().getRowCount(); i++)
		  {
			  PropertySheetTableModel.Item item = getTable().getSheetModel().getPropertySheetElement(i);
			  if (item.getParent()!= null)
			  {
				  itemProperty = (ParameterProperty) (item.getProperty());
				  uniqueID = itemProperty.getUniqueID();
				  if (paramProperty.getUniqueID().equals(uniqueID))
					  return indexOnProperties;
			  }
			 indexOnProperties++;
		  }



		return indexOnProperties;
	}

	/**
	 * Returns the first property whose parameter is equal and whose group matches, where null and
	 * empty groups count as the same; returns null if none matches.
	 */
	protected ParameterProperty getProperty (Parameter clParameter)
	{
		ParameterProperty clParamProperty = null;
		boolean bFound = false;
		
		for (int iIndex =0; iIndex < properties.size() && !bFound; iIndex++)
		{
			Parameter clTempParam = properties.get(iIndex).getCorrespondingParameter();
			if (clTempParam.equals(clParameter))
			{
				String sTempGroup = clTempParam.getGroup();
				String sGroup = clParameter.getGroup();
							
				if (((sTempGroup == null || sTempGroup.isEmpty()) && 
					(sGroup == null || sGroup.isEmpty()))         ||
					sTempGroup.equals(sGroup))
				{
					clParamProperty = properties.get(iIndex);
					bFound = true;
				}							
			}
		}
		return clParamProperty;
	}
	
	
	protected void rebuild(ParameterProperty oldSelectedParameterProperty) {

		// Saves the current expand states first, so the restore after repopulating reapplies them
		// to the new rows.
		saveTheGroupAndProperietiesStatesToPref();

		createGroupList(oldGroups);
		// The current selection, or -1 if none; it is used only when no property is passed in.
		int row = getTable().getSelectedRow();
		for(DefaultProperty property : properties)
			removeProperty(property);
		properties.clear();
		parameters.clear();
		// The manager recomputes its parameters before the fetch, which filters by the advanced
		// check box.
		paramManager.updateIpParameters();
		parameters = paramManager.getIpParameters (tabName,getAdvancedParameterCbx().isSelected());
		populateCollectionProperties(parameters);
		restoreTheGroupAndProperietiesStatesFromPref();

		try{
			if (oldSelectedParameterProperty !=null){
				row = getPropertyIndex(oldSelectedParameterProperty);
			}
			if (row >-1)
				getTable().setRowSelectionInterval(row, row);
		}
		catch (Exception e) {
			System.out.println("Can not make a Row selection. Row index : "+row+" out of range.");
		}
		// The old and new values differ, so PropertyChangeSupport always delivers this event.
		paramManager.boundSupport.firePropertyChange("TAB_STATUS_CHANGED","dont care", "never mind");
	}

	/**
	 * Fills the list with distinct groups in order of first appearance; a null group is added at
	 * most once.
	 */
	private void createGroupList(List<String> groups) {
		groups.clear();
		for (Parameter param : parameters) {
			String group = param.getGroup();
			if (!groups.contains(group)) {
				groups.add(group);
			}
		}
	}

	/**
	 * Group rows store their own isVisible flag, which toggle flips. A sub-property row stores the
	 * flag of its parent property under a key that adds the parent's unique ID, so several
	 * children rewrite the same key.
	 */
	public void saveTheGroupStates(){
		for (int i = 0 ; i < getTable().getRowCount(); i++){
			PropertySheetTableModel.Item item = getTable().getSheetModel().getPropertySheetElement(i);
			if (item.getParent() == null){
				String state = "";
				if (item.isVisible())
					state = "true";
				else
					state = "false";
				groupStates.put(paramManager.getIp().getName() + item.getName(), state);
			}
			else{
				PropertySheetTableModel.Item parent = item.getParent();
				if (parent.getParent() != null){
					String state = "";
					if (parent.isVisible())
						state = "true";
					else
						state = "false";
					ParameterProperty p = (ParameterProperty)parent.getProperty();
					groupStates.put(paramManager.getIp().getName() + parent.getName() + p.getUniqueID(), state);
				}
			}
		}
	}

	/**
	 * Rows are matched to the keys that saveTheGroupAndProperietiesStatesToPref writes. A stored
	 * "false" flips the row with toggle; a missing or other value leaves it unchanged.
	 */
	public void restoreTheGroupAndProperietiesStatesFromPref(){
		ToolPreferences prefs = STM32CubeMX.getPreferencesAccessor();
		for (int i = 0 ; i < getTable().getRowCount(); i++){
			PropertySheetTableModel.Item item = getTable().getSheetModel().getPropertySheetElement(i);
			if (item.getParent() == null){
				String key = item.getName();
				// HTML-formatted names: keep only the plain text after the "&nbsp" marker
				if (item.getName().contains("</html>")){
					// Keeps the text after the first "&nbsp" and strips the closing tags; for
					// example, "a&nbsp B</font></b></html>" gives the key "B".
					String [] list = item.getName().split("&nbsp");
					key = list[1].replace("</font></b></html>", "").trim();
				}
				String value = prefs.readString(paramManager.getIp().getName()+ key, null);
				if (value!=null){
					if (value.contentEquals("false")) {

						item.toggle();
					}
				}

			}
			else{
				PropertySheetTableModel.Item parent = item.getParent();
				if (parent.getParent() != null){
					ParameterProperty p = (ParameterProperty)parent.getProperty();
					String key = parent.getName();
					if (parent.getName().contains("</html>")){
						String [] list = parent.getName().split("&nbsp");
						key = list[1].replace("</font></b></html>", "").trim();
					}
					String value = prefs.readString(paramManager.getIp().getName()+ key + p.getUniqueID(), null);
					if (value!= null){
						if (value.contentEquals("false")) {
							parent.toggle();
						}
					}
				}

			}
		}
	}

	private void restoreAdvancedParameterCbxState(){
		boolean cbxState = false;
		ToolPreferences prefs = STM32CubeMX.getPreferencesAccessor();

		// Boolean.parseBoolean returns false for null or any value other than "true" (ignoring
		// case), so with no stored entry the box is left unchecked.
		String cbxStateStr =prefs.readString("microxplorer "+ paramManager.getIp().getName()+" tabName : "+tabName+ " advancedParametersCbx", null);
		try {
			cbxState = (Boolean.parseBoolean(cbxStateStr));
			getAdvancedParameterCbx().setSelected(cbxState);
		} catch (Exception e) {
			System.out.println("Can not make a restoring of advancedParameterCkbs sate(normal if it is a first call or when the cbx is no more available.");
		}
	}

	private void saveAdvancedParameterCbxState(){
		ToolPreferences prefs = STM32CubeMX.getPreferencesAccessor();
		 prefs.writeString("microxplorer "+ paramManager.getIp().getName()+" tabName : "+tabName+ " advancedParametersCbx", ""+ getAdvancedParameterCbx().isSelected());
	}



	/**
	 * Reads stored widths for columns 0 and 1. Auto-resize is switched off so the table keeps the
	 * preferred width instead of redistributing it. A non-numeric value is logged and skipped for
	 * that column only.
	 */
	private  void restoreColumnWidths(){
		ToolPreferences prefs = STM32CubeMX.getPreferencesAccessor();

		for (int i = 0; i<2; i++){
			String columnWidth =prefs.readString("stm_microxplorer."+ paramManager.getIp().getName()+" tabName : "+tabName+ " columnWidth "+i, null);
			if (columnWidth != null){
				try{
					int width = Integer.parseInt(columnWidth);
					TableColumnModel colModel = getTable().getColumnModel();
					TableColumn col = colModel.getColumn(i);

					System.out.println(" Column set width: " + i + ": " + width );
					getTable().setAutoResizeMode( javax.swing.JTable.AUTO_RESIZE_OFF ) ;
					col.setPreferredWidth(width);
					System.out.println(" Column real width: " + i + ": " +  col.getPreferredWidth());
				} catch (Exception e) {
					System.out.println("Can not restore column width for " + paramManager.getIp().getName()+"Configuration Dailog.");
				}
			}
		}

	}

	private void saveColumnWidths(){
		ToolPreferences prefs = STM32CubeMX.getPreferencesAccessor();
		TableColumnModel colModel = getTable().getColumnModel();
		TableColumn col = colModel.getColumn(0);
		// Uses the same key format that restoreColumnWidths reads.
		prefs.writeString("stm_microxplorer."+paramManager.getIp().getName()+" tabName : "+tabName + " columnWidth "+0, col.getPreferredWidth()+"");
		System.out.println("Save Column width 0: "+col.getPreferredWidth());
		col = colModel.getColumn(1);
		prefs.writeString("stm_microxplorer."+paramManager.getIp().getName()+" tabName : "+tabName + " columnWidth "+1, col.getPreferredWidth()+"");
		System.out.println("Save Column width 1: "+col.getPreferredWidth());


	}

	/**
	 * Writes every entry of the static map, including entries from other views. Keys holding HTML
	 * are rewritten to IP name plus plain text (plus any appended unique ID), the same form the
	 * restore looks up.
	 */
	public void saveTheGroupAndProperietiesStatesToPref(){
		saveTheGroupStates();
		ToolPreferences prefs = STM32CubeMX.getPreferencesAccessor();

		for (Map.Entry<String, String> entry : groupStates.entrySet()) {
			String key = entry.getKey();
			if (key.contains("</html>")){
				String [] list = key.split("&nbsp");
				key = paramManager.getIp().getName() + list[1].replace("</font></b></html>", "").trim();
			}
			String value = entry.getValue();
			prefs.writeString(key, value);
		}
	}



    public void rebuild() {

		rebuild(null);
    }

	private void setParameters(List<Parameter> collection) {
		parameters = collection;
	}

	/**
	 * A null or empty current value selects values[0], so values needs at least one entry.
	 */
	public static class ComboEditor extends ComboBoxEditor {

		public ComboEditor(String currentValue, String values[], List <String> toolTips) {
			super(toolTips);
			setAvailableValues(values);
			if (currentValue!=null && !currentValue.isEmpty()){
				setValue (currentValue);
			}else
				setValue (values[0]);

		}

	}

	/**
	 * Rebuilds the sheet with or without advanced parameters according to the new check box state,
	 * then clears the search field.
	 */
	class advancedParameterAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		 public advancedParameterAction() {
	            super("Show Advanced Parameters", null);
	            putValue(Action.SHORT_DESCRIPTION, "Show/Hide advanced Parameters");

	        }
		 public void actionPerformed(ActionEvent e) {
			 rebuild();
			 clearSearchTextField();
         }
	}

	public String getTabName() {
		return tabName;
	}

	/**
	 * Rebuilds immediately, so the sheet switches to the new tab's parameters.
	 */
	public void setTabName(String tabName) {
		this.tabName = tabName;
		rebuild();
	}

	/**
	 * Matches names ignoring case and returns the first match, or null.
	 */
	protected final Parameter getParameter(String propertyName) {

		for (Parameter param : parameters) {
			if (param.getName().equalsIgnoreCase(propertyName))
				return param;
		}
		return null;
	}

	private void resetChangesOnProperties() {

		listDependencies.clear();
		rebuild();
	}

	/**
	 * The parameter hook runs first and may change the collection before it is stored. Exceptions
	 * from either hook are logged and population continues. Parent parameters get no row; each
	 * other parameter's sub-parameters become sub-properties of its row.
	 */
	private void populateCollectionProperties(List<Parameter> collection) {
		try {
			doSpecificStaffOnParametersBeforePopulating(collection);
		} catch (Exception e) {
			System.out.println("Exception catched for Pug-in specific treatment");
			e.printStackTrace();
		}

		setParameters(collection);
		for (Parameter param : collection) {
			if (!param.isParentParameter()) {
				ParameterProperty property = new ParameterProperty(param);
				RefParameter refparam = param.getRefParameter();
				// mark parameters that appeared as a side effect of the last change
				if (savedParametersBeforePropertyChange!=null && !savedParametersBeforePropertyChange.isEmpty()){
					if (!refparam.existsIn(savedParametersBeforePropertyChange))
						property.setChangedDueToDependency(true);
				}
				// A null current-value comment marks the property as missing a default value.
				if (param.getCurrentValueComment()== null)
					property.setMissingDefaultValueBool(true);

				property.updateShortDescription();

				if (param.getSubParameters() != null) {
					for (Parameter subParam : param.getSubParameters()) {
						ParameterProperty subProperty = new ParameterProperty(subParam);
						property.addSubProperty(subProperty);
					}
				}
				properties.add(property);
			}
		}
		try {
			 doSpecificStaffOnPropertiesBeforePopulating(properties);
		} catch (Exception e) {
			System.out.println("Exception catched for Pug-in specific treatment");
			e.printStackTrace();
		}

		for( Property p : properties ) {
            addProperty( p );
        }
	}

	/**
	 * Copies the edited value into the parameter and hands the parameter to the manager. The
	 * dependency graph is walked only if the parameter reports a change. The sheet is rebuilt
	 * whenever the dependency list is non-null, even if it is empty, and the edited row is
	 * reselected.
	 */
	public void verifyFieldAction(ParameterProperty paramProperty) {
		Parameter param = paramProperty.getCorrespondingParameter();
		paramProperty.updateParamValue();
		paramManager.setParameter(param);
		listDependencies.clear();
		if (param.isChanged())
			createDependingList(param);
		if (param.getDependencies() != null)
			rebuild(paramProperty);
		bLock = false;
	}

	protected void doSpecificStaffOnParametersBeforePopulating(List<Parameter> parametersFromIpGetAllRequiredRefParams) {	}

	protected void doSpecificStaffOnPropertiesBeforePopulating(List<ParameterProperty> collection) {	}

	/**
	 * Rebuilds first, then has the manager clone parameters and copy initial values, and then
	 * persists all view states.
	 */
	public void apply() {

		resetChangesOnProperties();
		paramManager.cloneParameters();
		paramManager.copyInitialParam();
		saveTheGroupAndProperietiesStatesToPref();
		saveThePopupStatesToPref();
		saveAdvancedParameterCbxState();
		clearSearchTextField();
	}

	/**
	 * Persists view states without rebuilding or touching parameters; it always returns true.
	 */
	protected boolean save() {
		saveTheGroupAndProperietiesStatesToPref();
		saveThePopupStatesToPref();
		saveAdvancedParameterCbxState();
		return true;
	}

	/**
	 * Restores the parameters snapshotted in the constructor; it always returns true.
	 */
	protected boolean cancel() {
		paramManager.restoreParameters();
		return true;
	}

	/**
	 * The manager resets only this tab's parameters; the rebuild then shows them.
	 */
	@Override
	public boolean restoreDefaultValues() {
		paramManager.restoreDefaultValuesParameters(tabName);
		rebuild();
		return true;
	}

	/**
	 * Stores the display mode of each hex or integer row under the property name alone, without
	 * the IP or tab. The first set flag wins in the order default, binary, hex, decimal; if none
	 * is set, "octal" is written. Group rows have no property and are skipped.
	 */
	public void saveThePopupStatesToPref() {
		ToolPreferences prefPopup = STM32CubeMX.getPreferencesAccessor();

		for( int i = 0 ; i < getTable().getRowCount() ; i++ ) {

            PropertySheetTableModel.Item item = getTable().getSheetModel().getPropertySheetElement( i );
            ParameterProperty paramProperty = (ParameterProperty) item.getProperty();
            if (paramProperty != null) {
            	Parameter param = paramProperty.getCorrespondingParameter();
            	if (param!=null) {
            		if (param.getType().equalsIgnoreCase("hex")|| param.getType().equalsIgnoreCase("integer")) {
            			NumberEditor editor = (NumberEditor)(paramProperty.getPropertyEditor());
                        if (editor.lastDefaultState)
                        	prefPopup.writeString(paramProperty.getName(), "default");
                        else if (editor.lastBinaryState)
                        	prefPopup.writeString(paramProperty.getName(), "binary");
                        else if (editor.lastHexaState)
                        	prefPopup.writeString(paramProperty.getName(), "hex");
                        else if (editor.lastDecimalState)
                        	prefPopup.writeString(paramProperty.getName(),"decimal");
                        else
                        	prefPopup.writeString(paramProperty.getName(),"octal");
                    }
            	}
            }
		}
    }

	/**
	 * Builds a fresh view from the same manager and tab. The constructor runs again, so a new
	 * snapshot is taken and the saved preferences are reapplied.
	 */
	@Override
	protected IpParametersView clone()  {
		return new IpParametersView(this.paramManager, this.tabName);
	}
}
