import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Some AARs (WeChat's wechat-sdk-android) ship Java 7 (major 51) classes whose StackMapTable frames
 * were stripped (ProGuard -dontpreverify: Android's dexer does not need them). A JVM refuses them:
 * "VerifyError: Expecting a stackmap frame at branch target". Class files of major 50 may lack
 * frames (the JVM falls back to the old inference verifier), and javac's Java 7 output uses nothing
 * that needs 51, so: every major-51 class without the name "StackMapTable" in it becomes major 50.
 * Usage: java FramelessToJava6.java DIR (rewrites in place, prints how many).
 */
public class FramelessToJava6 {
  public static void main(String[] args) throws Exception {
    List<Path> classes;
    try (Stream<Path> s = Files.walk(Path.of(args[0]))) {
      classes = s.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
    }
    byte[] marker = "StackMapTable".getBytes("UTF-8");
    int changed = 0;
    for (Path p : classes) {
      byte[] b = Files.readAllBytes(p);
      if (b.length < 8 || (b[0] & 0xff) != 0xCA || b[6] != 0 || b[7] != 51 || contains(b, marker)) continue;
      b[7] = 50;
      Files.write(p, b);
      changed++;
    }
    System.out.println("FramelessToJava6: " + changed + " of " + classes.size() + " classes set to major 50");
  }

  static boolean contains(byte[] b, byte[] m) {
    outer:
    for (int i = 0; i + m.length <= b.length; i++) {
      for (int j = 0; j < m.length; j++) if (b[i + j] != m[j]) continue outer;
      return true;
    }
    return false;
  }
}
