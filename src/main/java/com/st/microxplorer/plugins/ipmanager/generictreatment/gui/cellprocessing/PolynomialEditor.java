package com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing;

import com.l2fprod.common.beans.editor.StringPropertyEditor;

/**
 * Text editor of polynomial values such as "X0+X3"; the parameter checks the terms.
 */
public class PolynomialEditor extends StringPropertyEditor 
{
}
