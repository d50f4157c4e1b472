/*
 * A modal dialog for entering one user constant. The constructor builds name and value fields
 * prefilled from the given values, then blocks in setVisible until OK or Cancel disposes the
 * dialog. OK runs a chain of checks: both fields filled, value accepted by ValueVerifier, name
 * accepted by NameVerifier, name not a C keyword, and name not already a key or value in
 * constantList. It sets addFlag only when every check passes, so callers read addFlag and the text
 * fields after the constructor returns. sortMapByValue separately orders a constant map by key
 * length.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.util.UserConstant;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class EditConstantDialog extends JDialog implements UserConstantsInterface {

	private static final long serialVersionUID = 5324460769156556677L;
	protected JButton btnOK, btnCancel;
	protected JPanel choicesPanel;
	/**
	 * True only after OK has passed every check; Cancel sets it false and closing the window
	 * leaves it false.
	 */
	protected boolean addFlag = false;
	private String previousName = "";
	private String previousValue = "";
	private String columnValueName = "";
	private JTextField constantName;
	private JTextField constantValue;
	private Checkbox constantStateCheckBox;
	protected String allowedCharacters = "[^_a-zA-Z0-9]"; // regular
															// expression
															// matching the
															// characters
															// not allowed
															// in a name
                private Window parent;
	/**
	 * Existing constants; OK rejects a new name that equals any of their keys or values.
	 */
	private Map<String, String> constantList; // list of constans set by
												// user
	private Map<String, String> constants; // list of constans set by user
											// beside the MCU Constants
	private Double ret;
	private String calculateValue;
    
    /**
     * Names that isCKeyword rejects; matching is exact and case-sensitive, so "INT" is allowed.
     */
    private static final String[] keywords = {
        "auto", "break", "case", "char", "const", "continue", "default",
        "do", "double", "else", "enum", "extern", "float", "for", "goto",
        "if", "int", "long", "register", "return", "short", "signed",
        "sizeof", "static", "struct", "switch", "typedef", "union",
        "unsigned", "void", "volatile", "while"
    };

	public EditConstantDialog(Window parent, Vector<Object> values,
			Map<String, String> constantList) {
		super(parent, "User Constants", Dialog.ModalityType.APPLICATION_MODAL);
                this.parent=parent;             
		this.constantList = constantList;
		// With NO_EXCLUDE, the parent window is blocked by this application-modal dialog as well.
		parent.setModalExclusionType(Dialog.ModalExclusionType.NO_EXCLUDE);
		pack();
		buildPanel(values);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setModal(true);
		pack();
		setLocationRelativeTo(parent);
		setResizable(false);
       

		// Because the dialog is modal, this call does not return until the dialog is disposed, so
		// all setup has to come before it.
		setVisible(true);
	}

	protected void buildPanel(Vector<Object> values) {

		setLayout(new BorderLayout());
		buildChoicesPanel(values);
		this.add(choicesPanel, BorderLayout.CENTER);
		JPanel panelButtons = new JPanel();

		btnOK = new JButton("OK");

		btnOK.addActionListener(listenerForOK);

		btnCancel = new JButton("Cancel");

		btnCancel.addActionListener(listenerForCancel);

		panelButtons.add(btnOK);
		panelButtons.add(btnCancel);

		this.add(panelButtons, BorderLayout.SOUTH);

	}

	protected ActionListener listenerForCancel = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {

			addFlag = false;
			EditConstantDialog.this.dispose();
		}
	};
	protected ActionListener listenerForOK = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {

                        
			String errorValue = "Value is not valid!";
			String errorName = "Name is not valid!";
		
			ValueVerifier inputVerifierValue = new ValueVerifier();
			NameVerifier inputVerifierName = new NameVerifier();
			// Checks run in order and stop at the first failure, which shows one error box and
			// leaves the dialog open. Emptiness is tested on the untrimmed text here, so input of
			// only spaces passes this step and is rejected by the verifiers instead.
			if (constantName.getText().isEmpty()
					|| constantValue.getText().isEmpty()) {
				String textToDisplay = "You should fill all the fields! ";
				String title = "User Constant Error";
				JOptionPane.showMessageDialog(parent, textToDisplay,
						title, JOptionPane.ERROR_MESSAGE);

			} else {
				if (!inputVerifierValue.verify(constantValue)) {
                                
					JOptionPane.showMessageDialog(parent, errorValue,"Constant Value Error",
							JOptionPane.ERROR_MESSAGE);    
				}else if (!inputVerifierName.verify(constantName)) {

					JOptionPane.showMessageDialog(parent, errorName,
							"Constant Name Error", JOptionPane.ERROR_MESSAGE);
                                        
				}
				else if(isCKeyword(constantName.getText().trim())){
                                        
                                        JOptionPane.showMessageDialog(parent, "This Constant Name is a Keyword in C!", "Constant Name Error",
                                                            JOptionPane.ERROR_MESSAGE); 
                                }
				else if (!isUniqueNameConstant(constantName.getText().trim(),
						constantList)) {
                                    

					JOptionPane
							.showMessageDialog(
									parent,
									"The constant name is already defined! Please try with another constant name.",
									"Name Constant duplicated",
									JOptionPane.ERROR_MESSAGE);
				} else {

					addFlag = true;
					EditConstantDialog.this.dispose();

				}
			}
		}
	};

	/**
	 * values must hold the name String at index 0 and the value String at index 1; the grid has
	 * six cells for four components.
	 */
	protected void buildChoicesPanel(Vector<Object> values) {

		choicesPanel = new JPanel();
		choicesPanel.setLayout(new GridLayout(3, 2));

		JLabel nameLabel = new JLabel("        " + constantColumnNames[0]);
		previousName = (String) values.elementAt(0);

		constantName = new JTextField(previousName);

		JLabel constantValueLabel = new JLabel("        "
				+ constantColumnNames[1]);
		columnValueName = (String) values.elementAt(1);

		constantValue = new JTextField(columnValueName);
		choicesPanel.add(nameLabel);
		choicesPanel.add(constantName);
		choicesPanel.add(constantValueLabel);
		choicesPanel.add(constantValue);
	}

	boolean isUniqueNameConstant(String nameConstant,
			Map<String, String> nameConstantList) {
		boolean isUnique = true;
		if (nameConstantList.containsKey(nameConstant)
				|| nameConstantList.containsValue(nameConstant))
			isUnique = false;

		return isUnique;
	}

	/**
	 * A value quoted at both ends counts as a string literal; a lone `"` does not.
	 */
	boolean isAstringValue(String value) {
		boolean isAstringValue = false;
		// "\"abc\"" and "\"\"" count as literals; "abc\"" does not.
		if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\""))

			isAstringValue = true;

		return isAstringValue;
	}
      public static boolean isCKeyword(String identifier) {
        List<String> list = Arrays.asList(keywords);
        return list.contains(identifier);
    }
	public JTextField getConstantName() {
		return constantName;
	}

	public JTextField getConstantValue() {

		return constantValue;
	}

	public class ValueVerifier extends InputVerifier {
             
		/**
		 * Accepts a non-empty quoted literal at once. Any other text must pass isValidValue and
		 * then be evaluated by UserConstant against the current Mcu to a non-null result,
		 * otherwise it is rejected.
		 */
		@SuppressWarnings("unchecked")
		public boolean verify(JComponent input) {
			boolean format = true;
			JTextComponent source = (JTextComponent) input;
			String text = source.getText().trim();
			if (text.isEmpty())
				return false;
			if (isAstringValue(text))
				return true;

			if (!isValidValue(text))
				return false;

                        // a failed evaluation must not keep the result of an earlier one
                        calculateValue = null;
                        try{
                        
                            UserConstant constant = new UserConstant(Mcu.getMcu());
                            calculateValue=constant.calculateExpression(text);
                        }catch (Exception e){
                            System.out.println("can evaluate this value");
                        }
			if (calculateValue == null)
				return false;

			Set<Entry<String, String>> set = constantList.entrySet();
			Iterator<Entry<String, String>> i = set.iterator();
			while (i.hasNext()) {
				Map.Entry<String, String> me = i.next();
				if (text.contains(me.getKey()))
					text = text.replaceAll(me.getKey(),
							me.getValue());

			}
			return true;
		}

	}

	/**
	 * Rejects logical, bitwise, comparison, assignment, increment and decrement operators, while
	 * plain arithmetic and parentheses pass. For example, "2*(X+1)" and "1-2" are valid, but
	 * "X<<2", "a|b" and "1--2" are not. The single | evaluates every contains call.
	 */
	public boolean isValidValue(String value) {
		boolean validValue = true;
		if (value.contains("|") | value.contains("&") | value.contains("!")
				| value.contains("=") | value.contains("<")
				| value.contains(">") | value.contains("^") | value.contains("++")
				| value.contains("--"))
			validValue = false;
		return validValue;
	}

	public class NameVerifier extends InputVerifier {

		/**
		 * Every disallowed character is turned into a space, so any such character, an inner space
		 * or a leading digit rejects the name. For example, "MY_CONST1" passes, while "1ST",
		 * "MY-CONST" and "MY CONST" fail.
		 */
		public boolean verify(JComponent input) {
			JTextComponent source = (JTextComponent) input;
			String text = source.getText().trim();
			text = text.replaceAll(allowedCharacters, " ");
			if (text.isEmpty())
				return false;
			if ((Character.isDigit(text.charAt(0)) | text.contains(" ")))
				return false;

			return true;

		}
	}

	/**
	 * Orders entries by key length, longest first, and keeps each original value: {A=1, ABC=2,
	 * AB=3} yields ABC, AB, A. Keys of equal length are all kept because the comparator never
	 * reports equality; the result is read only by iteration, never by key lookup.
	 */
	public LinkedHashMap<String, String> sortMapByValue(Map<String, String> map) {

		HashMap<String, Integer> mapTpm = new HashMap<String, Integer>();
		Set<Entry<String, String>> set = map.entrySet();
		Iterator<Entry<String, String>> i = set.iterator();
		while (i.hasNext()) {
			Map.Entry<String, String> me = i.next();
			mapTpm.put(me.getKey(), me.getKey().length());

		}
		ValueComparator bvc = new ValueComparator(mapTpm);
		TreeMap<String, Integer> sorted_map = new TreeMap<String, Integer>(bvc);
		sorted_map.putAll(mapTpm);

		LinkedHashMap<String, String> mapResult = new LinkedHashMap<String, String>();
		Set<Entry<String, Integer>> set1 = sorted_map.entrySet();
		Iterator<Entry<String, Integer>> i1 = set1.iterator();
		while (i1.hasNext()) {
			Map.Entry<String, Integer> me1 = i1.next();
			mapResult.put(me1.getKey(), map.get(me1.getKey()));

		}

		return mapResult;
	}

	/**
	 * Compares keys by the lengths stored in base, in descending order, returning -1 on ties and
	 * never 0.
	 */
	class ValueComparator implements Comparator<String> {

		Map<String, Integer> base;

		public ValueComparator(Map<String, Integer> base) {
			this.base = base;
		}

		// Reverse Order
		public int compare(String a, String b) {
			if (base.get(a) >= base.get(b)) {
				return -1;
			} else {
				return 1;
			}
		}
	}

}
