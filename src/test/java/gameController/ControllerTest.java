/*
 * Drives the Sudoku controller end to end through its real Swing windows, reading private fields
 * of the controller, board window, start dialog and game by reflection to check what a player
 * would see. Each test begins with a fresh Controller, which opens the start dialog, and choose
 * must run before any helper that reads window, game, labels or size. Helpers fill cells with
 * solved values, press numpad buttons and send synthetic mouse events. Several tests sleep so that
 * timed colour flashes can run or finish.
 */
package gameController;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToggleButton;

import junit.framework.TestCase;
import model.Game;
import view.BoardViewer;
import view.InitialDialog;
import view.SudokuTimer;

public class ControllerTest extends TestCase {

	private Controller control;
	/**
	 * These four fields stay null or zero until choose runs, and are overwritten each time it
	 * runs.
	 */
	private BoardViewer window;
	private Game game;
	private JLabel[][] labels;
	private int size;

	protected void setUp() {
		// As Sudoku.main does: the controller opens the start screen.
		control = new Controller();
	}

	protected void tearDown() {
		// Frame.getFrames also returns hidden frames, so windows left behind by replaced
		// controllers are disposed too and cannot leak into the next test.
		for (Frame frame : Frame.getFrames())
			frame.dispose();
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the owner's own runtime class, so a field declared in a
		// superclass would throw NoSuchFieldException.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	private void choose(int choice) throws Exception {
		// The window and game exist only after initialChoice, so they are read afterwards; size
		// comes from the game, for example 4 for choice 4.
		control.initialChoice(choice);
		window = (BoardViewer) field(control, "window");
		game = (Game) field(control, "game");
		labels = (JLabel[][]) field(window, "boardLabels");
		size = game.getBoardSize();
	}

	private JToggleButton numpad(int i) throws Exception {
		// Index 0 erases a cell and indices 1 to size insert that digit, so the array holds at
		// least size + 1 buttons.
		return ((JToggleButton[]) field(window, "toggleButtons"))[i];
	}

	private JButton button(String name) throws Exception {
		return (JButton) field(window, name);
	}

	private String text(String name) throws Exception {
		return ((JLabel) field(window, name)).getText();
	}

	/** The first empty cell in reading order, as {col, row}. */
	private int[] emptyCell() {
		for (int r = 0; r < size; r++)
			for (int c = 0; c < size; c++)
				if (game.getActualField(c, r) == 0)
					return new int[] { c, r };
		// Null when every cell holds a nonzero value.
		return null;
	}

	private void fill(int col, int row) {
		// Givens are not erasable and are skipped; every other cell gets its solved value, so
		// filling a whole unit completes it.
		if (game.isErasable(col, row))
			control.cellPressed(col, row, game.getSolvedField(col, row));
	}

	private boolean listens(JComponent label) {
		// A cell counts as clickable while the board window is among its mouse listeners; a frozen
		// unit has that listener removed.
		return Arrays.asList(label.getMouseListeners()).contains(window);
	}

	private static void enter(JComponent c) {
		// Dispatched straight to the component with no button, so the cursor change happens
		// without a real pointer.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
	}

	private static void click(JComponent c) {
		// Press, release and click with button 1, so a listener on any of the three events fires.
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
			c.dispatchEvent(new MouseEvent(c, id, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
	}

	public void testChoiceOpensBoardOfThatSize() throws Exception {
		InitialDialog init = (InitialDialog) field(control, "init");
		assertTrue(init.isShowing());
		assertNotNull(((JLabel) field(init, "fourByFour")).getIcon());
		assertNotNull(((JLabel) field(init, "nineSign")).getIcon());
		assertNotNull(((JLabel) field(init, "close")).getIcon());

		// 5 matches neither board size, so the dialog stays up and no window is created.
		control.initialChoice(5);
		assertTrue(init.isShowing());
		assertNull(field(control, "window"));

		// One click on a picture opens one board.
		click((JLabel) field(init, "fourByFour"));
		// Counting displayable boards catches one click opening more than one board.
		int boards = 0;
		for (Frame frame : Frame.getFrames())
			if (frame instanceof BoardViewer && frame.isDisplayable())
				boards++;
		assertEquals(1, boards);
		control = new Controller();

		for (int choice : new int[] { 4, 9 }) {
			init = (InitialDialog) field(control, "init");
			choose(choice);
			// The start dialog is disposed once a board opens.
			assertFalse(init.isDisplayable());
			assertTrue(window.isShowing());
			assertEquals(choice, labels.length);
			for (int c = 0; c < size; c++) {
				for (int r = 0; r < size; r++) {
					int given = game.getInitialField(c, r);
					// Givens are orange with their digit; empty cells are white and hold a single
					// space.
					assertEquals(given == 0 ? Color.WHITE : Color.ORANGE, labels[c][r].getBackground());
					assertEquals(given == 0 ? " " : "" + given, labels[c][r].getText());
				}
			}
			assertEquals("Vink: 0", text("hintsUsedField"));
			control = new Controller();
		}
	}

	public void testNumpadInsertAndErase() throws Exception {
		choose(4);
		int[] cell = emptyCell();
		numpad(1).doClick();
		numpad(2).doClick();
		assertFalse(numpad(1).isSelected());
		// Selecting 2 deselects 1, so at most one button is on and toggled reports its index.
		assertEquals(2, window.toggled());

		// Picking 2 again unpicks it, and a click then inserts nothing.
		numpad(2).doClick();
		assertEquals(-1, window.toggled());
		control.cellPressed(cell[0], cell[1], window.toggled());
		assertEquals(0, game.getActualField(cell[0], cell[1]));
		assertEquals(" ", labels[cell[0]][cell[1]].getText());

		numpad(3).doClick();
		control.cellPressed(cell[0], cell[1], window.toggled());
		assertEquals(3, game.getActualField(cell[0], cell[1]));
		assertEquals("3", labels[cell[0]][cell[1]].getText());

		numpad(0).doClick();
		control.cellPressed(cell[0], cell[1], window.toggled());
		assertEquals(0, game.getActualField(cell[0], cell[1]));
		// Erasing leaves an empty string, unlike the single space of a cell never touched.
		assertEquals("", labels[cell[0]][cell[1]].getText());

		// A given never changes.
		for (int c = 0; c < size; c++) {
			for (int r = 0; r < size; r++) {
				int given = game.getInitialField(c, r);
				if (given != 0) {
					// given % size + 1 is always another digit in range: on a 4x4 board, 4 gives 1
					// and 2 gives 3.
					control.cellPressed(c, r, given % size + 1);
					assertEquals(given, game.getActualField(c, r));
					assertEquals("" + given, labels[c][r].getText());
				}
			}
		}
	}

	public void testCompletedUnitsFlashThenFreeze() throws Exception {
		choose(9);
		// A row, then a column, then a minigrid, each still holding an empty cell.
		int row = emptyCell()[1];
		for (int c = 0; c < size; c++)
			fill(c, row);
		// After the row is filled, the first empty cell lies in another row, so the column differs
		// from the row.
		int col = emptyCell()[0];
		for (int r = 0; r < size; r++)
			fill(col, r);
		int[] grid = emptyCell();
		// Rounds down to the corner of the 3x3 block, e.g. column 7, row 4 gives gc 6, gr 3; i % 3
		// and i / 3 then walk its nine cells row by row.
		int gc = grid[0] - grid[0] % 3, gr = grid[1] - grid[1] % 3;
		for (int i = 0; i < size; i++)
			fill(gc + i % 3, gr + i / 3);

		// Row, column and block labels sit at offsets 0, size and 2 * size; a cell shared by two
		// units is checked twice for the same colour.
		JLabel[] units = new JLabel[3 * size];
		for (int i = 0; i < size; i++) {
			units[i] = labels[i][row];
			units[size + i] = labels[col][i];
			units[2 * size + i] = labels[gc + i % 3][gr + i / 3];
		}
		for (JLabel label : units)
			assertEquals(window.CORRECT, label.getBackground());
		// After the CORRECT flash, completed units turn PREDEFINED and stop listening for clicks.
		Thread.sleep(1200);
		for (JLabel label : units) {
			assertEquals(window.PREDEFINED, label.getBackground());
			assertFalse(listens(label));
		}
	}

	public void testSolvedBoardStopsClockAndNumpad() throws Exception {
		choose(4);
		for (int c = 0; c < size; c++)
			for (int r = 0; r < size; r++)
				fill(c, r);
		// i <= size covers the erase button at 0 as well as every digit.
		for (int i = 0; i <= size; i++)
			assertFalse(numpad(i).isEnabled());
		assertFalse(button("helpButton").isEnabled());

		// After the green flash, random minigrids keep flashing in colours.
		Thread.sleep(1000);
		String clock = text("timerField");
		boolean coloured = false;
		// Polls up to 30 times at 100 ms, about 3 seconds, until any cell differs from PREDEFINED.
		for (int tick = 0; tick < 30 && !coloured; tick++) {
			Thread.sleep(100);
			for (int c = 0; c < size; c++)
				for (int r = 0; r < size; r++)
					coloured |= !labels[c][r].getBackground().equals(window.PREDEFINED);
		}
		assertTrue(coloured);
		Thread.sleep(1000);
		// The clock text unchanged after a second shows the timer has stopped.
		assertEquals(clock, text("timerField"));

		// Once the board is closed, its flashes stop.
		button("newButton").doClick();
		Thread.sleep(1200);
		// Cells staying PREDEFINED for another second means no flash keeps repainting the closed
		// board.
		for (int tick = 0; tick < 10; tick++) {
			Thread.sleep(100);
			for (int c = 0; c < size; c++)
				for (int r = 0; r < size; r++)
					assertEquals(window.PREDEFINED, labels[c][r].getBackground());
		}
	}

	public void testHelpFlashesWrongCellsOrShowsAnAnswer() throws Exception {
		choose(9);
		int[] wrong = emptyCell();
		int col = wrong[0], row = wrong[1];
		// solved % size + 1 is a wrong digit, e.g. a solution of 9 gives 1.
		control.cellPressed(col, row, game.getSolvedField(col, row) % size + 1);
		button("helpButton").doClick();
		assertEquals(window.INCORRECT, labels[col][row].getBackground());
		assertEquals("Vink: 1", text("hintsUsedField"));
		Thread.sleep(100);
		// Only about 100 ms have passed, yet the clock reads 00:20, so a hint adds twenty seconds
		// to the shown time.
		assertEquals("00:20", text("timerField"));
		Thread.sleep(1500);
		assertEquals(window.UNFILLED, labels[col][row].getBackground());

		// With nothing wrong, one empty cell shows its answer, only on the board.
		control.cellPressed(col, row, 0);
		button("helpButton").doClick();
		assertEquals("Vink: 2", text("hintsUsedField"));
		int shown = 0;
		for (int c = 0; c < size; c++) {
			for (int r = 0; r < size; r++) {
				// A cell still 0 in the game but showing text is the hint: it is drawn on the
				// label without being written to the game.
				if (game.getActualField(c, r) == 0 && !labels[c][r].getText().trim().isEmpty()) {
					shown++;
					assertEquals("" + game.getSolvedField(c, r), labels[c][r].getText());
					assertEquals(window.CORRECT, labels[c][r].getBackground());
					col = c;
					row = r;
				}
			}
		}
		assertEquals(1, shown);
		Thread.sleep(1700);
		assertEquals("", labels[col][row].getText());
		assertEquals(window.UNFILLED, labels[col][row].getBackground());
		// The second hint adds another twenty seconds, bringing the clock into the forties.
		assertTrue(text("timerField").startsWith("00:4"));
	}

	public void testNewShowsStartScreenAgain() throws Exception {
		InitialDialog first = (InitialDialog) field(control, "init");
		choose(4);
		button("newButton").doClick();
		assertFalse(window.isDisplayable());
		// The controller replaces its init field with a new dialog rather than reshowing the first
		// one.
		InitialDialog init = (InitialDialog) field(control, "init");
		assertNotSame(first, init);
		assertTrue(init.isShowing());
	}

	public void testClockIncludesPenaltyAndStops() throws Exception {
		SudokuTimer timer = new SudokuTimer();
		// 125000 ms is 2 minutes 5 seconds; on a fresh timer almost no real time has passed, so
		// the argument alone sets the result.
		assertEquals(2, timer.getTimeMinutes(125000));
		assertEquals(5, timer.getTimeSeconds(125000));
		timer.stop(125000);
		Thread.sleep(1100);
		// After stop(125000) and a second's wait, passing 0 still gives 2:05, so the stopped time
		// keeps the value given to stop and no longer advances.
		assertEquals(2, timer.getTimeMinutes(0));
		assertEquals(5, timer.getTimeSeconds(0));
	}

	public void testHandCursorOverClickableCells() throws Exception {
		InitialDialog init = (InitialDialog) field(control, "init");
		JLabel four = (JLabel) field(init, "fourByFour");
		enter(four);
		assertEquals(Cursor.HAND_CURSOR, four.getCursor().getType());

		choose(9);
		int[] cell = emptyCell();
		enter(labels[cell[0]][cell[1]]);
		assertEquals(Cursor.HAND_CURSOR, labels[cell[0]][cell[1]].getCursor().getType());
		for (int c = 0; c < size; c++) {
			for (int r = 0; r < size; r++) {
				// Givens keep the default cursor, while empty cells and the help button show a
				// hand.
				if (game.getInitialField(c, r) != 0) {
					enter(labels[c][r]);
					assertEquals(Cursor.DEFAULT_CURSOR, labels[c][r].getCursor().getType());
				}
			}
		}
		enter(button("helpButton"));
		assertEquals(Cursor.HAND_CURSOR, button("helpButton").getCursor().getType());
	}
}
