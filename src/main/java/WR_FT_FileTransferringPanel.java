/*
 * Animates a transfer by drawing one image, loaded from the class's resources, at one of 16
 * horizontal positions; each changeImage call moves it one step and paints at once.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JPanel;

class WR_FT_FileTransferringPanel extends JPanel {

  static final int NUMBER_OF_STATES = 16;

  private int      m_iState = 0;

  Image m_FileImage;
  ImageButton m_GIFButton = null;

  Image[]          m_ImageBar;

  WR_FT_FileTransferringPanel() {
    super(new BorderLayout());
    loadImage();

    setPreferredSize(new Dimension(200,20));
  }

  public void loadImage() {

    try (InputStream is = this.getClass().getResourceAsStream("FileXfering.GIF")) {

      // A missing resource is only logged, and m_FileImage stays null.
      if (null == is) {
        System.out.println("Image not found: " + "FileXfering.GIF");
      }
      else {
        // read to the end of the resource; the stream also closes when this block ends on an error
        m_FileImage = Toolkit.getDefaultToolkit().createImage(JAWUtil.readAll(is));
      }
    }
    catch (IOException ex) {
      System.out.println(ex);
    }
  }

  /**
   * Change the image
   */
  public void changeImage() {
    // Wraps after 15, so the positions run from 0 to 15, matching NUMBER_OF_STATES.
    if (m_iState >= 15) {
      m_iState = 0;
    }
    else {
      m_iState++;
    }

    paint(getGraphics());
  }

    //-------------------------------------------------------------------------
    // paintComponent()   - Paint the current image
    //-------------------------------------------------------------------------
    public void paintComponent(final Graphics g) {
        super.paintComponent(g);
        // x is 25 + state × 15, which runs from 25 at state 0 to 250 at state 15; y is fixed at
        // 25.
        g.drawImage(m_FileImage, 25 + m_iState * 15, 25, this);
    }

}
