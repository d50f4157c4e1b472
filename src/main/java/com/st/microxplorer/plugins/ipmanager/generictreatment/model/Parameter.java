/*
 * Holds the editable state of one configuration parameter: its text value with the previous,
 * default and reset values, the allowed value/comment pairs, the numeric or hex bounds, and
 * display metadata, usually copied from a RefParameter. Values are kept as raw strings. For hex
 * and integer types, getCurrentValue and isPossibleValue run expressions through a UserConstant
 * built on the current Mcu and cache the result in calculatedValue. isPossibleValue first asks the
 * RefParameter and then checks the candidate against rules for its type. hasValidValue combines
 * that check with the valid flag, and getCurrentValueComment relies on hasValidValue to choose
 * between the list comment and the stored non-valid comment.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.util.UserConstant;

import java.io.Serializable;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Identity is the name alone: equals and hashCode compare only name, so two instances with the
 * same name but different values or ids are equal.
 */
public class Parameter implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	/**
	 * Stays null when the name/default/comment constructor is used. getPossibleValues,
	 * getPossibleValuesComments, getValueErrorDiagnostic and isPossibleValue dereference it, so
	 * they need an instance built from a RefParameter or cloned from one.
	 */
	private RefParameter curRefParameter = null;
	/**
	 * Selects the branch in isPossibleValue, which lower-cases it, and the list lookups in the
	 * comment getters, which compare it ignoring case.
	 */
	private String type = "list";
	
	private String defaultValue = null;
	private String comment = null;

	private List<ParamValue> possibleValues;
	/**
	 * setCurrentValue and setCurrentValueFromitsComment move the old current value here before
	 * storing the new one, so getPreviousValue and getPreviousValueComment show the value from one
	 * change earlier.
	 */
	private String currentValue = null, previousValue = null;
	private boolean visible = true;
	/**
	 * Display bounds used by the decimal, double and array checks; the polynomial checks read max
	 * to choose the highest allowed power of X.
	 */
	private double min,max;
	/**
	 * maxHex and minHex give the integer and hex bounds and may be "0x"-prefixed hex or plain
	 * decimal text; minString and maxString come from the RefParameter default bounds and are
	 * copied only by clone.
	 */
	private String maxHex,minHex,minString,maxString;
	/**
	 * Exact number of separator-delimited elements an array value must have.
	 */
	private int arraySize = 1;
	/**
	 * Name of type element in case of array //uint8_t, int8_t, uint16_t, int16_t, int32_t, uint32_t
	 */
	private String arrayTypeElement ="int",
			separator = ":";
	/**
	 * The constructor replaces this list with the RefParameter's list, and clone passes the same
	 * reference on, so instances can share one dependency list.
	 */
	private List<RefParameter> dependencies = new ArrayList<RefParameter>();

	private String promptText = "";
	private String unit = "";
	/**
	 * Radix used to parse array elements; it stays 0 when the RefParameter base text is not an
	 * integer.
	 */
	private int base;
	private String id;
	private String uniqueId; 
	private List<Parameter> subParameters;
	private boolean parentParameter;
	private boolean editable = true;

	private String group = "";
	private String tabName = "default";
	/**
	 * When false, hasValidValue returns false whatever the current value is.
	 */
	private boolean valid = true;
	/**
	 * Text that getCurrentValueComment returns in place of a list comment whenever hasValidValue
	 * is false.
	 */
	private String currentNonValidValueComment = "";
	private String description;
	private String diagnostic;
	private boolean changed;
	public String displayType;
	/**
	 * Written by getCurrentValue and by the integer and hex checks in isPossibleValue.
	 * getCalculatedValue returns it and falls back to currentValue when it is null.
	 */
	private String calculatedValue;
	private Map<String, String> constantList;
	private String resetValue;
	/**
	 * Default mode; setConfigurationMode ignores null, so a RefParameter without a mode keeps
	 * "Basic".
	 */
	private String configurationMode="Basic";
	
	public Parameter() {
		super();
	}

	/**
	 * Starts the current value at the default, leaves previousValue and curRefParameter null, and
	 * creates an empty list of possible values for addValue.
	 */
	public Parameter(String name, String defval, String comment) {
		super();
		this.name = name;
		this.defaultValue = defval;
		this.comment = comment;
		this.possibleValues = new ArrayList<ParamValue>();
		this.currentValue = defaultValue;
	}

	/**
	 * Builds a live parameter from its reference definition. The possible values are rebuilt as
	 * this class's own ParamValue objects, so later edits here do not touch the RefParameter
	 * entries.
	 */
	public Parameter(RefParameter refParam) {
		this(refParam.getName(), refParam.getDefaultValue(), refParam.getComment());
		this.curRefParameter = refParam;
		this.min = refParam.getDisplayMin();
		this.max = refParam.getDisplayMax();
		this.maxHex = refParam.getMaxString();
		this.minHex = refParam.getMinString();
		this.group= refParam.getGroup();
		this.minString= refParam.getDefaultMinString();
		this.maxString= refParam.getDefaultMaxString();
		this.type = refParam.getType();
		this.displayType=refParam.getType();
		this.arraySize = refParam.getArraySize();
		this.arrayTypeElement=refParam.getArrayTypeElement();
		this.description = refParam.getDescription();
		this.diagnostic = refParam.getDiagnostic();
		this.dependencies = refParam.getRefDependencies();
		this.separator = refParam.getSeparator();
		this.unit=refParam.getUnit();
		// An unparseable base is only reported on standard output; base keeps its default of 0 and
		// construction carries on.
		try {
			this.base = Integer.parseInt(refParam.getBase());
		} catch (Exception e) {
			System.out.println("Format Base "+ refParam.getBase()+"for param " +name+" is invalid");
		}
		this.id=refParam.getId();

		for (RefParameter.ParamValue oneParamValue : refParam.getPossibleValues()) {
			this.addValue(oneParamValue.getValue(), oneParamValue.getComment());
		}
		// Previous is set equal to current so that the first setCurrentValue records the default
		// as the previous value.
		this.currentValue = getDefaultValue();
		this.previousValue=currentValue;
		this.resetValue= refParam.getDefaultValue();
		// These setters skip nulls, so the field defaults "", "default" and "Basic" survive a
		// RefParameter with missing group, tab or mode.
		this.setGroup(refParam.getGroup());
		this.setTabName(refParam.getTabName());
		this.setConfigurationMode(refParam.getMode());
	}
	
	/**
	 * A null current value counts as different from the default, even when the default is null
	 * too.
	 */
	public boolean isEqualToDefaultValue(){
		if (currentValue == null)
			return false;
		return currentValue.equals(defaultValue);
	}
	
	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public String getSeparator() {
		return this.separator;
	}

	public String getComment() {
		return comment;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
	
	

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defVal) {
		this.defaultValue = defVal;
	}

	

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPromptText() {
		return promptText;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public double getMin() {
		return min;
	}

	public void setMin(double min) {
		this.min = min;
	}

	public double getMax() {
		return max;
	}
	
	public String getMaxHex(){
		return maxHex;
	}

	public String getMinHex(){
		return minHex;
	}

	public String getMinString(){
		return minString;
	}
	
	public String getMaxString(){
		return maxString;
	}

	
	public void setMaxHex(String max){
		this.maxHex= max;
	}

	public void setMinHex(String min){
		this.minHex=min;
	}
	public String getCurrentNonValidValueComment() {
		return currentNonValidValueComment;
	}

	public void setCurrentNonValidValueComment(String currentValueComment) {
		this.currentNonValidValueComment = currentValueComment;
	}


	public void setMax(double d) {
		this.max = d;
	}

	public void setPromptText(String promptText) {
		this.promptText = promptText;
	}

	

	public void setCurrentValue(String newValue) {
		previousValue = currentValue;
		currentValue = newValue;
	}

	/**
	 * For list types, newValue is matched case-insensitively against each comment and the matching
	 * value is stored. For example, with pairs ("0","Disable") and ("1","Enable"), "enable" stores
	 * "1". If no comment matches, the current value stays as it was, but previousValue has already
	 * been overwritten with it. Other types store the text as given.
	 */
	public void setCurrentValueFromitsComment(String newValue) {
		previousValue = currentValue;
		if (type.equalsIgnoreCase("list")){
			List<Parameter.ParamValue> possibleValues= getParamValues();
			for (Parameter.ParamValue possibleValue : possibleValues){
				if (newValue.equalsIgnoreCase(possibleValue.getComment())){
					currentValue= possibleValue.getValue();
					return;
				}
			}
		}
		else
			currentValue = newValue;
	}

	/**
	 * Hex and integer values may be expressions. A new UserConstant evaluates them on each call,
	 * and the result is returned and cached in calculatedValue. If evaluation throws or gives
	 * null, the raw text is returned instead; other types always return the raw text.
	 */
	public String getCurrentValue() {	
		UserConstant constantManager;
		if (type.equalsIgnoreCase("hex")|type.equalsIgnoreCase("integer"))
		{
			constantManager = new UserConstant(Mcu.getMcu());
			try{
				calculatedValue= constantManager.calculateExpression(currentValue);
			} 	catch(Exception e){
				System.out.println("cannot evaluate");
				calculatedValue = null;
			}
			if (calculatedValue != null){return calculatedValue;} else return currentValue;
		}
		return currentValue;
	}
	/**
	 * Raw stored text without expression evaluation; hasValidValue and clone use it so that
	 * validation and copying see exactly what was entered.
	 */
	public String getCurrentValueString() {
		return currentValue;
	}

	public String getPreviousValue() {
		return previousValue;
	}
	
	/**
	 * Same list lookup as getCurrentValueComment but without the validity check, and only for type
	 * "list"; an unmatched or non-list value is returned as it is.
	 */
	public String getCurrentValueComment2(){
		if (type.equalsIgnoreCase("list")){
			List<Parameter.ParamValue> refvalues = getParamValues();
			for(Parameter.ParamValue paramvalue:refvalues) {		
				if (paramvalue.getValue().equalsIgnoreCase(currentValue))
					return paramvalue.getComment();
			}
		}
		return currentValue;
	}
	
	/**
	 * When the value is valid, list and uniqueElementList types map it to its comment ignoring
	 * case; other types, or a value with no match, return the value itself. When it is not valid,
	 * the stored non-valid comment is returned.
	 */
	public String getCurrentValueComment(){
		if (hasValidValue()){
			if ((type.equalsIgnoreCase("list"))||(type.equalsIgnoreCase("uniqueElementList"))){
				List<ParamValue> refvalues= this.getParamValues();
				for(ParamValue paramvalue:refvalues) {		
					if (paramvalue.getValue().equalsIgnoreCase(currentValue))
						return paramvalue.getComment();
				}
			}
			return currentValue;
		}
		else return getCurrentNonValidValueComment();
	}

	public String getDefaultValueComment(){
		if (type.equalsIgnoreCase("list")) {
			for (Parameter.ParamValue paramvalue : getParamValues()) {
				if (paramvalue.getValue().equalsIgnoreCase(defaultValue))
					return paramvalue.getComment();
			}
		}
		return defaultValue;
	}
	
	public String getPreviousValueComment(){
		if (type.equalsIgnoreCase("list")){
			List<Parameter.ParamValue> refvalues= this.getParamValues();
			for(Parameter.ParamValue paramvalue:refvalues) {		
				if(paramvalue.getValue().equalsIgnoreCase(previousValue))
					return paramvalue.getComment();
			}
		}
		return previousValue;
	}
	
	/**
	 * Returns a new list holding the same ParamValue objects. Adding or removing entries does not
	 * change possibleValues, but setValue or setComment on an element does.
	 */
	public List<Parameter.ParamValue> getParamValues(){
		List<ParamValue> refvalues= new ArrayList<ParamValue>();
		Iterator<ParamValue> iterator1 = this.possibleValues.iterator();
		while(iterator1.hasNext()) { 
			ParamValue paramval =  iterator1.next();
			refvalues.add(paramval);
		}
		return refvalues;
	}
	/**
	 * Case-insensitive lookup by value. When nothing matches it returns a new ParamValue("","")
	 * rather than null, so callers must test its value to detect a miss.
	 */
	public ParamValue getParamValue(String paramValueName){
		Iterator<ParamValue> iterator1 = this.possibleValues.iterator();
		while(iterator1.hasNext()) { 
			ParamValue paramval =  iterator1.next();
			if (paramval.getValue().equalsIgnoreCase(paramValueName))
				return paramval;
		}
		return new ParamValue("","");
	}

	/**
	 * Filters the choices through RefParameter diagnostics. A null diagnostic keeps the raw value;
	 * a diagnostic not starting with "#" replaces the value with the diagnostic text; one starting
	 * with "#" drops the entry.
	 */
	public  List<String> getPossibleValues() {
		List<ParamValue> refvalues= this.getParamValues();
		List <String> values = new ArrayList<String>();
		String str;
		for(ParamValue paramvalue:refvalues){
			str=	curRefParameter.getValueErrorDiagnostic(paramvalue.getValue());
			if (str==null)
				values.add(paramvalue.getValue());
			else {
				if (!str.startsWith("#"))
					values.add(str);
			}
		}
		return values;
	}
	/**
	 * Applies the same filter as getPossibleValues, so index i of both lists refers to the same
	 * entry, and keeps the original comment even when the value list shows a diagnostic.
	 */
	public  List<String> getPossibleValuesComments() {
		List<ParamValue> refvalues= this.getParamValues();
		List <String> valuesComments = new ArrayList<String>();
		String str;
		for(ParamValue paramvalue:refvalues){
			str=	curRefParameter.getValueErrorDiagnostic(paramvalue.getValue());
			if (str==null)
				valuesComments.add(paramvalue.getComment());
			else { 
				if (!str.startsWith("#"))
					valuesComments.add(paramvalue.getComment());
			}

		}
		return valuesComments;
	}

	public String getValueErrorDiagnostic(String value){
		return curRefParameter.getValueErrorDiagnostic(value);
	}

	/**
	 * Appends without checking for duplicates; ParamValue.equals only affects the contains checks
	 * in isPossibleValue.
	 */
	public void addValue(String value, String comment) {
		this.possibleValues.add(new ParamValue(value, comment));
	}

	public int getArraySize() {
		return arraySize;
	}

	public void setArraySize(int arraySize) {
		this.arraySize = arraySize;
	}

	public String getArrayTypeElement() {
		return arrayTypeElement;
	}

	public void setArrayTypeElement(String arrayTypeElement) {
		this.arrayTypeElement = arrayTypeElement;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		if (group!=null)
			this.group = group;
	}
	
	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		if (tabName!=null)
			this.tabName = tabName;
	}
	
	public String getConfigurationMode() {
		return configurationMode;
	}

	public void setConfigurationMode(String configurationMode) {
		if (configurationMode!=null)
			this.configurationMode = configurationMode;
	}
	
	public List<RefParameter> getDependencies() {
		return dependencies;
	}

	public void setDependencies(List<RefParameter> dependencies) {
		this.dependencies = dependencies;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDiagnostic() {
		return diagnostic;
	}

	public void setDiagnostic(String diagnostic) {
		this.diagnostic = diagnostic;
	}

	/**
	 * Never returns null; a null unit becomes "".
	 */
	public String getUnit() {		
		if (unit != null) return unit;
		else return "";
	}

	/**
	 * Rescales val so that it lies between 1 and 1000 where a K or M prefix allows. Units
	 * containing "byte" step by 1024, except the exact unit "lane byte clock cycles"; all other
	 * units step by 1000. For example, 2500000 with "Hz" becomes 2500 "KHz" and then 2.5 "MHz".
	 * Scaling stops at M going up and at no prefix going down, and 0.5 with "KHz" becomes 500
	 * "Hz". A null unit only formats the number.
	 */
	public String getValueUnit(DecimalFormat dec,double val) {
		double scaled = val;
		
		if(unit != null) {
			boolean bit = (unit.toLowerCase().contains("byte")) && !(unit.equalsIgnoreCase("lane byte clock cycles"));
			// Working copy whose prefix the loops rewrite, leaving the unit field unchanged.
			String curUnit = new String(unit);
			while(scaled < 1) {
				if(curUnit.startsWith("M")) {
					if(bit)
						scaled *= 1024;
					else
						scaled *= 1000;
					curUnit = curUnit.replaceFirst("M", "K");
				} else if(curUnit.startsWith("K")) {
					if(bit)
						scaled *= 1024;
					else
						scaled *= 1000;
					curUnit = curUnit.replaceFirst("K", "");
				} else
					break;
			}
			
			while(scaled > 1000) {
				if(curUnit.startsWith("M"))
					break;
				
				if(curUnit.startsWith("K")) {
					if(bit)
						scaled /= 1024;
					else
						scaled /= 1000;
					curUnit = curUnit.replaceFirst("K", "M");
				} else {
					if(bit)
						scaled /= 1024;
					else
						scaled /= 1000;
					curUnit = "K" + curUnit;
				}
			}
			
			return dec.format(scaled) + " " + curUnit;
		} else {
			return dec.format(scaled);
		}
	}

	
	
	public void setUnit(String unit) {
		this.unit = unit;
	}

	public int getBase() {
		return base;
	}

	public void setBase(int base) {
		this.base = base;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Derived from name and id, not from the uniqueId field: name "Mode" with id "1" gives
	 * "Mode1", and a null id gives just the name.
	 */
	public String getUniqueId() {		
		return id==null?name:name+id;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public List<Parameter> getSubParameters() {
		return subParameters;
	}

	public void setSubParameters(List<Parameter> subParameters) {
		this.subParameters = subParameters;
	}
	/**
	 * Creates the list on first use, since subParameters stays null until then.
	 */
	public void addSubParameter(Parameter subParameter) {
		if (this.subParameters == null){
			this.subParameters =  new ArrayList<Parameter>();
		}
		this.subParameters.add(subParameter);
	}

	public boolean isParentParameter() {
		return parentParameter;
	}

	public void setParentParameter(boolean isParentParameter) {
		this.parentParameter = isParentParameter;
	}

	/**
	 * Number of digits per array element: 2, 4 or 6 for base 16 and 3, 5 or 10 otherwise, by
	 * element width. Unknown element types are treated as 8-bit.
	 */
	private int getDigitNumber(){
		int elementarysize=0;
		if (base==16){
			switch(arrayTypeElement){
			case "int8_t": elementarysize=2;
			break;
			case "uint8_t": elementarysize=2;
			break;
			case "int16_t": elementarysize=4;
			break;
			case "uint16_t": elementarysize=4;
			break;
			case "int32_t": elementarysize=6;
			break;
			case "uint32_t": elementarysize=6;
			break;	
			default: elementarysize=2;
			break;
			}
		}
		else {
			switch(arrayTypeElement){
			case "int8_t": elementarysize=3;
			break;
			case "uint8_t": elementarysize=3;
			break;
			case "int16_t": elementarysize=5;
			break;
			case "uint16_t": elementarysize=5;
			break;
			case "int32_t": elementarysize=10;
			break;
			case "uint32_t": elementarysize=10;
			break;	
			default: elementarysize=3;
			break;

			}
		}
		return elementarysize;

	}

	@Override
	public String toString(){
		if(name != null)
			return name;
		else
			return "Unknown Parameter";
	}

	/**
	 * An unnamed parameter is never equal to anything, including itself.
	 */
	@Override
	public boolean equals(Object obj){
		if((name != null) && (obj instanceof Parameter)){
			Parameter param = (Parameter) obj;
			return name.equals(param.getName());
		}
		return false;
	}

	/**
	 * Matches equals by hashing the name, and falls back to identity when the name is null.
	 */
	@Override
	public int hashCode(){
		if(name != null)
			return name.hashCode();

		return super.hashCode();
	}


	/**
	 * Inner (non-static) class, so each instance is tied to an enclosing Parameter. equals
	 * compares only the value and is case-sensitive, unlike the ignore-case lookups in the outer
	 * getters; the contains checks in isPossibleValue depend on it.
	 */
	public class ParamValue {
		String  comment;
		String  value;
		public ParamValue(String value, String comment) {
			super();
			this.value = value;
			this.comment = comment;
		}

		public String getComment() {
			return comment;
		}

		public String getValue() {
			return value;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public void setValue(String value) {
			this.value = value;
		}

		@Override
		public boolean equals(Object otherParaValue){
			if (otherParaValue instanceof ParamValue ){
				return this.value.equals(((ParamValue) otherParaValue).getValue());
			}
			return false;
		}

	}
	public RefParameter getRefParameter(){
		return curRefParameter;
	}

	
	/**
	 * The RefParameter can reject any value first. After that, the type, lower-cased, decides the
	 * rule, and any parse failure inside a branch returns false instead of throwing.
	 */
	public boolean isPossibleValue(String value) {
		boolean ret;
		if (!curRefParameter.isPossibleDisplayValue(value))
			return false;
		ParamValue pValue;
		long valueTmp ,maxTmp,minTmp;
		switch (type.toLowerCase()) {
		case "string":
			return true;
		case "stringRW":
			return true;
		case "subtitle":
			return true;
		case "decimal":
			try {
				// Rejects leading zeros such as "07" while still allowing "0" itself.
				if ((value.trim().startsWith("0"))&&(value.trim().length()>1))
					return false;
				long intval = Long.valueOf(value);
				return ((intval <= max) && (intval >= min));
			} catch (Exception e) {
				return false;
			}

		// Membership is tested with ParamValue.equals, so the match on the value is exact and
		// case-sensitive.
		case "uniqueelementlist":
			pValue = new ParamValue(value, null);
			if (possibleValues.contains(pValue))
				return true;
			else
				return false;

		case "double":
			try {
				double intval = Double.valueOf(value);
				return ((intval <= max) && (intval >= min));
			} catch (Exception e) {
				return false;
			}
		case "integer":
			try {
				// Leading zeros are rejected unless the text is hex-prefixed: "010" fails, while
				// "0x10" continues.
				if ((value.trim().startsWith("0"))&&(value.trim().length()>1)&&(!value.trim().startsWith("0x"))&&(!value.trim().startsWith("0X")))
					return false;
				String valueString, maxString, minString;
				UserConstant constantManager;
				ret = true;


				constantManager = new UserConstant(Mcu.getMcu());

				// Only text free of the operators refused by isValidValue, and containing a user
				// constant or an arithmetic sign, is sent to the calculator. A leading "-" also
				// routes a negative literal through it.
				if ((isValidValue(value))&&(constantManager.containsConstants(value)||(value.contains("+"))||value.contains("-")||value.contains("*")||(value.contains("/"))||(value.contains("%")))) {
					calculatedValue= constantManager.calculateExpression(value);
				} else {
					calculatedValue = null;
				} 

				if (calculatedValue == null) { 
					valueString = value.trim();
				} else
					valueString = calculatedValue.trim();

				maxTmp=0;
				minTmp=0;
				maxString= maxHex;
				minString= minHex;
				// The prefix test looks at the original text and only for lowercase "0x". With
				// "0x1F" and no evaluation, "1F" is parsed in base 16 to 31.
				if (value.startsWith("0x"))
				{
					valueString = valueString.substring(2);
					valueTmp = new BigInteger(valueString, 16).longValue();
				} else 
					valueTmp = Long.valueOf(valueString);
				// Hex-prefixed bounds are parsed in base 16 and others as rounded decimals: maxHex
				// "0xFF" gives 255 and "12.6" gives 13.
				if ((maxHex!=null)&&(maxHex.startsWith("0x")))
				{
					maxString = maxString.substring(2);
					maxTmp = new BigInteger(maxString, 16).longValue();
				} else {
					if (maxString!=null)	
						maxTmp = Math.round(Double.valueOf(maxString));	
				}
				if ((minHex!=null)&&(minHex.startsWith("0x")))
				{
					minString = minString.substring(2);
					minTmp = new BigInteger(minString, 16).longValue();
				} else {
					if (minString!=null)
						minTmp = Math.round(Double.valueOf(minString));
				}
				// With an upper bound present, both bounds are checked (the lower one only if
				// present). Without one, control falls to the lower-bound test after the try,
				// where a missing minimum counts as 0.
				if (maxString!=null) {
					
					if (minString==null)
						ret= (valueTmp <= maxTmp);
					else
						ret= (valueTmp <= maxTmp)&&(valueTmp >= minTmp);
					return ret;
				}
				
			} catch (Exception e) {
				return false;
			}
			ret=(valueTmp >= minTmp);		
			return ret;	

		// Same flow as integer, except that non-hex text is parsed as a double and rounded, so
		// "12.6" is compared as 13.
		case "hex":
			try {
				if ((value.trim().startsWith("0"))&&(value.trim().length()>1)&&(!value.trim().startsWith("0x"))&&(!value.trim().startsWith("0X")))
					return false;
				String valueString, maxString, minString;
				UserConstant constantManager;
				ret = true;
				
				valueString= value.trim();
				maxString= maxHex;
				minString= minHex;
				constantManager = new UserConstant(Mcu.getMcu());

				if ((isValidValue(value)) && (constantManager.containsConstants(value)||(value.contains("+"))||value.contains("-")||value.contains("*")||(value.contains("/"))||(value.contains("%")))) {
					calculatedValue= constantManager.calculateExpression(value);
				} else {
					calculatedValue = null;
				} 

				if (calculatedValue == null) { 
					valueString = value.trim();
				} else
					valueString = calculatedValue.trim();

				maxTmp=0;
				minTmp=0;
				
				if (value.startsWith("0x"))
				{
					valueString = valueString.substring(2);
					valueTmp = new BigInteger(valueString, 16).longValue();
				} else 
					valueTmp = Math.round(Double.valueOf(valueString));
				if ((maxHex!=null)&&(maxHex.startsWith("0x")))
				{
					maxString = maxString.substring(2);
					maxTmp = new BigInteger(maxString, 16).longValue();
				} else {
					if (maxString!=null)
						maxTmp = Math.round(Double.valueOf(maxString));	
				}
				if ((minHex!=null)&&(minHex.startsWith("0x")))
				{
					minString = minString.substring(2);
					minTmp = new BigInteger(minString, 16).longValue();
				} else {
					if (minString!=null)
						minTmp = Math.round(Double.valueOf(minString));
				}
				if (maxString!=null) {			
					if (minString==null)
						ret= (valueTmp <= maxTmp);
					else
						ret= (valueTmp <= maxTmp)&&(valueTmp >= minTmp);
					return ret;
				}
			} catch (Exception e) {
				return false;
			}
			
			ret=(valueTmp >= minTmp);		
			return ret;	
		// Each element must fit both the display range and its C type range. For example, uint8_t
		// with min 0 and max 1000 gives the range 0..255, and unknown types use the int8_t range.
		case "array":
			try {
				long amax = 0;
				long amin = 0;

				switch(arrayTypeElement){
				case "int8_t": amin = (int) Math.max(min, -Math.pow(2,7));
				amax = (int) Math.min(max, Math.pow(2,7)-1);
				break;
				case "uint8_t": amin = (int) Math.max(min, 0);
				amax = (int) Math.min(max, Math.pow(2,8)-1);
				break;
				case "int16_t": amin = (int) Math.max(min, -Math.pow(2,15));
				amax = (int) Math.min(max,  Math.pow(2,15)-1);
				break;
				case "uint16_t":amin = (int) Math.max(min, 0);
				amax = (int) Math.min(max, Math.pow(2,16)-1);
				break;
				case "int32_t": amin = (int) Math.max(min, -Math.pow(2,31));
				amax = (int) Math.min(max, Math.pow(2,31)-1);
				break;
				case "uint32_t": amin = (long) Math.max(min, 0);
				amax = (long) Math.min(max, Math.pow(2,32)-1);
				break;	
				default: amin = (int) Math.max(min, -Math.pow(2,7));
				amax = (int) Math.min(max, Math.pow(2,7)-1);
				break;
				}
				// The separator is escaped so that characters such as "." or ":" split literally;
				// this assumes a one-character separator.
				String[] elements = value.split("\\"+separator);
				// For MACAddr, a first element that is odd in the parameter's base is rejected:
				// "01" is rejected and "00" passes.
				if ((this.getName()!=null)&&(this.getName().equalsIgnoreCase("MACAddr"))){
					int decimalFirstElement;
					decimalFirstElement = Integer.parseInt(elements[0], base);
					if ((decimalFirstElement % 2)==1) return false;
				}

				boolean correctValue = false;
				long decimalElementValue = 0;
				// A wrong element count leaves correctValue false. Otherwise each element is
				// parsed in base, and scanning stops at the first element out of range.
				if (elements.length == arraySize) {
					correctValue = true;
					for (int i = 0; correctValue && (i < elements.length); i++) {
						decimalElementValue = Long.parseLong(elements[i], base);
						if ((decimalElementValue > amax) || (decimalElementValue < amin)){
							correctValue = false;
						}
					}						
				}
				return correctValue;
			} catch (Exception e) {
				return false;

			}	
		// After removing whitespace, the value must be '+'-separated terms of the form X followed
		// by a power. max picks the highest power: 7 allows X0 to X6, 8 allows X0 to X7, 16 allows
		// X0 to X15, and anything else allows X0 to X31. "X3 + X1" passes and "X1+X1" fails the
		// duplicate check.
		case "polynomial":
			String s = value.replaceAll("\\s+","");
			boolean isPolynomial = true;
			if ((s.startsWith("+"))||(s.endsWith("+"))) { 
				isPolynomial = false;			 
			}
			String[] tab = s.split("\\+");
			if (isPolynomial){//check that each monome is a power of X within the allowed range
				String regex = "";
				if (max == 7)
					regex = "X[0-6]";
				else if (max == 8)
					regex = "X[0-7]";
				else if (max == 16)
					regex = "X([0-9]|[1][0-5])";
				else 
					regex = "X([0-9]|[1][0-9]|[2][0-9]|[3][0-1])";

				try {
					Pattern pattern = Pattern.compile(regex);
					int i= 0;
					while ((i < tab.length)&&isPolynomial&&(tab[i]!=null)){						
						Matcher matcher = pattern.matcher(tab[i]);
						if (matcher.matches()) {
							i++;							
						} else 
							isPolynomial = false;
					}
				} catch (Exception e) { 
					isPolynomial = false;
				}

				//check whether there are exponent duplications
				List <String> list = new ArrayList<String>();
				int j = 0;
				if (tab[j] != null){
					list.add(tab[j]);
					j++;
				}
				while ((j < tab.length)&&(tab[j]!=null)&&isPolynomial){
					if (list.contains(tab[j])) {
						isPolynomial = false;						
					} else {
						list.add(tab[j]);
						j++;
					}
				}							
				return isPolynomial;	
			}	
			// a value with a leading or trailing '+' falls through to the following checks
		case "polynomialodd":
			String valuePolynomial = value.replaceAll("\\s+","");
			boolean isOddPolynomial = true;
			if ((valuePolynomial.startsWith("+"))||(valuePolynomial.endsWith("+") | !(valuePolynomial.contains("X0")))) { 
				isOddPolynomial = false;			 
			}

			String[] polynomialElements = valuePolynomial.split("\\+");
			if (isOddPolynomial){//check that each monome is a power of X within the allowed range
				String regex = "";
				if (max == 7)
					regex = "X[0-6]";
				else if (max == 8)
					regex = "X[0-7]";
				else if (max == 16)
					regex = "X([0-9]|[1][0-5])";
				else 
					regex = "X([0-9]|[1][0-9]|[2][0-9]|[3][0-1])";

				try {
					Pattern pattern = Pattern.compile(regex);
					int i= 0;
					while ((i < polynomialElements.length)&&isOddPolynomial&&(polynomialElements[i]!=null)){						
						Matcher matcher = pattern.matcher(polynomialElements[i]);
						if (matcher.matches()) {
							i++;							
						} else 
							isOddPolynomial = false;
					}
				} catch (Exception e) { 
					isOddPolynomial = false;
				}

				//check whether there are exponent duplications
				List <String> list = new ArrayList<String>();
				int j = 0;
				if (polynomialElements[j] != null){
					list.add(polynomialElements[j]);
					j++;
				}
				while ((j < polynomialElements.length)&&(polynomialElements[j]!=null)&&isOddPolynomial){
					if (list.contains(polynomialElements[j])) {
						isOddPolynomial = false;						
					} else {
						list.add(polynomialElements[j]);
						j++;
					}
				}							
				return isOddPolynomial;
			}	
			// otherwise the value must be one of the possible values
		case "list":
			pValue = new ParamValue(value, null);
			if (possibleValues.contains(pValue))
				return true;
			else
				return false;
		// Types without a rule, such as string and subtitle, accept any value that the
		// RefParameter accepted.
		default:
			return true;
		}

	}

	/**
	 * Checks the raw text, not the evaluated expression, so the integer and hex checks run their
	 * own evaluation.
	 */
	public boolean hasValidValue() {
		if (!valid)
			return false;		
		return isPossibleValue(getCurrentValueString()); 
	}
	
	public void setValid(Boolean bValid) {
		valid= bValid;
	}

	public boolean getValid() {
		return valid; 
	}

	/**
	 * The copy's default and current value are this object's current raw value, and its previous
	 * value starts null. Its valid flag is set from hasValidValue, so copying an invalid value
	 * produces a copy marked invalid. The sub-parameter and dependency lists are shared by
	 * reference, while the possible values are rebuilt as the copy's own ParamValue objects. Reset
	 * value, prompt text, display type, changed flag and non-valid comment are not carried over.
	 */
	@Override
	public Parameter clone() {
		Parameter tmp = new Parameter(getName(), getCurrentValueString(), getComment());
		tmp.curRefParameter = this.curRefParameter;
		tmp.setType(getType());
		tmp.setMin(getMin());
		tmp.setMax(getMax());
		tmp.setMinHex(getMinHex());
		tmp.setMaxHex(getMaxHex());
		tmp.minString = this.minString;
		tmp.maxString = this.maxString;
		tmp.setArraySize(getArraySize());
		tmp.setArrayTypeElement(getArrayTypeElement());
		tmp.setGroup(getGroup());
		tmp.setTabName(getTabName());
		tmp.setConfigurationMode(getConfigurationMode());
		tmp.setDependencies(getDependencies());
		tmp.setVisible(isVisible());
		tmp.setId(getId());
		tmp.setBase(getBase());
		tmp.setSeparator(getSeparator());
		tmp.setUnit(getUnit());
		tmp.setDescription(getDescription());
		tmp.setDiagnostic(getDiagnostic());
		tmp.setSubParameters(getSubParameters());
		tmp.setParentParameter(isParentParameter());
		tmp.setEditable(isEditable());
		tmp.setValid(hasValidValue());
		for (ParamValue p : this.getParamValues()) {
			tmp.addValue(p.getValue(),p.getComment());
		}
		return tmp;
	}

	/**
	 * Empties the list in place so it can be refilled with addValue; the constructor still sees
	 * the same list object.
	 */
	public void cleanPossibleValue() {
		this.possibleValues.clear();
	}
	public boolean isEditable(){
		return this.editable;
	}
	public void setEditable(boolean editable){
		this.editable=editable;
	}

	/**
	 * Returns the most recent evaluation from getCurrentValue or isPossibleValue. Because
	 * isPossibleValue also writes it, it can hold the result for a candidate that was checked but
	 * never stored.
	 */
	public String getCalculatedValue() {
		if (calculatedValue == null) {
			return this.currentValue;
		} else
			return calculatedValue;
	}

	public void setCalculatedValue(String calculatedValue) {
		this.calculatedValue = calculatedValue;
	}

	/**
	 * Refuses text containing |, &, !, =, <, >, ^, ++ or --, which keeps such expressions out of
	 * calculateExpression in the integer and hex checks.
	 */
	public boolean isValidValue(String value) {
		boolean validValue = true;
		if ((value.contains("|"))|(value.contains("&"))|(value.contains("!"))|(value.contains("="))|(value.contains("<"))|(value.contains(">"))|(value.contains("^"))|(value.contains("++"))|(value.contains("--")))
		{
			validValue = false;
		}
		return validValue;
	}
	
	/**
	 * Set by the RefParameter constructor to the reference default; clone does not copy it.
	 */
	public void setResetValue(String resetValue) {
		this.resetValue = resetValue;
	}
	

	public String getResetValue(){
		return this.resetValue;
	}

	
}
