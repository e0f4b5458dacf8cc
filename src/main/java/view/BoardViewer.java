package view;

import gameController.Controller;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.text.NumberFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.LineBorder;

import model.Game;

/**
 * Main game window. It shows a boardSize x boardSize board drawn as gridWidth x gridWidth
 * minigrids, a timer, a hint count and a numpad. The numpad toggles are handled here. New, Help
 * and Close go to the Controller by action command. Board cells report clicks to the Controller.
 */
public class BoardViewer extends JFrame implements ActionListener, MouseListener {

    /* Parameters */
    private int boardSize;
    private int gridWidth;
    /**
     * Value chosen on the numpad: 0 is erase, 1..boardSize is a digit, and -1 means the pressed
     * toggle was just deselected. Before any toggle it is 0 by default, which is the erase value.
     */
    private int insertValue;
    private int hintsUsed;
    private Game board;
    private Controller control;
    /* Timer object */
    private SudokuTimer timer;
    private NumberFormat numberFormat;
    /**
     * Started in addComponentsToPane. It fires on the Swing event thread, so updateTimer may touch
     * the label directly.
     */
    public Timer tickTimer;
    /* Offset applied to the screen time when the player uses help */
    private long helpAmount = 0;
    /* Main Frame Size */
    private final Dimension FRAME_SIZE = new Dimension(1024,768);
    private final Dimension BOARD_SIZE = new Dimension(500,500);
    /* Board */
    private JLabel[][] boardLabels;
    private JToggleButton[] toggleButtons;
    private JToggleButton eraseButton;
    private JButton newButton;
    private JButton closeButton;
    private JButton helpButton;
    private JLabel timerField;
    private JLabel hintsUsedField;

    /* ID for serializing, a default one, stops warnings - obsolete but ok for ui stuff*/
    private static final long serialVersionUID = 0L;

    /**
     * The initial label colours in addComponentsToPane use Color.WHITE and Color.ORANGE directly,
     * so changing these constants does not change how cells first appear.
     */
    public final Color PREDEFINED = Color.ORANGE;
    public final Color UNFILLED = Color.WHITE;
    public final Color INCORRECT = Color.RED;
    public final Color CORRECT = Color.GREEN;

    Cursor cursor;

    /**
     * Creates a BoardViewer instance.
     */
    public BoardViewer(Game board, Controller control) {
        super("Sudoku");
        setDefaultCloseOperation(EXIT_ON_CLOSE);

        this.board = board;
        this.control = control;

        // The layout assumes boardSize == gridWidth * gridWidth. Otherwise boardLabels is either
        // partly unfilled or indexed out of range, and the numpad grid does not fit the buttons.
        boardSize = board.getBoardSize();
        gridWidth = board.getGridWidth();

        timer = new SudokuTimer();
        // Two-digit fields for mm:ss, e.g. 5 is shown as "05". With at most two integer digits, a
        // minute count of 125 is shown as "25".
        numberFormat = NumberFormat.getIntegerInstance();
        numberFormat.setMaximumFractionDigits(0);
        numberFormat.setMinimumIntegerDigits(2);
        numberFormat.setMaximumIntegerDigits(2);

        boardLabels = new JLabel[boardSize][boardSize];
        // Index 0 holds the erase button, set after the digits are built; 1..boardSize are the
        // digit buttons. Each index equals the button's numeric action command.
        toggleButtons = new JToggleButton[boardSize + 1];

        /* BackgroundImage
         * 
         * New custom JPanel, that overrides paintComponent, which is what you're
         * supposed to do when adding an image to a background (it seems).
         *
         * Straight inserting an ImageIcon on the contentPane of the JFrame is
         * giving trouble (i.e. nullpointer and deep errors) and using this
         * custom JPanel is an easier work around.
         */

        JPanel panel = new JPanel() {
            @Override
		    protected void paintComponent(Graphics g) {
            	ImageIcon background = createImageIcon("graphics/alps.jpg");

            	// Draw the background image.
            	g.drawImage(background.getImage(), 0, 0, null);

            	// Draw the background image, scale to current size.
            	Dimension d = getSize();
            	g.drawImage(background.getImage(), 0, 0, d.width, d.height, null);  

            	// The panel is made non-opaque further down, so super does not fill its background
            	// and the image drawn above stays visible.
            	super.paintComponent(g);        
            }
        };

        // Scroll pane
        JScrollPane scrollPane = new JScrollPane(panel);

        getContentPane().add(scrollPane);
        addComponentsToPane(panel);

        panel.setOpaque(false);
        // Must run before setVisible. Once the frame is displayable, setUndecorated throws
        // IllegalComponentStateException.
        setUndecorated(true);
        setVisible(true);

        GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        // Uses full-screen exclusive mode when available. Otherwise the window is a fixed 1024x768
        // frame.
        if (gd.isFullScreenSupported()) {
            gd.setFullScreenWindow(this);
        } else {
            System.out.println("Full Screen mode not supported!");
            setResizable(false);
            setSize(FRAME_SIZE);
            setLocationRelativeTo(null); /* Centre screen */
        }
    }

    /**
     * Adds the board, timer & hints label, the numpad, plus the new, help,
     * erase & close button to the window
     */
    public void addComponentsToPane(Container pane) {

        /* Just to avoid null assignment */
        JLabel label = new JLabel();

        /* Layout manager */
        pane.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        /* Panel that contains: Board, Timer, Hints, buttons and numpad */
        JPanel midPane = new JPanel(new GridBagLayout());
        midPane.setOpaque(false);

        // borderPanel creation
        JPanel borderPanel = new JPanel(new GridLayout(gridWidth, gridWidth, 0, 0));
        borderPanel.setBorder(new LineBorder(Color.BLACK, 3));
        borderPanel.setPreferredSize(BOARD_SIZE);
        borderPanel.setSize(BOARD_SIZE);

        /* Creates dimension object for implementing size of boards labels, 45*9 = 405 (Full Board Size) */
        Dimension size = new Dimension(45, 45);

        // font for boardlabels
        Font f = new Font("Century Gothic", Font.PLAIN, 30);
        
        // Board position from minigrid and inner cell. With gridWidth 3, oRow 1, oCol 2, iRow 0,
        // iCol 1 this gives col 7, row 3. boardLabels is indexed [col][row] everywhere in this
        // class.
        for (int oRow = 0; oRow < gridWidth; oRow++) {
            for (int oCol = 0; oCol < gridWidth; oCol++) {
                // innerPanel creation
                JPanel innerPanel = new JPanel(new GridLayout(gridWidth, gridWidth, 0, 0));
                innerPanel.setBorder(new LineBorder(Color.BLACK, 1));
                for (int iRow = 0; iRow < gridWidth; iRow++) {
                    for (int iCol = 0; iCol < gridWidth; iCol++) {
                        int col = oCol * gridWidth + iCol;
                        int row = oRow * gridWidth + iRow;

                        // get number value
                        int no = board.getInitialField(col, row);

                        // Blank boardLabel for initial 0 values and the others who are initially given
                        if (no == 0) {
                            label = new JLabel(" ");
                            label.setBackground(Color.WHITE);
                            // Only initially empty cells listen for mouse events. Given cells
                            // never react to clicks or hover.
                            label.addMouseListener(this);
                        } else {
                            label = new JLabel(String.valueOf(no));
                            label.setBackground(Color.ORANGE);
                        }
                        // stuff shared by all boardLabels created regardless
                        label.setSize(size);
                        label.setPreferredSize(size);
                        label.setHorizontalAlignment(SwingConstants.CENTER);
                        label.setVerticalAlignment(SwingConstants.CENTER);
                        label.setOpaque(true);
                        label.setForeground(Color.BLACK);
                        label.setBorder(new LineBorder(Color.BLACK,1)); // border around individual labels
                        
                        label.setFont(f);  // overwriting default font
                        boardLabels[col][row] = label; // filling boardLabels array.
                        innerPanel.add(label);
                    }
                }
                borderPanel.add(innerPanel);
            }
        }
        /* Panel to hold the borderPanel and timerPanel beneath it */
        JPanel gamePane = new JPanel(new GridBagLayout());
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.NORTH;
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = GridBagConstraints.CENTER;
        gamePane.setOpaque(false);

        /* Adds board to gamePane */
        gamePane.add(borderPanel, c);

        /* For timer */
        tickTimer = new Timer(50, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateTimer();
            }
        });
        tickTimer.start();
        tickTimer.setRepeats(true);

        timerField = new JLabel("00:00");

        /* Font for the timer and hints fields */
        Font t = new Font("Century Gothic", Font.BOLD, 20);
        timerField.setFont(t);
        timerField.setOpaque(true);
        timerField.setBackground(Color.BLACK);
        timerField.setForeground(Color.RED);
        timerField.setHorizontalAlignment(SwingConstants.CENTER);
        
        /* Adds time field to the gamePane */
        c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.NORTH;
        c.weightx = 0.5f;
        c.weighty = 0.5f;
        gamePane.add(timerField, c);

        // Number of  used hints
        hintsUsed = 0;

        // increaseHintsUsed rebuilds this text with the same "Vink: " prefix.
        hintsUsedField = new JLabel("Vink: " + hintsUsed);
        hintsUsedField.setFont(t);
        hintsUsedField.setOpaque(true);
        hintsUsedField.setBackground(Color.BLACK);
        hintsUsedField.setForeground(Color.RED);
        hintsUsedField.setHorizontalAlignment(SwingConstants.CENTER);

        /* Add number of used hints to gamePane */
        c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 1;
        c.gridy = 1;
        c.anchor = GridBagConstraints.NORTH;
        c.weightx = 0.5f;
        c.weighty = 0.5f;
        gamePane.add(hintsUsedField, c);
        
        

        /* Add gamePane (now including 'board', timerField and hints field) to midPane */
        c = new GridBagConstraints();
        
        // Spans midPane rows 0-4 at column 0. The new and help buttons, the numpad and erase are
        // stacked to its right in column 1, rows 0-3.
        c.gridheight = 5;
        c.weightx = 1;
        c.weighty = 1;
        c.insets = new Insets(0, 0, 0, 50);
        midPane.add(gamePane, c);

        /* Adds a placeholder to the pane (left side) with a size equal to new game button */
        JLabel placeholder = new JLabel();
        // Fills pane column 0, so midPane in column 1 sits between it and closeButton in column 2.
        Dimension placeholderSize = new Dimension(105, 104);
        placeholder.setSize(placeholderSize);
        placeholder.setPreferredSize(placeholderSize);

        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTH;
        c.insets = new Insets(20, 20, 0, 0);
        c.gridx = 0;
        pane.add(placeholder, c);
        
        /* new button start */
        ImageIcon newIcon = createImageIcon("graphics/buttons/newbutton.png");
        newButton = new JButton(newIcon);
        newButton.addMouseListener(this);
        // The Controller receives this button's clicks and tells the buttons apart by their
        // command strings, "BVNew", "BVHelp" and "BVClose".
        newButton.addActionListener(control);
        newButton.setActionCommand("BVNew");
        newButton.setBorderPainted(false);
        newButton.setBorder(null);
        newButton.setContentAreaFilled(false);
        newButton.setFocusPainted(false);

        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTH;
        c.weightx = 0.5f;
        c.weighty = 1;
        
        midPane.add(newButton, c);
        /* new button finish */

       /* help button start */
        ImageIcon helpIcon = createImageIcon("graphics/buttons/helpbutton.png");
        helpButton = new JButton(helpIcon);
        helpButton.addMouseListener(this);
        helpButton.addActionListener(control);
        helpButton.setActionCommand("BVHelp");
        helpButton.setBorderPainted(false);
        helpButton.setBorder(null);
        helpButton.setContentAreaFilled(false);
        helpButton.setOpaque(false);
        helpButton.setFocusPainted(false);

        c = new GridBagConstraints();
        c.fill = GridBagConstraints.CENTER;
        c.gridx = 1;
        c.gridy = 1;
        c.anchor = GridBagConstraints.SOUTH;
        c.weightx = 0.5f;
        c.weighty = 1;

        midPane.add(helpButton, c);
        /* help button finish */

        /* Adds the custom icons for each button in the numpad */
        ImageIcon[] numpadUntoggled = new ImageIcon[boardSize + 1];
        ImageIcon[] numpadToggled = new ImageIcon[boardSize + 1];

        // Icon files are named <i>untoggled.png and <i>toggled.png for i in 0..boardSize. Index 0
        // is the erase icon. A missing file leaves a null icon.
        for(int i = 0; i < numpadToggled.length; i++) {
            numpadUntoggled[i] = createImageIcon("graphics/buttons/"+i+"untoggled.png");
            numpadToggled[i] = createImageIcon("graphics/buttons/"+i+"toggled.png");
        }

        /* Numpad initialization*/
        JPanel numPanel = new JPanel(new GridLayout(gridWidth, gridWidth, 5, 5));

        /* For loop, for filling up the pad */
        /*Setting the actionCommand for the buttons, so that I don't have to use some fancy pants constructions to check source*/
        for (int i = 1; i < toggleButtons.length; i++) {
            toggleButtons[i] = new JToggleButton(numpadUntoggled[i]);
            toggleButtons[i].setSelectedIcon(numpadToggled[i]);
            toggleButtons[i].addMouseListener(this);
            toggleButtons[i].addActionListener(this);
            // Must stay numeric, because actionPerformed parses it with Integer.parseInt.
            toggleButtons[i].setActionCommand("" + i);
            toggleButtons[i].setBorderPainted(false);
            toggleButtons[i].setBorder(null);
            toggleButtons[i].setContentAreaFilled(false);
            numPanel.add(toggleButtons[i]);
        }
        
        numPanel.setOpaque(false);

        /* Adds numpad to midPane */
        c = new GridBagConstraints();
        c.insets = new Insets(10, 0, 10, 0);
        c.gridx = 1;
        c.gridy = 2;
        c.anchor = GridBagConstraints.CENTER;
        c.weightx = 0.5f;
        c.weighty = 0;
        midPane.add(numPanel, c);

        /* The Erase button, added to numpad */
        eraseButton = new JToggleButton(numpadUntoggled[0]);
        eraseButton.setSelectedIcon(numpadToggled[0]);
        eraseButton.addMouseListener(this);
        eraseButton.addActionListener(this);
        eraseButton.setActionCommand("0");
        eraseButton.setBorderPainted(false);
        eraseButton.setBorder(null);
        eraseButton.setContentAreaFilled(false);
        eraseButton.setFocusPainted(false);
        toggleButtons[0] = eraseButton;

        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 3;
        c.anchor = GridBagConstraints.NORTH;
        c.weighty = 1;
        midPane.add(eraseButton, c);

        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.CENTER;
        c.gridx = 1;
        c.weightx = 1;
        c.weighty = 1;
        pane.add(midPane, c);
        
        ImageIcon closeIcon = createImageIcon("graphics/dor.png");
        closeButton = new JButton(closeIcon);
        closeButton.addMouseListener(this);
        closeButton.addActionListener(control);
        closeButton.setActionCommand("BVClose");
        closeButton.setBorderPainted(false);
        closeButton.setBorder(null);
        closeButton.setContentAreaFilled(false);
        closeButton.setFocusPainted(false);


        /* Adds the closeButton to the bottom right of the pane */
        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.SOUTHEAST;
        c.insets = new Insets(0,0,20,20);
        c.gridx = 2;
        pane.add(closeButton, c);

    }

    /**
     * Shows the elapsed time.
     */
    public void updateTimer() {
        timerField.setText(numberFormat.format(timer.getTimeMinutes(helpAmount)) + ":"
                + numberFormat.format(timer.getTimeSeconds(helpAmount)));
    }

    /* helpAmount is the offset added to the shown time */
    public void increaseTime() { helpAmount = helpAmount + 20000; }

    /**
     * Stop the timer.
     */
    public void stopTimer() {
        timer.stop(helpAmount);
    }
    
    /**
     * Get value of one of the JToggleButtons when pressed.
     */
    public void actionPerformed(ActionEvent ev) {
        // Only toggleButtons entries use this as their ActionListener, so the cast and the numeric
        // parse hold.
        int ac = Integer.parseInt(ev.getActionCommand());
        if ( ((JToggleButton)ev.getSource()).isSelected() ) {  /* If button passed as argument is selected */

            insertValue = ac;
            // Radio-like behaviour: selecting one button clears all others. setSelected does not
            // fire an ActionEvent, so this loop does not re-enter actionPerformed.
            for(int i = 0; i < toggleButtons.length; i++) {
                if(i != ac) {
                    toggleButtons[i].setSelected(false);
                }
            }
        } else {
            insertValue = -1;  /* Use -1 as a selector to indicate that no value is 'toggled' */

        }
    }
        
    /**
     * Get value of a specific cell on the board on which the user pressed his/her
     * mouse button.
     */
    public void mouseClicked(MouseEvent event) {
        // Finds the source label by linear search. i is the column and j the row, matching
        // boardLabels[col][row].
        for(int i = 0; i < boardSize; i++) {
            for(int j = 0; j < boardSize; j++) {
                if(event.getSource().equals(boardLabels[i][j])) {
                    control.cellPressed(i, j, insertValue);
                }
            }
        }
    }
    
    public void mousePressed(MouseEvent event) {
    }
    
    public void mouseReleased(MouseEvent event) {
    }
    
    /**
     * Only board labels that still have this listener reach the cell loop. Among them, only cells
     * board.isErasable accepts get the hand cursor. The cursor a component had before is kept in
     * the cursor field.
     */
    public void mouseEntered(MouseEvent event) {

        /* Changes mouse-pressable cells to Cursor.HAND_CURSOR */
        for(int i = 0; i < boardSize; i++) {
            for(int j = 0; j < boardSize; j++) {
                if (event.getSource().equals(boardLabels[i][j])) {
                    cursor = boardLabels[i][j].getCursor(); /* Save the current cursor */
                    if(board.isErasable(i, j)){
                        boardLabels[i][j].setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    }
                }
            }
        }

        if(event.getSource().equals(newButton)) {
            cursor = newButton.getCursor();  /* Save the current cursor */
            newButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
        else if (event.getSource().equals(helpButton))
        {
            cursor = helpButton.getCursor();  /* Save the current cursor */
            helpButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }

        else if (event.getSource().equals(closeButton))
        {
            cursor = closeButton.getCursor();  /* Save the current cursor */
            closeButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }

        for(int i = 0; i < toggleButtons.length; i++) {
            if (event.getSource().equals(toggleButtons[i])) {
                cursor = toggleButtons[i].getCursor();  /* Save the current cursor */
                toggleButtons[i].setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
        }
    }
    
    public void mouseExited(MouseEvent event)
    {
    }

    /**
     * A value of 0 clears the cell text.
     */
    public void setCell(int col, int row, int value) {
        String s = "";
        if (value != 0) {
            s = String.valueOf(value);
        }
        boardLabels[col][row].setText(s);
    }


    /**
     * Returns the toggled value.
     */
    public int toggled() {
        return insertValue;
    }

    /**
     * Removes the mouse listeners of boardLabels and disables the numpad and
     * help button so that there can no longer be any alterations made.
     */
    public void puzzleIsSolved() {
        // Removes every cell listener and disables toggleButtons 0..boardSize-1. The call after
        // the loop disables index boardSize, so the whole numpad, erase included, ends disabled.
        for(int i = 0; i < boardSize; i++) {
            for(int j = 0; j < boardSize; j++) {
                boardLabels[i][j].removeMouseListener(this);
                toggleButtons[j].setEnabled(false);
            }
        }
        toggleButtons[boardSize].setEnabled(false);
        helpButton.setEnabled(false);
    }
    
    public void colorCell(int col, int row, Color c) {
        boardLabels[col][row].setBackground(c);
    }
    
    /**
     * A frozen cell looks like a given one and no longer responds to clicks or hover.
     */
    public void freezeCell(int col, int row) {
        boardLabels[col][row].removeMouseListener(this);
        boardLabels[col][row].setBackground(PREDEFINED);
    }
    
    /** Returns an ImageIcon, or null if the path was invalid. */
    protected ImageIcon createImageIcon(String path) {
        // A relative path resolves against the package of the runtime class, so for BoardViewer it
        // is view/graphics/... on the classpath.
        URL imgURL = getClass().getResource(path);
        if (imgURL != null) {
            return new ImageIcon(imgURL);
        } else {
            System.err.println("Couldn't find file: " + path);
            return null;
        }
    }

    public void increaseHintsUsed(){
        hintsUsed++;
        hintsUsedField.setText("Vink: "+hintsUsed);


    }

}
