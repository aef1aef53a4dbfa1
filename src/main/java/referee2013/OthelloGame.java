package referee2013;

import java.io.BufferedReader;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the board, whose turn it is, and both move lists. The move lists and moveNumber are
 * static, so all games in one JVM share them.
 */
public class OthelloGame 
{
  private boolean myMoveBoolean;
  /**
   * true means the move lists are stale and must be regenerated before use. over() regenerates
   * both lists and clears the flag so the next move call reuses them.
   */
  private boolean moveUsedFlag;
  /**
   * Both getMyMove and getOpponentMove increment this, so it counts plies of both sides, passes
   * included.
   */
  public static int moveNumber = -1; // first move will be 0
  OthelloBoard board;

  // Move lists, ordered by Move.compareTo.
  static SortedSet myMoves = null;
  static SortedSet oppMoves = null;
  SortedSet treeMoves = null;
  
  static Move oppLastMove = null;

  // timing variables
  // fraction of the remaining time allotted to the move with each move number.
  static double[] timeAllocation = {.015, .015, .015, .015, .025, .025, .025, .025, .025, .025, .048, .048, .048, .048, .048, .048,
       .050, .051, .052, .053, .044, .045, .049, .049, .049, .051, .053, .055, .057, .059, .060, .060, .061, .062, .063, .064, .065, .065, .065, .065,
       .167, .168, .169, .169, .171, .172, .173, .175, .180, .180, .181, .187, .196, .199, .220, .220, .220, .220, .220, .220, .220,
       .250, .250, .250, .250, .250, .250, .250, .250, .250};
  public int timeRemaining;
  Timer timer;
  /**
   * Set from the timer thread and read while the search runs.
   */
  public static volatile boolean timeUP = false;
  
  char oppColor;
  
  public OthelloGame(String colorString, int initTime)
  {  
    board = new OthelloBoard(colorString);
    if (colorString.equals("Black"))
    {
      myMoveBoolean = true;
      oppColor = 'W';
    }
    else
    {
      myMoveBoolean = false;
      oppColor = 'B';
    }

    // no moves to start with so generate moves is needed.
    moveUsedFlag = true;

    // the time in seconds set by command-line parameter.
    timeRemaining = initTime;
  }

  // We declare and initialize a simple public class to derive the Interrupt service routine from.
  class InterruptTask extends TimerTask {
     public void run() {
        // announce that we got there and signal the search to stop.
        System.out.println("(C ****>timeup)");

        // The flag is set before cancel, so the search sees the stop even though the timer dies.
        timeUP = true;
        timer.cancel(); //Terminate the timer thread
     }
  }
  
  public boolean over()
  {
    // will return true when no further move is possible.
    myMoves = board.generateMoves(OthelloBoard.MINE, false);       // don't copy the moves since we need these if going on.
    oppMoves = board.generateMoves(OthelloBoard.OPPONENT, false);  // both needed to make sure we can continue.
    moveUsedFlag = false;                       // there may be oppMoves, but we also need myMoves.
    // The game ends only when neither side can move. One empty list means that side passes.
    return myMoves.size() <= 0 && oppMoves.size() <= 0;
  }

  // this is only for the tree algorithm -- where you have to delete all the move structures you found
  // as "next moves" to clear space
  public static void freeMoves(SortedSet moves)
  {
    // Empties each set in place, deepest nextMoves first. Recursion depth equals the tree depth.
    Move currentMove = null;
    if (moves != null)
      while (!moves.isEmpty())
      {
        currentMove = (Move) moves.first();
        if (currentMove.nextMoves != null)
          freeMoves(currentMove.nextMoves);
        moves.remove(currentMove);
        currentMove = null;
      }
  }

  public Move getMyMove()
  {
    moveNumber++;
    timeUP = false;
    
    // used to generate the move based on the current board state.
    if (moveUsedFlag)
      myMoves = board.generateMoves(OthelloBoard.MINE, false);
    moveUsedFlag = true;     // generateMoves is done, so now the moves need to be used.
 
    // we check for zero moves before anything else to ensure that pass possibility
    // is not taken seriously.
    if (myMoves.size() <= 0)
      // return an empty move if we are passing.
      return new Move(0, 0L);

    // When there is a single move, I don't want to sit here and compute it.
    // Thus, we just apply the move to the board and get out!
    if (myMoves.size() == 1)
    {
      // A forced move skips the search and the timer, and no time is charged.
      board.applyMove((Move)myMoves.first(), OthelloBoard.MINE);
      return (Move)myMoves.first();
    }    
    
    // A new Timer each searched move, since a cancelled java.util.Timer cannot schedule again.
    timer = new Timer();         //Instantiate a Timer for scheduling 
    // set an interrupt timer that sets timeUP when the time for this move is spent.
    int timeForMove = (int)(timeAllocation[moveNumber] * timeRemaining);
    System.out.print("(C Move Time:  " + timeForMove + ")");
    // the value is in milliseconds, since timeForMove is in seconds, we have to multiply by 1,000.)
    timer.schedule(new InterruptTask(), timeForMove * 1000);
    
    // the best move is the first element of the returned SortedSet.
    myMoves = board.bestMove(moveNumber, treeMoves);
    board.applyMove((Move)myMoves.first(), OthelloBoard.MINE);

    // if timeUP is already true, the timer has already cancelled itself.
    if (!timeUP)
      timer.cancel();
    // Deducts the allotted time, not the time the search actually took.
    timeRemaining -= timeForMove;
    System.out.print("(C Remaining Time: " + timeRemaining + ")");

    // the value stored in myMoves will be returned.  It is the best move!
    Move selectedMove = (Move)myMoves.first();
    System.gc();
    return selectedMove;
  }

  public Move getOpponentMove(BufferedReader keyboard) throws Exception
  {
    Move currentMove = new Move(0, 0L);    
    SortedSet oppTailSet;
    boolean validMove = true;
    // The opponent's ply also advances moveNumber, keeping timeAllocation in step with the game.
    moveNumber++;
    
    // used to generate the move based on the current board state.
    if (moveUsedFlag)
      // the second parameter controls whether the list of moves is copied 
      // (will be used for evaluation later) or not (no further look-ahead and evaluation is desired).
      oppMoves = board.generateMoves(OthelloBoard.OPPONENT, false);
    moveUsedFlag = true;

    // prompt for the opponent's move
    System.out.println("(C Enter Move:)");
    String line = keyboard.readLine();
    // input is different depending on whether move or pass.
    
    if (line.length() < 3)
    {
      System.out.println("(C Invalid Format!!!)");
      validMove = false;
    }
    else
    if (line.charAt(1) == 'C')
    {
      // the line is assumed to be a benign comment and is dismissed.
      validMove = false;
    }
    // the color of the moves are what need to be in line.
    else
    if (line.charAt(1) != oppColor)
    {
      System.out.println("(C Wrong Color!!)");
      validMove = false;
    }
    else
    {
      // this is about it.  We check to make sure the format is right for move or for pass.
      // Also, we make sure that anytime there is least one possible move, it is taken.
      if (oppMoves.size() <= 0)
      {
        // With no legal move, only the exact pass "(W)" or "(B)" is accepted.
        validMove = line.equals("(" + oppColor + ")");
        if (!validMove)
          System.out.println("(C You must Pass!!!)");
      }
      else
      if (line.length() < 6)
      {
        System.out.println("(C Invalid Format!!!)");
        validMove = false;
      }
      else
      if (line.charAt(3) < 'a' || line.charAt(3) > 'h')
      {
        System.out.println("(C Column must be between 'a' and 'h'.)");
        validMove = false;
      }
      else
      if (line.charAt(5) < '1' || line.charAt(5) > '8')
      {
        System.out.println("(C Row  must be between '1' and '8'.)");
        validMove = false;
      }
      else
      {
        // substring(3,6) gives "c 5", the form the Move(String) constructor parses.
        currentMove = new Move(line.substring(3,6));
        validMove = oppMoves.contains(currentMove);
      }
    }
    // end of looking for a valid response. 
    // if no valid move has been yielded, it will loop in the next case.
    
    while (!validMove)
    {
      System.out.println("(C Invalid Move!)");
      System.out.println("(C Enter Move:)");

      line = keyboard.readLine();
      // input is different depending on whether move or pass.
      
      if (line.length() < 3)
      {
        System.out.println("(C Invalid Format!!!)");
        validMove = false;
      }
      else
      if (line.charAt(1) == 'C')
      {
        // the line is assumed to be a benign comment and is dismissed.
        validMove = false;
      }
      // the color of the moves are what need to be in line.
      else
      if (line.charAt(1) != oppColor)
      {
        System.out.println("(C Wrong Color!!)");
        validMove = false;
      }
      else
      {
        // this is about it.  We check to make sure the format is right for move or for pass.
        // Also, we make sure that anytime there is least one possible move, it is taken.
        if (oppMoves.size() <= 0)
        {
          validMove = line.equals("(" + oppColor + ")");
          if (!validMove)
            System.out.println("(C You must Pass!!!)");
        }
        else
        if (line.length() < 6)
        {
          System.out.println("(C Invalid Format!!!)");
          validMove = false;
        }
        else
        if (line.charAt(3) < 'a' || line.charAt(3) > 'h')
        {
          System.out.println("(C Column must be between 'a' and 'h'.)");
          validMove = false;
        }
        else
        if (line.charAt(5) < '1' || line.charAt(5) > '8')
        {
          System.out.println("(C Row  must be between '1' and '8'.)");
          validMove = false;
        }
        else
        {
          currentMove = new Move(line.substring(3,6));
          validMove = oppMoves.contains(currentMove);
        }
      }
      // end of looking for a valid response. 
      // if no valid move has been yielded, it will loop in the next case.
    }

    System.out.println("(C Received " + line + ")");
    
    // extract the false Move value from the moves who have that property.
    // set the value of currentMove, apply it, and drop the extracted moves.
    
    if (oppMoves.size() <= 0)
      // this empty value will not be applied.  It is used to signal a pass.
      currentMove = new Move(0, 0L);
    else
    {
      // the oppMoves SortedSet has not been altered, we find the thing the tailSet
      // thinks is the next value geq (i.e. >=) our guessed move.  Since tailSet has
      // the same comparator as the first one, we expect to find our value immediately.
      oppTailSet = oppMoves.tailSet(currentMove);
      // the first value in the tailSet is >= to our test move, so logically it should
      // be equal if our test move is in the set.
      currentMove = (Move) oppTailSet.first();
      board.applyMove(currentMove, OthelloBoard.OPPONENT);
    }

    // A pass is recorded as the empty move.
    oppLastMove = currentMove;
    return currentMove;
  }

  public boolean myMove()   // are we moving, or they (the computed moves are to the one with the turn.)
  {
    return myMoveBoolean;
  }

  // here we change whose move it is.
  public void switchPlayers()
  {
    myMoveBoolean = !myMoveBoolean;
  }

  public void printBoard()
  {   
    board.print();
  }

  public static void printMoves(int player)
  {
    // first set up a Java-standard iterator so we can run through the values in the set.
    Iterator current;    // the iterator so we can traverse the move list.
    Move currentMove;
    SortedSet movesToPrint;
    
    // MINE prints our moves, anything else the opponent's. Both lists are null until over() or
    // a move call has filled them.
    if (player == OthelloBoard.MINE)
      movesToPrint = myMoves;
    else
      movesToPrint = oppMoves;

    current = movesToPrint.iterator();
    System.out.println("(C MoveCount: " + movesToPrint.size() + ")");
    System.out.print("(C ");
    while (current.hasNext())
    {
      currentMove = (Move)current.next();
      System.out.print(" (" + currentMove.toString() + " " + currentMove.value + ")");
    }
    System.out.println(")");
  }
  
  public static void printMoves(SortedSet movesToPrint)
  {
    // first set up a Java-standard iterator so we can run through the values in the set.
    Iterator current;    // the iterator so we can traverse the move list.
    Move currentMove;

    current = movesToPrint.iterator();
    System.out.println("(C MoveCount: " + movesToPrint.size() + ")");
    System.out.print("(C ");
    while (current.hasNext())
    {
      currentMove = (Move)current.next();
      System.out.print(" (" + currentMove.toString() + " " + currentMove.value + ")");
    }
    System.out.println(")");
  }


  // at the end of the game, the board calculates the score
  public void scoreAnnounce()
  {    
    // the score is negated when the opponent plays Black.
    if (oppColor == 'B')
      System.out.println("(" + Integer.toString(-board.score()) + ")");
    else
 
      System.out.println("(" + Integer.toString(board.score()) + ")");
  }

}
