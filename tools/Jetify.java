/*
 * Rewrites every .class file under each given directory in place, swapping old support-library
 * type names for AndroidX or Material ones. A prefix table drives an ASM Remapper, and each class
 * is read, remapped and written back to its own path.
 */
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Build step: the served SmartRefreshLayout AARs still name the old support library (their users
 * were meant to run Google's jetifier). Rewrites those names in the unpacked classes to AndroidX.
 * Usage: java -cp asm.jar:asm-commons.jar tools/Jetify.java DIR...
 */
public class Jetify {
    /**
     * Order matters because map stops at the first matching prefix, so ViewPager must precede the
     * broader android/support/v4/view/ entry, or it would land under androidx/core/view/.
     */
    private static final String[][] MAP = {
            {"android/support/annotation/", "androidx/annotation/"},
            {"android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
            {"android/support/v4/view/animation/", "androidx/interpolator/view/animation/"},
            {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
            {"android/support/v4/view/", "androidx/core/view/"},
            {"android/support/v4/widget/", "androidx/core/widget/"},
            {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
            {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
            {"android/support/design/widget/", "com/google/android/material/appbar/"},
    };

    public static void main(String[] args) throws Exception {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (String[] m : MAP) {
                    // Example: android/support/v4/view/ViewPager$OnPageChangeListener skips three
                    // entries and becomes
                    // androidx/viewpager/widget/ViewPager$OnPageChangeListener.
                    if (name.startsWith(m[0])) return m[1] + name.substring(m[0].length());
                }
                // Names matching no prefix, including already rewritten ones, pass through
                // unchanged, so a second run changes nothing.
                return name;
            }
        };
        for (String dir : args) {
            List<Path> files;
            try (Stream<Path> s = Files.walk(Paths.get(dir))) {
                // The whole walk is collected before any file is overwritten.
                files = s.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
            }
            for (Path p : files) {
                ClassReader reader = new ClassReader(Files.readAllBytes(p));
                // With flags 0, no stack sizes or frames are recomputed; the existing ones are
                // copied through the remapper.
                ClassWriter writer = new ClassWriter(0);
                reader.accept(new ClassRemapper(writer, remapper), 0);
                Files.write(p, writer.toByteArray());
            }
        }
    }
}
