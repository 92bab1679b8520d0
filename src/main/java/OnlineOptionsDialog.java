/*
 * Builds a preferences dialog for a live host connection with two titled groups, one holding a
 * color-scaling list and a desktop-reduction checkbox and one holding a scroll hot-key list, above
 * Ok and Cancel buttons. The constructor reads the current values from the host control and the
 * display panel and keeps them in fields, so Ok can apply only what the user changed. On Ok,
 * changed host settings go to the host control, followed by a single sendVarData call, and a
 * changed hot key goes to the display panel. Cancel, the window close box and Ok all hide the
 * dialog, dispatch a custom event with id 2002 to the event target, then dispose.
 */
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.event.ItemEvent;

import javax.swing.JLabel;

/**
  This class implements option selections that are associated with an active
  host connection.

@see         JAWDialog
*/
class OnlineOptionsDialog extends JAWDialog implements    java.awt.event.WindowListener,
                                                        java.awt.event.ActionListener,
                                                        java.awt.event.ItemListener
{
	/**
	 * May be null, so every use is guarded; the sendVarData call is reached only after a guarded
	 * branch has set the change flag.
	 */
	private IHostControl            m_HostControl;
	private IDisplayControl         m_DisplayPanel;
	/**
	 * Receives the id 2002 custom event each time the dialog closes.
	 */
	private java.awt.Component      m_EventTarget;
	private javax.swing.JComboBox   m_colorScaleChoice, m_HotKeyChoice;
	private javax.swing.JCheckBox   m_ReduceHostDesktopCheckbox;
	private JAWJButton              m_OkButton, m_CancelButton;
	/**
	 * Values as they stood at construction or at the last Ok; Ok compares them with the current
	 * selections, so unchanged settings are never re-sent.
	 */
	private int                     m_iColorScaling, m_iHotKey;   
	private boolean                 m_fKeyboardLocked, m_fScreenBlanked,
	                                m_fHostMouseTracking = false, m_fReduceHostDesktop,
	                                m_fActiveWindowTrack;

	// values for m_HostControl.setColorScaling();
	public static final int UI_COLOR_SCALE_NONE = 0;
	/**
	 * These values match the order of items added to m_colorScaleChoice (none, 2, 4, 16 colors),
	 * so a scaling value is used directly as a list index and back.
	 */
	public static final int UI_COLOR_SCALE_2COLOR = 1;
	public static final int UI_COLOR_SCALE_4COLOR = 2;
	public static final int UI_COLOR_SCALE_16COLOR = 3;
	
	OnlineOptionsDialog(   Frame frame, IHostControl HostControl,
	                    java.awt.Component EventTarget,IDisplayControl DisplayPanel)
	{
		// Passes the owner frame and the title on to JAWDialog.
		super(frame, JAWDefines.PREFERENCES, false);
		m_HostControl = HostControl;
		m_DisplayPanel = DisplayPanel;
		m_EventTarget = EventTarget;
		                       
		getContentPane().
		                               setLayout(new java.awt.BorderLayout());
		
		// a panel to hold color scaling and "reduce host desktop" state
		javax.swing.JPanel perfPanel = 
		                        new javax.swing.JPanel(new java.awt.BorderLayout());
		// add a titled border
		perfPanel.setBorder(new javax.swing.border.TitledBorder(
		                                                JAWDefines.PERFORMANCE));
                                                
		// a label for the color scaling choice
		javax.swing.JLabel colorScaleLabel = 
		                        new javax.swing.JLabel(JAWDefines.COLORSCALE,
		                                                    JLabel.RIGHT);                                    
		// Sizes come from the message resources as text; Integer.parseInt throws
		// NumberFormatException if a value is not an integer, and that aborts construction.
		int width = 
		    Integer.parseInt(Messages.getString("OnlineOptionsDialog.colorScaleLabelWidth"));
		int height = 
		    Integer.parseInt(Messages.getString("OnlineOptionsDialog.colorScaleLabelHeight"));
                                        
		colorScaleLabel.setPreferredSize(new java.awt.Dimension(width,height));
		// a choice list of color scaling options
		m_colorScaleChoice = new javax.swing.JComboBox();
		m_colorScaleChoice.addItem(JAWDefines.DISABLED);
		m_colorScaleChoice.addItem(JAWDefines.TWOCOLORS);
		m_colorScaleChoice.addItem(JAWDefines.FOURCOLORS);
		m_colorScaleChoice.addItem(JAWDefines.SIXTEENCOLORS);
		width =                                                 
		    Integer.parseInt(Messages.getString("OnlineOptionsDialog.colorScaleChoiceWidth"));
		height =                                                 
		    Integer.parseInt(Messages.getString("OnlineOptionsDialog.colorScaleChoiceHeight"));                            
		m_colorScaleChoice.setPreferredSize(new java.awt.Dimension(width,height));
		if (null != m_HostControl)
		{
			// The host value is used as the list index without a range check;
			// JComboBox.setSelectedIndex throws IllegalArgumentException for anything outside -1
			// to 3.
			m_iColorScaling = m_HostControl.getColorScaling();
			m_colorScaleChoice.setSelectedIndex(m_iColorScaling);
			
			/*****************************************************************
			 * The following section enables/disables the color scaling
			 * controls appropriately when only two colors are supported or 
			 * less.
			 ****************************************************************/
			if (m_HostControl.getHostNumColors() < 8)
			{
				// The threshold is 8, so a host reporting 4 colors gets both controls greyed out,
				// while the list still shows its stored value.
				colorScaleLabel.setEnabled(false);
				m_colorScaleChoice.setEnabled(false);
			}
		}
		else
		{
			// Without a host control the first entry is shown and the list stays enabled, but Ok
			// applies no color scaling in that case. A Swing component has only one parent, so the
			// later add to colorScalePanel moves the list there.
			m_colorScaleChoice.setSelectedIndex(0);
			add(m_colorScaleChoice);
			colorScaleLabel.setEnabled(true);
			m_colorScaleChoice.setEnabled(true);
		}
		
		// a checkbox for controlling reduction of host desktop while connected
		m_ReduceHostDesktopCheckbox = 
		                new javax.swing.JCheckBox(JAWDefines.REDUCEHOSTDESKTOP);
		// Short-circuit evaluation keeps the getter from being called on a null host control; with
		// no host the box starts unchecked.
		m_fReduceHostDesktop = (null != m_HostControl) && m_HostControl.getReduceDesktopState();
		m_ReduceHostDesktopCheckbox.setSelected(m_fReduceHostDesktop);
		width = 
		    Integer.parseInt(Messages.getString("OnlineOptionsDialog.ReduceHostDesktopCheckboxWidth"));
		height = 
		    Integer.parseInt(Messages.getString("OnlineOptionsDialog.ReduceHostDesktopCheckboxHeight"));			
		m_ReduceHostDesktopCheckbox.setPreferredSize(
		                                    new java.awt.Dimension(width,height));                    
		// add the panels to the holding panel
		javax.swing.JPanel colorScalePanel = 
		                new javax.swing.JPanel(new java.awt.FlowLayout());
		// Label and list share one flow row at the top of the performance group; the checkbox row
		// goes below it.
		colorScalePanel.add(colorScaleLabel);
		colorScalePanel.add(m_colorScaleChoice);                        
		perfPanel.add(colorScalePanel,java.awt.BorderLayout.NORTH);
		
		javax.swing.JPanel reducePanel = 
		                new javax.swing.JPanel(new java.awt.FlowLayout());
		reducePanel.add(m_ReduceHostDesktopCheckbox);                        
		perfPanel.add(reducePanel,java.awt.BorderLayout.SOUTH);
		
		// a label for the scroll hot key choice
		javax.swing.JLabel hotKeyLabel = 
		                        new javax.swing.JLabel(JAWDefines.EZSCROLLHOTKEY,
		                                                    JLabel.RIGHT); 
		int hotKeyLabelWidth =                                                    
		    Integer.parseInt(Messages.getString("OnlineOptionsDialog.hotKeyLabelWidth"));
		int hotKeyLabelHeight =                                                    
		    Integer.parseInt(Messages.getString("OnlineOptionsDialog.hotKeyLabelHeight"));                                    
		hotKeyLabel.setPreferredSize(new java.awt.Dimension(hotKeyLabelWidth,
		                                                    hotKeyLabelHeight));
		// a choice list of hot key options
		m_HotKeyChoice = new javax.swing.JComboBox();
		width = 
		    Integer.parseInt(Messages.getString("OnlineOptionsDialog.HotKeyChoiceWidth"));
		height = 
		    Integer.parseInt(Messages.getString("OnlineOptionsDialog.HotKeyChoiceHeight"));                            
		m_HotKeyChoice.setPreferredSize(new java.awt.Dimension(width,height));
		m_HotKeyChoice.addItem(JAWDefines.DISABLED);
		m_HotKeyChoice.addItem(JAWDefines.SHIFT);
		m_HotKeyChoice.addItem(JAWDefines.CTRL);
		m_HotKeyChoice.addItem(JAWDefines.CTRLALT);
		// m_DisplayPanel is used without a null check, so the caller must always supply one.
		m_iHotKey = m_DisplayPanel.getHotKey();
		// Only indices 0 to 3 exist in the list. A stored value such as 7 shows as entry 0, and Ok
		// then sees 7 != 0 and writes 0 even if the user touched nothing.
		if ((m_iHotKey >= 0) && (m_iHotKey <= 3))
			m_HotKeyChoice.setSelectedIndex(m_iHotKey);
		else
			m_HotKeyChoice.setSelectedIndex(0);
		
		javax.swing.JPanel navPanel = new javax.swing.JPanel(
		                                        new java.awt.FlowLayout());
		navPanel.setBorder(new javax.swing.border.TitledBorder(
		                                                JAWDefines.NAVIGATION));
		navPanel.add(hotKeyLabel);
		navPanel.add(m_HotKeyChoice);                            	
		
		// Both buttons are wired to actionPerformed at the end of the constructor.
		m_OkButton = new JAWJButton( JAWDefines.OK );
		m_CancelButton = new JAWJButton( JAWDefines.CANCEL );
		javax.swing.JPanel buttonPanel = new javax.swing.JPanel(new java.awt.FlowLayout());
		buttonPanel.add(m_OkButton);		
		buttonPanel.add(m_CancelButton);

		// add the panels to the dialog
		getContentPane().add(perfPanel,java.awt.BorderLayout.NORTH);
		// Performance group on top, navigation in the middle, buttons at the bottom.
		getContentPane().add(navPanel,java.awt.BorderLayout.CENTER);
		getContentPane().add(buttonPanel,java.awt.BorderLayout.SOUTH);
		
		// The dialog size is fixed and also comes from the message resources.
		setResizable(false);
		setSize(Integer.parseInt(Messages.getString("OnlineOptionsDialog.width")),
		    Integer.parseInt(Messages.getString("OnlineOptionsDialog.height")));
	
		//sets the default font
		setFont( new Font("SansSerif",Font.PLAIN, 12 ) );
	
		// The system control color is set on the dialog first, then copied to each child so they
		// all match it.
		setBackground(SystemColor.control);
		perfPanel.setBackground(this.getBackground());
		colorScaleLabel.setBackground(this.getBackground());
		m_colorScaleChoice.setBackground(this.getBackground());
		m_ReduceHostDesktopCheckbox.setBackground(this.getBackground());
		navPanel.setBackground(this.getBackground());
		hotKeyLabel.setBackground(this.getBackground());
		m_HotKeyChoice.setBackground(this.getBackground());
		buttonPanel.setBackground(this.getBackground());
		m_CancelButton.setBackground(this.getBackground());
				
		// The same pattern is used for the text color, taken from SystemColor.textText.
		setForeground(SystemColor.textText);
		perfPanel.setForeground(this.getForeground());
		colorScaleLabel.setForeground(this.getForeground());
		m_colorScaleChoice.setForeground(this.getForeground());
		m_ReduceHostDesktopCheckbox.setForeground(this.getForeground());
		navPanel.setForeground(this.getForeground());
		hotKeyLabel.setForeground(this.getForeground());
		m_HotKeyChoice.setForeground(this.getForeground());
		buttonPanel.setForeground(this.getForeground());
				
		// Centers the dialog over its parent once its size has been set.
		centerDialog(JAWDialog.CENTER_PARENT);	
		m_CancelButton.requestFocus();	
		
		addWindowListener(this);	
		m_CancelButton.addActionListener(this);
		m_OkButton.addActionListener(this);
	}

	public void windowActivated(java.awt.event.WindowEvent event){}
	
	public void windowClosed(java.awt.event.WindowEvent event){}
	
	/**
	 * Closing the window acts like Cancel: nothing the user selected is applied.
	 */
	public void windowClosing(java.awt.event.WindowEvent event)
	{
		dismissDialog();
	}
	
	public void windowDeactivated(java.awt.event.WindowEvent event){}
	
	public void windowDeiconified(java.awt.event.WindowEvent event){}
	
	public void windowIconified(java.awt.event.WindowEvent event){}
	
	public void windowOpened(java.awt.event.WindowEvent event){}
	
	/**
	 * Only the two buttons are registered, so any other source falls through without effect.
	 */
	public void actionPerformed(java.awt.event.ActionEvent event)
	{
		// if cancel was pressed, just dismiss the dialog
		if (event.getSource() == m_CancelButton)
		{
			dismissDialog();
		}
		
		// if Ok was pressed, apply any changed settings, then dismiss the dialog
		else if (event.getSource() == m_OkButton)
		{
			// The dialog is hidden before the settings are applied and the event is sent.
			setVisible(false);
			// Only host-side changes set this flag; a hot-key change alone is handled by the
			// display panel and does not trigger sendVarData.
			int iVarDataChanged = 0;
			
			// The host control is checked before the list, and the stored value is updated so a
			// second comparison would see no change.
			if ((null != m_HostControl) && (m_iColorScaling != m_colorScaleChoice.getSelectedIndex()))
			{
				iVarDataChanged = 1;
				m_iColorScaling = m_colorScaleChoice.getSelectedIndex();
				
				m_HostControl.setColorScaling(m_iColorScaling);
			}
			
			if ((null != m_HostControl) && (m_fReduceHostDesktop != m_ReduceHostDesktopCheckbox.isSelected()))
			{
				iVarDataChanged = 1;
				m_fReduceHostDesktop = m_ReduceHostDesktopCheckbox.isSelected();
				m_HostControl.setReduceDesktopState(m_fReduceHostDesktop);
			}
								
			// The hot key is applied whether or not a host control exists.
			if (m_iHotKey != m_HotKeyChoice.getSelectedIndex())
			{
				m_iHotKey = m_HotKeyChoice.getSelectedIndex();
				m_DisplayPanel.setHotKey(m_iHotKey);
			}
			// if any changes were made that requires sending varData
			// to the host, send it.
			if (iVarDataChanged != 0)
				m_HostControl.sendVarData();
			
			// Ends with the same notify-then-dispose order as dismissDialog.
			sendFocusEvent();
			dispose();
		}
	}

	/**
	 * Present only to satisfy ItemListener; no component is registered with it here.
	 */
	public void itemStateChanged(ItemEvent event){}
	
	/**
	 * Order matters: the dialog is hidden, then the target is told, then native resources are
	 * released.
	 */
	private void dismissDialog()
	{
		setVisible(false);
		sendFocusEvent();
		dispose();
	}
	
	private void sendFocusEvent()
	{
		// The dialog is the event source; Component.dispatchEvent delivers the event to the target
		// on the calling thread before dispose runs.
		CustomEvent   ce = new CustomEvent(this,2002);			
		m_EventTarget.dispatchEvent(ce);
	}
	
	/**
	 * Sends update straight to paint, so repaints always pass through the color setting below.
	 */
	public void update( Graphics g )
    {
    	paint( g );
    }  
	public void paint( Graphics g )
    {
		// The foreground is set on the Graphics before the superclass paints the children.
		g.setColor(getForeground());
		super.paint(g);
    } 
}
