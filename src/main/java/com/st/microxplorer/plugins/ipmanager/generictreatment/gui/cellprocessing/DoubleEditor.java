package com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing;

import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.l2fprod.common.swing.LookAndFeelTweaks;
import com.l2fprod.common.util.converter.NumberConverters;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.NumberFormat;

import javax.swing.JFormattedTextField;
import javax.swing.UIManager;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Property editor for double values.
 */    
public class DoubleEditor extends AbstractPropertyEditor 
{
    private final Class type = Double.class;
    private	Object lastGoodValue;
    
    /**
     * Define a specified editor
     */
    public DoubleEditor() 
    {
        // Starts holding the Double default 0.0 before the number formatter is installed.
        editor = new JFormattedTextField();
        ((JFormattedTextField) editor).setValue(getDefaultValue());
        ((JFormattedTextField) editor).setBorder(LookAndFeelTweaks.EMPTY_BORDER);
        
        // The display format comes from the l2fprod default number format.
        NumberFormat format = NumberConverters.DEFAULT_FORMAT;
        ((JFormattedTextField) editor).setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(format)));
        
       // Leaving the field converts its text with getValue and pushes the result back through
       // setValue.
       editor.addFocusListener(new FocusListener(){
			@Override
			public void focusGained(FocusEvent e) {
			}
			@Override
			public void focusLost(FocusEvent e) {
				setValue(getValue());
			}
	    });
    }
    
    /**
     * Get the current decimal value
     * if no value, we return an empty string
     * On parse, if the value is an empty string then return an empty string
     * @return the Object (String) representing the current decimal value of the type
     */
    public Object getValue() 
    {
        // Returns "" for blank text; otherwise the stripped text is parsed as a Double.
        String value = ((JFormattedTextField) editor).getText();
        
        if (value == null || value.trim().length() == 0) 
            return "";  
        
        // Convert robustly to the model type.
        value = value.replace(',', '.'); 
        StringBuffer chars = new StringBuffer();
        chars.ensureCapacity(value.length());
        
        int c = value.length();
        // Keeps digits, '.', '-' and 'E'; spaces are skipped and the first other character ends
        // the scan. Example: "12 345abc" becomes "12345".
        for (int i = 0; i < c; ++i) {
                    char theChar = value.charAt(i);
                // For double and float types must preserve the exponent.
                    if (('.' == theChar) || ('-' == theChar) ||
                            ((Double.class.equals(type)) && ('E' == theChar)) ||
                            ((Float.class.equals(type)) && ('E' == theChar)) ||
                            Character.isDigit(theChar)) 
                    {
                        chars.append(theChar);
                    } 
                    else if (' ' == theChar) 
                    {
                // Skip embedded blanks such as grouping separators.
                            continue;
                    } 
                    else 
                    {
                // Ignore the remaining chars after the first unconverted input character.
                            break;
                    }
        }
        
        // We now have have a value that any of the supported primitives can convert.
        try {
                        // When parsing fails, the previous lastGoodValue is returned and the look
                        // and feel gives error feedback; with no good value yet, "" is returned.
                        lastGoodValue = new Double(chars.toString());
            } catch (Exception e) {
                UIManager.getLookAndFeel().provideErrorFeedback(editor);
        }
        return lastGoodValue != null ? lastGoodValue : "";
    }
    
    /** 
     * Set the new decimal value in the field
     * @param the value to set
     */
    public void setValue(Object value) 
    {
	boolean	ok = false ;
	
	// Check input value
	if( (value instanceof Number))
	{
		((JFormattedTextField) editor).setText(value.toString());
		lastGoodValue = value;

		ok = true ;
	}
		
	if( ok == false)
	{
		// Value is not an in numbervalue
		try 
                {
                    // The field shows the Double form, so "3" is displayed as "3.0".
                    Double newValue= Double.parseDouble(value.toString());
                    ((JFormattedTextField) editor).setText(newValue.toString());
                    lastGoodValue = newValue;
		} 
                catch (NumberFormatException ex) 
                {
			if( value.toString().equals("") == true)
			{
				// Accept empty string 
				((JFormattedTextField) editor).setText("");
			}
			else
			{
				// Unacceptable value restore last known good value 
				if (lastGoodValue != null)
					((JFormattedTextField) editor).setText(lastGoodValue.toString());
				else
				{
					((JFormattedTextField) editor).setText(getDefaultValue().toString());								}
				}
    		}
	}
    }
 
    /**
     * Provide the default value
     * @return the decimal default value
     */
    private Object getDefaultValue() 
    {
    	try 
    	{
    		// Builds the default Double 0.0 from the string "0".
    		return type.getConstructor(String.class)
	               .newInstance("0");
    	} 
    	catch (Exception exception) 
    	{
            throw new RuntimeException(exception);
        }
    }
}
