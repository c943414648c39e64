/*
 * Compiles and links the app's resources with aapt2, then checks that the fields of R's nested
 * classes and the linker's emitted id list match one to one.
 */
package com.Melrerex.BallesenFolie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class RTest {
    private static void run(String command) throws Exception {
        // The command is split on single spaces, so no argument may contain a space; a nonzero
        // exit code fails the test with the command as the message.
        assertEquals(command, 0, new ProcessBuilder(command.split(" ")).inheritIO().start().waitFor());
    }

    @Test
    public void everyIdInRNamesItsPackagedResource() throws Exception {
        run("aapt2 compile --dir src/main/res -o target/res.zip");
        run("aapt2 link -o target/app.ap_ -I /usr/share/android-framework-res/framework-res.apk"
                + " --manifest src/main/AndroidManifest.xml --emit-ids target/ids.txt target/res.zip");
        List<String> ids = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("target/ids.txt"))) {
            // Drops the application id prefix and turns dots into underscores so each line reads
            // like R's own field names.
            ids.add(line.replace(BuildConfig.APPLICATION_ID + ":", "").replace('.', '_'));
        }
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getFields()) {
                String line = String.format("%s/%s = 0x%08x", type.getSimpleName(), field.getName(), field.getInt(null));
                // Removing the matched line lets a repeated R entry fail, and leaves the unmatched
                // ids for the final check.
                assertTrue(line, ids.remove(line));
            }
        }
        assertTrue("not in R: " + ids, ids.isEmpty());
    }
}
