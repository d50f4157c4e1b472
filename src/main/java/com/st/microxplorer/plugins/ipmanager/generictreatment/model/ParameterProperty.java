/*
 * Wraps one Parameter as a row of the l2fprod property sheet so the IP parameter table can show,
 * edit and check it. The constructor copies the parameter's group, name, comment and current value
 * into the property, then builds an HTML tooltip with updateShortDescription. getPropertyEditor
 * picks an editor from the parameter's type string. Integer and hex editors are cached in the
 * editor field, and their base popup menu follows whether the current value starts with "0x".
 * updateParamValue writes an edited value back into the Parameter and restores the old value when
 * the parameter rejects it. The dependency and missing-default flags live on the property and put
 * a "*" or "!" into the display name.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import com.l2fprod.common.beans.editor.BooleanAsCheckBoxPropertyEditor;
import com.l2fprod.common.beans.editor.StringPropertyEditor;
import com.l2fprod.common.propertysheet.DefaultProperty;
import com.l2fprod.common.swing.renderer.BooleanCellRenderer;
import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.maingui.ToolPreferences;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.IpParametersView;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing.ArrayEditor;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing.DecimalEditor;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing.DoubleEditor;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing.HexaDecimalEditor;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing.IntegerEditor;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing.NumberCellRenderer;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing.NumberEditor;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing.PolynomialEditor;

import java.awt.Font;
import java.beans.PropertyEditor;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.table.TableCellRenderer;

/**
 * Each instance is bound to one Parameter, and most state accessors delegate to it. The dependency
 * flag, the missing-default flag, the tooltip text, the cached number editor and the popup fonts
 * are kept here instead.
 */
@SuppressWarnings("javadoc")
public class ParameterProperty extends DefaultProperty {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Set from outside; getDisplayName turns it into a "*" marker and updateShortDescription turns
	 * it into a blue note in the tooltip.
	 */
	private boolean changedDueToDependency;
	private boolean changed;
	/**
	 * When true, and the dependency flag is false, the display name carries a "!" marker; the
	 * tooltip ignores it.
	 */
	private boolean missingDefaultValue;
	/**
	 * HTML tooltip rebuilt by updateShortDescription; getShortDescription returns this field
	 * rather than the superclass value.
	 */
	private String propertyShortDescription;
	/**
	 * Both fonts are only assigned inside the integer and hex branches of getPropertyEditor;
	 * updatePopupMenu and setDefaultOnPopupMenu read them, so they are null until that method has
	 * run.
	 */
	private Font fontNotSelectionnedMenuItem;
	private Font fontSelectionnedMenuItem;
	protected Parameter correspondingParameter;
	/**
	 * Cached number editor for integer and hex parameters: it is created on the first
	 * getPropertyEditor call and reused afterwards, so its base selection and last*State flags
	 * survive between edits.
	 */
	public NumberEditor editor;
	/**
	 * Width of the prefix that createAnArtificialIndent puts before the display name; a dependency
	 * marker shortens the prefix by one.
	 */
	private final int INDENTATION = 15;
	
	
	/**
	 * setPropertyGraphicalParameters runs at once, so the parameter and its type must be non-null
	 * when the object is constructed.
	 */
	public ParameterProperty(Parameter correspondingParameter) {
		this.correspondingParameter=correspondingParameter;
		setPropertyGraphicalParameters();
	}
	
	public boolean hasValidValue() {
		return correspondingParameter.hasValidValue();
	}
	
	public Parameter getCorrespondingParameter() {
		return correspondingParameter;
	}

	/**
	 * Only swaps the backing parameter; name, value and tooltip keep the old parameter's data
	 * until updateShortDescription or a new value refreshes them.
	 */
	public void setCorrespondingParameter(Parameter correspondingParameter) {
		this.correspondingParameter = correspondingParameter;
	}
	
	/**
	 * this method add a sequence of white space before the parameter
	 * character comment. Goal is to align the value in the tab parameter view
	 * and give information on the parameter such as it is changed dut to a
	 * dependency.
	 */
	@Override
	public String getDisplayName() {		
		// Recomputed on each call from the parameter comment and the two flags, so the display
		// name set in setPropertyGraphicalParameters is never returned.
		return createAnArtificialIndent(correspondingParameter.getComment(),
				changedDueToDependency,missingDefaultValue);
			
	}

	public boolean isChangedDueToDependency() {
		return changedDueToDependency;
	}

	public void setChangedDueToDependency(boolean changedDueToDependency) {
		this.changedDueToDependency = changedDueToDependency;
	}

	/**
	 * Reads the flag stored on the Parameter, not a field of this property.
	 */
	public boolean isChanged() {
		return correspondingParameter.isChanged();
	}

	public void setChanged(boolean changed) {
		correspondingParameter.setChanged(changed);
	}

	public boolean isMissingDefaultValue() {
		return missingDefaultValue;
	}

	/**
	 * Sets whether the parameter is missing its default value.
	 * 
	 * @param defaultValueNull
	 */
	public void setMissingDefaultValueBool(boolean defaultValueNull) {
		// Takes effect on the next getDisplayName call; the tooltip is not rebuilt.
		this.missingDefaultValue = defaultValueNull;
	}
	
	/**
	 * Returns the local copy, which updateShortDescription keeps equal to the value it also pushes
	 * into the superclass.
	 */
	@Override
	public String getShortDescription()
	{
		return propertyShortDescription;
	}
	
	@Override
	public void setShortDescription(String shortDescription)
	{
		this.propertyShortDescription=shortDescription;
	}
	
	public String getUniqueID()
	{
		return correspondingParameter.getUniqueId();
	}

	@Override 
	public Object getValue()
	{
		return super.getValue();
	}

	@Override
	public void setValue(Object value)
	{	
		
            super.setValue(value);
	}
	
	/**
	 * Builds the tooltip in stages: a range text chosen by type, then an optional dependency note,
	 * diagnostic and description, with the closing html tag re-added at the end. It then adjusts
	 * editability for a few types. It runs from the constructor and has to be called again to
	 * reflect new values or flags.
	 */
	public void updateShortDescription() {
		String type = correspondingParameter.getType();
		if (type.equalsIgnoreCase("integer")) {
			// getPropertyEditor creates and caches the IntegerEditor on its first call and assigns
			// the fonts that updatePopupMenu needs.
			editor = (NumberEditor) this.getPropertyEditor();
			String currentValue = correspondingParameter.getCurrentValueString();
			// currentValue must be non-null here, because updatePopupMenu calls startsWith on it.
			updatePopupMenu(currentValue, editor);
			DecimalFormat dec = new DecimalFormat();
			DecimalFormatSymbols decFS = new DecimalFormatSymbols();
			// With a space as grouping separator, 1000000 comes out as "1 000 000" under the
			// default grouping size of three.
			decFS.setGroupingSeparator(' ');
			dec.setDecimalFormatSymbols(decFS);
			
			String displayValue = getValue().toString();
			String min = correspondingParameter.getMinHex();
			String max = correspondingParameter.getMaxHex();
			// -1 marks a missing bound, so a real bound of -1 cannot be told apart and leads to a
			// one-sided message.
			double integerMin = -1;
			double integerMax = -1;
			if (min!=null && min.startsWith("0x")) {
				min = min.substring(2);
				// A hex bound such as "0x1F" becomes "1F" and then 31; longValue keeps only the
				// low 64 bits of larger values.
				integerMin =  new BigInteger(min, 16).longValue();
				}
			else if (min!=null) integerMin = Double.parseDouble(min);
			if (max!=null && max.startsWith("0x")) {
				max = max.substring(2);
				integerMax =  new BigInteger(max, 16).longValue();
			}
			else  if (max!=null) integerMax = Math.round(Double.valueOf(max));
			if (editor != null)
			{
				// The shown value picks the format: if it starts with "0x", the bounds are written
				// in lowercase hex, e.g. "0x10" and "0xFF" give "between 0x10 and 0xff".
				if (displayValue != null && displayValue.startsWith("0x"))	{
					// The single-value case compares the parameter's numeric getMin and getMax,
					// not the parsed integerMin and integerMax.
					if (correspondingParameter.getMin() == correspondingParameter.getMax())
						propertyShortDescription = "<html>" + super.getName() + " must be<b> 0x"
							+ Long.toHexString((long)integerMin) + "</b>.</html>";
					else if (integerMax != -1 && integerMin != -1 )
						propertyShortDescription = "<html>" + super.getName() + " must be between<b> 0x"
							+ Long.toHexString((long)integerMin) + "</b>"+ " and <b>0x"
							+ Long.toHexString((long)integerMax) + "</b>.</html>";
					else if (integerMax == -1)
						propertyShortDescription = "<html>" + super.getName() + " must be &gt;<b> 0x"
							+ Long.toHexString((long)integerMin) + "</b>.</html>";
					else
						propertyShortDescription = "<html>" + super.getName() + " must be &lt;<b> 0x"
							+ Long.toHexString((long)integerMax) + "</b>.</html>";
				}
				else if ((correspondingParameter.getMin()==correspondingParameter.getMax()))		
					propertyShortDescription = "<html>" + super.getName() + " must be<b> "
							+ correspondingParameter.getValueUnit(dec,integerMin) + "</b>.</html>";
				else if (integerMax != -1 && integerMin != -1)
						propertyShortDescription = "<html>" + super.getName() + " must be between<b> "
				+ correspondingParameter.getValueUnit(dec,integerMin) + "</b>"+ " and <b>"
				+ correspondingParameter.getValueUnit(dec,integerMax) + "</b>.</html>";
				else if (integerMax == -1) 
					propertyShortDescription = "<html>" + super.getName() + " must be &gt;<b> "
							+ correspondingParameter.getValueUnit(dec,integerMin) + "</b>"+
							"</b>.</html>";
				else if (integerMin == -1) 
					propertyShortDescription = "<html>" + super.getName() + " must be &lt;<b> "
							+ correspondingParameter.getValueUnit(dec,integerMax) + "</b>"+
							"</b>.</html>";
			}
		}
		else if (type.equalsIgnoreCase("hex")) {
			// In the hex branch the minimum comes from getMinString, falling back to getMinHex
			// when it lacks the "0x" prefix; the maximum always comes from getMaxHex.
			editor = (NumberEditor) getPropertyEditor();
			String currentValue = correspondingParameter.getCurrentValueString();
			updatePopupMenu(currentValue, editor);
			
			String min = correspondingParameter.getMinString();
			if (min!=null && !min.startsWith("0x")) min=correspondingParameter.getMinHex();
			String max = correspondingParameter.getMaxHex();
			
			Long integerMin;
			Long integerMax;
			if (min!=null && min.startsWith("0x")) {
				min = min.substring(2);
				integerMin =  new BigInteger(min, 16).longValue();
			}
			else integerMin = Long.parseLong(min);
			if (max!=null && max.startsWith("0x")) {
				max = max.substring(2);
				integerMax =  new BigInteger(max, 16).longValue();
			}
			else  integerMax = Long.parseLong(max);
			String displayValue = getValue().toString();
			// Same hex or decimal choice as in the integer branch, but hex parameters always get a
			// two-sided range.
			if (editor != null) {
				if (displayValue != null && displayValue.startsWith("0x")) {
					if (correspondingParameter.getMin() == correspondingParameter.getMax())
						propertyShortDescription = "<html>" + super.getName() + " must be<b> 0x"
								+ Long.toHexString(integerMin) + "</b>.</html>";
					else propertyShortDescription = "<html>" + super.getName() + " must be between<b> 0x"
							+ Long.toHexString(integerMin) + "</b>"+ " and <b> 0x"
							+ Long.toHexString(integerMax) + "</b>.</html>";
				}
				
				else {
					// In decimal form the Long bounds are printed as is, without grouping
					// separators.
					if (correspondingParameter.getMin() == correspondingParameter.getMax())
						propertyShortDescription = "<html>" + super.getName() + " must be<b> "
								+ integerMin + "</b>.</html>";
					else propertyShortDescription = "<html>" + super.getName() + " must be between<b> "
							+ integerMin + "</b>"+ " and <b> "
							+ integerMax + "</b>.</html>";
				}
			}
		}
		else if (type.equalsIgnoreCase("double") | type.equalsIgnoreCase("decimal")) {
			
			// Double and decimal types share the space-grouped formatter and take their bounds
			// from getMin and getMax.
			DecimalFormat dec = new DecimalFormat();
			DecimalFormatSymbols decFS = new DecimalFormatSymbols();
			decFS.setGroupingSeparator(' ');
			dec.setDecimalFormatSymbols(decFS);
			if (correspondingParameter.getMin() == correspondingParameter.getMax())
				propertyShortDescription = "<html>" + super.getName() + " must be <b> "
						+ correspondingParameter.getValueUnit(dec,correspondingParameter.getMin()) + "</b>.</html>";
			else
				propertyShortDescription = "<html>" + super.getName() + " must be between<b> "
						+ correspondingParameter.getValueUnit(dec,correspondingParameter.getMin()) + "</b>"+ " and <b>"
						+ correspondingParameter.getValueUnit(dec,correspondingParameter.getMax()) + "</b>.</html>";
		}
		else if (type.equalsIgnoreCase("polynomial")) {
			// The maximum is cast to int as the power limit: a max of 32.0 gives "less than 32".
			propertyShortDescription = "<html>" + super.getName()
					+ " should respect this format : Xa+Xb+...+Xc.<br>where a,b,c are the powers of the polynomial and should be less than "
					+ (int)correspondingParameter.getMax() + ".</html>";
		
		}
		else if (type.equalsIgnoreCase("polynomialOdd")) {
			// polynomialOdd adds the rule that X0 must be present.
			propertyShortDescription = "<html>" + super.getName()
					+ " should respect this format : Xa+Xb+...+Xc.<br>where a,b,c are the powers of the polynomial : "
					+ "<br>- a,b,c should be less than " + (int)correspondingParameter.getMax() + "."
					+ "<br>- The polynomial should contain X0.</html>";
		}
		else
		propertyShortDescription = "<html>" + super.getName();
		
		if (changedDueToDependency)	{
			// The last 7 characters are "</html>"; they are cut so the blue note lands inside the
			// html block before it is closed again.
			if (propertyShortDescription.endsWith("</html>"))
				propertyShortDescription = propertyShortDescription.substring(0,propertyShortDescription.length()-7);
			propertyShortDescription += "<br><font color=\"blue\"><b>*</b> This parameter<b> has automatically changed</b> after your last modification.</font><br>";
			propertyShortDescription += "</html>";
		}
		
		if (propertyShortDescription !=null){
			if (propertyShortDescription.endsWith("</html>"))
				propertyShortDescription = propertyShortDescription.substring(0, propertyShortDescription.length() - 7);
		}

		// Blank or whitespace-only diagnostics are skipped, so no empty "Diagnostic:" heading
		// appears.
		if (correspondingParameter.getDiagnostic()!=null && !correspondingParameter.getDiagnostic().trim().isEmpty()){
			propertyShortDescription += "<br><b>Diagnostic:</b><br>";
			propertyShortDescription += correspondingParameter.getDiagnostic();
		}

		if (correspondingParameter.getDescription()!=null && !correspondingParameter.getDescription().trim().isEmpty()){
			propertyShortDescription += "<br><b>Parameter Description:</b><br> ";
			propertyShortDescription += correspondingParameter.getDescription();
		}

		propertyShortDescription += "</html>";

		// Overrides the editability set from the Parameter in setPropertyGraphicalParameters:
		// String and uniqueElementList rows become read-only.
		if (type.equalsIgnoreCase("String") || type.equalsIgnoreCase("uniqueElementList")){
			setEditable(false);
		}

		// Subtitle rows are forced editable, whatever the parameter says.
		if (type.equalsIgnoreCase("subtitle"))
			setEditable(true);
		
		// Also stored in the superclass, so code that reads DefaultProperty's description sees the
		// same text.
		super.setShortDescription(propertyShortDescription);
	}
	
	/**
	 * Dispatches on the type string. list and uniqueElementList get a combo box; boolean, array,
	 * double, polynomial and decimal get a new editor on each call; integer and hex reuse the
	 * cached editor field; subtitle gets null; anything else gets a plain string editor.
	 */
	public PropertyEditor getPropertyEditor() {
		if (!correspondingParameter.getType().equalsIgnoreCase("list") && !correspondingParameter.getType().equalsIgnoreCase("uniqueElementList")) {
			if (correspondingParameter.getType().equalsIgnoreCase("boolean")) {
				BooleanAsCheckBoxPropertyEditor booleanAsCheckBoxPropertyEditor = new BooleanAsCheckBoxPropertyEditor();
				try {
					// Uses the current value if valid, otherwise the default; Boolean.valueOf
					// gives true only for "true" in any case.
					if (correspondingParameter.hasValidValue())
						booleanAsCheckBoxPropertyEditor.setValue(Boolean.valueOf(correspondingParameter.getCurrentValueString()));
					else
						booleanAsCheckBoxPropertyEditor.setValue(Boolean.valueOf(correspondingParameter.getDefaultValue()));
				} catch (Exception e) {
					// Any failure while reading the values leaves the checkbox unchecked.
					booleanAsCheckBoxPropertyEditor.setValue(false);
				}
				return booleanAsCheckBoxPropertyEditor;
			}
			else if (correspondingParameter.getType().equalsIgnoreCase("array"))
			{
				return new ArrayEditor(correspondingParameter.getArraySize(), correspondingParameter.getArrayTypeElement(), 
										correspondingParameter.getSeparator(),correspondingParameter.getBase(), 
										correspondingParameter.getComment());
			}
			else if (correspondingParameter.getType().equalsIgnoreCase("double")) {
				DoubleEditor doubleEditor = new DoubleEditor();
				try {
					if (correspondingParameter.hasValidValue())
						doubleEditor.setValue(new Double(Double.parseDouble(correspondingParameter.getCurrentValueComment())));
					else
						doubleEditor.setValue(new Double(Double.parseDouble(correspondingParameter.getDefaultValue())));
				} catch (Exception e) {
					doubleEditor.setValue("");
				}		
				return doubleEditor;
			}
			else if (correspondingParameter.getType().equalsIgnoreCase("integer")) {
				if (editor==null) {
					editor = new IntegerEditor();
					editor.setDefaultValue(correspondingParameter.getDefaultValue());
					String currentValue = correspondingParameter.getCurrentValueString();
					// Bold and plain mark the selected and unselected base entries in the popup
					// menu.
					fontSelectionnedMenuItem = new Font("selectioned", Font.BOLD, 12);
					fontNotSelectionnedMenuItem = new Font("selectioned", Font.PLAIN, 12);
					ToolPreferences prefPopup = STM32CubeMX.getPreferencesAccessor();
					// A saved preference keyed by the property name restores the base choice:
					// "default" sets lastDefaultState, any other stored text clears it, and no
					// entry leaves the editor's own setting.
					String valueState = prefPopup.readString(getName(), null);
					if (valueState != null) {
						if (valueState.equalsIgnoreCase("default"))
							editor.lastDefaultState = true;
						else editor.lastDefaultState = false;
				 	}
					// The popup is synced before the value is loaded, because the decimal entry's
					// state decides which value is loaded.
					updatePopupMenu(currentValue,editor);
					if ( currentValue != null && !currentValue.isEmpty()) {
						// With decimal selected (current value not starting with "0x"), the
						// current value is loaded if valid and the default otherwise; with hex
						// selected, the current comment is loaded as is.
						if(editor.decimal.getState())
						{
							try{
								if (correspondingParameter.hasValidValue())
									editor.setValue(correspondingParameter.getCurrentValueComment());
								else editor.setValue(correspondingParameter.getDefaultValue());
							}catch(Exception e){ editor.setValue("");}
						}
						else editor.setValue(correspondingParameter.getCurrentValueComment());
					} 
					else  editor.setValue("");
					return editor;
				}
				else  {
					// Reusing the cached editor refreshes the default, fonts and popup but does
					// not reset the value, so text the user is typing is kept.
					editor.setDefaultValue(correspondingParameter.getDefaultValue());
					String currentValue = correspondingParameter.getCurrentValueString();
					fontSelectionnedMenuItem = new Font("selectioned", Font.BOLD, 12);
					fontNotSelectionnedMenuItem = new Font("selectioned", Font.PLAIN, 12);
					updatePopupMenu(currentValue, editor);
					return editor;
				} 
			}
			else if (correspondingParameter.getType().equalsIgnoreCase("hex")) {
				if (editor==null) {	
					// Same build steps as the integer branch, with a HexaDecimalEditor.
					editor = new HexaDecimalEditor();
					editor.setDefaultValue(correspondingParameter.getDefaultValue());
					String currentValue = correspondingParameter.getCurrentValueString();
					fontSelectionnedMenuItem = new Font("selectioned", Font.BOLD, 12);
					fontNotSelectionnedMenuItem = new Font("selectioned", Font.PLAIN, 12);
					ToolPreferences prefPopup = STM32CubeMX.getPreferencesAccessor();
					String valueState = prefPopup.readString(getName(), null);
					if (valueState != null) {
						if (valueState.equalsIgnoreCase("default"))
							editor.lastDefaultState = true;
						else editor.lastDefaultState = false;
				 	}
					updatePopupMenu(currentValue,editor);
					if ( currentValue != null && !currentValue.isEmpty()) {
						if(editor.decimal.getState())
						{
							try{
								if (correspondingParameter.hasValidValue())
									editor.setValue(correspondingParameter.getCurrentValueComment());
								else editor.setValue(correspondingParameter.getDefaultValue());
							}catch(Exception e){ editor.setValue("");}
						}
						else editor.setValue(correspondingParameter.getCurrentValueComment());
					} 
					else  editor.setValue("");
					return editor;
				}
				else  {
					editor.setDefaultValue(correspondingParameter.getDefaultValue());
					// Unlike the integer branch, the popup menu is not refreshed here.
					fontSelectionnedMenuItem = new Font("selectioned", Font.BOLD, 12);
					fontNotSelectionnedMenuItem = new Font("selectioned", Font.PLAIN, 12);
					// The cached hex editor comes back with its value and base selection
					// untouched.
					return editor;
				} 
			}
			else if (correspondingParameter.getType().equalsIgnoreCase("polynomial") | 
					 correspondingParameter.getType().equalsIgnoreCase("polynomialOdd")) {
				// Both polynomial variants share one editor, whose value is the comment string
				// parsed as a long; a parse failure gives an empty value.
				PolynomialEditor polynomialPropertyEditor = new PolynomialEditor();
				String currentValue = correspondingParameter.getCurrentValueString();
				if (currentValue != null && !currentValue.isEmpty()){
					try {
						if (correspondingParameter.hasValidValue())
							polynomialPropertyEditor.setValue(new Long(Long.parseLong(correspondingParameter.getCurrentValueComment())));
						else
							polynomialPropertyEditor.setValue(new Long(Long.parseLong(correspondingParameter.getDefaultValue())));
					} catch (Exception e) {
						polynomialPropertyEditor.setValue("");
					}
				} else
					polynomialPropertyEditor.setValue("");
				return polynomialPropertyEditor;
			}
			else if(correspondingParameter.getType().equalsIgnoreCase("decimal"))
			{
				DecimalEditor decimalPropertyEditor = new DecimalEditor();
				// Unlike the other branches, the emptiness check here uses getCurrentValue rather
				// than getCurrentValueString.
				String currentValue = correspondingParameter.getCurrentValue();
				if (currentValue != null && !currentValue.isEmpty()){
					try {
						if (correspondingParameter.hasValidValue())
							decimalPropertyEditor.setValue(new Long(Long.parseLong(correspondingParameter.getCurrentValueComment())));
						else
							decimalPropertyEditor.setValue(new Long(Long.parseLong(correspondingParameter.getDefaultValue())));
					} catch (Exception e) {
						decimalPropertyEditor.setValue("");
					}
				} else
					decimalPropertyEditor.setValue("");
				return decimalPropertyEditor;
			} 
			else if(correspondingParameter.getType().equalsIgnoreCase("subtitle"))
			{
				// Subtitle rows have no editor; callers get null.
				return null;
			}
			else return new StringPropertyEditor();
		}
		else { // combo possible values
			// With no possible values, a list falls back to a free-text string editor.
			if (!correspondingParameter.getPossibleValues().isEmpty()) {
				List<String> possibleValuesList = correspondingParameter.getPossibleValues();
				List<String> tooltips = correspondingParameter.getPossibleValuesComments();
				String[] tooltipsArray = tooltips.toArray(new String[tooltips.size()]);
				if (correspondingParameter.hasValidValue())	{
					// The comments of the possible values serve as item tooltips; the preselected
					// entry is the current value's comment if valid, otherwise the default value's
					// comment.
					return new IpParametersView.ComboEditor(correspondingParameter.getCurrentValueComment(), 
					        tooltipsArray,possibleValuesList);
				}
				else return new IpParametersView.ComboEditor(correspondingParameter.getDefaultValueComment(), 
				        tooltipsArray,possibleValuesList);
			}
			else return new StringPropertyEditor();
		}
	}
	
	/**
	 * Selects the "default" base entry and clears hexa, decimal, binary and octal, both their
	 * check state and the matching last*State flags. Only the default entry is bold. The fonts
	 * must already have been set by getPropertyEditor.
	 */
	public void setDefaultOnPopupMenu(NumberEditor propertyEditor) {
		(propertyEditor.hexa).setState(false);
		propertyEditor.lastHexaState = false;
		(propertyEditor.hexa).setFont(fontNotSelectionnedMenuItem);
		(propertyEditor.decimal).setState(false);
		propertyEditor.lastDecimalState = false;
		(propertyEditor.decimal).setFont(fontNotSelectionnedMenuItem);
		(propertyEditor.binary).setState(false);
		propertyEditor.lastBinaryState = false;
		(propertyEditor.binary).setFont(fontNotSelectionnedMenuItem);
		(propertyEditor.octal).setState(false);
		propertyEditor.lastOctalState = false;
		(propertyEditor.octal).setFont(fontNotSelectionnedMenuItem);
		(propertyEditor.defaultType).setState(true);
		propertyEditor.lastDefaultState = true;
		(propertyEditor.defaultType).setFont(fontSelectionnedMenuItem);
		
	}
	
	/**
	 * Switches only between hexa and decimal: "0x1A" checks hexa in bold and unchecks decimal,
	 * while "26" does the reverse. The binary, octal and default entries are left as they were.
	 */
	public void updatePopupMenu(String currentValue, NumberEditor propertyEditor) {
		if (currentValue.startsWith("0x") ) {
			(propertyEditor.hexa).setState(true);
			propertyEditor.lastHexaState = true;
			(propertyEditor.hexa).setFont(fontSelectionnedMenuItem);
			(propertyEditor.decimal).setState(false);
			propertyEditor.lastDecimalState = false;
			(propertyEditor.decimal).setFont(fontNotSelectionnedMenuItem);
		}
		else { 
			(propertyEditor.hexa).setState(false);
			propertyEditor.lastHexaState = false;
			(propertyEditor.hexa).setFont(fontNotSelectionnedMenuItem);
			(propertyEditor.decimal).setState(true);
			propertyEditor.lastDecimalState = true;
			(propertyEditor.decimal).setFont(fontSelectionnedMenuItem);
		}
		

	}

	public TableCellRenderer getTableCellRenderer() {
		Parameter param = correspondingParameter;
		// This is the only case-sensitive type check in the file; every non-boolean type, strings
		// and lists included, gets a NumberCellRenderer.
		if(param.getType().equals("boolean"))
		{
			return new BooleanCellRenderer();
		}
		else if(param.getType().equalsIgnoreCase("integer")){
				return new NumberCellRenderer(param);
		}
		else if(param.getType().equalsIgnoreCase("double") ||
				param.getType().equalsIgnoreCase("decimal")){
			return new NumberCellRenderer(param);
		}
		else{
			return new NumberCellRenderer(param);
		}
	}
	
	
	/**
	 * Order matters: name and value are set first because updateShortDescription, run last, reads
	 * super.getName() and getValue().
	 */
	private void setPropertyGraphicalParameters() {
		super.setCategory(correspondingParameter.getGroup());
		super.setName(correspondingParameter.getName());
		setDisplayName(correspondingParameter.getComment());
		// Every parameter is declared as Boolean.class; the real editor comes from the
		// getPropertyEditor override.
		setType(Boolean.class);
		setEditable(correspondingParameter.isEditable());

		if (correspondingParameter.getType().equalsIgnoreCase("boolean"))
			super.setValue(new Boolean(correspondingParameter.getCurrentValueString()));
		else
		{
			// Other types store the comment form of the current value, which the editors also
			// load.
			super.setValue(correspondingParameter.getCurrentValueComment());
		}
		updateShortDescription();
	}
	
	/**
	 * Re-entry guard: it is cleared while the rejected value is reverted, so if that setValue
	 * leads back into updateParamValue, the nested call shows no second dialog and does no second
	 * revert.
	 */
	private boolean fireError = true;
	
	/**
	 * Set the new value of the parameter from the property. With some control about the fact that the value is accepted or not
	 */	
	public void updateParamValue() {
		
		// Captured before any change so a rejected or null value can be restored.
		String oldValue = correspondingParameter.getCurrentValueString();
		// A null property value is replaced by the parameter's current value.
		if (getValue() != null) {
			String newValue = getValue().toString();
			
			if (correspondingParameter.getType().equalsIgnoreCase("list")) {
				// List values arrive as the displayed comment and are mapped back to a value
				// without further checks.
				correspondingParameter.setCurrentValueFromitsComment(newValue);
				return;
			}
			
			// Other types are accepted only if the parameter reports the text as a possible value.
			if (correspondingParameter.isPossibleValue(newValue)) {
				correspondingParameter.setCurrentValue(newValue); //valid value
			} else { //wrong value
				if (fireError){
					// The message comes from the referenced parameter's diagnostic; a null message
					// skips the dialog, but the value is still reverted.
					String msg=correspondingParameter.getRefParameter().getValueDiagnostic();
					if (msg!=null)
					JOptionPane.showMessageDialog(null, msg, "Error", JOptionPane.ERROR_MESSAGE);

					correspondingParameter.setCurrentValue(oldValue);
					fireError = false;
					// Puts the old value back in the table cell so the sheet and the Parameter
					// agree again.
					setValue(oldValue);
					fireError = true;
				}
			}
		}
		else setValue(oldValue);
	}
	
	/** 
	 * this method add a sequence of white space before the parameter
	 * character comment. Goal is to align the value in the tab parameter view
	 * and give information on the parameter such as it is changed dut to a
	 * dependency.
	 * 
	 */
	private String createAnArtificialIndent(String initialParamComment, boolean paramHasChanged, boolean missingValue) {
		String whiteSpace = " ";
		String paramComment = "";
		// Builds a prefix before the comment. Normally it is 15 spaces. With a missing default it
		// is 7 spaces, "!", then 7 spaces. With a dependency change it is 7 spaces, "*", then 6
		// spaces, and this case wins over a missing default.
		if (!paramHasChanged){
			if(!missingValue){
				for (int i = 0; i < INDENTATION; i++) {
					paramComment = paramComment + whiteSpace;
				}
			}else{
				for (int i = 0; i < INDENTATION; i++) {
					if (i==7)
						paramComment = paramComment + "!";
					else 
						paramComment = paramComment + whiteSpace;
				}
			}
		}else{
			for (int i = 0; i < INDENTATION-1; i++) {
				if (i==7)
					paramComment = paramComment + "*";
				else paramComment = paramComment + whiteSpace;
			}
		}
		paramComment += initialParamComment;
		return paramComment;
	}

}
