/*
 * Starts the Othello player as a piped child in a fresh temp folder for each test and writes
 * referee lines to its stdin. It reads the player's stdout with until, which stops at the first
 * line that matches a pattern, so each assertion sees the output only up to that line. stop kills
 * the child after every test. The last test keeps its own OthelloBoard in step with the game: it
 * answers prompts with BarePlayer.firstMove, replays the player's moves through pick, and then
 * checks the number the player announces against that board's score.
 */
package referee2013;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The player, referee2013.Othello, driven through its stdin and stdout. */
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class OthelloTest
{
  /**
   * Matches a move or a pass of either colour, such as "(B d 3)" or "(W)". Callers put ".*" in
   * front of it, so a prompt or other text ahead of the move on the same line still matches.
   */
  static final String MOVE = "\\((B|W)( [a-h] [1-8])?\\)";

  @TempDir Path dir;
  Child player;

  @AfterEach
  void stop()
  {
    player.process.destroyForcibly();
  }

  static String last(List<String> lines)
  {
    return lines.get(lines.size() - 1);
  }

  @Test
  void colourHandshakeRepromptsUntilAValidColour() throws Exception
  {
    player = new Child(dir, true, "referee2013.Othello");
    player.in.println("(I X)");
    player.in.println("(I B)");
    // The invalid colour X gets a second prompt, and only the valid (I B) is acknowledged.
    assertEquals(List.of("(C Enter StartColor:)", "(C Enter StartColor:)", "(C Playing as (I B))", "(R B)",
                         "(C GameTime = 90)"),
                 player.until("\\(C GameTime.*"));
  }

  @Test
  void blackOpensWithALegalMove() throws Exception
  {
    player = new Child(dir, true, "referee2013.Othello", "1");
    player.in.println("(I B)");
    String line = last(player.until(".*" + MOVE));
    // Every bracketed move is seven characters long, so taking the tail drops any prefix on the
    // line. These four squares are Black's legal openings.
    assertTrue(Set.of("(B d 3)", "(B c 4)", "(B f 5)", "(B e 6)").contains(line.substring(line.length() - 7)), line);
  }

  @Test
  void opponentMovesAreCheckedBeforeOneIsTaken() throws Exception
  {
    player = new Child(dir, true, "referee2013.Othello", "1");
    // After claiming White, the player gets four rejected lines (wrong colour, column i, row 9 and
    // the illegal a 1) before the legal c 4. Four rejected lines match the count of four Invalid
    // Move! lines below.
    for (String line : List.of("(I W)", "(W d 3)", "(B i 3)", "(B c 9)", "(B a 1)", "(B c 4)"))
      player.in.println(line);
    List<String> lines = player.until(".*" + MOVE);
    assertTrue(lines.containsAll(List.of("(C Wrong Color!!)", "(C Column must be between 'a' and 'h'.)",
                                         "(C Row  must be between '1' and '8'.)", "(C Received (B c 4))")), lines.toString());
    assertEquals(4, lines.stream().filter("(C Invalid Move!)"::equals).count());
    String reply = last(lines);
    // Black's c 4 flips d 4, which leaves White the legal replies c 3, e 3 and c 5.
    assertTrue(Set.of("(W c 3)", "(W e 3)", "(W c 5)").contains(reply.substring(reply.length() - 7)), reply);
  }

  @ParameterizedTest
  @ValueSource(chars = {'B', 'W'})
  void announcesItsOwnScoreWhenNeitherSideCanMove(char me) throws Exception
  {
    char other = me == 'B' ? 'W' : 'B';
    player = new Child(dir, true, "referee2013.Othello", "1");
    player.in.println("(I " + me + ")");
    // The board is built for the other side, so its MINE is the side this test plays and its
    // OPPONENT is the player under test.
    OthelloBoard board = new OthelloBoard(other == 'B' ? "Black" : "White");
    String line = "";
    // The loop ends on a bare number such as "(12)" or "(-4)". A prompt is answered with
    // firstMove, which also plays that move on the local board. The player's own moves are
    // replayed through pick, with "c 5" cut out of "(B c 5)", and its passes leave the board
    // unchanged.
    while (!line.matches("\\(-?\\d+\\)"))
    {
      line = last(player.until(".*(" + MOVE + "|Enter Move:\\)|\\(-?\\d+\\))"));
      if (line.endsWith("Enter Move:)"))
        player.in.println("(" + BarePlayer.firstMove(board, other) + ")");
      else if (line.matches(".*\\(" + me + " [a-h] [1-8]\\)"))
        board.applyMove(BarePlayer.pick(board, OthelloBoard.OPPONENT, line.substring(line.length() - 4, line.length() - 1)),
                        OthelloBoard.OPPONENT);
    }
    // score() counts from Black's side; the player announces its own.
    assertEquals("(" + (me == 'B' ? board.score() : -board.score()) + ")", line);
  }
}
