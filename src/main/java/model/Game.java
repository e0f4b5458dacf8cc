package model;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Random;
import java.util.Stack;

/**
 * Sudoku generator and game state for a 4 or 9 board. A puzzle is made by filling an empty board
 * through solving, emptying mirrored pairs of cells, and keeping the result once its solving score
 * falls in the level's range.
 */
public class Game {
	Random random = new Random();

	private Stack<String> moves = new Stack<String>();
	private Stack<int[][]> actualStack = new Stack<int[][]>();
	private Stack<String[][]> possibleStack = new Stack<String[][]>();

	/**
	 * Every board here is indexed [column][row].
	 */
	private int[][] playable; // initial puzzle
	private int[][] actual_backup; // solved puzzle
	private int[][] actual; // current state of the game
	private String[][] possible;
	private int[][] actualTemp; // temporary board used while verifying the puzzle
	private String[][] possibleTemp;
	private int boardSize;
	private boolean bruteForceStop;
	private int totalScore;
	private int score;
	private int gridWidth;

	/**
	 * Per-level ranges indexed by level - 1. x is the inclusive lower bound and y the inclusive
	 * upper bound, for the solving score and for the number of emptied cells.
	 */
	private Point[] nineScores = new Point[4];
	private Point[] fourScores = new Point[4];
	private Point[] nineEmptyCells = new Point[4];
	private Point[] fourEmptyCells = new Point[4];

	public Game(int boardSize) {
		nineScores[0] = new Point(35, 46);
		nineScores[1] = new Point(49, 53);
		nineScores[2] = new Point(56, 60);
		nineScores[3] = new Point(112, 116);

		fourScores[0] = new Point(8, 10);
		fourScores[1] = new Point(11, 12);
		fourScores[2] = new Point(11, 12);
		fourScores[3] = new Point(11, 12);

		nineEmptyCells[0] = new Point(40, 45);
		nineEmptyCells[1] = new Point(46, 49);
		nineEmptyCells[2] = new Point(50, 53);
		nineEmptyCells[3] = new Point(54, 58);

		fourEmptyCells[0] = new Point(8, 10);
		fourEmptyCells[1] = new Point(11, 12);
		fourEmptyCells[2] = new Point(11, 12);
		fourEmptyCells[3] = new Point(11, 12);

		this.boardSize = boardSize;

		actual_backup = new int[boardSize][boardSize];
		actual = new int[boardSize][boardSize];
		possible = new String[boardSize][boardSize];
		actualTemp = new int[boardSize][boardSize];
		possibleTemp = new String[boardSize][boardSize];
		playable = new int[boardSize][boardSize];

		// depending on size (9 or 4) a minigrid is 3 or 2 cells wide - so sqrt(size)
		gridWidth = (int) Math.sqrt(boardSize);

		for (int r = 0; r < boardSize; r++) {
			for (int c = 0; c < boardSize; c++) {
				actual[c][r] = 0;
				actual_backup[c][r] = 0;
				possible[c][r] = "";
			}
		}
	}

	public String getPuzzle(int level) {
		// score for a random-generated puzzle must fall in the range specific
		// for a given level - so it will be a loop until score is in that range
		boolean match = false;
		String result;

		do {
			result = generateNewPuzzle(level);
			System.out.println("New puzzle generated, evaluating score...");
			// An empty result means generation failed, and the loop simply tries again. Level must
			// be 1-4 and boardSize 9 or 4, otherwise match stays false and this loop never ends.
			if (result.length() != 0) {
				switch (boardSize) {
				case 9:
					switch (level) {
					case 1:
						match = score >= nineScores[0].x && score <= nineScores[0].y;
						break;
					case 2:
						match = score >= nineScores[1].x && score <= nineScores[1].y;
						break;
					case 3:
						match = score >= nineScores[2].x && score <= nineScores[2].y;
						break;
					case 4:
						match = score >= nineScores[3].x && score <= nineScores[3].y;
						break;
					}
					break;

				case 4:
					switch (level) {
					case 1:
						match = score >= fourScores[0].x && score <= fourScores[0].y;
						break;
					case 2:
						match = score >= fourScores[1].x && score <= fourScores[1].y;
						break;
					case 3:
						match = score >= fourScores[2].x && score <= fourScores[2].y;
						break;
					case 4:
						match = score >= fourScores[3].x && score <= fourScores[3].y;
						break;
					}
					break;
				}
			}
		} while (!match);

		convertBoard(result);

		// start the game from the initial puzzle
		for (int i = 0; i < boardSize; i++)
			for (int j = 0; j < boardSize; j++)
				actual[i][j] = playable[i][j];

		return result;
	}

	public String generateNewPuzzle(int level) {
		int r, c;
		for (r = 0; r < boardSize; r++) {
			for (c = 0; c < boardSize; c++) {
				actual[c][r] = 0;
				actual_backup[c][r] = 0;
				possible[c][r] = "";
			}
		}
		actualStack.clear();
		possibleStack.clear();

		// generating a puzzle means in fact solving an empty board; empty board
		// is solved by brute force (backtracking)
		// A dead end while filling throws, and this attempt returns an empty result like the
		// verification below.
		try {
			if (!solvePuzzle()) {
				System.out.println("Solving board by brute force...");
				// When logic alone does not fill the board, it is filled by guessing.
				solvePuzzleByBruteForce();
			}
		} catch (RuntimeException e) {
			return "";
		}
		// backup....
		for (int i = 0; i < boardSize; i++)
			for (int j = 0; j < boardSize; j++)
				actual_backup[i][j] = actual[i][j];

		System.out.println("Board populated and backed up.");
		printPuzzle();

		// preparing to remove some digits; at lowest level we remove 'least'
		// digits etc.
		int emptycells = 0;
		switch (boardSize) {
		case 9:
			switch (level) {
			case 1:
				emptycells = randomNumber(nineEmptyCells[0].x, nineEmptyCells[0].y);
				break;
			case 2:
				emptycells = randomNumber(nineEmptyCells[1].x, nineEmptyCells[1].y);
				break;
			case 3:
				emptycells = randomNumber(nineEmptyCells[2].x, nineEmptyCells[2].y);
				break;
			case 4:
				emptycells = randomNumber(nineEmptyCells[3].x, nineEmptyCells[3].y);
				break;
			default:
				emptycells = randomNumber(nineEmptyCells[0].x, nineEmptyCells[0].y);
				break;
			}
			break;

		case 4:
			switch (level) {
			case 1:
				emptycells = randomNumber(fourEmptyCells[0].x, fourEmptyCells[0].y);
				break;
			case 2:
				emptycells = randomNumber(fourEmptyCells[1].x, fourEmptyCells[1].y);
				break;
			case 3:
				emptycells = randomNumber(fourEmptyCells[2].x, fourEmptyCells[2].y);
				break;
			case 4:
				emptycells = randomNumber(fourEmptyCells[3].x, fourEmptyCells[3].y);
				break;
			default:
				emptycells = randomNumber(fourEmptyCells[0].x, fourEmptyCells[0].y);
				break;
			}
			break;
		}

		actualStack.clear();
		possibleStack.clear();
		// Reset here so that a later brute-force run is not cut short by the flag left over from
		// filling the board.
		bruteForceStop = false;

		createEmptyCells(emptycells);

		printPuzzle();

		// keep a copy of the board with emptied cells
		for (int i = 0; i < boardSize; i++)
			for (int j = 0; j < boardSize; j++) {
				actualTemp[i][j] = actual[i][j];
				possibleTemp[i][j] = possible[i][j];
			}
		// try to solve board with emptied cells; we must get a single solution - if not - we add another pair of cells, try again and so on...
		int tries = 0;
		// solvePuzzle writes into actual, so every retry restores actual and possible from the
		// temp copies before solving again. Only failed attempts count as tries.
		while (true) {
			totalScore = 0;
			try {
				if (solvePuzzle())
					break; // single-solution board
				else {
					// From level 4 on, a board that needs guessing is accepted after brute force
					// instead of being reshaped.
					if (level >= 4) {
						// perform search for all possible solutions using
						// brute force method
						// but only when the level is 'very hard'
						solvePuzzleByBruteForce();
						break;
					} else {
						vacateAnotherPairOfCells();
						for (int i = 0; i < boardSize; i++)
							for (int j = 0; j < boardSize; j++) {
								actual[i][j] = actualTemp[i][j];
								possible[i][j] = possibleTemp[i][j];
							}
					}
					tries++;
				}
			}
			// if anything goes wrong while solving the board, we are just returning empty value (without exceptions), just to be sure
			catch (Exception e) {
				return "";
			}
			if (tries > 25)
				return ""; // give up after 25 fails... there is a tiny chance that we won't find any single-solution puzzle...
		}
		System.out.println("Single-solution board with score " + totalScore + " verified.");
		// Restoring from the temp copy makes the returned string the puzzle with its blanks, not
		// the board as the solver left it.
		for (int i = 0; i < boardSize; i++)
			for (int j = 0; j < boardSize; j++) {
				actual[i][j] = actualTemp[i][j];
				possible[i][j] = possibleTemp[i][j];
			}

		// Row-major string with one digit per cell and 0 for an empty cell, boardSize * boardSize
		// characters long. convertBoard reads it back in the same order.
		String str = "";
		for (r = 0; r < boardSize; r++) {
			for (c = 0; c < boardSize; c++) {
				str += Integer.toString(actual[c][r]);
			}
		}

		score = totalScore; // overall score made by the solving methods used on the puzzle
		return str;
	}

	// the puzzle could not be solved without guessing: restore one pair of
	// cells and empty another pair
	public void vacateAnotherPairOfCells() {
		System.out.println("Vacating another pair of cells...");
		int c, r;
		// Picks a cell still empty after the failed solve and puts it and its mirror back from the
		// solution into actualTemp. It then empties another filled mirrored pair, so the board
		// stays symmetric.
		do {
			c = randomNumber(0, boardSize - 1);
			r = randomNumber(0, boardSize - 1);
		} while (actual[c][r] != 0);

		actualTemp[c][r] = actual_backup[c][r];
		actualTemp[boardSize - 1 - c][boardSize - 1 - r] = actual_backup[boardSize - 1 - c][boardSize - 1 - r];

		do {
			c = randomNumber(0, boardSize - 1);
			r = randomNumber(0, boardSize - 1);
		} while (actualTemp[c][r] == 0);

		actualTemp[c][r] = 0;
		possibleTemp[c][r] = "";
		actualTemp[boardSize - 1 - c][boardSize - 1 - r] = 0;
		possibleTemp[boardSize - 1 - c][boardSize - 1 - r] = "";

		// Rebuilds the candidates for the temp board: a filled cell gets a one-character string,
		// and an empty cell gets "" so it is recomputed.
		for (int row = 0; row < boardSize; row++) {
			for (int col = 0; col < boardSize; col++) {
				if (actualTemp[col][row] != 0)
					possibleTemp[col][row] = String.valueOf(actual[col][row]);
				else
					possibleTemp[col][row] = "";
			}
		}
	}

	// creating empty cells while generating puzzle
	private void createEmptyCells(int numEmptyCells) {
		int empty;
		// A 4 board has no self-mirrored cell, so the count is rounded down to even, e.g. 11
		// becomes 10.
		if (boardSize == 4)
			empty = (numEmptyCells / 2) * 2;
		else
			empty = numEmptyCells;

		System.out.println("Creating " + empty + " empty cells...");

		Point[] emptyCells = new Point[empty];

		for (int l = 0; l < empty; l++)
			emptyCells[l] = new Point(-1, -1);

		int c, r;
		int limit;
		// An odd board has a centre cell that mirrors onto itself, so it gets one extra draw. For
		// example, 45 empty cells on a 9 board gives 22 + 1 = 23 draws.
		if (boardSize % 2 == 0)
			limit = empty / 2;
		else
			limit = empty / 2 + 1;

		// Cells are emptied in pairs mirrored through the board centre, (c, r) and (size-1-c,
		// size-1-r). Rows are drawn only from the top half, 0-4 on a 9 board and 0-1 on a 4 board,
		// and each mirror fills emptyCells from the end. In the middle row of a 9 board only
		// columns 0-4 are drawn, as 5-8 are their mirrors.
		for (int i = 0; i < limit; i++) {
			boolean duplicate;
			do {
				duplicate = false;
				do {
					c = randomNumber(0, boardSize - 1);
					r = randomNumber(0, (boardSize + 1) / 2 - 1);
				} while (r == Math.floor(boardSize / 2.0) && c > Math.floor(boardSize / 2.0));
				for (int j = 0; j <= i && duplicate == false; j++) {
					if (emptyCells[j].x == c && emptyCells[j].y == r)
						duplicate = true;
				}
				if (duplicate == false) {
					emptyCells[i] = new Point(c, r);
					actual[c][r] = 0;
					possible[c][r] = "";
					int cc = boardSize - c - 1;
					int rr = boardSize - r - 1;
					emptyCells[empty - 1 - i] = new Point(cc, rr);
					actual[cc][rr] = 0;
					possible[cc][rr] = "";
				}
			} while (duplicate && i < limit);
		}
		System.out.println(empty + " empty cells created...");
	}

	public String randomizeThePossibleValues(String str) {
		// the algorithm will try to pick up possible digits for the cell in a
		// totally random way

		char[] s = str.toCharArray();
		for (int i = 0; i < str.length(); i++) {
			// j runs from i to length inclusive, and length wraps to 0. For example, with "123" at
			// i = 0, j is 0, 1, 2 or 0 again.
			int j = randomNumber(i, str.length()) % str.length();
			char temp = s[i];
			s[i] = s[j];
			s[j] = temp;
		}
		return new String(s);
	}

	public int randomNumber(int min, int max) {
		// Both bounds are inclusive, e.g. (0, 8) gives 0-8. A max below min makes nextInt throw.
		return random.nextInt(max - min + 1) + min;
	}

	// calculating available possible values for a given cell - it depends on
	// how much cells are already filled in the current row, column and minigrid
	public String calculatePossibleValues(int col, int row) {

		String str = "";
		// A stored candidate string is narrowed further, while an empty one starts from every
		// digit 1..boardSize. Digits are single characters, so removal by replace relies on
		// boardSize being at most 9.
		if (possible[col][row].length() == 0)for (int i = 1; i <= boardSize; i++)
			str += i;
		else
			str = possible[col][row];

		for (int r = 0; r < boardSize; r++) {
			if (actual[col][r] != 0)
				str = str.replace(Integer.toString(actual[col][r]), "");
		}

		for (int c = 0; c < boardSize; c++) {
			if (actual[c][row] != 0)
				str = str.replace(Integer.toString(actual[c][row]), "");
		}

		// Top-left cell of the minigrid, e.g. col 7 with width 3 gives 6.
		int startC = col - (col % gridWidth);
		int startR = row - (row % gridWidth);

		for (int rr = startR; rr < (startR + gridWidth); rr++) {
			for (int cc = startC; cc < (startC + gridWidth); cc++) {
				if (actual[cc][rr] != 0)
					str = str.replace(Integer.toString(actual[cc][rr]), "");
			}
		}

		return str;
	}

	private void solvePuzzleByBruteForce() {
		// determine cell with the fewest possible values
		Point result = findCellWithFewestPossibleValues();
		int c = result.x;
		int r = result.y;

		// c == -1 means no empty cell is left.
		if (c != -1) {
			totalScore += 5;

			// random pick of possible values
			String possibleValues = possible[c][r];
			possibleValues = randomizeThePossibleValues(possibleValues);

			// A copy of the board before guessing, put back after each failed guess.
			int[][] actualCopy = new int[boardSize][boardSize];
			String[][] possibleCopy = new String[boardSize][boardSize];
			for (int i = 0; i < boardSize; i++)
				for (int j = 0; j < boardSize; j++) {
					actualCopy[i][j] = actual[i][j];
					possibleCopy[i][j] = possible[i][j];
				}
			actualStack.push(actualCopy);
			possibleStack.push(possibleCopy);

			// A move is encoded as column, row and value digits, e.g. "347" for column 3, row 4,
			// value 7.
			for (int i = 0; i < possibleValues.length(); i++) {
				moves.push("" + c + r + possibleValues.charAt(i));
				setCell(c, r, Integer.parseInt("" + possibleValues.charAt(i)));

				// bruteForceStop unwinds every recursive level once any branch solves the board.
				if (solvePuzzle()) {
					bruteForceStop = true;
					return;
				}

				solvePuzzleByBruteForce();

				if (bruteForceStop)
					return;
				for (int cc = 0; cc < boardSize; cc++)
					for (int rr = 0; rr < boardSize; rr++) {
						actual[cc][rr] = actualCopy[cc][rr];
						possible[cc][rr] = possibleCopy[cc][rr];
					}
			}
			actualStack.pop();
			possibleStack.pop();
			// No value fits here, so the guess before this one was wrong and the caller tries its
			// next value; when the first guess has no value left, start again.
			if (actualStack.isEmpty())
				generateNewPuzzle(1);
		} else
			return;
	}

	private Point findCellWithFewestPossibleValues() {
		// min starts above any possible candidate count, so the first empty cell always qualifies.
		// Ties keep the first cell in row-major order.
		int min = boardSize + 1;
		Point result = new Point(-1, -1);
		for (int r = 0; r < boardSize; r++) {
			for (int c = 0; c < boardSize; c++) {
				if (actual[c][r] == 0)if (possible[c][r].length() < min) {
					min = possible[c][r].length();
					result.x = c;
					result.y = r;
				}
			}
		}
		return result;
	}

	public boolean solvePuzzle() {
		// let's try to solve board using advanced methods that are called step
		// by step
		// if the previous method makes changes, it means we have progress, and
		// we shall get to the simple method again
		// and you know what? if there will be a mistake made by previous steps,
		// an exception will be thrown
		// when the puzzle is not solved, we will return a false value, and then
		// a brute force algorithm will be engaged
		boolean changes = false;
		// Cheapest technique first: each one runs only when all earlier ones made no change, and
		// any change restarts from checkColumnsAndRows. Score: +1 per single, +2 per lone ranger,
		// +3 per twins placement.
		try {
			while (true) {
				changes = checkColumnsAndRows();
				if (isPuzzleSolved())
					return true;
				if (!changes) {
					changes = lookForLoneRangersinMinigrids();
					if (isPuzzleSolved())
						return true;
					if (!changes) {
						changes = lookForLoneRangersinRows();
						if (isPuzzleSolved())
							return true;
						if (!changes) {
							changes = lookForLoneRangersinColumns();
							if (isPuzzleSolved())
								return true;
							if (!changes) {
								changes = lookForTwinsinMinigrids();
								if (isPuzzleSolved())
									return true;
								if (!changes) {
									changes = lookForTwinsinRows();
									if (isPuzzleSolved())
										return true;
									if (!changes) {
										changes = lookForTwinsinColumns();
										if (isPuzzleSolved())
											return true;
										if (!changes)
											break;
									}
								}
							}
						}
					}
				}
			}
		} catch (RuntimeException e) {
			// Any runtime failure inside a technique surfaces as a plain RuntimeException, which
			// generateNewPuzzle turns into an empty result.
			throw new RuntimeException();
		}

		if (isPuzzleSolved())
			return true;
		else
			return false;
	}

	public boolean isPuzzleSolved() {
		// all values from the given list (1 - 9) must appear in each row,
		// column and minigrid
		String pattern = "";
		// Digits 1..boardSize as a string, e.g. "1234" on a 4 board. A unit is complete only if
		// its cells remove every digit; an empty cell (0) removes nothing.
		for (int n = 1; n <= boardSize; n++)
			pattern += n;

		String p = pattern;

		for (int r = 0; r < boardSize; r++) {
			pattern = p;
			for (int c = 0; c < boardSize; c++) {
				pattern = pattern.replace("" + actual[c][r], "");
			}
			if (pattern.length() > 0)
				return false;
		}

		for (int c = 0; c < boardSize; c++) {
			pattern = p;
			for (int r = 0; r < boardSize; r++)
				pattern = pattern.replace("" + actual[c][r], "");
			if (pattern.length() > 0)
				return false;
		}

		for (int c = 0; c < boardSize; c += gridWidth)
			for (int r = 0; r < boardSize; r += gridWidth) {
				pattern = p;
				for (int cc = 0; cc < gridWidth; cc++)
					for (int rr = 0; rr < gridWidth; rr++)
						pattern = pattern.replace("" + actual[c + cc][r + rr], "");
				if (pattern.length() > 0) {
					System.out.println("Minigrids are not solved!");
					return false;
				}
			}

		System.out.println("Puzzle is solved!");
		return true;
	}

	private void setCell(int col, int row, int value) {
		actual[col][row] = value;
		// Clearing a cell drops the candidate strings of every empty cell, so they are recomputed
		// from all digits on the next pass.
		if (value == 0) {
			for (int r = 0; r < boardSize; r++)
				for (int c = 0; c < boardSize; c++)
					if (actual[c][r] == 0)
						possible[c][r] = "";
		} else
			possible[col][row] = Integer.toString(value);
	}

	// generic method will move one step through all the rows and columns,
	// trying to fill possible values
	public boolean checkColumnsAndRows() {
		boolean changes = false;
		for (int i = 0; i < boardSize; i++) {
			for (int j = 0; j < boardSize; j++) {

				if (actual[j][i] == 0) {
					// we need to evaluate if previous steps didn't mean
					// anything new wrt. the situation in this particular
					// row/column
					possible[j][i] = calculatePossibleValues(j, i);
					// Only one candidate is left, so the cell is fixed.
					if (possible[j][i].length() == 1) {
						// if there is only one possible value to type in, the
						// board must get a new value
						setCell(j, i, Integer.parseInt(possible[j][i]));
						actual[j][i] = (Integer.parseInt(possible[j][i]));
						String move = Integer.toString(j) + Integer.toString(i) + possible[j][i];
						moves.push(move);
						changes = true;
						totalScore++;
					}
				}
			}
		}
		return changes;
	}

	// so called 'Lone Rangers' technique
	public boolean lookForLoneRangersinMinigrids() {
		// A digit that is a candidate in exactly one empty cell of a minigrid must go there.
		boolean changes = false;
		boolean skip = false;
		boolean nextMiniGrid;
		int occurence;
		int cPos = 0, rPos = 0;
		for (int r = 0; r < boardSize; r += gridWidth)
			for (int c = 0; c < boardSize; c += gridWidth) {
				for (int n = 1; n <= boardSize; n++) {
					nextMiniGrid = false;
					occurence = 0;
					for (int rr = 0; rr < gridWidth; rr++) {
						skip = false;
						for (int cc = 0; cc < gridWidth; cc++) {
							if (actual[c + cc][r + rr] == 0)if (possible[c + cc][r + rr].contains(Integer.toString(n))) {
								if (++occurence > 1) {
									nextMiniGrid = true;
									skip = true;
									break;
								}
								cPos = c + cc;
								rPos = r + rr;
							}
						}
						if (nextMiniGrid)
							break;
						// rr == gridWidth - 1 delays placement until the whole minigrid has been
						// scanned.
						if (skip == false && rr == gridWidth - 1 && occurence == 1) {
							setCell(cPos, rPos, n);
							moves.push(Integer.toString(cPos) + Integer.toString(rPos) + Integer.toString(n));
							changes = true;
							totalScore += 2;
						}
					}
				}
			}
		return changes;
	}

	// another variety of 'Lone Rangers'
	public boolean lookForLoneRangersinRows() {
		boolean changes = false;
		int occurence;
		int cPos = 0, rPos = 0;
		for (int r = 0; r < boardSize; r++)
			for (int n = 1; n <= boardSize; n++) {
				occurence = 0;
				for (int c = 0; c < boardSize; c++) {
					if (actual[c][r] == 0)if (possible[c][r].contains(Integer.toString(n))) {
						if (++occurence > 1) {
							break;
						}
						cPos = c;
						rPos = r;
					}
				}
				// Exactly one empty cell in the row allows n. cPos and rPos are only read here,
				// after being set during this digit's scan.
				if (occurence == 1) {
					setCell(cPos, rPos, n);
					moves.push(Integer.toString(cPos) + Integer.toString(rPos) + Integer.toString(n));
					changes = true;
					totalScore += 2;
				}
			}
		return changes;
	}

	// another variety of 'Lone Rangers'
	public boolean lookForLoneRangersinColumns() {
		boolean changes = false;
		int occurence;
		int cPos = 0, rPos = 0;
		for (int c = 0; c < boardSize; c++)
			for (int n = 1; n <= boardSize; n++) {
				occurence = 0;
				for (int r = 0; r < boardSize; r++) {
					if (actual[c][r] == 0)if (possible[c][r].contains(Integer.toString(n))) {
						if (++occurence > 1) {
							break;
						}
						cPos = c;
						rPos = r;
					}
				}
				if (occurence == 1) {
					setCell(cPos, rPos, n);
					moves.push(Integer.toString(cPos) + Integer.toString(rPos) + Integer.toString(n));
					changes = true;
					totalScore += 2;
				}
			}
		return changes;
	}

	// twins technique for advanced solving

	public boolean lookForTwinsinMinigrids() {
		// Twins: two empty cells of a unit with the same two candidates must hold those two
		// digits. Both digits are removed from every other empty cell of the unit, and a cell left
		// with one candidate is filled for 3 points; one left with none is a dead end and throws.
		boolean changes = false;
		boolean twinscell = false;
		String originalPossible;
		for (int r = 0; r < boardSize; r++) {
			for (int c = 0; c < boardSize; c++) {
				if (actual[c][r] == 0 && possible[c][r].length() == 2) {
					twinscell = false;

					int startC = c - (c % gridWidth);
					int startR = r - (r % gridWidth);
					for (int rr = startR; rr < (startR + gridWidth); rr++) {
						for (int cc = startC; cc < (startC + gridWidth); cc++) {
							if (cc == c && rr == r)continue;
							if (possible[cc][rr].equals(possible[c][r])) {
								twinscell = true;
								break;
							}
						}
						if (twinscell)
							break;
					}

					if (twinscell)
						for (int rr = startR; rr < (startR + gridWidth); rr++) {
							for (int cc = startC; cc < (startC + gridWidth); cc++) {
								if (actual[cc][rr] == 0 && !possible[cc][rr].equals(possible[c][r])) {
									originalPossible = possible[cc][rr];
									// The two characters of the twin string are the two digits
									// removed.
									possible[cc][rr] = (possible[cc][rr]).replace((possible[c][r]).substring(0, 1), "");
									possible[cc][rr] = (possible[cc][rr]).replace((possible[c][r]).substring(1, 2), "");
									if (possible[cc][rr].length() == 0)
										throw new RuntimeException("no candidate left");
									if (!originalPossible.equals(possible[cc][rr]))
										changes = true;
									if (possible[cc][rr].length() == 1) {
										setCell(cc, rr, Integer.parseInt(possible[cc][rr]));
										totalScore += 3;
										moves.push(Integer.toString(cc) + Integer.toString(rr) + possible[cc][rr]);
									}
								}
							}
						}
				}
			}
		}
		return changes;
	}

	public boolean lookForTwinsinRows() {
		boolean changes = false;
		String originalPossible;
		for (int r = 0; r < boardSize; r++) {
			for (int c = 0; c < boardSize; c++) {
				if (actual[c][r] == 0)if (possible[c][r].length() == 2) {
					for (int cc = c + 1; cc < boardSize; cc++) {
						if (possible[cc][r].equals(possible[c][r]))
							for (int ccc = 0; ccc < boardSize; ccc++) {
								// Skips both twin cells.
								if (actual[ccc][r] == 0 && ccc != c && ccc != cc) {
									originalPossible = possible[ccc][r];
									possible[ccc][r] = possible[ccc][r].replace((possible[c][r]).substring(0, 1), "");
									possible[ccc][r] = possible[ccc][r].replace((possible[c][r]).substring(1, 2), "");
									if (possible[ccc][r].length() == 0)
										throw new RuntimeException("no candidate left");
									if (!originalPossible.equals(possible[ccc][r]))
										changes = true;
									if (possible[ccc][r].length() == 1) {
										setCell(ccc, r, Integer.parseInt(possible[ccc][r]));
										totalScore += 3;
										moves.push(Integer.toString(ccc) + Integer.toString(r) + possible[ccc][r]);
									}
								}
							}
					}
				}
			}
		}
		return changes;
	}

	public boolean lookForTwinsinColumns() {
		boolean changes = false;
		String originalPossible;
		for (int c = 0; c < boardSize; c++) {
			for (int r = 0; r < boardSize; r++) {
				if (actual[c][r] == 0)if (possible[c][r].length() == 2) {
					for (int rr = r + 1; rr < boardSize; rr++) {
						if (possible[c][rr].equals(possible[c][r]))
							for (int rrr = 0; rrr < boardSize; rrr++) {
								if (actual[c][rrr] == 0 && rrr != r && rrr != rr) {
									originalPossible = possible[c][rrr];
									possible[c][rrr] = possible[c][rrr].replace((possible[c][r]).substring(0, 1), "");
									possible[c][rrr] = possible[c][rrr].replace((possible[c][r]).substring(1, 2), "");
									if (possible[c][rrr].length() == 0)
										throw new RuntimeException("no candidate left");
									if (!originalPossible.equals(possible[c][rrr]))
										changes = true;
									if (possible[c][rrr].length() == 1) {
										setCell(c, rrr, Integer.parseInt(possible[c][rrr]));
										totalScore += 3;
										moves.push(Integer.toString(c) + Integer.toString(rrr) + possible[c][rrr]);
									}
								}
							}
					}
				}
			}
		}
		return changes;
	}

	public void printPuzzle() {
		String out = "";
		for (int i = 0; i < boardSize * 2 + 2; i++)
			out += "-";
		System.out.println(out);
		out = "";
		for (int i = 0; i < boardSize; i++) {
			for (int j = 0; j < boardSize; j++) {
				out += " " + String.valueOf(actual[j][i]);
			}
			System.out.println(out);
			out = "";
		}
		out = "";
		for (int i = 0; i < boardSize * 2 + 1; i++)
			out += "-";
		System.out.println(out);
	}

	private void convertBoard(String board) {
		int count = 0;
		for (int i = 0; i < boardSize; i++) {
			for (int j = 0; j < boardSize; j++) {
				// board must hold at least boardSize * boardSize digits in row-major order. A
				// non-digit character makes parseInt throw.
				playable[j][i] = Integer.parseInt(board.substring(count, count + 1));
				count++;
			}
		}
	}

	public boolean assignValue(int col, int row, int value) {
		if (isErasable(col, row)) {
			setCell(col, row, value);
			return true;
		}
		return false;
	}

	public int getBoardSize() {
		return boardSize;
	}

	public int getGridWidth() {
		return gridWidth;
	}

	public int getInitialField(int col, int row) {
		return playable[col][row];
	}

	public int getActualField(int col, int row) {
		return actual[col][row];
	}

	public int getSolvedField(int col, int row) {
		return actual_backup[col][row];
	}

	public ArrayList<Point> getInvalidFields() {
		ArrayList<Point> cells = new ArrayList<Point>();
		for (int i = 0; i < boardSize; i++) {
			for (int j = 0; j < boardSize; j++) {
				// Only filled cells that differ from the stored solution are reported; empty cells
				// never are.
				if (getActualField(i, j) != getSolvedField(i, j) && getActualField(i, j) != 0) {
					Point p = new Point(i, j);
					cells.add(p);
				}
			}
		}
		return cells;
	}

	public Point getUnsolvedField() {
		Point p = new Point(-1, -1);
		// Requires at least one empty cell, otherwise this loop never ends.
		do {
			p.x = randomNumber(0, boardSize - 1);
			p.y = randomNumber(0, boardSize - 1);
		} while (getActualField(p.x, p.y) != 0);
		return p;
	}

	public boolean isErasable(int col, int row) {
		// Only cells empty in the initial puzzle may change, so assignValue returns false for
		// givens.
		if (playable[col][row] == 0)return true;
		return false;
	}

	public boolean isRowSolved(int row) {
		for (int i = 0; i < boardSize; i++) {
			// Compares against the stored solution, not against the Sudoku rules.
			if (actual[i][row] != actual_backup[i][row])return false;
		}
		return true;
	}

	public boolean isColSolved(int col) {
		for (int i = 0; i < boardSize; i++) {
			if (actual[col][i] != actual_backup[col][i])return false;
		}
		return true;
	}

	public boolean isGridSolved(int col, int row) {
		int x = col - (col % gridWidth);
		int y = row - (row % gridWidth);
		for (int c = x; c < x + gridWidth; c++)
			for (int r = y; r < y + gridWidth; r++) {
				if (actual[c][r] != actual_backup[c][r])return false;
			}
		return true;
	}

	public boolean isBoardSolved() {
		for (int i = 0; i < boardSize; i++) {
			for (int j = 0; j < boardSize; j++) {
				if (actual[i][j] != actual_backup[i][j])
					return false;
			}
		}
		return true;
	}

}
