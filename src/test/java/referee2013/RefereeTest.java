/*
 * Runs the referee as a child process with real player commands, then reads the per-game log,
 * which Child.log finds by the command's first word, and the summary log named from user.name. One
 * game of the Othello player against itself is played once, in a shared static folder, before all
 * tests, and three tests read only that log. The other tests run their own referee in a per-test
 * folder and also check its exit status.
 */
package referee2013;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

/** The referee, referee2013.Referee2013, run with real player commands. */
@Timeout(value = 300, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class RefereeTest
{
  static final String OTHELLO = "java -cp classes referee2013.Othello 1";
  /**
   * These commands are relative to the working folder that Child links into, and the class path
   * joins its two folders with ':', so they fit only where ':' is the path separator.
   */
  static final String BARE = "java -cp classes:test-classes referee2013.BarePlayer";
  /**
   * The summary log's name is the user name directly followed by "Referee.log".
   */
  static final String SUMMARY = System.getProperty("user.name") + "Referee.log";

  @TempDir static Path gameDir;
  static String game;

  @BeforeAll
  static void playOthelloAgainstItself() throws Exception
  {
    // Othello plays both colours, and exit status 0 is required before any test reads the log.
    assertEquals(0, Child.referee(gameDir, OTHELLO, OTHELLO, "600", ".", "3"));
    // Both player commands start with "java", so the prefix "java" finds this game's log.
    game = Child.log(gameDir, "java");
  }

  @Test
  void noPlayersIsRefused(@TempDir Path dir) throws Exception
  {
    // With no arguments the referee exits with status 255 and prints only this line into out.txt,
    // where Child sends output that isn't piped.
    assertEquals(255, Child.referee(dir));
    assertEquals("Please indicate players on command line.\n", Files.readString(dir.resolve("out.txt")));
  }

  @Test
  void wholeGameLogsEveryMoveAndTheScore() throws Exception
  {
    // Move lines are numbered from 0 in a field two characters wide, as in "Referee Move # 0: "
    // and "Referee Move #12: ".
    List<String> moves = game.lines().filter(line -> line.startsWith("Referee Move #")).toList();
    for (int i = 0; i < moves.size(); i++)
      assertTrue(moves.get(i).startsWith(String.format("Referee Move #%2d: ", i)), moves.get(i));
    // The last eight board rows show the final position. Its disc count must equal the four
    // starting discs plus one for each move that names a square, because flips change colours but
    // not the count, and passes add nothing.
    List<String> rows = game.lines().filter(line -> line.matches("Referee:  [1-8] \\*.*")).toList();
    long discs = rows.subList(rows.size() - 8, rows.size()).stream()
                     .flatMapToInt(String::chars).filter(c -> c == 'B' || c == 'W').count();
    assertEquals(discs, 4 + moves.stream().filter(line -> line.matches(".*\\([BW] [a-h] [1-8]\\) .*")).count());

    // The counts follow from the net score: net 10 gives Black 37 and White 27.
    Matcher score = Pattern.compile("Referee EndGame Score: net = (-?\\d+), Black\\((\\d+), \\d+ms\\), "
                                    + "White\\((\\d+), \\d+ms\\)").matcher(game);
    assertTrue(score.find(), game);
    int net = Integer.parseInt(score.group(1)), black = Integer.parseInt(score.group(2)),
        white = Integer.parseInt(score.group(3));
    // Black plus White comes to 64 even when squares stay empty, so the net score alone fixes both
    // counts.
    assertEquals(net, black - white);
    assertEquals(64, black + white);
    // The summary log in the same folder repeats the exact score line.
    assertTrue(Files.readString(gameDir.resolve(SUMMARY)).contains(score.group()));
  }

  @Test
  void playerPassesWithoutForfeit()
  {
    // A pass is logged as the bare colour in brackets followed by dots. The two-digit pattern
    // matches only move numbers from 10 up.
    assertTrue(game.matches("(?s).*Referee Move #\\d\\d:     \\([BW]\\) \\.\\.\\.\\..*"), game);
    assertFalse(game.contains("Forfeit"));
  }

  @Test
  void bareProtocolPlayerIsBracketedBothWays(@TempDir Path dir) throws Exception
  {
    // Othello plays Black and BarePlayer plays White. BarePlayer prints "W c 5" without brackets,
    // so finding "(W " on its log line shows that the referee added the brackets to its moves.
    assertEquals(0, Child.referee(dir, OTHELLO, BARE, "600", ".", "2"));
    String log = Child.log(dir, "java");
    assertTrue(log.contains(BARE + "(White): (W "), log);
    assertTrue(log.contains("Referee EndGame Score"), log);
    assertFalse(log.contains("Forfeit"), log);
  }

  /** A legacy Black that closes its output after the colour line (head -n 1) forfeits as an unreadable move. */
  @ParameterizedTest
  @CsvSource({BARE + " B_a_1, 0, Invalid Move., 0", BARE + " B_x_9, 0, Invalid Move Syntax., 0",
              BARE + " silent, 0, Time Limit Exceeded., 120", "head -n 1, 2, Invalid Move Syntax., 0"})
  void forfeitGivesAllDiscsToTheOtherSide(String black, String legacy, String reason, int status, @TempDir Path dir)
      throws Exception
  {
    // In the CSV cases '_' becomes a space in BarePlayer's first move: "B a 1" is an illegal
    // square, "B x 9" is bad syntax, and "silent" never answers, which is the only case expected
    // to end with status 120. The log prefix is the first word of Black's command, either "java"
    // or "head".
    assertEquals(status, Child.referee(dir, black, BARE, "1", ".", legacy));
    String log = Child.log(dir, black.split(" ")[0]);
    assertTrue(log.contains("Referee EndGame Forfeit: " + black + " forfeits! Reason: " + reason), log);
    // A forfeit gives White all 64 squares, so the net is -64 whatever the board held.
    assertTrue(log.contains("Referee EndGame Score: net = -64, Black(0, "), log);
    assertTrue(log.contains("White(64, "), log);
  }

  /** A '/' in the command stays out of the log's path. */
  @ParameterizedTest
  @ValueSource(strings = {BARE, "java -cp classes:./test-classes referee2013.BarePlayer"})
  void oneArgumentPlaysBothColoursAndLogsInTheWorkingFolder(String player, @TempDir Path dir) throws Exception
  {
    // With a single command the referee plays it against itself. The "./" case checks that the log
    // still lands in this working folder.
    assertEquals(0, Child.referee(dir, player));
    assertTrue(Child.log(dir, "java").contains("Referee EndGame Score"));
    assertTrue(Files.readString(dir.resolve(SUMMARY)).contains("Referee EndGame Score"));
  }
}
