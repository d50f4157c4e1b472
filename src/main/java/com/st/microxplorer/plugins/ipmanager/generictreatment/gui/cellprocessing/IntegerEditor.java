package com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing;

/**
 * Editor of integer parameters: like the hex one, it keeps the text as typed (decimal, 0x
 * hexadecimal or an expression of user constants) for the parameter to check.
 */
public class IntegerEditor extends HexaDecimalEditor 
{
}
