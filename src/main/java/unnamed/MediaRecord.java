/*
 * Creating an instance starts a media-scanner scan of the file's absolute path, with no MIME type
 * and no completion callback. The scan runs asynchronously and the object holds no state.
 */
package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Has the media scanner scan one file: a file that is gone drops out of the media store, and a
 * new one is added to it.
 */
public class MediaRecord
{
    public MediaRecord(Context context, File file)
    {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
