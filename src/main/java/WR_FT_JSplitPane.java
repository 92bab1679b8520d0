/*
 * Lays out two file trees side by side, each inside a scroll pane under a label. The left label
 * shows the local machine's host name and the right label shows the remote session's host name.
 * Both trees are built for the same parent panel and report focus changes to this pane. The pane
 * remembers the last tree to gain focus, so callers can ask for the focused tree and for the other
 * one.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

class WR_FT_JSplitPane extends JSplitPane implements FocusListener
	{
		private ISessionControl m_RemoteSession = null;

		private WR_FT_JTree   m_LeftTree  = null;
		private WR_FT_JTree   m_RightTree = null;
		/**
		 * Last tree to gain focus. Only focusGained sets it and nothing clears it, since focusLost
		 * is empty.
		 */
		private WR_FT_JTree   m_focusTree = null;
		private JScrollPane m_LeftScroll  = null;
		private JScrollPane m_RightScroll = null;

		private WR_FT_FileTransferringDlg m_FileXferringDlg = null;

		private ImageIcon   m_Icon        = null;



		public WR_FT_OP_INFO m_OP_Info    = null;

		WR_FT_JSplitPane(ISessionControl RemoteSession, WR_FT_JPanel ParentPanel)
			{
				super();

				m_RemoteSession                        = RemoteSession;

				this.setBackground(Color.WHITE);

				m_LeftTree                             = new WR_FT_JTree(ParentPanel);
				m_RightTree                            = new WR_FT_JTree(ParentPanel);
				m_LeftTree.addFocusListener(this);
				m_RightTree.addFocusListener(this);

				m_LeftScroll                           = new JScrollPane(m_LeftTree);
				m_RightScroll                          = new JScrollPane(m_RightTree);
				m_LeftScroll.setWheelScrollingEnabled(true);
				m_RightScroll.setWheelScrollingEnabled(true);

				JPanel                 LeftPanel       = new JPanel();
				JPanel                 RightPanel      = new JPanel();

				// These minimum sizes limit how far the divider can be dragged toward either side.
				LeftPanel.setMinimumSize(new Dimension(100, 50));
				RightPanel.setMinimumSize(new Dimension(100, 50));

				// One icon is shared by both host labels.
				m_Icon       = new ImageIcon(JAWDefines.statusBar[2]);

				LeftPanel.setLayout(new BorderLayout());
				RightPanel.setLayout(new BorderLayout());

				String                 sLocalHostName   = null;

				try
					{
						// getLocalHost may throw UnknownHostException, in which case the label
						// falls back to fixed text.
						sLocalHostName  = InetAddress.getLocalHost().getHostName();
					}
				catch(java.net.UnknownHostException e)
					{
						sLocalHostName  = "Local file system";     //$NON-NLS-1$
					}

				JLabel                 lblLocal         = new JLabel(sLocalHostName, m_Icon, JLabel.LEADING);
				JLabel                 lblRemote        = new JLabel(RemoteSession.getHostName(), m_Icon, JLabel.LEADING);
				LeftPanel.add(lblLocal, BorderLayout.NORTH);
				RightPanel.add(lblRemote, BorderLayout.NORTH);

				LeftPanel.add(m_LeftScroll, BorderLayout.CENTER);
				RightPanel.add(m_RightScroll, BorderLayout.CENTER);

				this.setLeftComponent(LeftPanel);
				this.setRightComponent(RightPanel);
			}


		public WR_FT_JTree
		getTreeWithFocus()
			{
				// Before any tree has gained focus, the live focus state decides. After that the
				// remembered tree is returned, even when focus has moved elsewhere.
				if(m_focusTree == null)
					{
						if(m_LeftTree.hasFocus() == true)
							{
								return m_LeftTree;
							}
						else if(m_RightTree.hasFocus() == true)
							{
								return m_RightTree;
							}
						else
							{
								return null;
							}
					}
				else
					{
						return m_focusTree;
					}
			}


		public WR_FT_JTree
		getTreeWithoutFocus()
			{
				// Relies only on the remembered tree, so it returns null until a tree has gained
				// focus, even where getTreeWithFocus already finds one through hasFocus.
				if(m_focusTree == m_LeftTree)
					{
						return m_RightTree;
					}
				else if(m_focusTree == m_RightTree)
					{
						return m_LeftTree;
					}
				else
					{
						return null;
					}
			}


		public WR_FT_JTree
		getLeftTree()
			{
				return m_LeftTree;
			}


		public WR_FT_JTree
		getRightTree()
			{
				return m_RightTree;
			}



		/***************************************************************************
		                          IMPLEMENTATION OF FOCUS EVENTS
		***************************************************************************/
		public void
		focusGained(FocusEvent e)
			{
				// Focus gained by any other component is ignored and leaves the remembered tree
				// unchanged.
				if((e.getSource() == m_LeftTree) ||
						(e.getSource() == m_RightTree))
					{
						m_focusTree = (WR_FT_JTree)e.getSource();
					}
			}


		public void
		focusLost(FocusEvent e)
			{
			}
	}
