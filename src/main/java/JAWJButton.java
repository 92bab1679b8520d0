/*
 * Makes a JButton that Enter clicks as Space does while it has focus, drawn with system control
 * colors and a raised bevel border. Each constructor repeats the same key bindings and styling,
 * differing only in title and size, which defaults to 80 by 25.
 */
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;

// Button class
class JAWJButton extends JButton implements KeyListener {

	/**
	 * The three KeyListener methods do nothing.
	 */
	public void keyPressed(KeyEvent e) {
		
	}

	public void keyReleased(KeyEvent e) {
		
	}

	public void keyTyped(KeyEvent e) {
		
	}

	
	
	
	 /**
	  * Untitled button at the default 80 by 25 size.
	  */
	 JAWJButton()
	{
	    // make ENTER act like the space bar
	    registerKeyboardAction(getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE,0,false)),
	                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0,false),JComponent.WHEN_FOCUSED);

	    // Buttons click on Space release, so Enter needs both bindings: the press binding arms the
	    // button and this release binding completes the click.
	    registerKeyboardAction(getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE,0,true)),
	                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0,true),JComponent.WHEN_FOCUSED);

	    // System colors keep the button matching the platform's control look.
	    setBackground(SystemColor.control);
	    setForeground(SystemColor.textText);
	    setSize(80,25);
	    setPreferredSize(new Dimension(80,25));
	    setBorder(new BevelBorder(BevelBorder.RAISED));
	}
	/**
	 * The given size is applied both as current and preferred size, so layouts that honor
	 * preferred size keep it.
	 */
	JAWJButton(String szTitle, Dimension d)
	{
	    super(szTitle);
	    // make ENTER act like the space bar
	    registerKeyboardAction(getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE,0,false)),
	                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0,false),JComponent.WHEN_FOCUSED);

	    registerKeyboardAction(getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE,0,true)),
	                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0,true),JComponent.WHEN_FOCUSED);

	    setBackground(SystemColor.control);
	    setForeground(SystemColor.textText);
	    setSize(d);
	    setPreferredSize(d);
	    setBorder(new BevelBorder(BevelBorder.RAISED) );
	}
	JAWJButton(String szTitle)
	{
	   super(szTitle);

	   // make ENTER act like the space bar
	   registerKeyboardAction(getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE,0,false)),
	                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0,false),JComponent.WHEN_FOCUSED);

	    registerKeyboardAction(getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE,0,true)),
	               KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0,true),JComponent.WHEN_FOCUSED);

	   setBackground(SystemColor.control);
	   setForeground(SystemColor.textText);
	   setSize(80,25);
	   setPreferredSize(new Dimension(80,25));
	   setBorder(new BevelBorder(BevelBorder.RAISED));
	}	
}
