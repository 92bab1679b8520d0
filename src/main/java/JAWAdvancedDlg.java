import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Advanced options dialog: shows and edits the applet's encryption settings, the five strings of
 * IEncryptionSettings in this order:
 * <ol start="0">
 * <li>encryption type: "0" none, "1" encoding, "2" symmetric</li>
 * <li>symmetric algorithm: "0" RC4, "1" AES</li>
 * <li>symmetric key length in bits, one of JAWDefines.szRC4Values or szAESValues</li>
 * <li>deny another algorithm: "1" yes, "0" no</li>
 * <li>deny a lower level: "1" yes, "0" no</li>
 * </ol>
 * OK stores all five with setAdvancedEncryptionSettings and closes; Cancel or closing the window
 * closes without storing. The symmetric controls are disabled unless the type is symmetric.
 */
class JAWAdvancedDlg extends JAWDialog implements WindowListener,
												  ActionListener,
												  ItemListener
{
	// indexes into the encryption type list, equal to the stored values
	private static final int TYPE_NONE      = 0;
	private static final int TYPE_ENCODING  = 1;
	private static final int TYPE_SYMMETRIC = 2;

	// indexes into JAWDefines.szSymetricTypes, equal to the stored values
	private static final int ALGORITHM_RC4  = 0;
	private static final int ALGORITHM_AES  = 1;

	private IEncryptionSettings m_Settings;

	private JComboBox<String> m_TypeChoice;
	private JComboBox<String> m_AlgorithmChoice;
	private JComboBox<String> m_KeyLengthChoice;
	private JLabel     m_AlgorithmLabel;
	private JLabel     m_KeyLengthLabel;
	private JCheckBox  m_DenyOtherCheckbox;
	private JCheckBox  m_DenyLowerCheckbox;
	private JAWJButton m_OkButton, m_CancelButton;

	/**
	 * @param applet the applet whose encryption settings are edited
	 * @param frame  owner of this modal dialog
	 */
	JAWAdvancedDlg(JAWRem applet, JAWMainFrame frame)
	{
		super(frame, JAWDefines.ADVANCEDOPTIONS, true);

		m_Settings = applet;
		String[] values = m_Settings.getEncryptionSettings();

		getContentPane().setLayout(new BorderLayout());

		// encryption level and deny lower level
		m_TypeChoice = new JComboBox<String>();
		m_TypeChoice.addItem(JAWDefines.THINHOSTLINUXENCRYPTIONLEVEL[TYPE_NONE]);
		m_TypeChoice.addItem(JAWDefines.PCAENCODING);
		m_TypeChoice.addItem(JAWDefines.SYMMETRIC);
		m_TypeChoice.setSelectedIndex(parseIndex(values, 0, TYPE_SYMMETRIC, TYPE_NONE));

		m_DenyLowerCheckbox = new JCheckBox("Deny lower encryption levels", //$NON-NLS-1$
				isSet(values, 4));

		JPanel encryptionPanel = new JPanel(new GridLayout(2, 1));
		encryptionPanel.setBorder(new TitledBorder(JAWDefines.ENCRYPTION));
		JPanel typePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		typePanel.add(m_TypeChoice);
		encryptionPanel.add(typePanel);
		JPanel denyLowerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		denyLowerPanel.add(m_DenyLowerCheckbox);
		encryptionPanel.add(denyLowerPanel);

		// symmetric algorithm, key length and deny other algorithm
		m_AlgorithmLabel = new JLabel("Algorithm:"); //$NON-NLS-1$
		m_AlgorithmChoice = new JComboBox<String>(JAWDefines.szSymetricTypes);
		m_AlgorithmChoice.setSelectedIndex(parseIndex(values, 1, ALGORITHM_AES, ALGORITHM_RC4));

		m_KeyLengthLabel = new JLabel("Key length (bits):"); //$NON-NLS-1$
		m_KeyLengthChoice = new JComboBox<String>();
		fillKeyLengths(valueAt(values, 2));

		m_DenyOtherCheckbox = new JCheckBox("Deny other algorithms", //$NON-NLS-1$
				isSet(values, 3));

		JPanel symmetricPanel = new JPanel(new GridLayout(2, 1));
		symmetricPanel.setBorder(new TitledBorder(JAWDefines.SYMMETRIC));
		JPanel choicePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		choicePanel.add(m_AlgorithmLabel);
		choicePanel.add(m_AlgorithmChoice);
		choicePanel.add(m_KeyLengthLabel);
		choicePanel.add(m_KeyLengthChoice);
		symmetricPanel.add(choicePanel);
		JPanel denyOtherPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		denyOtherPanel.add(m_DenyOtherCheckbox);
		symmetricPanel.add(denyOtherPanel);

		m_OkButton = new JAWJButton(JAWDefines.OK);
		m_CancelButton = new JAWJButton(JAWDefines.CANCEL);
		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(m_OkButton);
		buttonPanel.add(m_CancelButton);

		getContentPane().add(encryptionPanel, BorderLayout.NORTH);
		getContentPane().add(symmetricPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// Set up some default colors
		setBackground(SystemColor.control);
		setForeground(SystemColor.textText);

		enableSymmetricControls();

		setResizable(false);
		pack();
		// the owner frame is not shown, so center on the screen
		centerDialog(JAWDialog.CENTER_GLOBAL);

		addWindowListener(this);
		m_TypeChoice.addItemListener(this);
		m_AlgorithmChoice.addItemListener(this);
		m_OkButton.addActionListener(this);
		m_CancelButton.addActionListener(this);
	}

	public void windowActivated(WindowEvent e) {}
	public void windowClosed(WindowEvent e) {}
	public void windowClosing(WindowEvent e)
	{
		dismissDialog();
	}
	public void windowDeactivated(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}
	public void windowOpened(WindowEvent e) {}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == m_OkButton)
		{
			String[] values = new String[5];
			values[0] = String.valueOf(m_TypeChoice.getSelectedIndex());
			values[1] = String.valueOf(m_AlgorithmChoice.getSelectedIndex());
			values[2] = (String) m_KeyLengthChoice.getSelectedItem();
			values[3] = m_DenyOtherCheckbox.isSelected() ? "1" : "0"; //$NON-NLS-1$ //$NON-NLS-2$
			values[4] = m_DenyLowerCheckbox.isSelected() ? "1" : "0"; //$NON-NLS-1$ //$NON-NLS-2$

			m_Settings.setAdvancedEncryptionSettings(values);
			m_fDataCollected = true;
			dismissDialog();
		}
		else if (e.getSource() == m_CancelButton)
		{
			dismissDialog();
		}
	}

	public void itemStateChanged(ItemEvent e)
	{
		// a combo box reports the deselection too; act only on the new selection
		if (e.getStateChange() != ItemEvent.SELECTED)
			return;

		if (e.getSource() == m_TypeChoice)
		{
			enableSymmetricControls();
		}
		else if (e.getSource() == m_AlgorithmChoice)
		{
			// keep the key length if the other algorithm offers it too
			fillKeyLengths((String) m_KeyLengthChoice.getSelectedItem());
		}
	}

	/**
	 * Fills the key length list for the selected algorithm and selects the given length, or the
	 * first one if the algorithm does not offer it.
	 */
	private void fillKeyLengths(String selectedLength)
	{
		String[] lengths = (m_AlgorithmChoice.getSelectedIndex() == ALGORITHM_AES)
				? JAWDefines.szAESValues : JAWDefines.szRC4Values;

		m_KeyLengthChoice.removeAllItems();
		int iSelected = 0;
		for (int i = 0; i < lengths.length; i++)
		{
			m_KeyLengthChoice.addItem(lengths[i]);
			if (lengths[i].equals(selectedLength))
				iSelected = i;
		}
		m_KeyLengthChoice.setSelectedIndex(iSelected);
	}

	/** The symmetric controls are only enabled while the type is symmetric. */
	private void enableSymmetricControls()
	{
		boolean fSymmetric = (m_TypeChoice.getSelectedIndex() == TYPE_SYMMETRIC);

		m_AlgorithmLabel.setEnabled(fSymmetric);
		m_AlgorithmChoice.setEnabled(fSymmetric);
		m_KeyLengthLabel.setEnabled(fSymmetric);
		m_KeyLengthChoice.setEnabled(fSymmetric);
		m_DenyOtherCheckbox.setEnabled(fSymmetric);
	}

	/** values[index], or null if the array is null or too short. */
	private static String valueAt(String[] values, int index)
	{
		if (null == values || index >= values.length)
			return null;
		return values[index];
	}

	/**
	 * Reads values[index] as a list index from 0 to iMax; anything missing or out of range gives
	 * iDefault.
	 */
	private static int parseIndex(String[] values, int index, int iMax, int iDefault)
	{
		String value = valueAt(values, index);
		try
		{
			int iValue = Integer.parseInt(value.trim());
			if (iValue >= 0 && iValue <= iMax)
				return iValue;
		}
		catch (RuntimeException e)
		{
			// missing or not a number
		}
		return iDefault;
	}

	/** True if values[index] is "1". */
	private static boolean isSet(String[] values, int index)
	{
		return "1".equals(valueAt(values, index)); //$NON-NLS-1$
	}

	private void dismissDialog()
	{
		m_fDialogDismissed = true;
		setVisible(false);
		dispose();
	}
}
