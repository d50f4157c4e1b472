package com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.MaskFormatter;

/**
 * Can internally store and return a hexadecimal value,
 * but accepting both hexadecimal and decimal input. This class extends 
 * NumberEditor and define a specified editor.
 */
public class HexaDecimalEditor extends NumberEditor 
{    
    /** Last known Good value */
    private Object lastGoodValue;
    
    /**
     * Constructs an hexadecimal editor
     */
    public HexaDecimalEditor() 
    {
    	// Focus handling on the outer editor panel passes focus to the inner text field, and
    	// losing focus re-applies the current text.
    	editor.addFocusListener(new FocusListener(){
			@Override
			public void focusGained(FocusEvent e) {
				textField.requestFocus();
			}

			@Override
			public void focusLost(FocusEvent e) {
				setValue(getValue());
			}
        });
    }
    
    /**
     * Get the current decimal value
     * @return the Object (String) representing the current hexadecimal value of the type
     */
    public Object getValue() 
    {
    	return textField.getText();
    }

    /**
     * Sets the hexadecimal value according to default decimal type
     * @param value is in the default decimal type
     */
    public void setValue(Object value) 
    {
    	try 
    	{
    		// The first value ever set is kept as defaultValue.
    		if (firstAccess == true) 
            {
              	defaultValue = value;
              	firstAccess = false;
    	  	}
            String hexValue = String.valueOf(value);
    	  	// isHex never returns true because it matches against an empty string, so this branch
    	  	// is never taken.
    	  	if (isHex(hexValue) == true) 
            {
                textField.setText("0x" + hexValue);
    	        lastGoodValue = value;
    	      } 
            else 
            {
                textField.setText(hexValue);
    	      	lastGoodValue = value;
    	      }
        } 
        catch (NumberFormatException ex) 
        {
    		// A null value fails on toString here, since only NumberFormatException is caught.
    		if (value.toString().equals("") == true) 
            {
    	  			// Accept empty string
    	  		textField.setText("");
    	  	} 
            else 
            {
    	  			// Unacceptable value restore last known good value
    	        if (lastGoodValue != null)
                    textField.setText(lastGoodValue.toString().trim());
    	        else 
                {
    	            textField.setText(getDefaultValue().toString().trim());
    	        }
    	  	}
        }
    }
    
    /**
     * Return true if the value is hexadecimal, else false
     * @param value is a String to check. 
     */
    public boolean isHex(String value) 
    {
        String hexValue = "";
        boolean res = false;
        
        // Input must start with 0x or 0X before the regular expression is checked.
        if (!value.startsWith("0x") && !value.startsWith("0X"))
            return false;
        
        String regex = "0[xX][0-9a-fA-F]+";
      	Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(hexValue);
        if (matcher.matches())
            res = true;
        
        return res;
    }
    
    /**
     * Make the text field with the mask formatter
     * @param mask is the entry mask of the field
     * @return the formatter 
     */
    protected MaskFormatter createFormatter(String mask) 
    {
        MaskFormatter formatter = null;
        try {
                formatter = new MaskFormatter(mask);
                formatter.setPlaceholderCharacter('0') ;
        } 
        catch (ParseException exc) 
        {
                System.err.println("formatter is bad: " + exc.getMessage());
        }
	return formatter;
    }	
}
