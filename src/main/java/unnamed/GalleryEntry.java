/*
 * Holds a title, path and type for one gallery item, plus a static list shared by every caller;
 * getAllEntries hands out that same list object, so changes made through it are seen everywhere.
 */
package unnamed;

import java.util.ArrayList;

public class GalleryEntry
{
    static ArrayList<GalleryEntry> allEntries = new ArrayList<GalleryEntry>();
    public String title = "";
    String path = "";
    String type = "";
    
    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }
    
    public static ArrayList<GalleryEntry> getAllEntries()
    {
        return allEntries;
    }
}
