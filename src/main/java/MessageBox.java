import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

	/**
	 * This Dialog displays the one line message that
	 * specified in its constructor.  Only one instance
	 * will exist at one time.
	*/
	class MessageBox extends JAWDialog implements WindowListener,  ActionListener
	{
		private JTextArea m_TextLabel;
		protected JAWJButton m_OkButton;
		private String m_Message;

		// globals
		private static boolean m_fInstanceExists = false;

		// Constructor for modeless Dialog
		MessageBox( Frame parent, String title, String message )
		{
			// Dialogs built without a modal flag are modeless.
			this( parent, title, message, false );
		}

		// Constructor for Modal or Modeless Dialogs
		MessageBox( Frame parent, String title, String message, boolean fModal)
		{
			super( parent, title, fModal );

			m_Message = message;

			getContentPane().setLayout( new BorderLayout() );

			m_TextLabel = new JTextArea( m_Message);
			m_TextLabel.setAlignmentX(JTextArea.CENTER_ALIGNMENT);
			m_TextLabel.setAlignmentY(JTextArea.CENTER_ALIGNMENT);
			// Line wrap needs a fixed width, so 400 pixels sits inside the 410 wide panel and 420
			// wide window.
			m_TextLabel.setPreferredSize( new Dimension(400,75) );
			m_TextLabel.setEditable(false);
			m_TextLabel.setLineWrap( true );
			m_TextLabel.setWrapStyleWord( true );

			JPanel textPanel = new JPanel(new FlowLayout());
			textPanel.setAlignmentY(JPanel.CENTER_ALIGNMENT);
			textPanel.setPreferredSize( new Dimension(410,80) );
			textPanel.add( m_TextLabel );

			m_OkButton = new JAWJButton( JAWDefines.OK );
			m_OkButton.setPreferredSize( new Dimension(80,25) );

			JPanel buttonPanel = new JPanel(new FlowLayout());
			buttonPanel.setPreferredSize( new Dimension(410,50) );
			buttonPanel.add( m_OkButton );


			// The empty label only reserves top space above the message.
			JLabel spacerLabel = new JLabel();
			spacerLabel.setPreferredSize( new Dimension(410,25) );

			// Make sure that the componets background colors agree
			setBackground(SystemColor.control);
			m_TextLabel.setBackground(getBackground());
			buttonPanel.setBackground(getBackground());
			textPanel.setBackground(getBackground());
			spacerLabel.setBackground(getBackground());

			m_TextLabel.setOpaque( true );
			spacerLabel.setOpaque( true );

			setFont(new Font("SansSerif",Font.PLAIN,12));//$NON-NLS-1$
			setSize(420, 200);
			setResizable(false);
			centerDialog(JAWDialog.CENTER_GLOBAL);

			getContentPane().add( spacerLabel, BorderLayout.NORTH );
			getContentPane().add( textPanel, BorderLayout.CENTER);
			getContentPane().add( buttonPanel , BorderLayout.SOUTH);

			// Focus goes to OK so Enter or Space dismisses the box.
			m_OkButton.requestFocus();

			// add listeners to listen for events
			this.addWindowListener(this);
			m_OkButton.addActionListener(this);
		}

		MessageBox( Frame parent, String message )
		{
			this( parent, JAWDefines.PRODUCT_NAME, message );
		}

		public void windowActivated ( WindowEvent e ) {}
		public void windowClosed ( WindowEvent e ){}
		public void windowClosing ( WindowEvent e )
		{
			dismissDialog();
		}
		public void windowDeactivated ( WindowEvent e ) {}
		public void windowDeiconified ( WindowEvent e ) {}
		public void windowIconified ( WindowEvent e ) {}
		public void windowOpened( WindowEvent e ) { }

		//
		// Event handling for the ActionEvent events
		//
		public void actionPerformed(ActionEvent e)
		{
			if(e.getSource() == m_OkButton)
			{
				dismissDialog();
				return;
			}
		}

		/*
		* Clean up after Dialog is dismissed.
		*/
		private void dismissDialog()
		{
			m_fDialogDismissed = true;

			setVisible(false);
			dispose();
			// Clearing the instance flag last lets the next message box be created only after this
			// one is gone.
			removeInstance();
		}

		/*
			Make sure that only one instance exists at any one time.
		*/
		public static synchronized boolean addInstance()
		{
			if(m_fInstanceExists)
				return false;
			else{
				m_fInstanceExists = true;
				return true;
			}
		}

		/*
			Must be called when the instance is being terminated so that
			a new instance may be created.
		*/
		private static synchronized void removeInstance()
		{
			m_fInstanceExists = false;
		}

	}
