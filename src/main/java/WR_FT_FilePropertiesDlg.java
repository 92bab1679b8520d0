/*
 * Shows a modal dialog with the properties of the first entry in an operation's file list: name,
 * display path, scaled size, modification time and attribute checkboxes. The constructor builds
 * three rows, each with a label column on the west and a value column on the east. The
 * value-column builders also create the text fields, checkboxes and buttons, so they must run
 * before the constructor wires listeners to those fields. Checkbox changes are written straight
 * into the shared properties object and enable Apply. Apply, or OK while Apply is still enabled,
 * marks the operation as an attribute change and hands it to the parent panel; OK, Cancel and
 * closing the window all dismiss the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class WR_FT_FilePropertiesDlg extends JAWDialog implements WindowListener, ActionListener, ChangeListener {

	/**
	 * The entry being shown and edited. At first it is the same object as slot 0 of m_FileData's
	 * list, so checkbox edits land in that list until the first Apply puts a new object there.
	 */
	private WR_FT_File_Properties m_FileProperties = null;
	/**
	 * Operation record sent back to the parent panel; its operation type also decides whether the
	 * read-only box is enabled.
	 */
	private WR_FT_OP_INFO m_FileData;
	/**
	 * Panel whose performFileTransferAction carries out the attribute change.
	 */
	private WR_FT_JPanel m_Parent;

	/**
	 * Assigned in createSouthObjectPanel from the left, center and right buttons of a three-button
	 * panel.
	 */
	private JAWJButton m_OkayButton = null;
	private JAWJButton m_CancelButton = null;
	private JAWJButton m_ApplyButton = null;

	/**
	 * Filled once while the dialog is built; nothing refreshes them afterwards.
	 */
	private JTextField m_NameText = null;
	private JTextField m_PathText = null;
	private JTextField m_SizeText = null;
	private JTextField m_CreatedText = null;
	private JTextField m_ModifiedText = null;
	private JTextField m_AccessedText = null;

	/**
	 * Created already selected to match the file's current attributes.
	 */
	private JCheckBox m_ReadOnly = null;
	private JCheckBox m_HiddenOnly = null;
	private JCheckBox m_ArchivedOnly = null;

	/**
	 * The data must hold at least one entry in m_FileList, because index 0 is read with no check.
	 */
	WR_FT_FilePropertiesDlg(final JAWMainFrame parent, final String title, final WR_FT_OP_INFO data,
		final WR_FT_JPanel p_oMainParent) {

		super(parent, title, true);

		m_Parent = p_oMainParent;

		m_FileData = data;
		// Only the first entry is shown, even if the list holds more.
		m_FileProperties = m_FileData.m_FileList[0];
		getContentPane().setLayout(new BorderLayout());
		// Width and height are parsed from message strings, so a non-numeric value throws
		// NumberFormatException before any panel is built.
		setSize(Integer.parseInt(Messages.getString("FilePropertiesDialog.width")),
			Integer.parseInt(Messages.getString("FilePropertiesDialog.height")));

		setResizable(false);

		// Top section
		JPanel firstPanel = new JPanel(new BorderLayout());

		// Center section
		JPanel secondPanel = new JPanel(new BorderLayout());

		//Bottom section
		JPanel thirdPanel = new JPanel(new BorderLayout());

		JPanel northLabelPanel = null;
		JPanel northObjectPanel = null;

		JPanel centerLabelPanel = null;
		JPanel centerObjectPanel = null;

		JPanel southLabelPanel = null;
		JPanel southObjectPanel = null;

		// Each row is built by a label-panel call and a value-panel call; the value panels assign
		// the fields that are used below.
		northLabelPanel = createNorthLabelPanel();
		northObjectPanel = createNorthObjectPanel();

		firstPanel.add(northLabelPanel, BorderLayout.WEST);
		firstPanel.add(northObjectPanel, BorderLayout.EAST);
		// The rows are 80, 25 and 100 pixels high, and all are 375 wide.
		firstPanel.setPreferredSize(new Dimension(375, 80));

		centerLabelPanel = createCenterLabelPanel();
		centerObjectPanel = createCenterObjectPanel();

		secondPanel.add(centerLabelPanel, BorderLayout.WEST);
		secondPanel.add(centerObjectPanel, BorderLayout.EAST);
		secondPanel.setPreferredSize(new Dimension(375, 25));

		southLabelPanel = createSouthLabelPanel();
		southObjectPanel = createSouthObjectPanel();

		thirdPanel.add(southLabelPanel, BorderLayout.WEST);
		thirdPanel.add(southObjectPanel, BorderLayout.EAST);
		thirdPanel.setPreferredSize(new Dimension(375, 100));

		getContentPane().add(firstPanel, BorderLayout.NORTH);
		getContentPane().add(secondPanel, BorderLayout.CENTER);
		getContentPane().add(thirdPanel, BorderLayout.SOUTH);

		// The window-close route ends in dismissDialog, as Cancel does.
		addWindowListener(this);

		// These buttons are null until createSouthObjectPanel has run.
		m_OkayButton.addActionListener(this);
		m_CancelButton.addActionListener(this);
		m_ApplyButton.addActionListener(this);

		// Listeners are added only after the boxes were created with their initial state, so
		// building them fires no change and does not enable Apply.
		m_ReadOnly.addChangeListener(this);
		m_HiddenOnly.addChangeListener(this);
		m_ArchivedOnly.addChangeListener(this);

		// Apply starts disabled and also acts as the pending-changes flag that OK reads.
		m_ApplyButton.setEnabled(false);
	}

	/**
	 * Builds the label column of the first row: Name, Location and Size stacked north, center and
	 * south, padded by 10-pixel spacer panels on the top, bottom and west.
	 */
	private JPanel createNorthLabelPanel() {

		JPanel labelPanel = new JPanel();

		JPanel buffer = new JPanel();
		JPanel labelsPanel = new JPanel();
		JPanel buffer1 = new JPanel();
		JPanel buffer2 = new JPanel();

		labelsPanel.setLayout(new BorderLayout());
		labelPanel.setLayout(new BorderLayout());

		buffer.setPreferredSize(new Dimension(70, 10));
		buffer1.setPreferredSize(new Dimension(70, 10));
		labelsPanel.setPreferredSize(new Dimension(70, 75));
		buffer2.setPreferredSize(new Dimension(10, 10));

		labelsPanel.add(new JLabel(Messages.getString("WR_FT_FilePropertiesDlg.Name__1")), BorderLayout.NORTH); //$NON-NLS-1$

		labelsPanel
			.add(new JLabel(Messages.getString("WR_FT_FilePropertiesDlg.Location__2")), BorderLayout.CENTER); //$NON-NLS-1$

		labelsPanel.add(new JLabel(Messages.getString("WR_FT_FilePropertiesDlg.Size__3")), BorderLayout.SOUTH); //$NON-NLS-1$

		labelPanel.add(buffer, BorderLayout.NORTH);
		labelPanel.add(labelsPanel, BorderLayout.CENTER);
		labelPanel.add(buffer1, BorderLayout.SOUTH);
		labelPanel.add(buffer2, BorderLayout.WEST);

		labelPanel.setPreferredSize(new Dimension(80, 100));

		return labelPanel;
	}

	/**
	 * Builds the label column of the middle row: a single Modified label with the same padding as
	 * the first row.
	 */
	private JPanel createCenterLabelPanel() {

		JPanel labelPanel = new JPanel();

		JPanel buffer = new JPanel();
		JPanel labelsPanel = new JPanel();
		JPanel buffer1 = new JPanel();
		JPanel buffer2 = new JPanel();

		labelsPanel.setLayout(new BorderLayout());
		labelPanel.setLayout(new BorderLayout());

		buffer.setPreferredSize(new Dimension(70, 10));
		buffer1.setPreferredSize(new Dimension(70, 10));
		labelsPanel.setPreferredSize(new Dimension(70, 40));
		buffer2.setPreferredSize(new Dimension(10, 10));

		labelsPanel.add(new JLabel(Messages.getString("WR_FT_FilePropertiesDlg.Modified__4")), BorderLayout.CENTER); //$NON-NLS-1$

		labelPanel.add(buffer, BorderLayout.NORTH);
		labelPanel.add(labelsPanel, BorderLayout.CENTER);
		labelPanel.add(buffer1, BorderLayout.SOUTH);
		labelPanel.add(buffer2, BorderLayout.WEST);

		labelPanel.setPreferredSize(new Dimension(80, 60));

		return labelPanel;
	}

	/**
	 * Builds the label column of the bottom row; the 40-pixel spacer below the Attributes label
	 * keeps it up beside the checkbox row.
	 */
	private JPanel createSouthLabelPanel() {

		JPanel labelPanel = new JPanel();

		JPanel buffer = new JPanel();
		JPanel labelsPanel = new JPanel();
		JPanel buffer1 = new JPanel();
		JPanel buffer2 = new JPanel();

		labelsPanel.setLayout(new BorderLayout());
		labelPanel.setLayout(new BorderLayout());

		buffer.setPreferredSize(new Dimension(70, 10));
		labelsPanel.setPreferredSize(new Dimension(70, 20));
		buffer1.setPreferredSize(new Dimension(70, 40));
		buffer2.setPreferredSize(new Dimension(10, 10));

		labelsPanel
			.add(new JLabel(Messages.getString("WR_FT_FilePropertiesDlg.Attributes__5")), BorderLayout.NORTH); //$NON-NLS-1$

		labelPanel.add(buffer, BorderLayout.NORTH);
		labelPanel.add(labelsPanel, BorderLayout.CENTER);
		labelPanel.add(buffer1, BorderLayout.SOUTH);
		labelPanel.add(buffer2, BorderLayout.WEST);

		labelPanel.setPreferredSize(new Dimension(80, 60));

		return labelPanel;
	}

	/**
	 * Builds the first row's value column and fills the name, path and size fields from
	 * m_FileProperties, which the constructor must already have set.
	 */
	private JPanel createNorthObjectPanel() {

		JPanel objectPanel = new JPanel();

		JPanel buffer = new JPanel();
		JPanel objectsPanel = new JPanel();
		JPanel buffer1 = new JPanel();
		JPanel buffer2 = new JPanel();

		objectsPanel.setLayout(new BorderLayout());
		objectPanel.setLayout(new BorderLayout());

		m_NameText = new JTextField();
		m_PathText = new JTextField();
		m_SizeText = new JTextField();

		m_NameText.setEditable(false);
		m_PathText.setEditable(false);
		m_SizeText.setEditable(false);

		m_NameText.setText(m_FileProperties.m_Name);
		m_PathText.setText(JAWUtil.getDisplayPath(m_FileProperties.m_Path));

		// Uses the largest unit the size strictly exceeds and divides with integers, so the result
		// is truncated. For example, 1,500,000 bytes exceeds 1,048,576 and shows as 1 plus the MB
		// suffix, while exactly 1024 bytes fails the KB test and shows as 1024 bytes.
		long nsize = m_FileProperties.m_Size;
		String sizetext = ""; //$NON-NLS-1$

		if (nsize > 1073741824)
			sizetext = " " + (nsize / 1073741824) + Messages.getString("WR_FT_FilePropertiesDlg._GB_7"); //$NON-NLS-1$ //$NON-NLS-2$
		else if (nsize > 1048576)
			sizetext = " " + (nsize / 1048576) + Messages.getString("WR_FT_FilePropertiesDlg._MB_9"); //$NON-NLS-1$ //$NON-NLS-2$
		else if (nsize > 1024)
			sizetext = " " + (nsize / 1024) + Messages.getString("WR_FT_FilePropertiesDlg._KB_11"); //$NON-NLS-1$ //$NON-NLS-2$
		else
			sizetext = " " + nsize + Messages.getString("WR_FT_FilePropertiesDlg._bytes_13"); //$NON-NLS-1$ //$NON-NLS-2$

		// For a folder the size text is still computed but not used; FILESIZEUNKNOWN is shown
		// instead.
		if (m_FileData.m_FileList[0].isFolder()) {
			m_SizeText.setText(JAWDefines.FILESIZEUNKNOWN);
		} else {
			m_SizeText.setText(sizetext);
		}

		objectsPanel.add(m_NameText, BorderLayout.NORTH);
		objectsPanel.add(m_PathText, BorderLayout.CENTER);
		objectsPanel.add(m_SizeText, BorderLayout.SOUTH);

		buffer.setPreferredSize(new Dimension(70, 10));
		buffer1.setPreferredSize(new Dimension(70, 10));
		objectsPanel.setPreferredSize(new Dimension(70, 100));
		buffer2.setPreferredSize(new Dimension(10, 10));

		objectPanel.add(buffer, BorderLayout.NORTH);
		objectPanel.add(objectsPanel, BorderLayout.CENTER);
		objectPanel.add(buffer1, BorderLayout.SOUTH);
		objectPanel.add(buffer2, BorderLayout.EAST);

		// The 280-pixel value column beside the 80-pixel label column fills about the 375-pixel
		// row width.
		objectPanel.setPreferredSize(new Dimension(280, 80));

		return objectPanel;
	}

	/**
	 * Builds the middle row's value column with the modification time.
	 */
	private JPanel createCenterObjectPanel() {

		JPanel objectPanel = new JPanel();

		JPanel buffer = new JPanel();
		JPanel objectsPanel = new JPanel();
		JPanel buffer1 = new JPanel();
		JPanel buffer2 = new JPanel();

		objectsPanel.setLayout(new BorderLayout());
		objectPanel.setLayout(new BorderLayout());

		m_ModifiedText = new JTextField();
		m_ModifiedText.setEditable(false);

		// m_Modified is taken as milliseconds since the epoch and shown in the default locale and
		// time zone.
		Date fileDate = new Date(m_FileProperties.m_Modified);

		m_ModifiedText.setText(fileDate.toLocaleString());

		m_ModifiedText.setPreferredSize(new Dimension(70, 30));

		objectsPanel.add(m_ModifiedText, BorderLayout.CENTER);

		buffer.setPreferredSize(new Dimension(70, 10));
		buffer1.setPreferredSize(new Dimension(70, 10));
		objectsPanel.setPreferredSize(new Dimension(70, 30));
		buffer2.setPreferredSize(new Dimension(10, 10));

		objectPanel.add(buffer, BorderLayout.NORTH);
		objectPanel.add(objectsPanel, BorderLayout.CENTER);
		objectPanel.add(buffer1, BorderLayout.SOUTH);
		objectPanel.add(buffer2, BorderLayout.EAST);

		objectPanel.setPreferredSize(new Dimension(280, 50));

		return objectPanel;
	}

	/**
	 * Builds the bottom row's value column: the attribute checkboxes above the button strip. It
	 * also assigns the button and checkbox fields that the constructor uses afterwards.
	 */
	private JPanel createSouthObjectPanel() {

		JPanel objectPanel = new JPanel();
		objectPanel.setLayout(new BorderLayout());

		JPanel offButtonPanel = new JPanel(new FlowLayout());
		// The buttons are read back by position: left becomes OK, center becomes Cancel and right
		// becomes Apply.
		MultiButtonPanel buttonPanel = new MultiButtonPanel(3);

		m_OkayButton = buttonPanel.getLeftButton();
		m_CancelButton = buttonPanel.getCenterButton();
		m_ApplyButton = buttonPanel.getRightButton();

		m_ReadOnly = new JCheckBox(Messages.getString("WR_FT_FilePropertiesDlg.Read-only_14"), //$NON-NLS-1$
		m_FileProperties.isReadOnly());

		m_HiddenOnly = new JCheckBox(Messages.getString("WR_FT_FilePropertiesDlg.Hidden_15"), //$NON-NLS-1$
		m_FileProperties.isHidden());

		m_ArchivedOnly = new JCheckBox(Messages.getString("WR_FT_FilePropertiesDlg.Archived_16"), //$NON-NLS-1$
		m_FileProperties.isArchived());

		// Read-only can be changed for a local file only; hidden is shown but cannot be changed
		// here. The archived box is built and listened to but is never added to a panel.
		m_ReadOnly.setEnabled(m_FileData.m_iOperationType == WR_FT_OP_INFO.REMOTETOSELF);
		m_HiddenOnly.setEnabled(false);

		// This panel uses FlowLayout, which ignores the BorderLayout constraints, so the two boxes
		// are placed left to right in the order they are added.
		offButtonPanel.add(m_ReadOnly, BorderLayout.WEST);
		offButtonPanel.add(m_HiddenOnly, BorderLayout.CENTER);

		offButtonPanel.setPreferredSize(new Dimension(200, 40));

		objectPanel.setPreferredSize(new Dimension(280, 90));

		objectPanel.add(offButtonPanel, BorderLayout.NORTH);

		objectPanel.add(buttonPanel, BorderLayout.SOUTH);

		return objectPanel;
	}

	/**
	 * Copies the selection of whichever box fired into the matching attribute. A ChangeListener
	 * hears every button-model change, not only toggles, so isSelected is read again on each
	 * event.
	 */
	public void stateChanged(final ChangeEvent e) {
		if (m_ReadOnly == e.getSource()) {
			m_FileProperties.setReadOnly(m_ReadOnly.isSelected());
		} else if (m_HiddenOnly == e.getSource()) {
			m_FileProperties.setHidden(m_HiddenOnly.isSelected());
		} else if (m_ArchivedOnly == e.getSource()) {
			m_FileProperties.setArchived(m_ArchivedOnly.isSelected());
		}

		// Any event on a box enables Apply, which marks changes as pending for OK.
		if (!m_ApplyButton.isEnabled())
			m_ApplyButton.setEnabled(true);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowActivated(java.awt.event.WindowEvent)
	 */
	public void windowActivated(final WindowEvent e) {

	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
	 */
	public void windowClosed(final WindowEvent e) {

	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
	 */
	public void windowClosing(final WindowEvent e) {

		// Closing the window discards pending changes, the same as Cancel.
		dismissDialog();

	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowDeactivated(java.awt.event.WindowEvent)
	 */
	public void windowDeactivated(final WindowEvent e) {

	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowDeiconified(java.awt.event.WindowEvent)
	 */
	public void windowDeiconified(final WindowEvent e) {

	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent)
	 */
	public void windowIconified(final WindowEvent e) {

	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent)
	 */
	public void windowOpened(final WindowEvent e) {

	}

	/**
	 * Apply sends the change and keeps the dialog open. OK sends only if Apply is still enabled,
	 * meaning a box changed since the last Apply, and then closes. Any other source, such as
	 * Cancel, just closes.
	 */
	public void actionPerformed(final ActionEvent event) {

		if (event.getSource() == m_ApplyButton) {

			// Disabled before sending; the next checkbox event enables it again.
			m_ApplyButton.setEnabled(false);

			if (m_FileData != null) {

				m_FileData.m_iAction = WR_FT_OP_INFO.CHANGE_ATTRIBUTES;
				// A new WR_FT_File_Properties built from the edited entry replaces slot 0.
				// m_FileProperties still refers to the earlier object, so later checkbox edits go
				// there until the next Apply or OK copies them.
				m_FileData.m_FileList[0] = new WR_FT_File_Properties(
					m_FileProperties);
				m_Parent.performFileTransferAction(m_FileData);
			}

			// Returning here skips dismissDialog, so the dialog stays open after Apply.
			return;
		}

		if (event.getSource() == m_OkayButton) {

			if (m_ApplyButton.isEnabled() && m_FileData != null) {

				m_FileData.m_iAction = WR_FT_OP_INFO.CHANGE_ATTRIBUTES;
				m_FileData.m_FileList[0] = new WR_FT_File_Properties(
					m_FileProperties);
				m_Parent.performFileTransferAction(m_FileData);

			}
		}

		dismissDialog();

	}

	private void dismissDialog() {

		// Sets the inherited dismissed flag before hiding and disposing.
		m_fDialogDismissed = true;
		setVisible(false);
		dispose();

	}

}
