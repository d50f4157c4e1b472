package com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing;

import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.l2fprod.common.swing.LookAndFeelTweaks;
import com.l2fprod.common.swing.plaf.blue.BlueishButtonUI;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.plugins.ipmanager.util.ImageHelper;
import com.st.microxplorer.util.UserConstant;

import java.awt.CheckboxMenuItem;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Property editor for 'Hexa' or 'Decimal' (i.e. not double) numbers.
 */
public class NumberEditor extends AbstractPropertyEditor 
{  
     /* Menu item on state values*/
    public CheckboxMenuItem decimal;
    public CheckboxMenuItem hexa;
    public CheckboxMenuItem binary;
    public CheckboxMenuItem octal;
    public CheckboxMenuItem defaultType;
    
    public boolean lastDecimalState;
    public boolean lastHexaState;
    public boolean lastBinaryState;
    public boolean lastOctalState;
    public boolean lastDefaultState;
    
    public Font fontNotSelectionned;
    public Font fontSelectionned;
    
    public JButton base; 
    public PopupMenu popup ;
    
    public JTextField textField;
    
    protected final Class type = Long.class;
    
    public Object defaultValue;
    
    public boolean firstAccess = true;
    
     public String defValue ;


    /**
     * Default constructor
     */
    public NumberEditor()
    {
        // The editor is a panel with the text field in column 0, which takes all extra width, and
        // the base button in column 1.
        editor = new JPanel(new GridBagLayout());
        
        textField = new JTextField();
        textField.setText(getDefaultValue());
        textField.setBorder(LookAndFeelTweaks.EMPTY_BORDER);

        
        // The constraint object is reused for the button after weightx and gridx are changed
        // below.
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1;
        gc.fill = GridBagConstraints.BOTH;
        
        popup = new PopupMenu () ;
        
        fontSelectionned = new Font("selectioned", Font.BOLD, 12);
        fontNotSelectionned = new Font("selectioned", Font.PLAIN, 12);
        
        // Both menu items share the ItemAction logic, which picks the target base from the item
        // label.
        decimal = new CheckboxMenuItem("Decimal");
        decimal.setFont(fontNotSelectionned);
        decimal.addItemListener(new ItemAction(this));
        popup.add(decimal);
        
        hexa = new CheckboxMenuItem("Hexadecimal");
        hexa.addItemListener(new ItemAction(this));
        popup.add(hexa);
        
        
        
        base = new JButton( ImageHelper.getConversionIcon("16x16"));
        base.addActionListener(new ConvertionAction());
        base.setUI(new BlueishButtonUI());
        base.setText(null);
        base.setOpaque(false);
        textField.setBorder(LookAndFeelTweaks.EMPTY_BORDER);
        ((JPanel) editor).add(textField, gc);
        gc.weightx = 0;
        gc.gridx++;
        ((JPanel) editor).add(base, gc);
    }
    
    /**
     * Get the default value for this type of editor
     * @return the value of editor
     */
    protected String getDefaultValue() 
    {
    	try 
        {
            // Builds the default "0" through the Long String constructor.
            return type.getConstructor(String.class).newInstance("0").toString();
        } 
        catch (Exception exception)
        {
            throw new RuntimeException(exception);
        }
    }
    
    /**
     * Set the decimal state
     * @param value is the decimal state
     */
    public void setDecimalState(boolean value)
    {
        decimal.setState(value);
    }
    
    /**
     * Set the hexadecimal state
     * @param value the hexadecimal state
     */
    public void setHexaState(boolean value)
    {
        hexa.setState(value);
    }
    
    /**
     * Shows the base conversion menu when the text holds a plain number
     */
    class ConvertionAction implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent e) 
        {
            // The menu opens only for a plain number: not empty, no user constant, no '+', '*' or
            // '/', and no '-' except a single leading one.
            UserConstant constant = new UserConstant(Mcu.getMcu());
            
            if (!textField.getText().trim().isEmpty()
                    && !constant.containsConstants(textField.getText())
                    && !textField.getText().trim().contains("+") 
                    && ((!textField.getText().trim().substring(1).contains("-") 
                    && textField.getText().trim().startsWith("-")) |
                                    !textField.getText().trim().contains("-")) 
                    && !textField.getText().trim().contains("*") 
                    && !textField.getText().trim().contains("/")) 
                {

                // The popup is attached to the button on every click before it is shown at the
                // button's origin.
                base.add(popup);
                popup.show(base,0,0);
            }
        }
    }
    
    /**
     * Set the default value according to the given value
     * @param value is the given value
     */
    public void setDefaultValue(String value)
    {
        defValue = value;
    }

    /**
     * Public so that ItemAction can notify the table of a base conversion.
     */
    @Override
    public void firePropertyChange(Object oldValue, Object newValue)
    {
        super.firePropertyChange(oldValue, newValue);
    }
}
