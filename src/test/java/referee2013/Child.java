package referee2013;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * Test helper: one of this project's programs run as a child process, with java from java.home on
 * the PATH and the working folder holding links "classes" and "test-classes", so that player
 * commands such as "java -cp classes referee2013.Othello 1" hold no '/'.
 */
final class Child
{
  final Process process;
  final BufferedReader out;
  final PrintWriter in;

  /** Unless piped, the output goes to dir/out.txt. */
  Child(Path dir, boolean piped, String... args) throws Exception
  {
    Path bin = Path.of(System.getProperty("java.home"), "bin");
    Path classes = Path.of(Othello.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    Path testClasses = Path.of(Child.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    if (!Files.exists(dir.resolve("classes")))
    {
      Files.createSymbolicLink(dir.resolve("classes"), classes);
      Files.createSymbolicLink(dir.resolve("test-classes"), testClasses);
    }
    List<String> command = new ArrayList<>(List.of(bin.resolve("java").toString(), "-cp",
                                                   classes + File.pathSeparator + testClasses));
    command.addAll(List.of(args));
    ProcessBuilder builder = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true);
    builder.environment().put("PATH", bin + File.pathSeparator + System.getenv("PATH"));
    if (!piped)
      builder.redirectOutput(dir.resolve("out.txt").toFile());
    process = builder.start();
    out = new BufferedReader(new InputStreamReader(process.getInputStream()));
    in = new PrintWriter(process.getOutputStream(), true);
  }

  /** Runs the referee to its end and returns its exit status. */
  static int referee(Path dir, String... args) throws Exception
  {
    String[] all = new String[args.length + 1];
    all[0] = "referee2013.Referee2013";
    System.arraycopy(args, 0, all, 1, args.length);
    Process process = new Child(dir, false, all).process;
    if (!process.waitFor(150, TimeUnit.SECONDS))
      process.destroyForcibly().waitFor();
    return process.exitValue();
  }

  /** The text of the file in dir whose name starts with prefix and ends with ".log". */
  static String log(Path dir, String prefix) throws IOException
  {
    try (Stream<Path> files = Files.list(dir))
    {
      Path file = files.filter(f -> f.getFileName().toString().startsWith(prefix)
                                    && f.getFileName().toString().endsWith(".log")).findFirst().orElseThrow();
      return Files.readString(file);
    }
  }

  /** Reads lines up to and including the first one that matches regex. */
  List<String> until(String regex) throws IOException
  {
    List<String> lines = new ArrayList<>();
    String line;
    do
    {
      line = out.readLine();
      if (line == null)
        throw new IOException("output ended before " + regex + ": " + lines);
      lines.add(line);
    }
    while (!line.matches(regex));
    return lines;
  }
}
