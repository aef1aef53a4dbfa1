package referee2013;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

public class OthelloBoard {
    
    /**
     * Static, so every board, copies included, prints and scores with the colors set by the most
     * recently built board that was given a color.
     */
    private static String myColor;
    private static String oppColor;
    
    /**
     * Search state shared by all boards and kept between bestMove calls. lastCompletedDepth is the
     * deepest depth that finished inside its window.
     */
    public static int lastCompletedDepth = 2;
    /**
     * prevItValue[d/2 - 1] holds the value found at even depth d, so 28 entries cover depths 2 to
     * 56. Index 1, the depth-4 slot, centers the first window of the next call, and it starts at
     * 2000.
     */
    public static int prevItValue[] = {2000, 2000, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
                                          0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * While true, a time-out does not stop the search, so the first depth of each bestMove call
     * always completes.
     */
    public static boolean firstDepth = true;
    public static final int MINE = 1;
    public static final int OPPONENT = -1;
    private static final int EMPTYSPACE = 0;
    private static final int BORDER = -2;
    private static int alpha_cuts;
    private static int beta_cuts;
    private static int palpha_cuts;
    private static int pbeta_cuts; 
    public int lastMoveValue = 0;
    public int prevPly2Value = 0;
    /**
     * Spread of the per-depth values from the last bestMove call, used to size the window.
     */
    public float mvSigma = 1000;
    /**
     * Scales mvSigma when opening or widening the window.
     */
    private static final float PERCENTILE = 1.15f;
    
    /**
     * Bit layout: bit 63 is a1 and bit 0 is h8. Each byte is one row, with row 1 in the high byte,
     * and within a byte the high bit is column a. myDisks and oppDisks must never share a bit.
     */
    private long myDisks; ///Disk Strings that represent a given state of the game
    private long oppDisks;
    
    ///Bit mask header used with above disk strings
    private static final long BIT63MASK = 0x8000000000000000L;
    
    //Disk masks used to set initial conditions
    private static final long INITIAL_BLACK_DISKS_MASK = 0x0000000810000000L;
    /**
     * Black starts on d5 and e4 (bits 28 and 35), White on d4 and e5 (bits 27 and 36).
     */
    private static final long INITIAL_WHITE_DISKS_MASK = 0x0000001008000000L;
    
    ///X Move, C Move and corner masks
    private static final long XMoveMASK = 0x0042000000004200L;
    /**
     * All eight C squares. AllCornersMASK below holds all four corners.
     */
    private static final long CMoveMASK = 0x4281000000008142L;
    private static final long AllCornersMASK = 0x8100000000000081L;
    /**
     * Corners in the order a1, a8, h8, h1. Edge i of BORDER_MASKS lies between corner i and corner
     * i - 1, with corner 3 for edge 0.
     */
    private static final long [] CORNER_MASKS = {0x8000000000000000L, 0x0000000000000080L, 
                                                   0x0000000000000001L, 0x0100000000000000L};
    /**
     * XMoveMASKS[i] is the diagonal neighbour of CORNER_MASKS[i]: b2, b7, g7, g2.
     */
    private static final long [] XMoveMASKS = {0x0040000000000000L, 0x4000L, 
                                               0x0200L, 0x0002000000000000L};
    /**
     * Two C squares per corner, in corner order: b1 and a2 beside a1, a7 and b8 beside a8, g8 and
     * h7 beside h8, h2 and g1 beside h1.
     */
    private static final long [] CMoveMASKS = {0x4000000000000000L, 0x0080000000000000L, 
                                               0x8000L, 0x40L, 0x2L, 0x0100L, 0x0001000000000000L, 0x0200000000000000L};
    private static final long [] XRegionMASKS = {0xFE80808080808000L, 0x00808080808080FEL, 0x000101010101017FL, 0x7F01010101010100L};
    /**
     * The four 3x3 corner blocks, in corner order: a1-c3, a6-c8, f6-h8, f1-h3.
     */
    private static final long [] REGION_MASKS = {0xE0E0E00000000000L, 0x0000000000E0E0E0L, 0x0000000000070707L, 0x0707070000000000L};
    /**
     * Direction index i steps one square per shift. +8 moves a row toward row 1, -8 toward row 8,
     * +1 a column toward a, -1 toward h, and ±7 and ±9 are the diagonals. Every shift is followed
     * by DIR_MASKS[i], which clears the column a shift wraps into from the next row. For example,
     * a2 is bit 55; shifting it left by 1 gives bit 56, which is h1, and the 0xFE.. mask for +1
     * drops it. Shifting past either end of the long just loses the bit.
     */
    private static final int DIRECTIONCOUNT = 8;
    
    //Direction Increments used to walk the direction vectors
    private static final int DIR_INCREMENTS[] = {8, 9, 1, -7, -8, -9, -1, 7};
    private static final int DIR_BITS[] = {0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, 0x80};
    
    //Direction Masks used to restrict the movement of bits through different move scenarios
    private static final long DIR_MASKS[] = {0xFFFFFFFFFFFFFF00L, 0xFEFEFEFEFEFEFE00L, 0xFEFEFEFEFEFEFEFEL, 0x00FEFEFEFEFEFEFEL,
                                               0x00FFFFFFFFFFFFFFL, 0x007F7F7F7F7F7F7FL, 0x7F7F7F7F7F7F7F7FL, 0x7F7F7F7F7F7F7F00L}; 
    
    //Border masks
    private static final long ALLBordersMASK = 0xFF818181818181FFL;
    /**
     * Edges in the order row 1, column a, row 8, column h, matching the corner order above.
     */
    private static final long [] BORDER_MASKS = {0xFF00000000000000L, 0x8080808080808080L, 0x00000000000000FFL, 0x0101010101010101L};
    /**
     * The six squares of edge i between its two corners. BALANCED_EDGES2 holds the middle four.
     */
    private static final long [] BALANCED_EDGES = {0x7E00000000000000L, 0x0080808080808000L, 0x000000000000007EL, 0x0001010101010100L};
    private static final long [] BALANCED_EDGES2 = {0x3C00000000000000L, 0x0000808080800000L, 0x000000000000003CL, 0x0000010101010000L};
    
    /**
     * Any string other than "Black" selects White. A null argument throws NullPointerException
     * from equals.
     */
    public OthelloBoard(String passedColor){
        //This constructor is used to initialize a new board with pieces in their default locations
        if (passedColor.equals("Black")) {
            myColor = new String("B");
            oppColor = new String("W");
            myDisks = INITIAL_BLACK_DISKS_MASK;
            oppDisks = INITIAL_WHITE_DISKS_MASK;
        } else {
            oppColor = new String("B");
            myColor = new String("W");
            oppDisks = INITIAL_BLACK_DISKS_MASK;
            myDisks = INITIAL_WHITE_DISKS_MASK;
        }
    }
    
    /**
     * Copies only the two disk masks. lastMoveValue, prevPly2Value and mvSigma start again at
     * their defaults, and the colors stay static.
     */
    public OthelloBoard(OthelloBoard initBoard) {
        //This is used in constructing new "in_line" boards at varying ply levels
        myDisks = initBoard.myDisks;
        oppDisks = initBoard.oppDisks;
    }
   
    /**
     * Walks all 64 positions with an unsigned shift, so bit 63 counts like any other:
     * 0x8000000000000001L gives 2.
     */
    public int bitCount(long mask) {       
        //Counts the number of bits in a given mask
        long holdMask = mask;
        int count = 0;

        for (int i=0;i<64;i++){
            if ((holdMask & 1L) != 0) count++;
            holdMask = holdMask >>> 1;
        }
        return count;
    }
    
    /**
     * result[j] equals bitCount(masks[j]). An empty array gives an empty result.
     */
    public int [] bitCount(long [] masks) {       
        //Counts the bits of several masks in a single pass over the 64 bit positions
        long [] holdMasks = new long [masks.length];
        int [] result = new int [masks.length];

        for (int i=0;i<masks.length;i++){
            result[i] = 0;
            holdMasks[i] = masks[i];
        }
        
        for (int i=0;i<64;i++){
            for (int j=0;j<masks.length;j++){
                if ((holdMasks[j] & 1L) != 0) result[j]++;
                holdMasks[j] = holdMasks[j] >>> 1;
            }
        }
        return result;
    }
    
    /**
     * Returns the opponent disks flipped by placing a disk on the single bit currentMoveMask, or 0
     * if the move flips nothing. A direction counts only if at least one opponent disk is followed
     * directly by a player disk. An empty square, or a walk off the board (holdMask becomes 0),
     * discards that direction. Example: with the player on c1, the opponent on b1 and the move on
     * a1, walking toward h marks b1, then reaches c1, so b1 flips.
     */
    public long computeFlipMask(long currentMoveMask, long playerDisks, long opplayerDisks) {
        //Compute flipped Disks for a New Move
        long holdMask;
        long dirFlipMask;
        long flipMask;
        boolean atLeastOneFlip;
        
        flipMask=0;
        for (int j=0;j<DIRECTIONCOUNT;j++){
            //Performs the following 4 steps once for each direction
            //Step 1: Prepare for generating a directional flip mask. 
            holdMask = currentMoveMask;
            dirFlipMask = 0;
            //Move Move Mask to next square position
            //Mask off current direction with the direction mask variable (DIR_MASKS[j]) 
            if (DIR_INCREMENTS[j] > 0) {
                holdMask = (holdMask << DIR_INCREMENTS[j]) & DIR_MASKS[j];
            }
            else {
                holdMask = (holdMask >>> -DIR_INCREMENTS[j]) & DIR_MASKS[j];
            }
            
            //Step 2: Walk along the current direction (j) examining each square along the way
            //If the current square has an opponents disk, we keep moving in the given direction
            atLeastOneFlip = false;
            while ((holdMask != 0) && ((holdMask & opplayerDisks) != 0)) {
                atLeastOneFlip=true;
                dirFlipMask = dirFlipMask | holdMask;
                if (DIR_INCREMENTS[j] > 0)
                    holdMask = (holdMask << DIR_INCREMENTS[j]) & DIR_MASKS[j];
                else
                    holdMask = (holdMask >>> -DIR_INCREMENTS[j]) & DIR_MASKS[j];
            }
            
            //Step 3: End of square testing loop
            //We stop moving in the current direction when:
            //  -the square has no disks(holdMask will be set to zero)
            //  -the square has a player disk, and there is at least one flipped disk in the current direction
            
            //Step 4: Add all flips of this direction to the global flips
            if (((holdMask & playerDisks)!=0) && atLeastOneFlip) {
                flipMask = flipMask | dirFlipMask;
            }
        }
        return flipMask;
    }
    
    
    /**
     * Builds one Move per set bit of moveMask, scanning from bit 0 (h8) upward. Ranks group the
     * squares as corners (0-63), interior (100+), other edge squares (1000+), C squares (10000+)
     * and X squares (100000+). Adding the square index keeps every rank within one call distinct.
     */
    public SortedSet <Move> separateMoves(long moveMask, long playerDisks, long opplayerDisks) {
        SortedSet <Move> moveList = new TreeSet <Move> ();
        long currentMoveMask;
        
        currentMoveMask = 1;
        for (int i=0;i<64;i++){
            if ((currentMoveMask & moveMask) != 0){
                //This is a possible move so add it to the movelist with its flips
                long flipMask = computeFlipMask(currentMoveMask, playerDisks, opplayerDisks);
                Move currentMove = new Move (currentMoveMask, flipMask);
                // Counts only the flipped disks, not the placed one.
                currentMove.diskCount = bitCount(flipMask);
                if ((currentMoveMask & AllCornersMASK)!=0)
                    currentMove.rank = i;
                else if ((currentMoveMask & XMoveMASK)!=0)
                    currentMove.rank = 100000 +i;
                else if((currentMoveMask & CMoveMASK)!=0)
                    currentMove.rank = 10000 + i;
                else if ((currentMoveMask & ALLBordersMASK)!=0)
                    currentMove.rank = 1000 + i;
                else 
                    currentMove.rank = 100 + i;
                
                moveList.add(currentMove);
            }
            currentMoveMask = currentMoveMask << 0x01;
        }

        return moveList;
    }
    /**
     * Returns every empty square that brackets at least one opponent disk in some direction.
     * player is not read.
     */
    public long generateMoves(int player, long playerDisks, long opplayerDisks){
        //Compute Potential Move Positions - Board is represented by Disk Masks
        long playerHoldDisks;
        long emptyMask;
        long dirMoveMask;
        long moveMask;
        int j;

        emptyMask = (~playerDisks) & (~opplayerDisks); //Find empty spaces

        moveMask = 0; //Initialize moveMask to empty
        
        // Per direction: shift the player's disks one square and keep only those landing on
        // opponent disks. Each further shift keeps going through opponent disks, and any empty
        // square reached is a move. A run of opponent disks is at most six long, so six further
        // steps are enough.
        for (int i=0; i < DIRECTIONCOUNT; i++) {
            //Walk direction and pick off empty spaces that are adjacent to Opponent disks in the given direction
            //Initialize to player Disks so we can move after the first opponent disk
            playerHoldDisks = playerDisks; 
            
            //Shift to an opponent disk
            if (DIR_INCREMENTS[i] > 0) {
                playerHoldDisks = (playerHoldDisks << DIR_INCREMENTS[i]) & DIR_MASKS[i];
            }
            else {
                playerHoldDisks = (playerHoldDisks >>> -DIR_INCREMENTS[i]) & DIR_MASKS[i];
            }
            
            //Mask this position with the opponent disks
            playerHoldDisks = playerHoldDisks & opplayerDisks;
            
            //Loop until end of board (6x shifts) or opposite color disks ends
            for (j=0; j<6 & (playerHoldDisks != 0); j++) {
                
                //Set dirMoveMask to all the next positions (in the same direction)
                if (DIR_INCREMENTS[i] > 0) {
                    playerHoldDisks = (playerHoldDisks << DIR_INCREMENTS[i]) & DIR_MASKS[i];
                }
                else {
                    playerHoldDisks = (playerHoldDisks >>> -DIR_INCREMENTS[i]) & DIR_MASKS[i];
                }
                
                //Squares with EMPTYSPACE are potential move positions.
                dirMoveMask = playerHoldDisks & emptyMask;
                
                moveMask = moveMask | dirMoveMask; //Add dirMoveMask to moveMask
                
                //Masks out the empty squares so we can be ready to move again.
                playerHoldDisks = playerHoldDisks & (~dirMoveMask);
                
                //Remove oppDisks now so we can continue to walk direction trying to find player Disk
                playerHoldDisks = playerHoldDisks & opplayerDisks; 
            }//End For Loop - Walking a given direction
        }//End For Loop - Walking all directions to find an open ending
        
        //Possible Move Bitmask Returned
        return moveMask;
    }

    /**
     * Sets the static Move.sortByValue before building the set, so the flag also affects Move sets
     * built afterwards. An empty set means player has no legal move.
     */
    public SortedSet <Move> generateMoves(int player, boolean sortByValue){
        //Compute Potential Move Positions - Board is represented by Disk Masks
        long playerDisks;
        long opplayerDisks;
        long moveMask;
        SortedSet <Move> moveList;

        if (player == MINE) {
            playerDisks = myDisks;
            opplayerDisks = oppDisks;
        }
        else {
            playerDisks = oppDisks;
            opplayerDisks = myDisks;
        }

        Move.sortByValue = sortByValue;
        moveMask = generateMoves(player, playerDisks, opplayerDisks);
        
        moveList = separateMoves(moveMask, playerDisks, opplayerDisks);
        
        return moveList;
    }
    
    /**
     * flipMask must hold only the other side's disks and posMask an empty square, which keeps the
     * two masks disjoint. A pass (both 0) leaves the board unchanged.
     */
    public void applyMove(Move currentMove, int player) {
        if (player == MINE) {
            //Apply Disk to Board
            myDisks = (myDisks | currentMove.posMask | currentMove.flipMask);
            //Apply Flipped Disks to Board - Flip Disks! Notice 'not' of flipMask
            oppDisks = (oppDisks & (~currentMove.flipMask));
        } else {
            //Apply Disk to Board
            oppDisks = (oppDisks | currentMove.posMask | currentMove.flipMask);
            //Apply Flipped Disks to Board - Flip Disks! Notice 'not' of flipMask
            myDisks = (myDisks & (~currentMove.flipMask));
        }
    }
    
    /**
     * Prints row 1 first, reading bit 63 down to bit 0.
     */
    public void printDEBUG(long mask) {
        //A special print used for Debugging
        long holdMask = mask;
        
        int row = 1;
        
        System.out.println(" ");
        for (int i=63;i>=0;i--) {
            if (i%8 == 7) System.out.print("(Debug  "+ row++ + " | ");
            if ((holdMask & BIT63MASK)==0)
                System.out.print("0 ");
            else
                System.out.print("1 ");
            if (i%8 == 0) {
                System.out.println(" ");
            }
            holdMask = holdMask << 1;
        }        
    }
    public void print() {
        System.out.println("(C      a b c d e f g h  )");
        System.out.println("(C  ******************** )");
        long myDiskhold = myDisks;
        long oppDiskhold = oppDisks;
        int row = 1;
        for (int i=63;i>=0;i--) {
            if (i%8 == 7) System.out.print("(C  "+ row + " * ");
            if ((myDiskhold & BIT63MASK) != 0)
                System.out.print(myColor+" ");
            else if ((oppDiskhold & BIT63MASK) != 0)
                System.out.print(oppColor+" ");
            else
                System.out.print("- ");
            if (i%8 == 0) {
                System.out.println("* )");
                row++;
            }
            myDiskhold = myDiskhold << 1;
            oppDiskhold = oppDiskhold << 1;
        }
        System.out.println("(C  ******************** )");
    }
    @Override
    public String toString() {
        String result = "";
        result += "Referee:      a b c d e f g h  \n";
        result += "Referee:    ******************** \n";
        long myDiskhold = myDisks;
        long oppDiskhold = oppDisks;
        int row = 1;
        for (int i=63;i>=0;i--) {
            if (i%8 == 7) result += "Referee:  "+ row + " * ";
            if ((myDiskhold & BIT63MASK) != 0)
                result += myColor+" ";
            else if ((oppDiskhold & BIT63MASK) != 0)
                result += oppColor+" ";
            else
                result += "- ";
            if (i%8 == 0) {
                result += "* \n";
                row++;
            }
            myDiskhold = myDiskhold << 1;
            oppDiskhold = oppDiskhold << 1;
        }
        result += "Referee:   ******************** \n";
        return result;
    }
    public int score() {
        
        int emptyCount = 64 - bitCount(myDisks | oppDisks);
        int myCount = bitCount(myDisks);
        int oppCount = bitCount(oppDisks);
        int myTotal;
        int oppTotal;
        
        if (myCount > oppCount) {
            myTotal = myCount + emptyCount;
            oppTotal = oppCount;
        }
        else if (oppCount > myCount) {
            oppTotal = oppCount + emptyCount;
            myTotal = myCount;
        } else {
            oppTotal = oppCount;
            myTotal = myCount;
        }
        
        if (myColor.equals("B")) 
            return myTotal - oppTotal;
        else 
            return oppTotal - myTotal;
    }
    
    /**
     * Every element must be a Move, or the cast throws ClassCastException. An empty set gives 0.
     */
    public long genAllFlips(SortedSet moves) {
        //Compiles the union of the flip masks of all given moves
        
        Iterator moveIt = moves.iterator();
        Move currentMove = null;
        long result = 0;
        
        while (moveIt.hasNext()) {
            currentMove = (Move) moveIt.next();
            result = result | currentMove.flipMask;
        }
        return result;
    }
    /**
     * Negamax alpha-beta. Each child is searched for -player with the window (-beta, -alpha) and
     * its value negated, so every value is from the view of the side to move at that node. Returns
     * every move of this node with a value, or null once time is up after the first depth. When
     * prevMoves is given, it is the subtree saved by the previous, shallower iteration and is
     * searched instead of generating moves.
     */
    public SortedSet <Move> alphabeta(OthelloBoard plyboard, int ply, int player, int alpha, int beta, int last_depth, SortedSet prevMoves) {
        //Depth first alpha beta search
        //This is a recursive method that is called to search depth levels
        SortedSet <Move> returnMoves = new TreeSet <Move> ();
        Move currentMove, holdMove;
        SortedSet <Move> moves;
        SortedSet <Move> tempMoves;
        boolean betaPrune;
        int rank = 0;
        //Check for depth conditions -- 
        // 1.)Reached end, evaluate in play board for estimated value and return Move with value
        // 2.)Move list needs to be generated
                
        if (ply >= last_depth){
            //We have reached a leaf node.
            //Evaluate this leaf position
            currentMove = new Move(0,1, plyboard.evaluate(player, ply));
            // The caller recognises the (0, 1, value) marker built above by its posMask and
            // flipMask.
            currentMove.rank = rank++;
            returnMoves.add(currentMove);
        }
        else {
            tempMoves = new TreeSet <Move> ();
            moves = new TreeSet <Move> ();
            
            // With no saved subtree, moves are generated fresh. A pass move (0, 0) is searched
            // when there is no legal move, so the turn still switches.
            if (prevMoves == null) {
                moves = plyboard.generateMoves(player, true); //Sort by value
                if (!(moves.size()>0)) {
                    //No legal moves for the given player: add a pass move so the search continues
                    moves.add(new Move(0,0));
                }
            }
            else{
                //Expand prevMoves into the moves variable so we can prune on nextMoves
                Iterator <Move> tempIterator = prevMoves.iterator();
                Move tempMove;
                while (tempIterator.hasNext()) {
                    tempMove = new Move(tempIterator.next());
                    moves.add(tempMove);
                }
            }
            
            betaPrune = false;
            // Moves are taken in set order and removed as they are searched. The loop stops at a
            // cutoff.
            while (!moves.isEmpty() && !betaPrune) {
                currentMove = moves.first();
                moves.remove(moves.first());
                
                OthelloBoard newboard = new OthelloBoard(plyboard);
                newboard.applyMove(currentMove, player);
                tempMoves = alphabeta(newboard, ply + 1, -player, -beta, -alpha, last_depth, currentMove.nextMoves);
                // A time-out aborts only after the first depth of this bestMove call has
                // completed. The null then travels up every level to bestMove.
                if ((OthelloGame.timeUP && !firstDepth) || (tempMoves == null)) {
                    return null;
                }
                // The first element of the child's set is taken as its best reply.
                holdMove = tempMoves.first();
                
                // The child's value is from the opponent's view, so it is negated.
                currentMove.value = -holdMove.value;
                currentMove.rank = rank++;
                currentMove.nextMoves = null;
                // Drop a leaf reply so the next, deeper iteration generates real moves at this
                // node. If the marker were kept, its flipMask 1 would be applied as a move and set
                // bit 0 (h8) for the mover.
                if (holdMove.posMask == 0 && holdMove.flipMask == 1) {
                    //The reply is a leaf evaluation, so there is no move tree to keep
                    tempMoves = null;
                } 
                //Save the returned moves for this move because it will help the next iteration.
                currentMove.nextMoves = tempMoves;
                
                // beta_cuts counts cutoffs at nodes where MINE moves, and alpha_cuts counts the
                // others.
                if (currentMove.value > alpha) {
                    alpha = currentMove.value;
                    if (alpha >= beta) {
                        betaPrune = true;
                        if (player == MINE)
                            beta_cuts++;
                        else 
                            alpha_cuts++;
                        // No need to search further, we will not be using this branch
                    }
                }
                // Searched moves are returned even after a cutoff, so their subtrees can seed the
                // next depth.
                returnMoves.add(currentMove);
            }
                
            //At this point we have cutoff or run out of moves
            
            while(!moves.isEmpty()) {
                // Moves skipped by a cutoff still go into the result, valued at alpha, so the next
                // iteration reuses and searches them too.
                currentMove = moves.first();
                moves.remove(moves.first()); 
                //Come up with a value we can use even though we didn't check it.
                //This is based on the philosophy, if we could not find a move better than alpha
                //  then we can pretty much do no better.
                currentMove.value = alpha;
                currentMove.rank = rank++;
                returnMoves.add(currentMove);
            }
            
        }
        return returnMoves;
    }

    /**
     * Iterative deepening over even depths from 2 up to 64 - move_number (at least 2), inside an
     * aspiration window. Returns the move set of the deepest depth that finished inside its
     * window. treeMoves is not read.
     */
    public SortedSet <Move> bestMove(int move_number, SortedSet treeMoves) {
        //Top level routine for alpha_beta
        SortedSet <Move> moves;
        SortedSet <Move> prevMoves;
        int last_depth;
        Move currentMove;
        int alpha; //Floor
        int beta; //Ceiling
        int tempPlayer;
        float mvSum;
        float mvAverage;
        float mvSigmaPly;
        
        
        float moveValues [];
        int mvCount = 0;
        // move_number 60 gives 4. move_number 63 gives 1, which is raised to 2 below.
        last_depth = 64 - move_number;

        // Initial half-width is 2 * PERCENTILE * mvSigma / (lastCompletedDepth + 1). With the
        // defaults that is 2 * 1.15 * 1000 / 3 = 766, giving a window of 1234 to 2766 around 2000.
        alpha = prevItValue[1] - (int) (2 * PERCENTILE * mvSigma / (lastCompletedDepth + 1));
        beta = prevItValue[1] + (int) (2 * PERCENTILE * mvSigma / (lastCompletedDepth + 1));
        moves = null; //Set initial moves to nothing
        prevMoves = null;
        mvSum = 0;
        mvSigmaPly = mvSigma;
        moveValues = new float [20];
        
        if (last_depth < 2) last_depth = 2;

        //Loop depth from 2 ply to the depth computed above
        int depth_limit = 2; 
        System.out.println("(C mvSigma = " + mvSigma + ")");
        int reEvaluateCount = 0;
        firstDepth = true;
        // firstDepth keeps the loop running past a time-out until one depth finishes inside its
        // window.
        while (firstDepth || (depth_limit <= last_depth && !OthelloGame.timeUP)) {
            System.out.println("(C Evaluating to depth "+depth_limit+" )");
            alpha_cuts = 0;
            beta_cuts = 0;
            palpha_cuts = 0;
            pbeta_cuts = 0;
            
            // alphabeta applies moves only to copies, so this board is left as it was.
            moves = alphabeta(this, 0, MINE, alpha, beta, depth_limit, prevMoves);
            
            if (moves == null) {
                System.out.println("(C Interrupt on depth "+ depth_limit + ")");
            } else {
                currentMove = moves.first();

                // A value on or beyond a bound is only a bound, so the same depth is searched
                // again with a wider window and depth_limit does not advance. The first widening
                // with mvSigmaPly 1000 moves the bound by (1 + 1) * 2 * 1150 = 4600.
                // reEvaluateCount is not reset between a fail low and a fail high, so a second
                // failure of either kind opens that side fully.
                if (currentMove.value <= alpha) {
                    //Fail low: widen the floor and search again, dropping it entirely on a repeat
                    moves = null;
                    reEvaluateCount++;
                    System.out.println("(C alphabeta fail low -- Re-Evaluating)");
                    if (reEvaluateCount >= 2) {
                        // -Integer.MAX_VALUE, not MIN_VALUE, because children negate the bounds
                        // and -Integer.MIN_VALUE overflows back to itself.
                        alpha = -Integer.MAX_VALUE;
                    } 
                    else
                        alpha = alpha - (reEvaluateCount + 1) * 2 
                                * (int) (PERCENTILE * mvSigmaPly);
                } else if (currentMove.value >= beta) {
                    //Fail high: widen the ceiling and search again, dropping it entirely on a repeat
                    moves = null;
                    reEvaluateCount++;
                    System.out.println("(C alphabeta fail high -- Re-Evaluating)");
                    if (reEvaluateCount >= 2) beta = Integer.MAX_VALUE;
                    else
                        beta = beta + (reEvaluateCount + 1) * 2 
                                    * (int) (PERCENTILE * mvSigmaPly);
                } 
                else {
                    reEvaluateCount = 0;
                    firstDepth = false;

                    System.out.println("(C Evaluation completed for depth = "+depth_limit+")");
                    System.out.println("(C alpha_cuts = " + alpha_cuts + " beta_cuts = " + beta_cuts + ")");
                    OthelloGame.printMoves(moves);
                    
                    // If the previous call searched deeper than this depth, the spread is split
                    // over the remaining plies. lastCompletedDepth 8 at depth 2 gives 2 * 1000 / 6
                    // = 333.
                    if (lastCompletedDepth - depth_limit <= 0) mvSigmaPly = mvSigma;
                    else mvSigmaPly = 2 * mvSigma / (lastCompletedDepth - depth_limit);
                    //Using the current evaluation value as a seed for the next evaluation.
                    if (lastCompletedDepth < depth_limit) {
                        // Past the previous call's deepest depth, the next window centers on this
                        // result.
                        alpha = currentMove.value - (int) (PERCENTILE * mvSigmaPly);
                        beta = currentMove.value + (int) (PERCENTILE * mvSigmaPly);
                    } else {
                        //Use the result stored for this ply level in the previous search
                        //  to keep the evaluation window stable.
                        alpha = prevItValue[depth_limit / 2] - (int) (PERCENTILE * mvSigmaPly);
                        // prevItValue[depth_limit / 2] is the slot of depth depth_limit + 2, the
                        // depth searched next. It is read before this depth's own slot is written
                        // below.
                        beta = prevItValue[depth_limit / 2] + (int) (PERCENTILE * mvSigmaPly);
                    }
                    prevMoves = moves;
                    // Depth 2 goes to slot 0, depth 4 to slot 1.
                    prevItValue[depth_limit/2 -1] = currentMove.value;
                    lastMoveValue = currentMove.value;
                    // prevPly2Value keeps the depth-2 result of this call, and lastMoveValue the
                    // deepest.
                    if (depth_limit == 2) prevPly2Value = lastMoveValue;
                    moveValues[mvCount++] = currentMove.value;
                    mvSum += currentMove.value;
                    depth_limit += 2;
                } 
            }
            System.gc();
        }
        
        // Sample standard deviation (n - 1) of the per-depth values, so it needs at least two.
        // Values 100 and 300 give mean 200 and sigma sqrt(20000), about 141.
        if (mvCount > 1) {
            //calculate standard deviation to adjust search window
            mvAverage = mvSum / mvCount;
            mvSum = 0;
            for (int i = 0; i < mvCount; i++) {
                float x = moveValues[i] - mvAverage;
                mvSum += x * x;
            }
            // Below 1 it is reset to 10, so the next window never collapses to almost nothing.
            mvSigma = (float) Math.sqrt((double) mvSum / (mvCount -1));
            if (mvSigma < 1) mvSigma = 10;
        }
            
        //The loop leaves depth_limit one step past the last completed depth.
        lastCompletedDepth = depth_limit - 2;
        if (lastCompletedDepth < 0) lastCompletedDepth = 2;
        // If the last pass was interrupted or fell outside its window, moves is null, and the last
        // completed depth's set is used.
        if (moves == null) moves = prevMoves;
        
        OthelloGame.printMoves(moves);
        
        System.out.print("(C Expected Move Sequence.....");
        // At least one depth always completes, so moves is non-null here.
        currentMove = moves.first(); //Take first move
        tempPlayer = MINE;
        // Follows the first reply at each level until a node with no saved subtree, alternating
        // colors starting with MINE.
        while (currentMove != null) {
            if (tempPlayer == MINE)
                System.out.print(myColor + currentMove.toString() + " ... ");
            else
                System.out.print(oppColor + currentMove.toString() + " ... ");
            
            if (currentMove.nextMoves == null) currentMove = null;
            else currentMove = (Move) currentMove.nextMoves.first();
            tempPlayer = -tempPlayer;
        }
        System.out.println(")");
        return moves;
    }

    
        
    /**
     * Shifts from cornerMask in direction dirSub, with no DIR_MASKS applied, until it lands on a
     * borderMask square, and returns that square. The loop ends only there, so the walk must reach
     * borderMask.
     */
    public long firstDisk(long cornerMask, long borderMask, int dirSub) {
        //Find the first disk from the corner 
        long holdMask;
        
        holdMask = cornerMask;
        do {
            if (DIR_INCREMENTS[dirSub] > 0) {
                holdMask = (holdMask << DIR_INCREMENTS[dirSub]);
            }
            else {
                holdMask = holdMask >>> -DIR_INCREMENTS[dirSub];
            }
        } while ((holdMask & borderMask) == 0);
    return holdMask;
    }
    /**
     * Same walk, but it also stops on stopMask and then returns 0. stopMask must be a single
     * square on the path for the equality test to match.
     */
    public long firstDisk(long cornerMask, long stopMask, long borderMask, int dirSub) {
        //Find the first disk from the corner -- returns 0 when the stop position is reached
        long holdMask;
        
        holdMask = cornerMask;
        do {
            if (DIR_INCREMENTS[dirSub] > 0) {
                holdMask = (holdMask << DIR_INCREMENTS[dirSub]);
            }
            else {
                holdMask = holdMask >>> -DIR_INCREMENTS[dirSub];
            }
        } while (((holdMask & borderMask) == 0) && (holdMask != stopMask));
    if (holdMask == stopMask)
        return 0;
    else
        return holdMask;
    }
        
    /**
     * Counts the borderMask squares met after startMask in a straight walk. From a1 along row 1
     * toward h (dirSub 6) it passes b1..h1; the 8th shift leaves the row, so the result is 7.
     */
    public int pieceStrCount(long borderMask, long startMask, int dirSub) {
        // 1. Start from the start position shifting in direction dirSub
        // 2. Increment on each shift until you leave the border mask.
        long holdMask;
        int count;
        
        holdMask = startMask;
        count = 0;
        do {
            if (DIR_INCREMENTS[dirSub] > 0) {
                holdMask = holdMask << DIR_INCREMENTS[dirSub];
            }
            else {
                holdMask = holdMask >>> -DIR_INCREMENTS[dirSub];
            }
            count++;
        } while ((holdMask & borderMask) != 0);
        return count - 1; //The last shift left the mask and is not counted.
    }
    
    /**
     * Score from player's view: a weighted sum of five ratio terms, times 64000. Finished
     * positions return multiples of 100000 instead.
     */
    public int evaluate(int player, int ply) {
        //Static evaluation of the position for the given player.
        //Combines current mobility (with region parity), potential mobility,
        //  non-flipping disks, edge stability and positional stability.

        long emptyMask, playerDisks, opplayerDisks;
        long emptyPlayerMask, emptyOppMask, fillMask;
        long playerDirDisks, opplayerDirDisks;
        long emptyAdj2playerNF, emptyAdj2oppNF;
        long playerHoldDisks, opplayerHoldDisks, oppAdj2playerNF, playerAdj2oppNF;
        long playerAllFlipMask [], tempDisks [], playerOrgDisks [];
        long currentPos, unbalancedEdge, stopMovePos, stopBlockPos;
        int noFlipNet;
        int totalMoveCount;
        int emptyCount;
        int totalNoFlip;
        int playerMoveCount, opplayerMoveCount, playerDiskCount, opplayerDiskCount;
        long playerMoveMask, opplayerMoveMask, playerStableFlips, opplayerStableFlips, tryMoveMask;
        long playerStableMask, opplayerStableMask;
        long playerFlipMask [][], playerCornerFlipMask, opplayerCornerFlipMask;
        long holdEmptyMask, tempFlipMask;
        float mobility;
        float potentialMobility;
        
        int opplayerEdgePoints, playerEdgePoints, borderCount, borderFillCount, emptyCornerCount;
        int playerPM5, playerPM4, playerPM3, playerPM2, playerPM1; 
        int opplayerPM5, opplayerPM4, opplayerPM3, opplayerPM2, opplayerPM1;
        int playerNoFlipCount, opplayerNoFlipCount;
        int adjEmptySpaces;
        int oppParity, playerParity, regionEmptyCount;
        int leftDirSub, rightDirSub, borderfill, playerSemiStablePoints, opplayerSemiStablePoints;
        int playerIndex, oppIndex;
        int patternCount;
        int [] borderEmptyCount, borderPlayerCount, borderOplayerCount, 
                borderOplayerStable, borderPlayerStable;
        
        playerHoldDisks = 0;
        opplayerHoldDisks = 0;
        if (player == MINE) {
            playerDisks = myDisks;
            opplayerDisks = oppDisks;
        }
        else {
            playerDisks = oppDisks;
            opplayerDisks = myDisks;
        }

        //Set up Global Helper Masks
        emptyMask = (~playerDisks) & (~opplayerDisks); 
        fillMask = ~emptyMask;
        emptyPlayerMask = 0;
        emptyOppMask = 0; 

        // Sets the static ordering flag shared by all Move sets as a side effect of evaluating.
        Move.sortByValue = true;
        // generateMoves does not read player. The order of the two disk masks decides whose moves
        // are found.
        playerMoveMask = generateMoves(player, playerDisks, opplayerDisks);
        opplayerMoveMask = generateMoves(-player, opplayerDisks, playerDisks);
        
        borderEmptyCount = new int [4];
        borderPlayerCount = new int [4];
        borderOplayerCount = new int [4];
        
        // One pass counts all seventeen masks. The result indices below follow this order.
        long [] bitCountArgs = {playerMoveMask, opplayerMoveMask, emptyMask, playerDisks, opplayerDisks, 
                                emptyMask & BORDER_MASKS[0], emptyMask & BORDER_MASKS[1], 
                                emptyMask & BORDER_MASKS[2], emptyMask & BORDER_MASKS[3], playerDisks & BORDER_MASKS[0],
                                playerDisks & BORDER_MASKS[1], playerDisks & BORDER_MASKS[2], playerDisks & BORDER_MASKS[3],
                                opplayerDisks & BORDER_MASKS[0], opplayerDisks & BORDER_MASKS[1], opplayerDisks & BORDER_MASKS[2],
                                opplayerDisks & BORDER_MASKS[3]
                                };
        int [] bitCountResult = bitCount(bitCountArgs);
        
        playerMoveCount = bitCountResult[0];
        opplayerMoveCount = bitCountResult[1];
        totalMoveCount = playerMoveCount + opplayerMoveCount;
        emptyCount = bitCountResult[2];
        playerDiskCount = bitCountResult[3];
        opplayerDiskCount = bitCountResult[4];
        
        borderEmptyCount[0] = bitCountResult[5];
        borderEmptyCount[1] = bitCountResult[6];
        borderEmptyCount[2] = bitCountResult[7];
        borderEmptyCount[3] = bitCountResult[8];
        borderPlayerCount[0] = bitCountResult[9];
        borderPlayerCount[1] = bitCountResult[10];
        borderPlayerCount[2] = bitCountResult[11];
        borderPlayerCount[3] = bitCountResult[12];
        borderOplayerCount[0] = bitCountResult[13];
        borderOplayerCount[1] = bitCountResult[14];
        borderOplayerCount[2] = bitCountResult[15];
        borderOplayerCount[3] = bitCountResult[16];
        if (totalMoveCount == 0) {   
            // Neither player has any moves for this position so we will assume the game is over.
            // Therefore victory and the value will be controlled by the actual disk counts.
            if (emptyCount > 0 && playerDiskCount != opplayerDiskCount) {
                if (playerDiskCount > opplayerDiskCount) {
                    // Empty squares go to the leader, as in score(). For example, 40 to 20 with 4
                    // empty gives (20 + 4) * 100000 = 2400000.
                    return (playerDiskCount - opplayerDiskCount + emptyCount) * 100000;
                } else {
                    return (playerDiskCount - opplayerDiskCount - emptyCount) * 100000;
                }
            } else if (playerDiskCount - opplayerDiskCount == 0) {
                // A draw, with or without empty squares, scores 99999, just under a one-disk win.
                return 99999;
            } else {
                return (playerDiskCount - opplayerDiskCount) * 100000;
            }
        } 

        //Determine the disks that can never be flipped by simulating alternating
        //  rounds of all possible moves for both players
        playerStableMask = 0;
        opplayerStableMask = 0;
        playerStableFlips = 0;
        opplayerStableFlips = 0;
        playerAllFlipMask = new long [2];
        playerAllFlipMask[0] = (emptyMask & AllCornersMASK);
        playerAllFlipMask[1] = (emptyMask & AllCornersMASK);
        playerFlipMask = new long [4][2];
        for (int i = 0; i < 4; i++)
            for (int j = 0; j < 2; j++) playerFlipMask[i][j] = 0;
        tempDisks = new long [2];
        playerOrgDisks = new long [2];
        holdEmptyMask = 0;
        tempFlipMask = 0;
        playerIndex = 0;
        oppIndex = 1;
        
        playerOrgDisks[0] = playerDisks;
        playerOrgDisks[1] = opplayerDisks;
        tryMoveMask = playerMoveMask;
        // The stability simulation runs only once a corner is taken or fewer than 13 squares are
        // empty. Otherwise both stable masks stay 0 and playerAllFlipMask holds only the empty
        // corners, so no disk counts as stable.
        if (((AllCornersMASK & fillMask) != 0) || (emptyCount < 13)) {
            // Pass 0 lets the player move first and pass 1 the opponent. Flips from both passes
            // accumulate: playerAllFlipMask[0] collects squares the player flipped and [1] squares
            // the opponent flipped.
            for (int i = 0; i < 2; i++) { //Determine which player starts the simulation
                tempDisks[0] = playerDisks;
                tempDisks[1] = opplayerDisks;
                playerOrgDisks[0] = playerDisks;
                playerOrgDisks[1] = opplayerDisks;
                playerIndex = i;
                oppIndex = (i + 1) % 2;
                //Iterate four times alternating the moving player
                for (int t = 0; t <= 3; t++) {
                    //Need to set up this mask again for each iteration
                    holdEmptyMask = (~playerOrgDisks[playerIndex]) & (~playerOrgDisks[oppIndex]);
                    // Every empty square is tried against the board as it stood at the start of
                    // the round, while the results pile up in tempDisks. One round therefore plays
                    // all moves of one side at once.
                    tryMoveMask = 1;
                    // Test the flip mask on each possible empty space
                    while (tryMoveMask != 0) {
                        if ((tryMoveMask & holdEmptyMask) != 0) { //Test empty spaces only
                            //Treat empty spaces as player disks so every possible flip is found
                            tempFlipMask = computeFlipMask(tryMoveMask, playerOrgDisks[playerIndex] | holdEmptyMask, playerOrgDisks[oppIndex]);
                            if (tempFlipMask != 0) {
                                tempDisks[playerIndex] = tempDisks[playerIndex] | tryMoveMask | tempFlipMask;
                                tempDisks[oppIndex] = tempDisks[oppIndex] & (~tempFlipMask);
                                playerFlipMask[t][playerIndex] = playerFlipMask[t][playerIndex] | tempFlipMask;
                            }
                        }
                        tryMoveMask = tryMoveMask << 1;
                    } 
                    //set up disks for next iteration
                    playerAllFlipMask[playerIndex] = playerAllFlipMask[playerIndex] | playerFlipMask[t][playerIndex];
                    // The round's result becomes the starting board of the next round, and the
                    // other side moves next.
                    playerOrgDisks[playerIndex] = tempDisks[playerIndex];
                    playerOrgDisks[oppIndex] = tempDisks[oppIndex];
                    playerIndex = (playerIndex + 1) % 2;
                    oppIndex = (oppIndex + 1) % 2;
                }
            }
            
            // A disk is stable if no simulated round of either pass flipped it. Treating empty
            // squares as the mover's disks overstates flips, which can only shrink these masks.
            playerStableMask = playerDisks & (~(playerAllFlipMask[0] | playerAllFlipMask[1]));
            opplayerStableMask = opplayerDisks & (~(playerAllFlipMask[0] | playerAllFlipMask[1]));
            playerStableFlips = 0;
            opplayerStableFlips = 0;
            
            tryMoveMask = 1;
            while (tryMoveMask != 0) {
                // Flips each side could make using only its stable disks as the closing disk. Each
                // is worth 2 semi-stable points below.
                if ((tryMoveMask & emptyMask) != 0) { //If this is an empty space then it is a move candidate
                    playerStableFlips = playerStableFlips | computeFlipMask(tryMoveMask, playerStableMask, opplayerDisks);
                    opplayerStableFlips = opplayerStableFlips | computeFlipMask(tryMoveMask, opplayerStableMask, playerDisks);
                }
                tryMoveMask = tryMoveMask << 1;
            } 
        } 
        
        playerPM1 = 0;
        playerPM2 = 0; 
        playerPM3 = 0;
        playerPM4 = 0;
        playerPM5 = 0;
        opplayerPM1 = 0;
        opplayerPM2 = 0;
        opplayerPM3 = 0;
        opplayerPM4 = 0; 
        opplayerPM5 = 0;
        emptyAdj2playerNF = 0;
        emptyAdj2oppNF = 0;
        oppAdj2playerNF = 0;
        playerAdj2oppNF = 0;
        playerNoFlipCount = 0;
        opplayerNoFlipCount = 0;
        playerEdgePoints = 0;
        opplayerEdgePoints = 0;
        borderFillCount = 0;
        emptyCornerCount = 0;
        playerSemiStablePoints = 0;
        opplayerSemiStablePoints = 0;
        borderPlayerStable = new int [4];
        borderOplayerStable = new int [4];
        // For every direction this collects frontier disks (non-stable disks next to an empty
        // square) and the empty squares next to each side's disks. A side's frontier disks credit
        // the other side's potential mobility: once per direction in PM3 and once in total in PM1.
        for (int i = 0; i < DIRECTIONCOUNT; i++) {
            if (DIR_INCREMENTS[i] > 0) {
                //Non-stable disks adjacent to an empty space
                playerDirDisks = (emptyMask << DIR_INCREMENTS[i]) & 
                        DIR_MASKS[i] & (playerDisks & (~playerStableMask));
                opplayerDirDisks = (emptyMask << DIR_INCREMENTS[i]) & 
                        DIR_MASKS[i] & (opplayerDisks & (~opplayerStableMask));
                emptyPlayerMask = emptyPlayerMask | (((playerDisks & (~playerStableMask)) << DIR_INCREMENTS[i]) & 
                        DIR_MASKS[i] & emptyMask); //an empty space adjacent to a player disk
                emptyOppMask = emptyOppMask | (((opplayerDisks & (~opplayerStableMask)) << DIR_INCREMENTS[i]) & 
                        DIR_MASKS[i] & emptyMask); //an empty space adjacent to an oppsite player disk
                emptyAdj2playerNF = emptyAdj2playerNF | ((playerStableMask << DIR_INCREMENTS[i]) & 
                        DIR_MASKS[i] & emptyMask);
                emptyAdj2oppNF = emptyAdj2oppNF | ((opplayerStableMask << DIR_INCREMENTS[i]) & 
                        DIR_MASKS[i] & emptyMask);
                oppAdj2playerNF = oppAdj2playerNF | ((playerStableMask << DIR_INCREMENTS[i]) & 
                        DIR_MASKS[i] & opplayerDisks); //Opposite disk adjacent to a NF player disk
                playerAdj2oppNF = playerAdj2oppNF | ((opplayerStableMask << DIR_INCREMENTS[i]) & 
                        DIR_MASKS[i] & playerDisks); //My disk adjacent to an NF player opposite disk
            }
            else {
                //Non-stable disks adjacent to an empty space
                playerDirDisks = (emptyMask >>> -DIR_INCREMENTS[i]) & 
                        DIR_MASKS[i] & (playerDisks & (~playerStableMask));
                opplayerDirDisks = (emptyMask >>> -DIR_INCREMENTS[i]) & 
                        DIR_MASKS[i] & (opplayerDisks & (~opplayerStableMask));
                emptyPlayerMask = emptyPlayerMask | (((playerDisks & (~playerStableMask)) >>> -DIR_INCREMENTS[i]) & 
                        DIR_MASKS[i] & emptyMask); //an empty space adjacent to a player disk
                emptyOppMask = emptyOppMask | (((opplayerDisks & (~opplayerStableMask)) >>> -DIR_INCREMENTS[i]) & 
                        DIR_MASKS[i] & emptyMask); //an empty space adjacent to an oppsite player disk
                
                //Set for the non flipping calculations
                emptyAdj2playerNF = emptyAdj2playerNF | ((playerStableMask >>> -DIR_INCREMENTS[i]) & 
                        DIR_MASKS[i] & emptyMask);
                emptyAdj2oppNF = emptyAdj2oppNF | ((opplayerStableMask >>> -DIR_INCREMENTS[i]) & 
                        DIR_MASKS[i] & emptyMask);
                oppAdj2playerNF = oppAdj2playerNF | ((playerStableMask >>> -DIR_INCREMENTS[i]) & 
                        DIR_MASKS[i] & opplayerDisks); //Opposite disk adjacent to a NF player disk
                playerAdj2oppNF = playerAdj2oppNF | ((opplayerStableMask >>> -DIR_INCREMENTS[i]) & 
                        DIR_MASKS[i] & playerDisks); //My disk adjacent to an NF player opposite disk
            }
            
            playerHoldDisks = playerHoldDisks | playerDirDisks;
            opplayerHoldDisks = opplayerHoldDisks | opplayerDirDisks;
            playerPM3 += bitCount(opplayerDirDisks);
            opplayerPM3 += bitCount(playerDirDisks);
        }
        
        long [] bitCountArgs1 = {opplayerHoldDisks, playerHoldDisks, emptyOppMask, emptyPlayerMask, 
                                emptyAdj2playerNF, (emptyAdj2playerNF & ALLBordersMASK), 
                                emptyAdj2oppNF, (emptyAdj2oppNF & ALLBordersMASK),
                                playerStableMask, opplayerStableMask, 
                                (fillMask & ALLBordersMASK), (emptyMask & AllCornersMASK), 
                                playerStableFlips, opplayerStableFlips,
                                (playerStableMask & BORDER_MASKS[0]), (playerStableMask & BORDER_MASKS[1]), 
                                (playerStableMask & BORDER_MASKS[2]), (playerStableMask & BORDER_MASKS[3]),
                                (opplayerStableMask & BORDER_MASKS[0]), (opplayerStableMask & BORDER_MASKS[1]), 
                                (opplayerStableMask & BORDER_MASKS[2]), (opplayerStableMask & BORDER_MASKS[3])
                               };
        int [] bitCountResult1 = bitCount(bitCountArgs1);
        playerPM1 += bitCountResult1[0];
        opplayerPM1 += bitCountResult1[1];
        playerPM2 += bitCountResult1[2];
        opplayerPM2 += bitCountResult1[3];
        // Empty squares next to the player's stable disks count for the player, and those on the
        // border count a second time.
        playerPM4 += bitCountResult1[4];
        playerPM4 += bitCountResult1[5];
        opplayerPM4 += bitCountResult1[6];
        opplayerPM4 += bitCountResult1[7];
        playerNoFlipCount =  bitCountResult1[8];
        opplayerNoFlipCount = bitCountResult1[9];
        borderFillCount = bitCountResult1[10];
        emptyCornerCount = bitCountResult1[11];
        playerSemiStablePoints += (2 * bitCountResult1[12]);
        opplayerSemiStablePoints += (2 * bitCountResult1[13]);
        borderPlayerStable[0] = bitCountResult1[14]; 
        borderPlayerStable[1] = bitCountResult1[15]; 
        borderPlayerStable[2] = bitCountResult1[16]; 
        borderPlayerStable[3] = bitCountResult1[17];
        borderOplayerStable[0] = bitCountResult1[18]; 
        borderOplayerStable[1] = bitCountResult1[19]; 
        borderOplayerStable[2] = bitCountResult1[20]; 
        borderOplayerStable[3] = bitCountResult1[21];
        
        adjEmptySpaces = playerPM2 + opplayerPM2; //Empty Spaces Adjacent to Disks
        
        noFlipNet = playerNoFlipCount - opplayerNoFlipCount;
        totalNoFlip = playerNoFlipCount + opplayerNoFlipCount;
        
        // Directions 6 (toward h) and 2 (toward a) run along edge 0 from each of its ends.
        leftDirSub = 6;
        rightDirSub = 2;
        playerCornerFlipMask = 0;
        opplayerCornerFlipMask = 0;
        
        int j = 0;
        int k = 0;
        //Walk clockwise around the board
        for (int i = 0; i < 4; i++) {
            j = i - 1; //subscript for counterclockwise corner
            if (j < 0) j = 3;
            k = 2 * i - 1; //subscript for counterclockwise C-Move
            if (k < 0) k = 7;
            // Edges i and i + 1 are the two edges that meet at corner i. This branch asks for an X
            // disk next to an empty corner the X owner cannot take, with more than two empty
            // squares on both edges. The 8 weighs 64 after the PM5 factor of 8.
            if (((XMoveMASKS[i] & playerDisks) != 0) && (borderEmptyCount[i] > 2) 
                    && (borderEmptyCount[(i+1) % 4] > 2) 
                    && ((CORNER_MASKS[i] & emptyMask)!= 0) 
                    && ((CORNER_MASKS[i] & playerMoveMask) == 0)) {
                //An X disk next to an empty corner the player cannot take
                opplayerPM5 += 8;
                
            }
            else if (((XMoveMASKS[i] & opplayerDisks) !=0) && (borderEmptyCount[i] > 2) 
                    && (borderEmptyCount[(i+1) % 4] > 2) 
                    && ((CORNER_MASKS[i] & emptyMask)!=0) 
                    && ((CORNER_MASKS[i] & opplayerMoveMask) == 0)) {
                //An X disk next to an empty corner the opponent cannot take
                playerPM5 += 8;
            }
            //Collect the disks flipped by corner moves
            if ((CORNER_MASKS[i] & playerMoveMask)!= 0) {
                // If both sides could take this corner, only the player's flips are collected.
                playerCornerFlipMask = playerCornerFlipMask | computeFlipMask(CORNER_MASKS[i], playerDisks, opplayerDisks);
            }
            else if ((CORNER_MASKS[i] & opplayerMoveMask)!= 0)    {
                opplayerCornerFlipMask = opplayerCornerFlipMask | computeFlipMask(CORNER_MASKS[i], opplayerDisks, playerDisks);
            }
            
            if (((CORNER_MASKS[i]| CORNER_MASKS[j]) & emptyMask) == (CORNER_MASKS[i]| CORNER_MASKS[j])) {
                //Both corners of this edge are empty

                if (borderEmptyCount[i] >= 6)
                {
                    //Mostly empty edge: assess the C-Move disks next to each corner
                    if ((playerDisks & CMoveMASKS[2 * i])!=0) {
                        if (((CORNER_MASKS[i] & playerMoveMask) != 0)) {
                            playerSemiStablePoints += 2; // Enters the Corner
                        } else {
                            // A disk on CMoveMASKS[2 * i] whose owner cannot take corner i gives
                            // the other side potential mobility worth the number of empty squares
                            // on the edge.
                            opplayerPM5 += borderEmptyCount[i];
                            if ((CORNER_MASKS[i] & opplayerMoveMask) != 0)
                                opplayerSemiStablePoints += 2;
                        }
                    } else if ((opplayerDisks & CMoveMASKS[2 * i]) != 0) {
                        if (((CORNER_MASKS[i] & opplayerMoveMask) != 0))
                            opplayerSemiStablePoints += 2; // Enters the Corner
                        else {
                            playerPM5 += borderEmptyCount[i];
                            if ((CORNER_MASKS[i] & playerMoveMask) != 0)
                            playerSemiStablePoints += 2;
                        }
                    }

                    if ((playerDisks & CMoveMASKS[k]) != 0) {
                        if (((CORNER_MASKS[j] & playerMoveMask) != 0))
                            playerSemiStablePoints += 2;
                        else {
                            opplayerPM5 += borderEmptyCount[i];
                            if ((CORNER_MASKS[j] & opplayerMoveMask) != 0)
                                opplayerSemiStablePoints += 2;
                        }
                    } else if ((opplayerDisks & CMoveMASKS[k]) != 0) {
                        if (((CORNER_MASKS[j] & opplayerMoveMask) != 0))
                            opplayerSemiStablePoints += 2;
                        else {
                            playerPM5 += borderEmptyCount[i];
                            if ((CORNER_MASKS[j] & playerMoveMask) != 0)
                                playerSemiStablePoints += 2;
                        }
                    }
                }
                else if (((fillMask & BALANCED_EDGES[i]) == BALANCED_EDGES[i])) {
                    //All spaces between corner disks are filled
                    if ((playerDisks & BALANCED_EDGES[i]) == BALANCED_EDGES[i]) {
                        //The edge is filled by your player's disks
                        if ((BORDER_MASKS[i] & AllCornersMASK & playerMoveMask) != 0)
                            playerEdgePoints += 7;
                        else if ((BORDER_MASKS[i] & AllCornersMASK & opplayerMoveMask) != 0)
                            opplayerEdgePoints += 7;
                        else    
                            playerEdgePoints += 6;
                    }
                    else if ((opplayerDisks & BALANCED_EDGES[i]) == BALANCED_EDGES[i]) {
                        //The edge is filled by the opposite player's disks
                        if ((BORDER_MASKS[i] & AllCornersMASK & opplayerMoveMask) != 0)
                            opplayerEdgePoints += 7;
                        else if ((BORDER_MASKS[i] & AllCornersMASK & playerMoveMask) != 0)
                            playerEdgePoints += 7;
                        else    
                            opplayerEdgePoints += 6;
                    }
                }
                else if ((fillMask & BALANCED_EDGES2[i]) != BALANCED_EDGES2[i]){
                    //Unbalanced Edge Case -- walk from the C-Move next to corner i toward corner j
                    currentPos = CMoveMASKS[2 * i];
                    // For edge 0 this walk first tests the run c1..g1, with a1 and b1 as stop
                    // squares, then d1..g1 with b1 and c1. Each unmatched step shifts all three
                    // positions one square along leftDirSub and removes the new currentPos from
                    // the run, so the run gets one shorter.
                    unbalancedEdge = BALANCED_EDGES[i] & (~CMoveMASKS[2 * i]);
                    stopMovePos = CORNER_MASKS[i];
                    stopBlockPos = CMoveMASKS[2 * i];
                    // A match also needs the side's disk count on the whole edge to equal
                    // patternCount, so the run must be all of that side's disks on the edge.
                    patternCount = 5;
                    while (patternCount > 0) {
                        if (((unbalancedEdge & playerDisks) == unbalancedEdge) && (borderPlayerCount[i] == patternCount)) {
                            //Partial edge filled by the player
                            if ((playerMoveMask & CORNER_MASKS[j]) != 0)
                                playerEdgePoints += patternCount;
                            else if (borderOplayerCount[i] == 0) {
                                if ((opplayerMoveMask & stopMovePos) == 0) {
                                    if ((playerMoveMask & stopBlockPos) == 0) {
                                        opplayerEdgePoints += (patternCount / 2);
                                        opplayerPM5 += borderEmptyCount[i] / 2;
                                    } else
                                        playerEdgePoints += patternCount;
                                } else if ((playerMoveMask & stopBlockPos) == 0) {
                                    opplayerEdgePoints += patternCount;
                                    opplayerPM5 += borderEmptyCount[i];
                                } else
                                    playerEdgePoints += patternCount;
                            } 
                            else if ((stopBlockPos & opplayerDisks) != 0) {
                                //The opponent blocks the edge
                                if (patternCount == 5)
                                    playerEdgePoints += 7;
                                else if (patternCount == 4) {
                                    if (((XMoveMASKS[i] | XMoveMASKS[j]) & emptyMask) == (XMoveMASKS[i] | XMoveMASKS[j]))
                                        playerEdgePoints += patternCount;
                                    else
                                        opplayerEdgePoints += patternCount;
                                } 
                                else if ((playerDisks & (CORNER_MASKS[j] | CMoveMASKS[(k + 1) % 8])) != 0)
                                    opplayerEdgePoints += patternCount; 
                                else if ((playerMoveMask & ~CORNER_MASKS[i] & BORDER_MASKS[i]) != 0)
                                    playerEdgePoints += patternCount; //If the player can play on the edge
                                else
                                    opplayerEdgePoints += patternCount;
                            }
                            else if ((opplayerDisks & stopMovePos) == 0)
                                opplayerEdgePoints += patternCount;
                            else if ((opplayerMoveMask & CORNER_MASKS[j]) != 0) {
                                if ((playerMoveMask & stopBlockPos) != 0)
                                    playerEdgePoints += patternCount;
                                else
                                    opplayerEdgePoints += patternCount;
                            } else
                                opplayerEdgePoints += patternCount / 2;
                            // A matched pattern ends the walk. The mixed case below neither breaks
                            // nor shifts, so the next pass tests the same run with patternCount
                            // one lower.
                            break;
                        }   
                        else if (((unbalancedEdge & opplayerDisks) == unbalancedEdge) && 
                                  (borderOplayerCount[i] == patternCount))  {
                            //Partial edge filled by the opponent
                            if ((opplayerMoveMask & CORNER_MASKS[j]) != 0)
                            	opplayerEdgePoints += patternCount;
                            else if (borderPlayerCount[i] == 0) {
                                if ((playerMoveMask & stopMovePos) == 0) {
                                    if ((opplayerMoveMask & stopBlockPos) == 0) {
                                        playerEdgePoints += (patternCount / 2);
                                        playerPM5 += borderEmptyCount[i] / 2;
                                    } else
                                        opplayerEdgePoints += patternCount;
                                } else if ((opplayerMoveMask & stopBlockPos) == 0) {
                                    playerEdgePoints += patternCount;
                                    opplayerPM5 += borderEmptyCount[i];
                                } else
                                    opplayerEdgePoints += patternCount;
                            } else if ((stopBlockPos & playerDisks) != 0) {
                                //The player blocks the edge
                                if (patternCount == 5)
                                    opplayerEdgePoints += 7;
                                else if (patternCount == 4) {
                                    if (((XMoveMASKS[i] | XMoveMASKS[j]) & emptyMask) == (XMoveMASKS[i] | XMoveMASKS[j]))
                                        opplayerEdgePoints += patternCount;
                                    else
                                        playerEdgePoints += patternCount;
                                } else if ((opplayerDisks & (CORNER_MASKS[j] | CMoveMASKS[(k + 1) % 8])) != 0)
                                    playerEdgePoints += patternCount;
                                else if ((opplayerMoveMask & ~CORNER_MASKS[i] & BORDER_MASKS[i]) != 0)
                                    opplayerEdgePoints += patternCount; //If the opponent can play on the edge
                                else
                                    playerEdgePoints += patternCount;
                            }
                            else if ((playerDisks & stopMovePos) == 0)
                                playerEdgePoints += patternCount;
                            else if ((playerMoveMask & CORNER_MASKS[j]) != 0) {  
                                if ((opplayerMoveMask & stopBlockPos) != 0)
                                    opplayerEdgePoints += patternCount;
                                else
                                    playerEdgePoints += patternCount;
                            } else
                                playerEdgePoints += patternCount / 2;
                            break;
                        }
                        else if (((unbalancedEdge & fillMask) == unbalancedEdge) && 
                                  (borderOplayerCount[i] == patternCount)) {
                            //Partial edge filled by both players
                            if ((CORNER_MASKS[i] & playerMoveMask) != 0) {
                                playerEdgePoints += borderPlayerCount[i] + 1;
                            } else if ((CORNER_MASKS[i] & opplayerMoveMask) != 0) {
                                opplayerEdgePoints += borderOplayerCount[i] + 1;
                            } 
                        }
                        else 
                        {
                            //shift to the next space along the edge
                            if (DIR_INCREMENTS[leftDirSub] > 0) {
                                currentPos = currentPos << DIR_INCREMENTS[leftDirSub];
                                stopMovePos = stopMovePos << DIR_INCREMENTS[leftDirSub];
                                stopBlockPos = stopBlockPos << DIR_INCREMENTS[leftDirSub];
                            }
                            else {
                                currentPos = currentPos >>> -DIR_INCREMENTS[leftDirSub];
                                stopMovePos = stopMovePos >>> -DIR_INCREMENTS[leftDirSub];
                                stopBlockPos = stopBlockPos >>> -DIR_INCREMENTS[leftDirSub];
                            }
                            unbalancedEdge = unbalancedEdge & (~currentPos);
                        }
                        patternCount--;
                    }
                    int m = 2 * i - 1;
                    if (m < 0) m = 7;
                    //Same test from the C-Move next to corner j
                    currentPos = CMoveMASKS[k];
                    // For edge 0 this mirror walk tests b1..f1 from the g1 side, with h1 and g1 as
                    // the first stop squares, shifting along rightDirSub.
                    unbalancedEdge = BALANCED_EDGES[i] & (~CMoveMASKS[k]);
                    stopMovePos = CORNER_MASKS[j];
                    stopBlockPos = CMoveMASKS[k];
                    patternCount = 5;
                    while (patternCount > 0) { 
                        if (((unbalancedEdge & playerDisks) == unbalancedEdge) && (borderPlayerCount[i] == patternCount)) {
                            //Partial edge filled by the player
                            if ((playerMoveMask & CORNER_MASKS[i]) != 0)
                                playerEdgePoints += patternCount;
                            else if (borderOplayerCount[i] == 0) {
                                if ((opplayerMoveMask & stopMovePos) == 0) {
                                    if ((playerMoveMask & stopBlockPos) == 0) {
                                        opplayerEdgePoints += patternCount / 2;
                                        opplayerPM5 += borderEmptyCount[i] / 2;
                                    } else
                                        playerEdgePoints += patternCount;
                                } else if ((playerMoveMask & stopBlockPos) == 0) {
                                    opplayerEdgePoints += patternCount;
                                    opplayerPM5 += borderEmptyCount[i];
                                } else
                                    playerEdgePoints += patternCount;
                            } else if ((stopBlockPos & opplayerDisks) != 0) {
                                //The opponent blocks the edge
                                if (patternCount == 5)
                                    playerEdgePoints += 7;
                                else if (patternCount == 4) {
                                    if (((XMoveMASKS[i] | XMoveMASKS[j]) & emptyMask) == (XMoveMASKS[i] | XMoveMASKS[j]))
                                        playerEdgePoints += patternCount;
                                    else
                                        opplayerEdgePoints += patternCount;
                                } else if ((playerDisks & (CORNER_MASKS[i] | CMoveMASKS[m])) != 0)
                                    opplayerEdgePoints += patternCount;
                                else if ((playerMoveMask & ~CORNER_MASKS[j] & BORDER_MASKS[i]) != 0)
                                    playerEdgePoints += patternCount; //If the player can play on the edge
                                else
                                    opplayerEdgePoints += patternCount;
                            } else if ((opplayerDisks & stopMovePos) == 0)
                                opplayerEdgePoints += patternCount;
                            else if ((opplayerMoveMask & CORNER_MASKS[i]) != 0)  {
                                if ((playerMoveMask & stopBlockPos) != 0)
                                    playerEdgePoints += patternCount;
                                else
                                    opplayerEdgePoints += patternCount;
                            } else
                                opplayerEdgePoints += patternCount / 2;
                            break;
                        } else if (((unbalancedEdge & opplayerDisks) == unbalancedEdge) && 
                                    (borderOplayerCount[i] == patternCount))  {
                            //Partial edge filled by the opponent
                            if ((opplayerMoveMask & CORNER_MASKS[i]) != 0)
                                opplayerEdgePoints += patternCount;
                            else if (borderPlayerCount[i] == 0) {
                                if ((playerMoveMask & stopMovePos) == 0) {
                                    if ((opplayerMoveMask & stopBlockPos) == 0) {
                                        playerEdgePoints += (patternCount / 2);
                                        playerPM5 += borderEmptyCount[i] / 2;
                                    } else
                                        opplayerEdgePoints += patternCount;
                                } else if ((opplayerMoveMask & stopBlockPos) == 0)  {
                                    playerEdgePoints += patternCount;
                                    opplayerPM5 += borderEmptyCount[i];
                                } else
                                    opplayerEdgePoints += patternCount;
                            } else if ((stopBlockPos & playerDisks) != 0) {
                                //The player blocks the edge
                                if (patternCount == 5)
                                    opplayerEdgePoints += 7;
                                else if (patternCount == 4) {
                                    if (((XMoveMASKS[i] | XMoveMASKS[j]) & emptyMask) == (XMoveMASKS[i] | XMoveMASKS[j]))
                                        opplayerEdgePoints += patternCount;
                                    else
                                        playerEdgePoints += patternCount;
                                } else if ((opplayerDisks & (CORNER_MASKS[i] | CMoveMASKS[m])) != 0)
                                    playerEdgePoints += patternCount;
                                else if ((opplayerMoveMask & ~CORNER_MASKS[j] & BORDER_MASKS[i]) != 0)
                                    opplayerEdgePoints += patternCount; //If the opponent can play on the edge
                                else
                                    playerEdgePoints += patternCount;
                            } else if ((playerDisks & stopMovePos) == 0)
                                playerEdgePoints += patternCount;
                            else if ((playerMoveMask & CORNER_MASKS[i]) != 0) {
                                if ((opplayerMoveMask & stopBlockPos) != 0)
                                    opplayerEdgePoints += patternCount;
                                else
                                    playerEdgePoints += patternCount;
                            } else
                                playerEdgePoints += patternCount / 2;
                            break;
                        }
                        else if (((unbalancedEdge & fillMask) == unbalancedEdge) && 
                                 (borderOplayerCount[i] == patternCount)) {
                            //Partial edge filled by both players
                            if ((CORNER_MASKS[j] & playerMoveMask) != 0) {
                                playerEdgePoints += borderPlayerCount[i] + 1;
                            } else if ((CORNER_MASKS[j] & opplayerMoveMask) != 0) {
                                opplayerEdgePoints += borderOplayerCount[i] + 1;
                            } 
                        } else {
                            //shift to the next space along the edge
                            if (DIR_INCREMENTS[rightDirSub] > 0) {
                                currentPos = currentPos << DIR_INCREMENTS[rightDirSub];
                                stopMovePos = stopMovePos << DIR_INCREMENTS[rightDirSub];
                                stopBlockPos = stopBlockPos << DIR_INCREMENTS[rightDirSub];
                            }
                            else {
                                currentPos = currentPos >>> -DIR_INCREMENTS[rightDirSub];
                                stopMovePos = stopMovePos >>> -DIR_INCREMENTS[rightDirSub];
                                stopBlockPos = stopBlockPos >>> -DIR_INCREMENTS[rightDirSub];
                            }
                            unbalancedEdge = unbalancedEdge & (~currentPos);
                        }
                        patternCount--;
                    }
                } else {
                    // Both corners empty and the middle four squares filled. Scored for whichever
                    // side owns all four.
                    if ((playerDisks & BALANCED_EDGES2[i])==BALANCED_EDGES2[i]) {
                        //The middle of the edge is held by the player
                        if ((BORDER_MASKS[i] & AllCornersMASK &  opplayerMoveMask) != 0) //The opponent can capture the corner and the edge
                            opplayerEdgePoints += 8;
                        else if ((BORDER_MASKS[i] & AllCornersMASK & playerMoveMask) != 0) {
                            if ((BORDER_MASKS[i] & CMoveMASK & opplayerMoveMask) != 0)
                                opplayerEdgePoints += 3;
                            else if ((BORDER_MASKS[i] & CMoveMASK & playerMoveMask) != 0)
                                playerEdgePoints += 6;
                            else    
                                opplayerEdgePoints += 6;
                        }
                        else if ((BORDER_MASKS[i] & CMoveMASK & opplayerMoveMask) != 0)
                            opplayerEdgePoints += 6;
                        else if ((BORDER_MASKS[i] & CMoveMASK & playerMoveMask) == (BORDER_MASKS[i] & CMoveMASK))
                                playerEdgePoints += 6; 
                        else 
                            opplayerEdgePoints += 3;
                    }
                    if ((opplayerDisks & BALANCED_EDGES2[i])==BALANCED_EDGES2[i]) {
                        //The middle of the edge is held by the opponent
                        if ((BORDER_MASKS[i] & AllCornersMASK & playerMoveMask) != 0) //The player can capture the corner and the edge
                            playerEdgePoints += 8;
                        else if ((BORDER_MASKS[i] & AllCornersMASK & opplayerMoveMask) != 0) {
                            if ((BORDER_MASKS[i] & CMoveMASK & playerMoveMask) != 0)
                                playerEdgePoints += 3;
                            else if ((BORDER_MASKS[i] & CMoveMASK & opplayerMoveMask) != 0)
                                opplayerEdgePoints += 6;
                            else    
                                playerEdgePoints += 6;
                        }
                        else if ((BORDER_MASKS[i] & CMoveMASK & playerMoveMask) != 0)
                            playerEdgePoints += 3;
                        else if ((BORDER_MASKS[i] & CMoveMASK & opplayerMoveMask) == (BORDER_MASKS[i] & CMoveMASK))
                                opplayerEdgePoints += 6; 
                        else 
                            playerEdgePoints += 3;
                    }
                }
            } else if (borderEmptyCount[i] == 0) { //Full edge: every disk on it counts double
                playerEdgePoints += 2 * borderPlayerCount[i];
                opplayerEdgePoints += 2 * borderOplayerCount[i];
            } else {
                // Edge with a taken corner and some empty squares: 2 points per stable disk. A
                // side whose moves cover every empty square of the edge gets 8 minus the stable
                // disks on it, and the player is checked first. For example, 3 stable disks with
                // player moves on all empties gives the player 5 more.
                playerEdgePoints += 2 * borderPlayerStable[i];
                opplayerEdgePoints += 2 * borderOplayerStable[i];
                if ((BORDER_MASKS[i] & playerMoveMask) == (BORDER_MASKS[i] & emptyMask))
                    playerEdgePoints += 8 - borderPlayerStable[i] - borderOplayerStable[i];
                else if ((BORDER_MASKS[i] & opplayerMoveMask) == (BORDER_MASKS[i] & emptyMask))
                    opplayerEdgePoints += 8 - borderPlayerStable[i] - borderOplayerStable[i];
            }

            // Turn both walking directions a quarter turn for the next edge: 6, 0, 2, 4 and 2, 4,
            // 6, 0.
            leftDirSub = (leftDirSub + 2) % DIRECTIONCOUNT;
            rightDirSub = (rightDirSub + 2) % DIRECTIONCOUNT;
        }

        //Determine parity
        oppParity = 0;
        playerParity = 0;
        
        // Parity counts only corner blocks with fewer than 6 empty squares.
        for (int i = 0; i < 4; i++) {
            regionEmptyCount = bitCount(REGION_MASKS[i] & emptyMask);
            if (regionEmptyCount < 6) {
                if ((REGION_MASKS[i] & playerMoveMask) != 0) playerParity += 1;
                else {
                    oppParity += 1;
                    if (regionEmptyCount % 2 == 1) {
                        oppParity += 1;
                    }
                }
                
                // A side with no move in such a block hands the other side a point, plus another
                // when the block's empty count is odd.
                if ((REGION_MASKS[i] & opplayerMoveMask) != 0) oppParity += 1;
                else {
                    playerParity += 1;
                    if (regionEmptyCount % 2 == 1) {
                        playerParity += 1;
                    }
                }
            }
        }

        //Keep only the disks adjacent to non-flipping disks that can still be flipped
        oppAdj2playerNF = oppAdj2playerNF & (playerAllFlipMask[0] | playerAllFlipMask[1]);
        playerAdj2oppNF = playerAdj2oppNF & (playerAllFlipMask[0] | playerAllFlipMask[1]);
        // Disks next to the other side's stable disks count toward semi-stable points only if the
        // simulation could flip them.
        long [] bitCountArgs2 = {(playerMoveMask & AllCornersMASK), (playerMoveMask & XMoveMASK), 
                               (playerMoveMask & CMoveMASK), (playerMoveMask & (~playerAllFlipMask[1])), 
                               (playerMoveMask & playerAllFlipMask[1]), (opplayerMoveMask & XMoveMASK), 
                               (opplayerMoveMask & CMoveMASK), (opplayerMoveMask & AllCornersMASK), 
                               (opplayerMoveMask & (~playerAllFlipMask[0])), (opplayerMoveMask & playerAllFlipMask[0]), 
                               (opplayerDisks & playerAllFlipMask[0] & (~playerAllFlipMask[1])), 
                               (playerDisks & playerAllFlipMask[1] & (~playerAllFlipMask[0])), oppAdj2playerNF,
                               playerAdj2oppNF, (playerDisks & (~playerAllFlipMask[1])), 
                               (opplayerDisks & (~playerAllFlipMask[0])), playerCornerFlipMask, 
                               opplayerCornerFlipMask};
        // Mobility is twice the move-count difference, with corner moves adding and X and C moves
        // subtracting for the side that has them, plus parity. The divisor 3 * total moves + 64 +
        // parity is always positive.
        int [] bitCountResult2 = bitCount(bitCountArgs2);
        
        // Compute Mobility
        mobility = (float)((2 * playerMoveCount) - (2 * opplayerMoveCount) + bitCountResult2[0] - bitCountResult2[1]
                  - bitCountResult2[2] + playerParity + bitCountResult2[5] + bitCountResult2[6] - bitCountResult2[7] 
                   - oppParity) / (3 * totalMoveCount + 64 + playerParity + oppParity);
        playerSemiStablePoints += bitCountResult2[12];
        opplayerSemiStablePoints += bitCountResult2[13];
        // Corner flips count toward both semi-stable and edge points.
        playerSemiStablePoints += bitCountResult2[16];
        opplayerSemiStablePoints += bitCountResult2[17];
    	playerEdgePoints += bitCountResult2[16];
    	opplayerEdgePoints += bitCountResult2[17];
        // Compute Potential Mobility
        potentialMobility = (float)(playerPM1 + playerPM2 + playerPM3 + 2 * playerPM4 + 8 * playerPM5 - opplayerPM1 - opplayerPM2 - opplayerPM3 -
                2 * opplayerPM4 - 8 * opplayerPM5) / (playerPM1 + playerPM2 + playerPM3 + 2 * playerPM4 + 
                        8 * playerPM5 + opplayerPM1 + opplayerPM2 + opplayerPM3 + 2 * opplayerPM4 + 8 * opplayerPM5);
        
        // These two ratios stay 0 when neither side has points, so they never divide by zero.
        float edgeValue = 0;
        if ((playerEdgePoints + opplayerEdgePoints) > 0 ) 
            edgeValue = (float) (playerEdgePoints - opplayerEdgePoints) / (playerEdgePoints + opplayerEdgePoints);
        float stableValue = 0;
        if (playerSemiStablePoints + opplayerSemiStablePoints > 0)
            stableValue = (float)(playerSemiStablePoints - opplayerSemiStablePoints) 
                            / (playerSemiStablePoints + opplayerSemiStablePoints);
        borderCount = 0;
        borderfill = 0;
        for (int t = 0; t < 4; t++) {           
            if ((BORDER_MASKS[t] & AllCornersMASK & fillMask) == 0) {
                borderCount += 7;
                borderfill += 8 - borderEmptyCount[t];
            }
        }
        
        // Mobility weights grow with the square of the empty count: 40 empty gives 801, 10 empty
        // gives 51, a full board gives 1. The stable weight 0.5 * (64 - empty - stable disks)
        // grows as the board fills. Dividing by the sum makes the five weights add up to 1.
        float C_M_Weight = (float) (0.5 * (emptyCount * emptyCount))+1;
        float P_M_Weight = C_M_Weight;
        float NF_Weight = 64;
        float Stable_Weight = 0.5f * (64 - emptyCount - totalNoFlip );
        float E_Weight = 28; 
        float scaleFactor = C_M_Weight + P_M_Weight + Stable_Weight + E_Weight + NF_Weight;
        C_M_Weight /= scaleFactor; 
        P_M_Weight /= scaleFactor;
        Stable_Weight /= scaleFactor;
        E_Weight /= scaleFactor;
        NF_Weight /= scaleFactor;
        
        // noFlipNet / (totalNoFlip + 1) cannot divide by zero and stays strictly between -1 and 1.
        float eval = (NF_Weight * noFlipNet / (totalNoFlip + 1)) + (C_M_Weight * mobility)
            + (P_M_Weight * potentialMobility) + (Stable_Weight * stableValue) + (E_Weight * edgeValue);
        
        // The cast truncates toward zero: eval 0.25 gives 16000, and -0.00001 gives 0.
        return (int) (eval * 64000);
    }
    
    
}
