package referee2013;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.SortedSet;

/**
 * Test helper: a player in the bare protocol ("I B" -> "R B", "B c 5", pass "B") that plays its
 * first legal move. An argument replaces its first move: the line to print, '_' standing for ' ',
 * or "silent" to never answer.
 */
public class BarePlayer
{
  public static void main(String[] args) throws Exception
  {
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    char me = in.readLine().charAt(2);
    System.out.println("R " + me);
    OthelloBoard board = new OthelloBoard(me == 'B' ? "Black" : "White");
    for (boolean myTurn = me == 'B'; ; myTurn = !myTurn)
    {
      if (myTurn && args.length > 0)
      {
        if (args[0].equals("silent"))
          Thread.sleep(600000);
        System.out.println(args[0].replace('_', ' '));
        args = new String[0];
      }
      else if (myTurn)
        System.out.println(firstMove(board, me));
      else
      {
        String line = in.readLine();
        if (line == null)
          return;
        if (line.length() > 1)
          board.applyMove(pick(board, OthelloBoard.OPPONENT, line.substring(2)), OthelloBoard.OPPONENT);
      }
    }
  }

  /** Plays the first legal move of board's own side, me, and returns it as "B c 5", or "B" for a pass. */
  static String firstMove(OthelloBoard board, char me)
  {
    SortedSet<Move> moves = board.generateMoves(OthelloBoard.MINE, false);
    if (moves.isEmpty())
      return String.valueOf(me);
    board.applyMove(moves.first(), OthelloBoard.MINE);
    return me + " " + moves.first();
  }

  /** The legal move of player on square ("c 5"), as board's move list holds it with its flips. */
  static Move pick(OthelloBoard board, int player, String square)
  {
    return board.generateMoves(player, false).tailSet(new Move(square)).first();
  }
}
