/*
 * Compares resource ids between the packed resource APK the tests load and the generated R class.
 * It runs aapt to dump the APK named in the test config and collects the spec lines into a map
 * from id to type/name. It then checks both directions: any R field is either absent from the
 * table or names the same entry, and every packed entry has an R field with its id.
 */
package com.selvetor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Every resource in the packed table (the one the tests load) carries the id R.java gives its name. */
public class ResourceIdsTest {
    @Test
    public void packedIdsMatchR() throws Exception {
        Properties config = new Properties();
        try (InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        // Needs aapt on the PATH. Merging stderr lets one reader drain all output, so the process
        // cannot stall on a full pipe.
        Process aapt = new ProcessBuilder("aapt", "dump", "resources", config.getProperty("android_resource_apk"))
                .redirectErrorStream(true).start();
        Map<Integer, String> packed = new HashMap<>();
        // From each spec line it captures the hex id and the type/name pair after the package
        // name.
        Pattern spec = Pattern.compile("spec resource 0x(\\w+) [\\w.]+:(\\w+/\\w+):");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(aapt.getInputStream(), "UTF-8"))) {
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = spec.matcher(line);
                if (m.find()) {
                    // parseUnsignedInt accepts ids with the top bit set, which a plain signed
                    // parse would reject.
                    packed.put(Integer.parseUnsignedInt(m.group(1), 16), m.group(2));
                }
            }
        }
        assertEquals(0, aapt.waitFor());
        // Guards against a dump that parsed almost nothing, which would let the checks below pass
        // trivially.
        assertTrue(packed.size() > 100);
        Map<String, Integer> named = new HashMap<>();
        for (Class<?> type : R.class.getClasses()) {
            for (Field f : type.getFields()) {
                // styleable holds attribute indexes rather than resource ids, so it is skipped.
                if (f.getType() == int.class && !type.getSimpleName().equals("styleable")) {
                    String name = type.getSimpleName() + "/" + f.getName();
                    named.put(name, f.getInt(null));
                    String there = packed.get(f.getInt(null));
                    assertTrue(name + " packed as " + there, there == null || there.equals(name));
                }
            }
        }
        for (Map.Entry<Integer, String> e : packed.entrySet()) {
            assertEquals(e.getValue(), e.getKey(), named.get(e.getValue()));
        }
    }
}
