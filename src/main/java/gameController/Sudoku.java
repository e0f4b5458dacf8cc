package gameController;

public class Sudoku {


	/*
	 * Create game controller object:
	 * Initiate Controller object.
	 * @attributes args:
	 */

	public static void main(String[] args) {
		// All startup happens in the controller's field initializer.
		new Controller();
		
		
	}
}
