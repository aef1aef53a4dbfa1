/*
 * Runs one Othello game between two player programs, acting as referee and writing a per-game move
 * log plus a per-user summary log. main reads the command line, builds both players and the
 * referee, then loops gameOver, makeMove and printBoard, switching the player on move each turn,
 * and ends with announceWinner. Each move runs under a Timer whose InterruptTask scores a forfeit
 * and exits the program if the player does not answer in time. makeMove and the timer thread share
 * the forfeit fields and the static log writers.
 */
package referee2013;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SortedSet;
import java.util.Timer;
import java.util.TimerTask;

public class Referee2013
{	static BufferedWriter refereeLog, summaryLog;
	OthelloBoard board;
	/**
	 * Captured once when the class loads, so the game log's file name carries that minute rather
	 * than the moment the constructor runs.
	 */
	static Date today = new Date();
	static SimpleDateFormat format;
	static int currentIndex = 0;  // index of current player
	Timer timer;
	Player players[] = new Player[2];
	boolean forfeit = false;
	Player forfeitPlayer;
	String forfeitReason;
	int moveNumber = 0;
	/**
	 * Starting clock per player in milliseconds (1800000 ms is 30 minutes); announceWinner
	 * subtracts each player's remaining time from it to log the time used.
	 */
	long initTime = 1800000;



        static String timeFormat()
        { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());}
	
	//-------- Referee constructor -------------------------
	Referee2013(Player blackPlayer, Player whitePlayer, 
			    long time, String path)
	{
	    format = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
		initTime = time;
	    // Example: names ab and cd with path . give ./abcd, then the minute stamp, then .log;
	    // slashes in names become underscores so they cannot add directories.
	    String logFileName = path + "/" + (blackPlayer.name + whitePlayer.name).replace('/', '_') + 
		                    format.format(today) + ".log";
	    String refSummaryName = null;
		try 
		{
		    String user = System.getProperty("user.name");
		    refSummaryName = path + "/" + user + "Referee.log";
		    refereeLog = new BufferedWriter (new FileWriter(logFileName));
		    // Opened in append mode, so one summary file per user collects lines from every game
		    // written to that directory.
		    summaryLog = new BufferedWriter(new FileWriter(refSummaryName, true));
		    summaryLog.write(String.format("%s Referee Initiated: user = %s  "+
						       "blackPlayer = %s  whitePlayer = %s\n", 
						       timeFormat(), user, blackPlayer.name, whitePlayer.name));
		    summaryLog.flush();
		    board = new OthelloBoard("Black");
		    players[0] = blackPlayer;
		    players[1] = whitePlayer;
		    players[0].InitializePlayer();
		    players[1].InitializePlayer();
		}
		catch (Exception e)
		{ System.err.println("Referee:  Unable to create logfile.");
		    e.printStackTrace();
		    // Any failure here, including player initialization, ends the program with status -2
		    // before a game starts.
		    System.exit(-2);
		}
	}
	
	//--------- gameOver?  --------------- 
	boolean gameOver()
	{
		// Refreshes both players' legal-move sets on every call; makeMove reads moveList, so
		// gameOver must run before each move, as the main loop does.
		players[0].moveList = board.generateMoves(players[0].code, false);
		players[1].moveList = board.generateMoves(players[1].code, false);	     
		return forfeit || (players[0].moveList.isEmpty() && players[1].moveList.isEmpty());
	}
	
	//--------- makeMove -------------- 
	void makeMove(Player player, Player oppPlayer) throws IOException
	{
		
		timer = new Timer();
		long timeForMove = player.timeRemaining;
		// The extra millisecond keeps the delay positive even when no time remains; if getMoveStr
		// has not returned by then, InterruptTask ends the whole program.
		timer.schedule(new InterruptTask(player), timeForMove+1);  
		String moveStr = player.getMoveStr();
		timer.cancel();              //  Stop the move timer!

		if (moveStr == null)          // No readable move from the player
		{   forfeit = true;  forfeitPlayer = player;  forfeitReason = "Invalid Move Syntax."; }
		else if (player.timeRemaining < 0)
		{	forfeit = true;  forfeitPlayer = player; forfeitReason = "Exceeded Time Limit."; }
				
		
		else if (player.moveList.isEmpty())   // if so, this must be the pass message
		{
			// With no legal moves, only a 3-character string is accepted as the pass; anything
			// else forfeits.
			if (moveStr.length() == 3)
			{  oppPlayer.sendMoveStr(moveStr); 
			   refereeLog.write(String.format("Referee Move #%2d: %7s .... %s(%s) %dms %dms)\n",
                                              moveNumber++, moveStr, player.color, player.name, player.timeForLastMove,
	                                          player.timeRemaining));
			}
			else  
			{	forfeit = true;  forfeitPlayer = player; forfeitReason = "Invalid Move."; }
		}
		
		else if (moveStr.length() < 7)
		{	forfeit = true;  forfeitPlayer = player; forfeitReason = "Invalid Move."; }

		else						  // got a real move, so make it
		{
			// Characters 3 through 5 hold the square; the whole string is forwarded to the
			// opponent unchanged.
			Move move = new Move(moveStr.substring(3,6));
			if (player.moveList.contains(move))
			{
				// Since contains found an equal move, the first element of the tail set is that
				// stored instance, which is applied to the board instead of the freshly parsed
				// object.
				SortedSet playerTailSet = player.moveList.tailSet(move);
				move = (Move) playerTailSet.first();   // get move from tailset
				board.applyMove(move, player.code);
				oppPlayer.sendMoveStr(moveStr);
		        refereeLog.write(String.format("Referee Move #%2d: %7s .... %s(%s) %dms %dms)\n",
                                              moveNumber++, moveStr, player.color, player.name, player.timeForLastMove,
	                                          player.timeRemaining));
 			}
			else 
			{	forfeit = true;  forfeitPlayer = player; forfeitReason = "Invalid Move."; }   
		}
				
	}
	

	
	//---------- printBoard  ----------------
	void printBoard() throws IOException
	{ refereeLog.write(board.toString());	}
	
	
	
	
	//--------------- announceWinner ----------------
	void announceWinner() throws IOException
	{ int oxDiff;  
	   int oCount = 0;  int xCount = 0;
	  
	  // A forfeit is scored as a full 64-disc loss for the forfeiting side: Black forfeiting gives
	  // net -64, Black 0, White 64.
	  if (forfeit) 
	  { if (forfeitPlayer == players[0])
		   {oxDiff = -64;  oCount = 0;  xCount = 64;}
		else
		   {oxDiff = 64;   oCount = 64;  xCount = 0;}
		  refereeLog.write(String.format("Referee EndGame Forfeit: %s forfeits! Reason: %s\n",
					      forfeitPlayer.name, forfeitReason));
		  summaryLog.write(String.format("%s Game %s vs %s --> Referee EndGame Forfeit: %s forfeits! " +
						     "Reason: %s\n", 
						     timeFormat(), players[0].name, players[1].name, 
						     forfeitPlayer.name, forfeitReason));
	  }
	  else
	  { oxDiff = board.score();
	     // Derives disc counts from the net score assuming all 64 squares are filled: net 10 gives
	     // min 27 and max 37, so Black 37 and White 27; a negative net swaps them.
	     int minCount = (64 - Math.abs(oxDiff))/2;
		int maxCount = Math.abs(oxDiff) + minCount;
                if (oxDiff > 0)
		     { oCount = maxCount; xCount = minCount; }
		  else
		     { oCount = minCount; xCount = maxCount; }
	  }
		  // Both the forfeit and normal paths reach this score line; time used is the starting
		  // clock minus what remains.
		  refereeLog.write(String.format("Referee EndGame Score: net = %d, Black(%d, %dms), White(%d, %dms)\n", 
						 oxDiff, oCount, initTime-players[0].timeRemaining,
						 xCount, initTime-players[1].timeRemaining));
		  summaryLog.write(String.format("%s Game %s vs %s Referee EndGame Score: net = %d, Black(%d, %dms), White(%d, %dms)\n", 
						 timeFormat(), players[0].name, players[1].name, 
						 oxDiff, oCount, initTime-players[0].timeRemaining,
						 xCount, initTime-players[1].timeRemaining));
	}
	

	
	//------------ main  ---------------------------
	public static void main(String[] args) throws IOException
	{	boolean blackLegacy = false;
		boolean whiteLegacy = false;
		if (args.length == 0)
		{
			System.out.println("Please indicate players on command line.");
			System.exit(-1);
		}
		int initTime = 1800000;
		String path = ".";
		if (args.length >2)
		{  initTime = Integer.parseInt(args[2])*1000;
	   	    if (args.length > 3)
		    {  path = args[3];
			 if (args.length > 4)
			 { int legacyCode = Integer.parseInt(args[4]);
			      // The fifth argument is a bit mask: 2 marks Black as legacy, 1 marks White, so 3
			      // marks both.
			      if ((legacyCode & 2) > 0)	 blackLegacy = true;
			      if ((legacyCode & 1) > 0)  whiteLegacy = true;
			 }
		     }
		}
		Player blackPlayer = new Player(args[0], "Black", initTime, blackLegacy);
		Player whitePlayer;
		// With only one program named, it plays both colors.
		if (args.length == 1)
			whitePlayer = new Player(args[0], "White", initTime, whiteLegacy);
		else
			whitePlayer = new Player(args[1], "White", initTime, whiteLegacy);
		Referee2013 ref = new Referee2013(blackPlayer, whitePlayer, initTime, path);

		while ( ! ref.gameOver() )
		{   ref.makeMove(ref.players[currentIndex], ref.players[(currentIndex+1)%2]);
		    ref.printBoard();
		    currentIndex = (currentIndex+1)%2;
		}
		ref.announceWinner();
		
		blackPlayer.close();
		whitePlayer.close();
		refereeLog.close();
		summaryLog.close();
	}
	
	
	
	//======== InterruptTask  =========================
	
	class InterruptTask extends TimerTask 
	{ Player currentPlayer;

	  InterruptTask(Player p)
		{ currentPlayer = p;	}

	  /**
	   * Runs on the timer thread: it scores the game as a forfeit by the player on move, closes
	   * the logs, ends both players and exits with -5000; errors are ignored. The players' streams
	   * are left to the exit, since closing the one the main thread is reading would wait for it.
	   */
	  public void run()
	  {  
		try
		{
		    // The forfeit fields must be set before announceWinner, which reads them to choose the
		    // forfeit branch.
		    forfeit = true; 
		    forfeitReason = "Time Limit Exceeded."; 
		    forfeitPlayer = currentPlayer; 
		    announceWinner();
		    refereeLog.close();
		    summaryLog.close();
		    players[0].process.destroy();
		    players[1].process.destroy();
		    System.exit(-5000);
		}
	      catch (Exception e) { }  // if server exits, just quit
	  }
	}
}
