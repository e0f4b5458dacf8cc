package view;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Random;

import javax.swing.Timer;

import model.Game;

/**
 * Timed colour effects on a BoardViewer. Every effect uses a Swing Timer, so the delayed tasks run
 * on the event thread.
 */
public class Feedback {
    
    private Game game;
    private BoardViewer view;

    private int boardSize;
    private int gridWidth;

    
    /**
     * Palette for the random minigrid flashes in flashValidBoard.
     */
    private Color[] flashColors = new Color[11];
    
    /**
     * Swing Timer delays, in milliseconds.
     */
    private static final int ULTRA_SHORT_TIMER_DELAY = 400;
    private static final int SHORT_TIMER_DELAY = 800;
    private static final int LONG_TIMER_DELAY = 1500;
    
    public Feedback(Game game, BoardViewer boardView) {
        
        view = boardView;
        this.game = game;

        this.boardSize = game.getBoardSize();
        this.gridWidth = game.getGridWidth();

        flashColors [0] = Color.LIGHT_GRAY;
        flashColors [1] = Color.BLUE;
        flashColors [2] = Color.CYAN;
        flashColors [3] = Color.GRAY;
        flashColors [4] = Color.GREEN;
        flashColors [5] = Color.MAGENTA;
        flashColors [6] = Color.ORANGE;
        flashColors [7] = Color.PINK;
        flashColors [8] = Color.RED;
        flashColors [9] = Color.WHITE;
        flashColors [10] = Color.YELLOW;

    }
    
    /**
     * Colors the row green for a short timed period, then freezes its cells.
     */
    public void flashValidRow(int row) {
        
        /* Keeps the row value assigned to the row parameter to be used in the ActionListener class */
        final int r = row;
        
        /* Set all cell backgrounds to green */
        for(int i = 0; i < boardSize; i++) {
            // The row is fixed and the column varies. After SHORT_TIMER_DELAY every cell in the
            // row is frozen, which makes the row uneditable and orange.
            view.colorCell(i, row, view.CORRECT);
        }

        /* Run code below at a later stage in time */
        ActionListener task = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                for(int i = 0; i < boardSize; i++) {
                    view.freezeCell(i, r);
                }
            }
        };
        Timer timer = new Timer(SHORT_TIMER_DELAY, task);
        timer.setRepeats(false);
        timer.start();
    }
    
    /**
     * Colors the column green for a short timed period, then freezes its cells.
     */
    public void flashValidCol(int col) {

        /* Keeps the column value assigned to the column parameter to be used in the ActionListener class */
        final int c = col;

        /* Set all cell backgrounds to green */
        for(int i = 0; i < boardSize; i++) {
            view.colorCell(col, i, view.CORRECT);
        }

        /* Run code below at a later stage in time */
        ActionListener task = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                for(int i = 0; i < boardSize; i++) {
                    view.freezeCell(c, i);
                }
            }
        };
        Timer timer = new Timer(SHORT_TIMER_DELAY, task);
        timer.setRepeats(false);
        timer.start();
    }

    /**
     * Color each cell in a minigrid with a color.
     */
    public void flashValidMinigrid(int col, int row, Color color) {

        /* Keeps the row & col value assigned to the parameter to be used in the ActionListener class */
        final int c = col - col % gridWidth;
        final int r = row - row % gridWidth;

        /* Set all cell backgrounds to the parameter provided color. */
        for(int i = c; i < gridWidth + c; i++) {
            for(int j = r; j < gridWidth + r; j++) {
                view.colorCell(i, j, color);
            }
        }

        /* Run code below at a later stage in time */
        ActionListener task = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                for(int i = c; i < gridWidth + c; i++) {
                    for(int j = r; j < gridWidth + r; j++) {
                        // Also runs for the random flashes from flashValidBoard, so each flashed
                        // minigrid returns to PREDEFINED 800 ms later.
                        view.freezeCell(i, j);
                    }
                }
            }
        };
        Timer timer = new Timer(SHORT_TIMER_DELAY, task);
        timer.setRepeats(false);
        timer.start();
    }
    
    /**
     * Color the board with different colors.
     */
    public void flashValidBoard() {
        
        /* Color all cells green. */
        int c = 0;
        for(c = 0; c < boardSize; c++) {
            for(int r = 0; r < boardSize; r++) {
                view.colorCell(c, r, view.CORRECT);
            }
        }
        
        /* Run code below at a later stage in time */
        ActionListener task1 = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                
                /* Color all cell backgrounds with the predefined color. */
                for(int c = 0; c < boardSize; c++) {
                    for(int r = 0; r < boardSize; r++) {
                        view.colorCell(c, r, view.PREDEFINED);
                    }
                }

                /* Flashes a random minigrid with a random color on every tick */
                ActionListener task2 = new ActionListener() {
                    public void actionPerformed(ActionEvent innerEvent) {

                        // A closed board stops its timers, so they do not pile up game after game.
                        if (!view.isDisplayable()) {
                            ((Timer) innerEvent.getSource()).stop();
                            return;
                        }
                        Random random = new Random();
                        // Any cell of the board may be picked; flashValidMinigrid snaps it to its
                        // minigrid.
                        int col = random.nextInt(boardSize);
                        int row = random.nextInt(boardSize);
                        Color color = flashColors[random.nextInt(flashColors.length)];
                        
                        flashValidMinigrid(col, row, color);
                    }
                };
                
                // gridWidth repeating timers share task2, so each 400 ms period flashes gridWidth
                // random minigrids, e.g. 3 on a 9x9 board.
                Timer[] timers = new Timer[gridWidth];
                
                /* Apply above code to minigrid timers */
                for(int i = 0; i < timers.length; i++)
                {
                    timers[i] = new Timer(ULTRA_SHORT_TIMER_DELAY, task2);
                    timers[i].setRepeats(true);
                    timers[i].start();
                }
                
            }
        };
        Timer timer = new Timer(SHORT_TIMER_DELAY, task1);
        timer.setRepeats(false);
        timer.start();
    }
    
    /**
     * Colors a given cell red for a short period of time.
     */
    public void flashInvalidCell(int col, int row) {
        final int c = col;
        final int r = row;

        /* Set background of wrong cell to red */
        view.colorCell(c, r, view.INCORRECT);

        /* Run code below at a later stage in time */
        ActionListener task = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                view.colorCell(c, r, view.UNFILLED);
            }
        };
        Timer timer = new Timer(LONG_TIMER_DELAY, task);
        timer.setRepeats(false);
        timer.start();
    }




}
