/*
 * A JPanel that is also a KeyListener with empty key handlers; getText, setText and setEnableText
 * all act on the protected m_TextField, which no constructor here creates.
 */
import java.awt.LayoutManager;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** 
 * Custom panel used for keyboard detection
*/
class JPanelKeyListener extends JPanel  implements KeyListener {

  	protected JTextField m_TextField;
	protected JLabel m_Label;

		public JPanelKeyListener(){
			super();
		}

		public JPanelKeyListener(LayoutManager layout) {
  			super(layout);
		}
		/**
		 * The three key callbacks are empty, so key events have no effect unless a subclass
		 * overrides them.
		 */
		public void keyReleased(KeyEvent e) {
		}

		public void keyTyped(KeyEvent e) {
		}
		public void keyPressed(KeyEvent e) {
		}

		public String getText() {
			return m_TextField.getText();
		}

		public void setText(String text) {
			m_TextField.setText(text);
		}

		public void setEnableText(boolean state) {
			m_TextField.setEnabled(state);
		}

}
