package referee2013;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Othello
{
  // used by the Othello class to accept user input of player color
  public static String getPlayColor(BufferedReader keyboard) throws Exception
  {
    // The colour line must read exactly "(I B)" or "(I W)". Anything else repeats the prompt.
    System.out.println("(C Enter StartColor:)");
    String line = keyboard.readLine();
    while (!(line.equals("(I B)") || line.equals ("(I W)")))
    {
      System.out.println("(C Enter StartColor:)");
      line = keyboard.readLine();
    }
    System.out.println("(C Playing as " + line + ")");
    // Acknowledges with "(R B)" or "(R W)", using the colour letter at index 3.
    System.out.println("(R " + line.charAt(3) + ")");
    if (line.charAt(3) == 'B')
      return "Black";
    else
      return "White";
  }
  
  // the main routine where user interaction resides.
  public static void main(String[] args) throws Exception
  {
    // System is used for keyboard input
    BufferedReader keyboard;
    keyboard = new BufferedReader( new InputStreamReader( System.in ) );

    String myColor = getPlayColor(keyboard);

    // Get game time from command line.  A default of 90 seconds is used.
    int gameTime;
    // args[0] is in seconds. A non-numeric value throws NumberFormatException.
    if (args.length > 0)
      gameTime = Integer.parseInt(args[0]);
    else
      gameTime = 90;
    System.out.println("(C GameTime = " + gameTime + ")");

    // OthelloGame class manages the state of the board
    OthelloGame game = new OthelloGame(myColor, gameTime);
    game.printBoard();

    Move   currentMove;

    while (!game.over())
    {
      if (game.myMove())
      {
        currentMove = game.getMyMove();
        // Prints "(B c 5)", or "(B)" when the move is an empty pass move.
        System.out.println("(" + myColor.charAt(0) + (currentMove.posMask == 0 ? "" : " " + currentMove.toString()) + ")");
      }
      else 
      {
        currentMove = game.getOpponentMove(keyboard);
      }

      game.printBoard();
      // Turns alternate after every move, passes included.
      game.switchPlayers();
    }

    // no moves for either piece, so we must announce the score and leave.
    game.scoreAnnounce();

    System.exit(0);    // report success!
  }
}
