import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.zip.*;

/**
 * Copies the kotlin-android-extensions jar, rewriting the relocated IntelliJ package names that the
 * published jar uses (built for kotlin-compiler-embeddable) back to the plain ones of the unshaded
 * compiler that kotlin-maven-plugin runs. Run with the JDK source launcher: java Relocate.java in out
 * [from=to ...] (other names in place of these), or java Relocate.java folder... from=to ... to rewrite
 * the classes under folders in place (Jetifier's renames of support-library classes, for instance).
 */
public class Relocate {
    /**
     * Pairs apply in order to every UTF8 constant, each to the result of the one before. The slash
     * form matches internal class names and descriptors; the dotted form matches names in string
     * constants.
     */
    static String[][] NAMES = {
        {"org/jetbrains/kotlin/com/intellij/", "com/intellij/"},
        {"org.jetbrains.kotlin.com.intellij.", "com.intellij."},
    };

    public static void main(String[] args) throws IOException {
        java.util.List<String> files = new java.util.ArrayList<>();
        java.util.List<String[]> names = new java.util.ArrayList<>();
        for (String arg : args) {
            // A limit of 2 keeps any later '=' in the replacement.
            if (arg.contains("=")) names.add(arg.split("=", 2));
            else files.add(arg);
        }
        // Names given on the command line replace the two default pairs instead of adding to them.
        if (!names.isEmpty()) NAMES = names.toArray(new String[0][]);
        // The first path decides the mode. With no path at all, get(0) throws.
        if (new File(files.get(0)).isDirectory()) {
            for (String folder : files) rewriteFolder(new File(folder));
            return;
        }
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(files.get(0)));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(files.get(1)))) {
            // Entries other than .class are copied byte for byte.
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                if (e.getName().endsWith(".class")) data = rewrite(data);
                // The new entry carries only the name, so the output entry is written with
                // ZipOutputStream's default deflate method.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
    }

    static void rewriteFolder(File folder) throws IOException {
        for (File f : folder.listFiles()) {
            if (f.isDirectory()) {
                rewriteFolder(f);
            } else if (f.getName().endsWith(".class")) {
                // The whole file is read before it is opened for writing, because FileOutputStream
                // truncates it on opening.
                byte[] data;
                try (InputStream is = new FileInputStream(f)) {
                    data = rewrite(is.readAllBytes());
                }
                try (OutputStream os = new FileOutputStream(f)) {
                    os.write(data);
                }
            }
        }
    }

    /** Rewrites the UTF8 entries of the constant pool and copies the rest of the class as it is. */
    static byte[] rewrite(byte[] b) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        // Magic number, then the minor and major version, unchanged.
        out.writeInt(in.readInt());
        out.writeShort(in.readUnsignedShort());
        out.writeShort(in.readUnsignedShort());
        // The count is one more than the number of slots, because pool indices start at 1.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1:
                    // The length is taken again because a replacement changes the byte count: each
                    // "org/jetbrains/kotlin/com/intellij/" (34 bytes) becoming "com/intellij/" (13
                    // bytes) saves 21.
                    byte[] s = new byte[in.readUnsignedShort()];
                    in.readFully(s);
                    String text = new String(s, StandardCharsets.UTF_8);
                    for (String[] n : NAMES) text = text.replace(n[0], n[1]);
                    byte[] t = text.getBytes(StandardCharsets.UTF_8);
                    out.writeShort(t.length);
                    out.write(t);
                    break;
                case 3: case 4: copy(in, out, 4); break;
                // Long and Double take two pool slots, so the next index is skipped.
                case 5: case 6: copy(in, out, 8); i++; break;
                case 7: case 8: case 16: case 19: case 20: copy(in, out, 2); break;
                case 9: case 10: case 11: case 12: case 17: case 18: copy(in, out, 4); break;
                case 15: copy(in, out, 3); break;
                // Entries differ in length, so past an unknown tag the rest of the pool cannot be
                // found.
                default: throw new IOException("constant pool tag " + tag);
            }
        }
        // The rest of the class refers to the pool by index, and no slot is added or removed, so
        // it stays valid as copied.
        out.write(in.readAllBytes());
        return buf.toByteArray();
    }

    static void copy(DataInputStream in, DataOutputStream out, int n) throws IOException {
        byte[] x = new byte[n];
        in.readFully(x);
        out.write(x);
    }
}
