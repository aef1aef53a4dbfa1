package referee2013;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.SortedSet;

/**
 * Wraps one player program run as a child process. Legacy programs read and write whole "(...)"
 * lines. Other programs use bare text, which is wrapped or stripped here so the rest of the
 * referee always sees "(B c 5)".
 */
class Player{
	
	int code;
	String name;
	String color;
	Process process;
	BufferedReader playerOutput;
	BufferedWriter playerInput;
	long timeRemaining;
	long timeForLastMove = 0;
	SortedSet<Move> moveList;
	boolean legacy = false;
	
	//constructor

	Player(String name, String color, long initTime, boolean is_legacy){
		this.name = name;
		this.color = color;
		timeRemaining = initTime;
		
		// Black is 1 and White is -1.
		if(color.equals("Black")) code = 1;
		else code = -1;
		
		try {
			
			// name is the command line run for this player. If it fails to start, the referee
			// exits with -1.
			process = Runtime.getRuntime().exec(name);
			playerOutput = new BufferedReader( new InputStreamReader( process.getInputStream() ) );
			playerInput = new BufferedWriter( new OutputStreamWriter( process.getOutputStream() ) );
			legacy = is_legacy;
			
		} catch (IOException e) {
			// something went wrong here...
			System.out.println("exception happened - here's what I know: ");
			e.printStackTrace();
		    System.exit(-1);
		}
		
}
	
	public boolean InitializePlayer() throws IOException{
		
		System.out.println(String.format("Referee: initializing player %s.\n", name));
		
		
		if(legacy){
			playerInput.write("(I "+color.charAt(0)+")\n");	
		} else {
			playerInput.write("I "+color.charAt(0)+"\n");
		}
		playerInput.flush();
		
		// accept responses such as (R B) -- other lines are logged
		String inLine = null;
		boolean stop = false;
		 
		while(!stop){
			System.out.println(String.format("Referee: trying to read from %s.\n", name));
			inLine = playerOutput.readLine();
			System.out.println(String.format("Referee: have read from %s.\n", name));
			
			// Wrapping lets the index checks at 1 and 3 apply to both protocols.
			if (!legacy && inLine!=null){
				inLine = "("+inLine+")";
			}
			// A null line means the player closed its output, and initialization fails.
			if(inLine==null){
				Referee2013.refereeLog.write(String.format("Referee: unable to receive the output of %s.\n", name ));
				return false;
			}
			// Only an "(R x)" line ends the wait. Other lines are logged. A reply with the wrong
			// colour fails.
			if(inLine.length()>1 && inLine.charAt(1)=='R'){
				// break only on this condition
				if(inLine.length()>3 && inLine.charAt(3)==color.charAt(0)){
					stop = true;
			
				} else {
					Referee2013.refereeLog.write(String.format("Referee: %s(%s) read as wrong color.\n", name, color));
					return false;
				}
			} else {
				Referee2013.refereeLog.write(String.format("%s(%s) : %s\n", name, color, inLine));
				
			}
		}
		
		System.out.println(String.format("Referee: I have initialized player %s as %s.\n", name,color));
		Referee2013.refereeLog.write(String.format("Referee: Initialized %s as %s.\n", name,color));
		Referee2013.refereeLog.flush();
		return true;
	}
	
	boolean validMove(String line){
		// a valid move has the form "(C x y)" where C is the piece color,
		// x a column from a to h and y a row from 1 to 8
		// a pass is valid and has the form "(C)"
		// anything else is invalid
		
				// handle edge cases before proceeding
				if (line==null)
					return false;
				if(line.length()<3)
					return false;
				if(line.charAt(0) != '(')
					return false;
				if(line.charAt(1) != color.charAt(0))
					return false;
				// The pass check comes before the length check because "(B)" has only 3
				// characters.
				if(line.equals("("+color.charAt(0)+")"))
					return true;
				// A move is exactly 7 characters, e.g. "(B c 5)".
				if(line.length() != 7)
					return false;
				if(line.charAt(6) != ')')
					return false;
				
				if(line.charAt(3)<'a' || line.charAt(3) > 'h')
					return false;
				if(line.charAt(5)<'1' || line.charAt(5) > '8')
					return false;
			// all edge cases have been covered - this must be a valid move
			return true;

	}
	
	public String getMoveStr(){
		String line=null; 
		String line2=null; 
		String line3=null;
		// The timing covers every line read, comment lines included.
		long startTime = System.currentTimeMillis();
		try {
			line = playerOutput.readLine();
			if (!legacy){
				line = "("+line+")";
			}
			
			if(line!=null && line.length()>7)
			{
				if(line.charAt(1)=='C')
				{
					// this is first in case client put in a (C: comment followed by the move.
					line2 = line.substring(line.length()-7);
					line3 = line.substring(line.length()-3);
				}
			}
			if(line!=null){
				Referee2013.refereeLog.write(String.format("%s(%s): %s.\n", name, color, line));
			}
			// there has been a situation in which a C comment and proper move occur on the same line.
			// if the move is not in position 0 and the line start with (C it is assumed a comment 
			// is there and the move, if proper needs to be pulled off in a similar fashion to below.
			
			while(!(validMove(line)||validMove(line2)||validMove(line3)) && line!=null){		
				
					// edge condition makes sure we re-read broken output too.
					if(line.length()<2 || line.charAt(1)=='C' || line.length() > 7){
						// client is commenting only. 
						// just read again until a valid move occurs.
						
						line = playerOutput.readLine();
						if (!legacy){
							line = "("+line+")";
						}
						
						line2 = null;
						line3 = null;
						if(line!=null){
							
						if(line.length()>7)
							{
								if(line.charAt(1)=='C')
								{
									// this is the first in case client put in a comment followed by the move.
									line2 = line.substring(line.length()-7);
									line3 = line.substring(line.length()-3);
								}
							}
							Referee2013.refereeLog.write(String.format("%s(%s): %s.\n", name, color, line));

							Referee2013.refereeLog.flush();
						}
						
						
						continue;
					}
					else{
					// line not valid here
					line = null;
					break;
					}
					
			}
			Referee2013.refereeLog.flush();
		} catch (IOException e) {
			try {
				Referee2013.refereeLog.write(String.format("Referee: unable to read output from %s. \n", name ));
				Referee2013.refereeLog.flush();
				Referee2013.summaryLog.write(String.format("%s Referee: unable to read output from %s. \n", Referee2013.timeFormat(), name ));
				Referee2013.summaryLog.flush();
				// An unreadable player ends the whole run after both logs are written.
				System.exit(-1);
			} catch (IOException f) {
				System.out.println("exception happened - here's what I know: ");
				e.printStackTrace();
			    System.exit(-1);
			}
		}
		long endTime = System.currentTimeMillis();
		timeForLastMove = endTime - startTime;
		// Charges real wall-clock time, including the wait for the player.
		timeRemaining -= timeForLastMove;
		if(validMove(line))	return line;
		else if(validMove(line2)) return line2;
		else return line3;
	}
	
	
	/**
	 * Streams are closed before the process is destroyed.
	 */
	void close() throws IOException{
		playerInput.close();
		playerOutput.close();
		process.destroy();
		
	}
	
	void sendMoveStr(String move){
		// input will look like "(B f 2)" or "(B)"
		
		// remove outer parens
		try {
			if(legacy){
				playerInput.write(move+"\n");
			}else{
				// Strips the outer parentheses for non-legacy players: "(B f 2)" becomes "B f 2"
				// and "(B)" becomes "B".
				playerInput.write(move.substring(1,move.length()-1)+"\n");
			}
				
				playerInput.flush();
			} catch (IOException e) {
				try {
					Referee2013.refereeLog.write(String.format("Referee: unable write to %s. \n", name ));
					Referee2013.refereeLog.flush();
					Referee2013.summaryLog.write(String.format("%s Referee: unable write to %s. \n", Referee2013.timeFormat(), name ));
					Referee2013.summaryLog.flush();
					System.exit(-1);
				} catch (IOException f) {
					System.out.println("exception happened - here's what I know: ");
					e.printStackTrace();
				    System.exit(-1);
				}
			}
	}
	



}
