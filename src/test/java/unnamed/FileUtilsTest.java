/*
 * Renames a real temporary file and then deletes it, checking that each call reports false once
 * the file it names is gone.
 */
package unnamed;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FileUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void renamesAndDeletes() throws Exception {
        File source = folder.newFile("a.jpg");
        File target = new File(folder.getRoot(), "b.jpg");
        assertTrue(FileUtils.renameFile(source.getPath(), target.getPath()));
        assertFalse(source.exists());
        assertFalse(FileUtils.renameFile(source.getPath(), target.getPath()));
        assertTrue(FileUtils.deleteFile(target.getPath()));
        assertFalse(target.exists());
        // The File form of deleteFile also returns false for a missing file.
        assertFalse(FileUtils.deleteFile(target));
    }
}
