package gameController;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Timer;

import model.Game;

import view.BoardViewer;
import view.Feedback;
import view.InitialDialog;

public class Controller implements ActionListener {
	
	private BoardViewer window;
	private Game game;
	private Feedback feedback;
	private int boardSize;
	/**
	 * Built with the controller itself before any game exists, so window, game and feedback stay
	 * null until initialChoice runs.
	 */
	private InitialDialog init = new InitialDialog(this);
	
	/*
	 * Deploy the Action:
	 * Identify the different action command,
	 * and deploy command accordingly.
	 * @attributes ev: action event of type ActionEvent parameter
	 */

	public void actionPerformed(ActionEvent ev) { 
		String ac = ev.getActionCommand();
		if (ac.equals("BVHelp")) {
			ArrayList<Point> cells = game.getInvalidFields();
			// Time and hint count go up on every help request, whichever branch follows.
			window.increaseTime();
			window.increaseHintsUsed();
			// When any cell is wrong, only those cells flash and no solution value is shown.
			if (cells.size() > 0) {
				for (int i = 0; i < cells.size(); i++) {
					Point p = cells.get(i);
					feedback.flashInvalidCell(p.x, p.y);
				}
			} else {
				Point p = game.getUnsolvedField();
				int value = game.getSolvedField(p.x, p.y);
				// The answer is only shown on the board and never assigned to the game, so the
				// solved checks ignore it.
				window.setCell(p.x, p.y, value);
				window.colorCell(p.x, p.y, window.CORRECT);
				ActionListener task = new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						window.colorCell(p.x, p.y, window.UNFILLED);
						window.setCell(p.x, p.y, game.getActualField(p.x, p.y));
					}
				};
				// Single shot after 1500 ms, run on the Swing event thread, which puts the cell
				// back to unfilled and to what the game holds, empty unless the player filled it.
				Timer timer = new Timer(1500, task);
				timer.setRepeats(false);
				timer.start();
			}
		} else if (ac.equals("BVNew")) {
			window.dispose();
			init = new InitialDialog(this);
		} else if (ac.equals("closeIni")){
			init.quit();
		} else if (ac.equals("back")){
			window.dispose();
			init = new InitialDialog(this);
		} else if (ac.equals("BVClose")) {
			window.dispose();
			System.exit(0);
		} else if (ac.equals("")) {
			System.out.println("ERROR: Undefined command!");
		}
	}
	
	/*
	 * Define the acted upon cell:
	 * Validate input (chosen cell) and
	 * select and set the chosen cell,
	 * check if puzzle is solved.
	 * @attributes col/row: coordinates of cell + value: player input
	 */
	
	public void cellPressed(int col, int row, int value) {
		// Value -1 skips the assignment, but the solved checks below still run for that cell.
		if (game.isErasable(col, row) && value != -1) {
			game.assignValue(col, row, value);
			window.setCell(col, row, value);
			System.out.println("Inserted " + value + " into cell ["
					+ col + "," + row + "]");
		}
		if (game.isBoardSolved()) {
			window.stopTimer();
			System.out.println("TILLYKKE DU HAR L\u221a\u00f2ST SUDOKUEN");
			window.puzzleIsSolved();
			feedback.flashValidBoard();
		} else {
			// These checks are independent, so one entry can flash its minigrid, column and row
			// together.
			if (game.isGridSolved(col, row)) {
				feedback.flashValidMinigrid(col, row, window.CORRECT);
			} if (game.isColSolved(col)) {
				feedback.flashValidCol(col);
			} if (game.isRowSolved(row)) {
				feedback.flashValidRow(row);
			}
		}
		
	}
	
	/*
	 * Initialize the game type:
	 * Create game based by user selection
	 * from initial dialog.
	 * @attributes choice: user selection
	 */
	
	public void initialChoice(int choice) {
		// Any choice other than 4 or 9 does nothing and leaves the initial dialog open.
		if (choice == 4) {
			init.dispose();
			game = new Game(4);
			game.getPuzzle(1);
			boardSize = game.getBoardSize();
			window = new BoardViewer(game, this);
			feedback = new Feedback(game, window);
		} else if (choice == 9) {
			init.dispose();
			game = new Game(9);
			game.getPuzzle(1);
			boardSize = game.getBoardSize();
			window = new BoardViewer(game, this);
			feedback = new Feedback(game, window);
		}
	}
}
