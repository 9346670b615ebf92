/*
 * Checks Md5Utils against one known lower-case hex MD5, both for the text "abc" and for a file
 * holding those bytes; blank or null text and a missing file must give null.
 */
package im.yixin.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;

/**
 * MD5 of strings (trimmed, UTF-8) and of files, as lower-case hex.
 */
public class Md5UtilsTest {
    /**
     * Expected digest of the three UTF-8 bytes of "abc", shared by the string and file tests.
     */
    private static final String MD5_ABC = "900150983cd24fb0d6963f7d28e17f72";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void stringDigestIsMd5HexOfTrimmedText() {
        assertEquals(MD5_ABC, Md5Utils.digestHex("abc"));
        // The spaces and newline are trimmed before hashing, so this gives the same digest as
        // plain "abc".
        assertEquals(MD5_ABC, Md5Utils.digestHex("  abc\n"));
    }

    @Test
    public void blankOrNullTextHasNoDigest() {
        assertNull(Md5Utils.digestHex(""));
        assertNull(Md5Utils.digestHex("   "));
        assertNull(Md5Utils.digestHex(null));
    }

    @Test
    public void fileDigestMatchesItsContent() throws Exception {
        File f = tmp.newFile("a.txt");
        FileOutputStream out = new FileOutputStream(f);
        out.write("abc".getBytes("UTF-8"));
        out.close();
        assertEquals(MD5_ABC, Md5Utils.digestFile(f.getAbsolutePath()));
        // A path with no file behind it gives null instead of an exception.
        assertNull(Md5Utils.digestFile(new File(tmp.getRoot(), "missing").getAbsolutePath()));
    }
}
