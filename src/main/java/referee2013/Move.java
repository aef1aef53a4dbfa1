package referee2013;

import java.util.SortedSet;

/**
 * Moves order by value or by board square, depending on the static sortByValue flag. Flipping that
 * flag changes the order of every SortedSet of moves, including sets already built.
 */
public class Move implements Comparable
{
  public long posMask, flipMask;
  public static final long BIT63MASK = 0x8000000000000000L;
  public int value;
  public int diskCount = 0;       // only used by tree algorithm to hold total disks.
  public SortedSet nextMoves;	  // only used by tree algorithm to hold response list.
  public int rank;
  
  // toggle between sorting by position or value
  public static boolean sortByValue = true;
  
  private static String columnHeaders = "abcdefgh";

  // static array for initialization
  public static final int[] initMoveValues = 
  {  50, 20, 30, 30, 30, 30, 20, 50,
     20, 10, 40, 40, 40, 40, 10, 20,
     30, 40, 45, 45, 45, 45, 40, 30,
     30, 40, 45, 45, 45, 45, 40, 30,
     30, 40, 45, 45, 45, 45, 40, 30,
     30, 40, 45, 45, 45, 45, 40, 30,
     20, 10, 40, 40, 40, 40, 10, 20,
     50, 20, 30, 30, 30, 30, 20, 50 };  

  // constructor that changes a string representation of a move into a bit mask
  public Move(String initRep2D)
  {   
    // compute column in [0..7] from column header (a to h)
    int columnVal = (int)initRep2D.charAt(0) - (int)'a';
    // compute row [0..7] from row char ('1' to '8')
    int rowVal = (int)initRep2D.charAt(2) - (int)'1';

    // this move has no flips or opponent moves since it is not applied
    // to a board.  It represents a human move.
    // this inverts the computation in bitPos().
    int shiftAmt = 63 - (rowVal * 8 + columnVal);
    // Square a1 is bit 63 and h8 is bit 0. For "c 5": column 2, row 4, shift 63 - 34 = 29. Char 1
    // is the separator and is never read.
    posMask = (long)1 << shiftAmt;

    // this value is not going to be used for anything...
    // but we might want to print a move...
    value = 0;
    flipMask = 0;
    nextMoves = null;
    rank = 0;
  }

  // This constructor sets the value of the move based on the table setting above.
  public Move(long initPosMask, long initFlipMask)
  {  
    posMask = initPosMask;
    flipMask = initFlipMask;
  
    if (posMask != 0)
    {
      // The loop ends only because posMask != 0 was checked above. position counts the zeros above
      // the set bit, so it indexes initMoveValues in 0..63.
      long temp = posMask; int position = 0;
      // this is the shift-while-condition loop.
      while ((temp & BIT63MASK) == 0)
      {
        position++;
        temp = temp << 1;
      }  
      value = initMoveValues[position]; 
    }
    else
      value = 0;

    nextMoves = null; 
    rank = 0;
  }
  
  public Move(long initPosMask, long initFlipMask, int initValue)
  {   
    posMask = initPosMask;
    flipMask = initFlipMask;
    value = initValue;
    nextMoves = null;
    rank = 0;
  }
  
  // this one is only used by tree algorithm to change the evaluation of a move to its rank.
  public Move(long initPosMask, long initFlipMask, int initValue, int initRank)
  {   
    posMask = initPosMask;
    flipMask = initFlipMask;
    value = initValue;
    nextMoves = null;
    rank = initRank;
  }
  
  // below is a copy constructor to ensure a proper copy of a Move.
  public Move(Move copyValue)
  {
    posMask = copyValue.posMask;
    flipMask = copyValue.flipMask;
    value = copyValue.value;
    // The copy shares the same nextMoves set object with copyValue.
    nextMoves = copyValue.nextMoves;
    rank = copyValue.rank;
    diskCount = copyValue.diskCount;
  }

  // return the int bit position of the input mask: 0-63
  // will be the same as the posMask for a legal move.
  public int bitPos(long mask)
  {
    int position = 0;
    long temp = mask;
    // The temp != 0 test keeps an empty mask from looping forever.
    while (temp != 0 && (temp & BIT63MASK) == 0)
    {
      position++;
      temp = temp << 1;
    }  
    // returns 0 if mask was empty -- otherwise the position of the highest set bit.
    return position;
  }
  
  // This is used to determine the correct square string for printing.
  public String toString()
  {  
    int position = bitPos(posMask);
    // We know that posMask being 0 is not valid for a move.
    if (posMask == 0) return "";
    
    // the computation for column and row is complicated by the opposite
    // endedness of the bitmask compared with the usual chess representation.
    return (columnHeaders.charAt(position % 8) + " " + Integer.toString(position / 8 + 1));
  } 
  
  // compare two moves by value (then rank), or by board position.
  public int compareTo(Object otherMove)
  { 
    Move compareMove = (Move)otherMove;
    if (sortByValue)
      return ( (compareMove.value - value) * 100 + (rank - compareMove.rank));
    else
      return (bitPos(posMask) - bitPos(compareMove.posMask));
  }
  
}
