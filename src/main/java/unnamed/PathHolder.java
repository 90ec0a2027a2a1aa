/*
 * Pairs a video's path with a selected flag that starts out false and that callers can change.
 */
package unnamed;

/**
 * One hidden video of HiddenVideoGallaryActivity: its file path and whether it is selected.
 */
public class PathHolder
{
    public boolean selected = false;
    String path = "";

    public PathHolder(String path)
    {
        this.path = path;
    }

    public String getPath()
    {
        return path;
    }
}
