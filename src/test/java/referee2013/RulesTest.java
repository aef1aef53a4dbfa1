/*
 * Calls OthelloBoard, Move and Player directly in this process, using BarePlayer.pick to turn a
 * square such as "f 5" into the legal move with its flips. Each board is built for one colour, and
 * MINE or OPPONENT names the side that moves. Several tests reach a position by applying a Move
 * with position 0 and a mask, which turns the masked discs to the mover's side, as the scores
 * below confirm.
 */
package referee2013;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.junit.jupiter.api.Test;

/** The rules the two programs rest on: board, moves, scoring and the referee's move syntax. */
class RulesTest
{
  @Test
  void blackHasFourOpeningMoves()
  {
    assertEquals("[d 3, c 4, f 5, e 6]", new OthelloBoard("Black").generateMoves(OthelloBoard.MINE, false).toString());
  }

  @Test
  void moveFlipsInTwoDirectionsAndIsApplied()
  {
    OthelloBoard board = new OthelloBoard("Black");
    // Black f 5 flips e 5 and White f 4 flips e 4. Black d 3 then flips d 4 down the column to d
    // 5, and e 4 along the diagonal to f 5.
    board.applyMove(BarePlayer.pick(board, OthelloBoard.MINE, "f 5"), OthelloBoard.MINE);
    board.applyMove(BarePlayer.pick(board, OthelloBoard.OPPONENT, "f 4"), OthelloBoard.OPPONENT);
    Move move = BarePlayer.pick(board, OthelloBoard.MINE, "d 3");
    assertEquals(new Move("d 4").posMask | new Move("e 4").posMask, move.flipMask);
    board.applyMove(move, OthelloBoard.MINE);
    assertTrue(board.toString().contains("Referee:  3 * - - - B - - - - * \n"
                                         + "Referee:  4 * - - - B B W - - * \n"
                                         + "Referee:  5 * - - - B B B - - * \n"), board.toString());
  }

  @Test
  void scoreGivesTheEmptySquaresToTheLeader()
  {
    // Here MINE is White, and score counts from Black's side. After Black's d 3, Black has 4
    // discs, White has 1 and 59 squares are empty; the empties go to the leader, giving 62.
    // Turning d 3, d 4 and d 5 to White makes it 1 against 4, which gives -62.
    OthelloBoard board = new OthelloBoard("White");
    assertEquals(0, board.score());
    board.applyMove(BarePlayer.pick(board, OthelloBoard.OPPONENT, "d 3"), OthelloBoard.OPPONENT);
    assertEquals(4 + 59 - 1, board.score());
    board.applyMove(new Move(0, new Move("d 3").posMask | new Move("d 4").posMask | new Move("d 5").posMask),
                    OthelloBoard.MINE);
    assertEquals(1 - 4 - 59, board.score());
  }

  @Test
  void evaluateScoresFinishedPositionsByDiscs()
  {
    OthelloBoard board = new OthelloBoard("Black");
    // Black takes both White discs, so neither side can move. evaluate then gives 4 discs plus 60
    // empties, times 100000, with the sign of the side that asks.
    board.applyMove(new Move(0, new Move("d 4").posMask | new Move("e 5").posMask), OthelloBoard.MINE);
    assertEquals((4 + 60) * 100000, board.evaluate(OthelloBoard.MINE, 0));
    assertEquals(-(4 + 60) * 100000, board.evaluate(OthelloBoard.OPPONENT, 0));
    // Giving the top 32 bits to Black and the low 32 to White fills the board evenly, and this
    // test pins that result at 99999.
    board.applyMove(new Move(0, 0xFFFFFFFF00000000L), OthelloBoard.MINE);
    board.applyMove(new Move(0, 0x00000000FFFFFFFFL), OthelloBoard.OPPONENT);
    assertEquals(99999, board.evaluate(OthelloBoard.MINE, 0));
  }

  @Test
  void evaluateIsTheSameForTheBoardTurnedAHalfTurn()
  {
    // A fixed seed replays the same ten random games on every run.
    Random random = new Random(1);
    for (int game = 0; game < 10; game++)
    {
      OthelloBoard board = new OthelloBoard("Black"), turned = new OthelloBoard("Black");
      // OPPONENT is -MINE, so negating player alternates the sides, and two passes in a row end
      // the game.
      for (int player = OthelloBoard.MINE, passes = 0; passes < 2; player = -player)
      {
        List<Move> moves = new ArrayList<>(board.generateMoves(player, false));
        passes = moves.isEmpty() ? passes + 1 : 0;
        if (moves.isEmpty())
          continue;
        Move move = moves.get(random.nextInt(moves.size()));
        String square = move.toString();
        board.applyMove(move, player);
        // The half turn maps a to h and 1 to 8, so "c 5" becomes "f 4". It maps the starting
        // position onto itself, so both boards stay legal and evaluate must agree at every step.
        turned.applyMove(BarePlayer.pick(turned, player, (char) ('a' + 'h' - square.charAt(0)) + " "
                                                       + (char) ('1' + '8' - square.charAt(2))), player);
        for (int side : new int[] {OthelloBoard.MINE, OthelloBoard.OPPONENT})
          assertEquals(board.evaluate(side, 0), turned.evaluate(side, 0), board.toString());
      }
    }
  }

  @Test
  void moveParsesItsSquareAndPrintsIt()
  {
    Move move = new Move("c 5");
    // Square c 5 is bit 29 of the mask.
    assertEquals(1L << 29, move.posMask);
    assertEquals("c 5", move.toString());
    assertEquals("", new Move(0, 0L).toString());
  }

  @Test
  void refereeChecksMoveSyntax() throws Exception
  {
    Player player = new Player("true", "Black", 0, true);
    // validMove accepts a move or a pass only in the player's own colour, with a column from a to
    // h and a single-digit row from 1 to 8, and it rejects null.
    assertTrue(player.validMove("(B c 5)"));
    assertTrue(player.validMove("(B)"));
    assertFalse(player.validMove("(W c 5)"));
    assertFalse(player.validMove("(B i 5)"));
    assertFalse(player.validMove("(B c 9)"));
    assertFalse(player.validMove("(B c 55)"));
    assertFalse(player.validMove(null));
    player.close();
  }
}
