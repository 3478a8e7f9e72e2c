/*
 * Rewrites an aapt-built resource archive so that two type ids in package 0x7f trade places, then
 * does the same to the hex ids in generated Java sources. main sets the shared fields a and b
 * first, copies each zip entry into a temporary archive, and replaces the original only after
 * every entry is written. resources.arsc goes through table, pkg and type, and compiled XML goes
 * through xml. Both paths end in swap, directly or through value.
 */
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Swaps two resource type ids of package 0x7f in an aapt-built .ap_ (resources.arsc and every
 * compiled XML) and in generated R.java files. aapt v1 aborts with "First type is not attr!" when
 * public.xml gives another type the id 0x01; build-res.sh parks that type on a free id and this
 * tool moves it back afterwards. Run with: java SwapTypeIds.java app.ap_ 0x01 0x02 gen-dir...
 */
public class SwapTypeIds {
  /**
   * The two type ids, as in the TT byte of 0xPPTTEEEE. main must set them before anything calls
   * swap or pkg.
   */
  static int a, b;

  static int swap(int id) {
    // Framework ids such as 0x01010000 are returned as they are.
    if ((id >>> 24) != 0x7f) return id;
    int t = (id >>> 16) & 0xff;
    // For example, with a=1 and b=2, 0x7f010005 has t=1, so the result is 0x7f000005 | 0x00020000
    // = 0x7f020005. Types other than a and b keep their id.
    return t == a ? (id & 0xff00ffff) | (b << 16) : t == b ? (id & 0xff00ffff) | (a << 16) : id;
  }

  /** Res_value at pos: rewrite references and attribute references (plain and dynamic). */
  static void value(ByteBuffer buf, int pos) {
    // Res_value is laid out as size u16, res0 u8, dataType u8, data u32. Types 1, 2, 7 and 8 are
    // the reference and attribute kinds, whose data is a resource id.
    int dataType = buf.get(pos + 3) & 0xff;
    if (dataType == 1 || dataType == 2 || dataType == 7 || dataType == 8) {
      buf.putInt(pos + 4, swap(buf.getInt(pos + 4)));
    }
  }

  static void table(ByteBuffer buf) {
    // Walks the top-level chunks. They start after the header, whose size is at offset 2, and run
    // up to the total size at offset 4. Only the package chunk (0x0200) with id 0x7f is changed.
    for (int p = buf.getShort(2) & 0xffff; p < buf.getInt(4); p += buf.getInt(p + 4)) {
      if (buf.getShort(p) == 0x0200 && buf.getInt(p + 8) == 0x7f) pkg(buf, p);
    }
  }

  static void pkg(ByteBuffer buf, int start) {
    // The typeStrings offset sits at 268 = 8 (chunk header) + 4 (id) + 256 (UTF-16 name).
    int typeStrings = start + buf.getInt(start + 268);
    // The string offsets array follows the pool header. The name of type t is at index t-1, so a=1
    // and b=2 trade entries 0 and 1.
    int offsets = typeStrings + (buf.getShort(typeStrings + 2) & 0xffff);
    int oa = offsets + 4 * (a - 1), ob = offsets + 4 * (b - 1), tmp = buf.getInt(oa);
    buf.putInt(oa, buf.getInt(ob)); // type names follow their ids
    buf.putInt(ob, tmp);
    int end = start + buf.getInt(start + 4);
    // Walks the package's child chunks, from the end of its header to the end of the package.
    for (int p = start + (buf.getShort(start + 2) & 0xffff); p < end; p += buf.getInt(p + 4)) {
      int chunk = buf.getShort(p) & 0xffff;
      if (chunk != 0x0201 && chunk != 0x0202) continue; // type, typeSpec
      // Type and typeSpec chunks both keep their type id byte at +8.
      int t = buf.get(p + 8) & 0xff;
      buf.put(p + 8, (byte) (t == a ? b : t == b ? a : t));
      if (chunk == 0x0201) type(buf, p);
    }
  }

  static void type(ByteBuffer buf, int p) {
    // Byte +9 holds flags. Any nonzero value changes how the offsets array is read, so the tool
    // stops here instead of misreading the chunk.
    if (buf.get(p + 9) != 0) throw new IllegalStateException("sparse type chunk: not from aapt v1");
    // The offsets array (entryCount ints) follows the header. entriesStart is relative to the
    // chunk.
    int header = buf.getShort(p + 2) & 0xffff, count = buf.getInt(p + 12), entries = buf.getInt(p + 16);
    for (int i = 0; i < count; i++) {
      int off = buf.getInt(p + header + 4 * i);
      // -1 marks an entry this configuration does not define.
      if (off == -1) continue;
      int e = p + entries + off, size = buf.getShort(e) & 0xffff;
      // Flag bit 1 marks a complex (bag) entry. A simple entry has its Res_value right after the
      // size bytes of its header.
      if ((buf.getShort(e + 2) & 1) == 0) {
        value(buf, e + size);
        continue;
      }
      buf.putInt(e + 8, swap(buf.getInt(e + 8))); // parent of a bag
      // Each ResTable_map is 12 bytes: the name id in 4 bytes, then an 8-byte Res_value.
      for (int m = e + size, k = buf.getInt(e + 12); k > 0; k--, m += 12) {
        buf.putInt(m, swap(buf.getInt(m))); // attribute (or enum/flag id) key
        value(buf, m + 4);
      }
    }
  }

  static void xml(ByteBuffer buf) {
    for (int p = buf.getShort(2) & 0xffff; p < buf.getInt(4); p += buf.getInt(p + 4)) {
      int chunk = buf.getShort(p) & 0xffff, header = buf.getShort(p + 2) & 0xffff;
      if (chunk == 0x0180) { // resource map: attribute ids
        // The map is a plain run of u32 ids from the end of the header to the end of the chunk.
        for (int q = p + header; q < p + buf.getInt(p + 4); q += 4) buf.putInt(q, swap(buf.getInt(q)));
      } else if (chunk == 0x0102) { // start element
        // In the attribute extension, attributeStart is at +8, attributeSize at +10 and
        // attributeCount at +12.
        int ext = p + header, first = buf.getShort(ext + 8) & 0xffff;
        int size = buf.getShort(ext + 10) & 0xffff, n = buf.getShort(ext + 12) & 0xffff;
        // Each attribute holds ns (4), name (4) and rawValue (4), so its typed value starts at
        // +12.
        for (int k = 0; k < n; k++) value(buf, ext + first + k * size + 12);
      } else if (chunk == 0x0104) { // CDATA
        // The CDATA extension holds a 4-byte string reference, followed by its typed value.
        value(buf, p + header + 4);
      }
    }
  }

  public static void main(String[] args) throws Exception {
    Path apk = Path.of(args[0]), tmp = Path.of(args[0] + ".tmp");
    // decode accepts "0x01" as well as "1".
    a = Integer.decode(args[1]);
    b = Integer.decode(args[2]);
    try (ZipFile in = new ZipFile(apk.toFile());
        ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tmp))) {
      for (ZipEntry e : Collections.list(in.entries())) {
        byte[] data = in.getInputStream(e).readAllBytes();
        ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // The length check guards the header reads. Chunk type 2 is only treated as a table when
        // the entry is named resources.arsc.
        if (data.length >= 8 && buf.getShort(0) == 2 && e.getName().equals("resources.arsc")) {
          table(buf);
        } else if (data.length >= 8 && buf.getShort(0) == 3 && buf.getShort(2) == 8) {
          xml(buf);
        }
        ZipEntry n = new ZipEntry(e.getName());
        n.setMethod(e.getMethod());
        // ZipOutputStream rejects a STORED entry unless its size, compressed size and CRC are set
        // before putNextEntry. Deflated entries get theirs computed.
        if (e.getMethod() == ZipEntry.STORED) {
          CRC32 crc = new CRC32();
          crc.update(data);
          n.setSize(data.length);
          n.setCompressedSize(data.length);
          n.setCrc(crc.getValue());
        }
        out.putNextEntry(n);
        out.write(data);
        out.closeEntry();
      }
    }
    Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
    // Matches a literal such as 0x7f010005 in R.java.
    Pattern id = Pattern.compile("0x7f[0-9a-fA-F]{6}");
    // Every argument after the two ids is a source directory.
    for (int i = 3; i < args.length; i++) {
      List<Path> sources;
      try (Stream<Path> s = Files.walk(Path.of(args[i]))) {
        sources = s.filter(f -> f.toString().endsWith(".java")).collect(Collectors.toList());
      }
      for (Path f : sources) {
        Matcher m = id.matcher(Files.readString(f));
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
          // For example, 0x7f010005 becomes "0x7f020005". The output is always eight lowercase
          // digits, and it has no $ or \ for appendReplacement to interpret.
          m.appendReplacement(sb, String.format("0x%08x", swap(Integer.parseUnsignedInt(m.group().substring(2), 16))));
        }
        // The file is written back even when nothing matched.
        Files.writeString(f, m.appendTail(sb).toString());
      }
    }
  }
}
