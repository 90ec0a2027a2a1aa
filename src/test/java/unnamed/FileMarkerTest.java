/*
 * Checks FileMarker on real temporary files. Applying the marker inverts the head bytes and
 * appends a four-byte tag once, and removing it restores the exact bytes. When the static marker
 * is set to another value, both calls leave the file alone.
 */
package unnamed;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class FileMarkerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void marksTheHeadOnceAndRestoresIt() throws Exception {
        // Byte i holds i for 0 to 149, so any inverted or shifted byte shows at its own position.
        byte[] data = new byte[150];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        File file = folder.newFile("clip.mp4");
        Files.write(file.toPath(), data);

        FileMarker.applyMarker(file.getPath());
        // The second apply must find the tag and add nothing; the length of 150 + 4 = 154 proves
        // the tag went on once.
        FileMarker.applyMarker(file.getPath());
        byte[] marked = Files.readAllBytes(file.toPath());
        assertEquals(154, marked.length);
        // Byte 7 is inverted while byte 120 keeps its value, so the changed head ends somewhere
        // between them.
        assertEquals((byte) ~data[7], marked[7]);
        assertEquals(data[120], marked[120]);
        assertEquals("abcd", new String(Arrays.copyOfRange(marked, 150, 154)));

        assertEquals(file.getPath(), FileMarker.removeMarker(file.getPath()));
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        // Removing from a file that carries no tag leaves its bytes as they are.
        FileMarker.removeMarker(file.getPath());
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aSetMarkerLeavesFilesUntouched() throws Exception {
        File file = folder.newFile("a.mp4");
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4, 5});
        // marker is static and shared with every other test, so the finally puts it back even when
        // an assertion fails.
        FileMarker.marker = "x";
        try {
            FileMarker.applyMarker(file.getPath());
            assertNull(FileMarker.removeMarker(file.getPath()));
        } finally {
            FileMarker.marker = "";
        }
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, Files.readAllBytes(file.toPath()));
    }
}
