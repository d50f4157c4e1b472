package com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Editor of integer parameters: the text is kept as typed (decimal, 0x hexadecimal or an
 * expression of user constants) and checked by the parameter, like HexaDecimalEditor for hex ones.
 */
public class IntegerEditor extends NumberEditor 
{
    /**
     * Constructs an integer editor
     */
    public IntegerEditor() 
    {
        // As in HexaDecimalEditor, the outer editor panel passes focus to the inner text field.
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

    @Override
    public Object getValue() 
    {
        return textField.getText();
    }

    @Override
    public void setValue(Object value) 
    {
        // The first value ever set is kept as defaultValue.
        if (firstAccess) 
        {
            defaultValue = value;
            firstAccess = false;
        }
        textField.setText(value == null ? "" : String.valueOf(value).trim());
    }
}
