/*
 * JUnit 3 tests of the Game model, where each test builds its own Game and reads cells by column
 * then row. The validity tests fill a board from the fixed solution arrays and then break one
 * cell. The help tests plant three wrong values in empty cells and check they are the ones
 * reported invalid. The timing tests generate 25 puzzles per size. The last test swaps in seeded
 * Random objects so puzzle generation takes a known path, and asserts that it returns and prints
 * its completion message once.
 */
package model;

import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Random;

import junit.framework.TestCase;

public class GameTest extends TestCase {

	Random random = new Random();

	// Test data
	int[] valid4 = 
	{1,3,2,4,
	 2,4,1,3,
	 4,1,3,2,
	 3,2,4,1 };
	 
	/**
	 * A complete 9x9 solution laid out row by row; the fill loops read entry i*9 + j into column
	 * j, row i.
	 */
	int[] valid9 = 
	{9,5,7,6,1,3,2,8,4,
	 4,3,6,2,8,9,1,7,5,
	 1,2,8,4,5,7,9,3,6,
	 7,1,4,9,3,8,6,5,2,
	 8,9,3,5,2,6,4,1,7,
	 2,6,5,1,7,4,3,9,8,
	 5,4,2,8,9,1,7,6,3,
	 6,7,9,3,4,5,8,2,1,
	 3,8,1,7,6,2,5,4,9};

	public void test4x4Validity() {
		int boardSize = 4;
		Game game;
		game = new Game(boardSize);
	
		String puzzle = game.getPuzzle(1);
		// The puzzle string carries one character per cell, so its length must be 16 for 4x4 and
		// 81 for 9x9.
		assertTrue(puzzle.length()==boardSize*boardSize && boardSize == game.getBoardSize());
		assertFalse(game.isPuzzleSolved());

		// Check that a valid puzzle returns true.
		game = new Game(boardSize);
		int count = 0;
		// The outer loop walks rows and the inner loop walks columns, matching the row-major order
		// of valid4.
		for (int i=0; i<boardSize;i++) {
			for (int j=0; j<boardSize; j++) {
				game.assignValue(j, i, valid4[count]);
				count++;
			}
		}
		assertTrue(game.isPuzzleSolved());

		// Check that an invalid puzzle return false.
		game.assignValue(1, 2, 2);
		// Column 1, row 2 held 1; writing 2 repeats the 2 already in column 3 of that row
		// {4,1,3,2}, so the board must fail.
		assertFalse(game.isPuzzleSolved());
	}

	public void test9x9Validity() {

		int boardSize = 9;
		Game game;
		game = new Game(boardSize);

		String puzzle = game.getPuzzle(1);
		assertTrue(puzzle.length()==boardSize*boardSize && boardSize == game.getBoardSize());
		assertFalse(game.isPuzzleSolved());

		// Check that an valid puzzle returns true.
		game = new Game(boardSize);
		int count = 0;
		for (int i=0; i<boardSize;i++) {
			for (int j=0; j<boardSize; j++) {
				game.assignValue(j, i, valid9[count]);
				count++;
			}
		}
		assertTrue(game.isPuzzleSolved());

		// Check that an invalid puzzle return false.
		game.assignValue(1, 2, 5);
		// Column 1, row 2 held 2; writing 5 repeats the 5 already in column 4 of row
		// {1,2,8,4,5,7,9,3,6}.
		assertFalse(game.isPuzzleSolved());

	}

	public void test4x4GenerationTime() {
		long startTime = System.currentTimeMillis();

		int i = 0;
		while (i < 25) {
			Game game = new Game(4);
			game.getPuzzle(1); 
			i++;
		}
		
		// Elapsed milliseconds for all 25 boards; the printed average uses integer division, e.g.
		// 1250 ms gives 50, and the 50000 ms bound applies to the total.
		long endTime = System.currentTimeMillis() - startTime;
		System.out.println("Average generation time (4x4): " + String.valueOf(endTime/25) + 
				" miliseconds");
		assertTrue(endTime < 50000);
	}

	public void test9x9GenerationTime() {
		long startTime = System.currentTimeMillis();

		int i = 0;
		while (i < 25) {
			Game game = new Game(9);
			game.getPuzzle(1); 
			i++;
		}
		
		long endTime = System.currentTimeMillis() - startTime;
		System.out.println("Average generation time (9x9): " + String.valueOf(endTime/25) + 
				" miliseconds");
		assertTrue(endTime < 50000);
	}

	public void test4x4Help()
	{
		int boardSize = 4;
		Game game = new Game(boardSize);
		game.getPuzzle(1); 
		Point p1, p2, p3;

		p1 = game.getUnsolvedField();
		assertTrue(game.getActualField(p1.x, p1.y) == 0);
		int solvedValue1 = game.getSolvedField(p1.x, p1.y);
		// (s + 1) % n + 1 stays in 1..n and never equals s for n = 4 or 9; with n = 4, s = 4 gives
		// 2 and s = 2 gives 4.
		game.assignValue(p1.x, p1.y, (solvedValue1 + 1) % boardSize + 1); // Assign invalid value.
		
		p2 = game.getUnsolvedField();
		// Requiring an empty cell here proves p2 differs from p1, which now holds a value; the
		// same holds for p3 below.
		assertTrue(game.getActualField(p2.x, p2.y) == 0);
		int solvedValue2 = game.getSolvedField(p2.x, p2.y);
		game.assignValue(p2.x, p2.y, (solvedValue2 + 1) % boardSize + 1); // Assign invalid value.

		p3 = game.getUnsolvedField();
		assertTrue(game.getActualField(p3.x, p3.y) == 0);
		int solvedValue3 = game.getSolvedField(p3.x, p3.y);
		game.assignValue(p3.x, p3.y, (solvedValue3 + 1) % boardSize + 1); // Assign invalid value.

		ArrayList<Point> wrongCells = game.getInvalidFields(); 
		
		// Exactly the three planted cells must be reported, and the loop checks each reported
		// point is one of them.
		assertTrue(wrongCells.size() == 3);
		boolean bool = true;
		for (int j = 0; j < wrongCells.size(); j++) {
			if (!(wrongCells.get(j).equals(p1))
					&& !(wrongCells.get(j).equals(p2))
					&& !(wrongCells.get(j).equals(p3))) {
				bool = false;
				break;
			}
			if (bool == false) {
				break;
			}
		}
		assertTrue(bool);
	}
	
	public void test9x9Help()
	{
		int boardSize = 9;
		Game game = new Game(boardSize);
		game.getPuzzle(1); 
		Point p1, p2, p3;

		p1 = game.getUnsolvedField();
		assertTrue(game.getActualField(p1.x, p1.y) == 0);
		int solvedValue1 = game.getSolvedField(p1.x, p1.y);
		game.assignValue(p1.x, p1.y, (solvedValue1 + 1) % boardSize + 1); // Assign invalid value.

		p2 = game.getUnsolvedField();
		assertTrue(game.getActualField(p2.x, p2.y) == 0);
		int solvedValue2 = game.getSolvedField(p2.x, p2.y);
		game.assignValue(p2.x, p2.y, (solvedValue2 + 1) % boardSize + 1); // Assign invalid value.

		p3 = game.getUnsolvedField();
		assertTrue(game.getActualField(p3.x, p3.y) == 0);
		int solvedValue3 = game.getSolvedField(p3.x, p3.y);
		game.assignValue(p3.x, p3.y, (solvedValue3 + 1) % boardSize + 1); // Assign invalid value.

		ArrayList<Point> wrongCells = game.getInvalidFields(); 

		assertTrue(wrongCells.size() == 3);
		boolean bool = true;
		for (int j = 0; j < wrongCells.size(); j++) {
			if (!(wrongCells.get(j).equals(p1))
					&& !(wrongCells.get(j).equals(p2))
					&& !(wrongCells.get(j).equals(p3))) {
				bool = false;
				break;
			}
			if (bool == false) {
				break;
			}
		}
		assertTrue(bool);
	}

	public void test9x9GenerationPassesDeadEnd() throws InterruptedException {
		final int boardSize = 9;
		final Game game = new Game(boardSize);
		// This seed fills the first board into a row of three cells with the same two candidates.
		game.random = new Random(749);
		// Generation runs on a daemon thread joined for at most 30 seconds, so a fill that never
		// ends fails the assertion instead of stalling the test run.
		Thread generation = new Thread() {
			public void run() {
				game.getPuzzle(1);
			}
		};
		generation.setDaemon(true);
		generation.start();
		generation.join(30000);
		assertFalse("generation did not return", generation.isAlive());

		// Every given agrees with the solution, and the solution put on the board solves it.
		for (int c = 0; c < boardSize; c++) {
			for (int r = 0; r < boardSize; r++) {
				// A given of 0 marks a cell left empty for the player.
				int given = game.getInitialField(c, r);
				assertTrue(given == 0 || given == game.getSolvedField(c, r));
				game.assignValue(c, r, game.getSolvedField(c, r));
			}
		}
		assertTrue(game.isPuzzleSolved());

		// This seed's fill runs out of values after a wrong guess: the guess is undone and the
		// fill goes on, so the board is filled once.
		Game undone = new Game(boardSize);
		undone.random = new Random(2321);
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Output is captured so the completion message can be counted, and the finally block
		// restores System.out even if generation throws.
		System.setOut(new PrintStream(log));
		try {
			assertTrue(undone.generateNewPuzzle(1).length() > 0);
		} finally {
			System.setOut(out);
		}
		// Splitting on the message yields one more piece than it has occurrences, so one message
		// gives 2 pieces.
		assertEquals(1, log.toString().split("Board populated").length - 1);
	}
}
