/*
 * Copies every entry of a jar into a new jar and rewrites only the .class entries. For each class
 * file it walks the constant pool entry by entry and replaces the MAP prefixes in every Utf8
 * constant. Class names, descriptors and signatures are all Utf8 constants, so one textual replace
 * covers them all. Given one argument, it writes the result beside the input and then moves it
 * over the input.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Points a library jar built against the old Android support library at the AndroidX classes the
 * app has (what Android's build does for such libraries): rewrites the class names in each class's
 * constant pool, in place. SmartRefreshLayout 2.0.5 (refresh-layout-kernel) needs it.
 * Usage: java Jetify.java in.jar out.jar (or java Jetify.java classes.jar, in place)
 */
public class Jetify {

    /**
     * Pairs are applied in order with plain substring replace, so a specific entry must come
     * before the package prefix that contains it. If ViewPager came after
     * android/support/v4/view/, it would become androidx/core/view/ViewPager.
     */
    private static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/content/", "androidx/core/content/"},
        {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
        {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
    };

    public static void main(String[] args) throws IOException {
        Path jar = Path.of(args[0]);
        // With no second argument the output goes to in.jar.jetify, which replaces the input at
        // the end.
        Path out = args.length > 1 ? Path.of(args[1]) : Path.of(args[0] + ".jetify");
        try (ZipFile in = new ZipFile(jar.toFile());
             ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(out))) {
            for (ZipEntry entry : java.util.Collections.list(in.entries())) {
                byte[] data;
                try (InputStream stream = in.getInputStream(entry)) {
                    data = stream.readAllBytes();
                }
                // Non-class entries are copied byte for byte.
                if (entry.getName().endsWith(".class")) data = rewrite(data);
                // A fresh entry carries only the name, so the stream chooses compression and sizes
                // for the rewritten bytes, which may be longer.
                zip.putNextEntry(new ZipEntry(entry.getName()));
                zip.write(data);
                zip.closeEntry();
            }
        }
        if (args.length == 1) Files.move(out, jar, StandardCopyOption.REPLACE_EXISTING);
    }

    /** Copies the class file, replacing the text of each Utf8 constant; the rest follows unchanged. */
    private static byte[] rewrite(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(data));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(data.length + 256);
        DataOutputStream out = new DataOutputStream(bytes);
        // Magic number, then minor and major version, copied unchanged.
        out.writeInt(in.readInt());
        out.writeShort(in.readUnsignedShort());
        out.writeShort(in.readUnsignedShort());
        // Entries occupy indices 1 to count - 1, so the loop starts at 1.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                // readUTF and writeUTF both use the class file's length-prefixed modified UTF-8,
                // so a longer replacement only gets a larger length prefix.
                case 1: out.writeUTF(map(in.readUTF())); break;
                case 3: case 4: out.writeInt(in.readInt()); break;
                // Long and Double take two pool slots, so the index skips the next one.
                case 5: case 6: out.writeLong(in.readLong()); i++; break;
                case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
                case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
                case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                default: throw new IOException("unknown constant tag " + tag);
            }
        }
        // Everything after the pool refers to constants by index only, so it can be copied as is.
        in.transferTo(out);
        return bytes.toByteArray();
    }

    private static String map(String text) {
        for (String[] pair : MAP) text = text.replace(pair[0], pair[1]);
        return text;
    }
}
