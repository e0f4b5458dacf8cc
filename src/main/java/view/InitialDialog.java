/*
 * Builds the undecorated start window: a background picture, a choice between a 4x4 and a 9x9
 * board (each shown as a picture plus a sign), and a door image that ends the program. The frame
 * listens to its own labels, and a click on either label of a board size forwards 4 or 9 to the
 * controller through initialChoice. The window goes fullscreen on the default screen device when
 * the device supports it, and otherwise falls back to a centered, decorated 1024x768 window. The
 * constructor and the background painting both load their images through createImageIcon.
 */
package view;

import gameController.Controller;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * InitialDialog: the frame at the start of the program that turns in fullscreen.
 * 
 */
public class InitialDialog extends JFrame implements MouseListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Used only when the default screen device cannot go fullscreen.
	 */
	private final Dimension FRAME_SIZE = new Dimension(1024, 768);
	private JPanel ninePanel;
	private JLabel nineSign;
	private JPanel fourPanel;
	private JLabel fourSign;
	private JLabel fourByFour;
	private JLabel nineByNine;
	private JLabel close;
	private Controller control;

	/**
	 * Cursor the most recently hovered label had before mouseEntered switched it to a hand; only
	 * one value is kept across all labels.
	 */
	Cursor cursor;

	/**
	 * creates the layout of the initial screen, choose to be in fullscreen mode if possible and quit
	 * buttons. 
	 * @param control
	 */
	public InitialDialog(Controller control) {
		super("Sudoku");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		this.control = control;

		// Background panel that draws alps.jpg scaled to its current size on each repaint. Because
		// the panel is made non-opaque below, super.paintComponent does not fill over the picture.
		JPanel panel = new JPanel() {
			public static final long serialVersionUID = 100012L;

			protected void paintComponent(Graphics g) {
				ImageIcon alps = createImageIcon("graphics/alps.jpg");
				Dimension d = getSize();
				g.drawImage(alps.getImage(), 0, 0, d.width, d.height, null);
				super.paintComponent(g);
			}
		};

		JScrollPane scrollPane = new JScrollPane(panel);
		Container pane = getContentPane();

		pane.add(scrollPane);

		panel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		panel.setOpaque(false);

		// Frame only allows changing decorations before it is displayable, so this comes before
		// the frame is shown; the fallback branch restores them.
		setUndecorated(true);
		GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();

		if (gd.isFullScreenSupported()) {
			gd.setFullScreenWindow(this);
		} else {
			System.out.println("Full Screen mode not supported!");
			setUndecorated(false);
			setSize(FRAME_SIZE);
			setLocationRelativeTo(null);
		}

		// place holder
		JLabel placeholder = new JLabel();
		// Empty fixed-size label in column 0 that sits at the top with a 20-pixel top and left
		// margin.
		Dimension placeholderSize = new Dimension(105, 104);
		placeholder.setSize(placeholderSize);
		placeholder.setPreferredSize(placeholderSize);

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTH;
		c.insets = new Insets(20, 20, 0, 0);
		c.gridx = 0;
		panel.add(placeholder, c);

		// choose 4x4
		fourPanel = new JPanel(new GridBagLayout());

		ImageIcon fIcon = createImageIcon("graphics/4x4.png");     
		fourByFour = new JLabel(fIcon);
		fourByFour.addMouseListener(this);

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.gridy = 0;
		fourPanel.add(fourByFour, c);

		ImageIcon fSign = createImageIcon("graphics/buttons/4by4button.png");     
		fourSign = new JLabel(fSign);
		fourSign.addMouseListener(this);

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTH;
		c.gridy = 1;
		c.insets = new Insets(20, 0, 0, 0);
		fourPanel.add(fourSign, c);

		fourPanel.setOpaque(false);

		// The 4x4 panel fills its cell in column 1. Its weightx of 0.5 matches the 9x9 panel's, so
		// the two columns split the extra width equally and the placeholder and door columns get
		// none; weighty 1 gives the row all extra height.
		c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;

		c.gridx = 1;
		c.weightx = 0.5;
		c.weighty = 1;
		panel.add(fourPanel, c);

		// choose 9x9

		ninePanel = new JPanel(new GridBagLayout());

		ImageIcon nIcon = createImageIcon("graphics/9x9.png");     
		nineByNine = new JLabel(nIcon);
		nineByNine.addMouseListener(this);

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.gridy = 0;
		ninePanel.add(nineByNine, c);

		ImageIcon nSign = createImageIcon("graphics/buttons/9by9button.png");     
		nineSign = new JLabel(nSign);
		nineSign.addMouseListener(this);

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTH;
		c.gridy = 1;
		c.insets = new Insets(20, 0, 0, 0);
		ninePanel.add(nineSign, c);

		ninePanel.setOpaque(false);

		// Same weights as the 4x4 panel but with no fill, so the 9x9 panel keeps its preferred
		// size centered in column 2.
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;

		c.gridx = 2;
		c.weightx = 0.5;
		c.weighty = 1;
		panel.add(ninePanel, c);

		// close button
		ImageIcon door = createImageIcon("graphics/dor.png");     
		close = new JLabel(door);
		close.addMouseListener(this);

		// The row is full height because of weighty 1 above, so SOUTHEAST puts the door in the
		// bottom-right corner with 20-pixel margins.
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.SOUTHEAST;
		c.insets = new Insets(0, 0, 20, 20);
		c.gridx = 3;

		panel.add(close, c);

		setVisible(true);
	}

	/**
	 * Releases the frame and ends the JVM with status 0, the same steps a click on the door runs.
	 */
	public void quit() {
		dispose();
		System.exit(0);
	}

	/**
	 * A path without a leading slash is resolved relative to the package of the runtime class on
	 * the classpath. Returns null after logging when the resource is absent.
	 */
	protected ImageIcon createImageIcon(String path) {
		URL imgURL = getClass().getResource(path);
		if (imgURL != null) {
			return new ImageIcon(imgURL);
		} else {
			System.err.println("Couldn't find file: " + path);
			return null;
		}
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		// The picture and the sign of each size act as one button; the value passed is the board's
		// edge length.
		if (event.getSource().equals(fourByFour) || event.getSource().equals(fourSign)) {
			control.initialChoice(4);
		} else if (event.getSource().equals(nineByNine) || event.getSource().equals(nineSign)) {
			control.initialChoice(9);
		} else if (event.getSource().equals(close)) {
			dispose();
			System.exit(0);
		}

	}

	@Override
	public void mouseEntered(MouseEvent event) {
		// Each clickable label switches to the hand cursor on entry, after its previous cursor is
		// saved in cursor.
		if (event.getSource().equals(fourByFour)) {
			cursor = fourByFour.getCursor();
			fourByFour.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		} else if (event.getSource().equals(fourSign)) {
			cursor = fourSign.getCursor();
			fourSign.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		} else if (event.getSource().equals(nineByNine)) {
			cursor = nineByNine.getCursor();
			nineByNine.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		} else if (event.getSource().equals(nineSign)) {
			cursor = nineSign.getCursor();
			nineSign.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		} else if (event.getSource().equals(close)) {
			cursor = close.getCursor();
			close.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}
	}

	@Override
	public void mouseExited(MouseEvent arg0) {
	}

	@Override
	public void mousePressed(MouseEvent event) {
	}

	@Override
	public void mouseReleased(MouseEvent arg0) {
	}

}
