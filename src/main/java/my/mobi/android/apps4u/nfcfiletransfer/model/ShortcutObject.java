/*
 * Holds the display data for one shortcut entry: title, description, icon resource, visibility,
 * clickability and an integer type. It also keeps one shared static list of seven preset entries,
 * filled once when the class loads. The list is public and mutable, so any caller that changes it
 * changes it for every other reader. A fixed serialVersionUID keeps serialized forms readable as
 * long as the fields stay the same.
 */
package my.mobi.android.apps4u.nfcfiletransfer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.R;

public class ShortcutObject implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The shortcut items shown to the user.
     */
    public static List<ShortcutObject> ITEMS = new ArrayList<ShortcutObject>();

    private String title;
    private String desc;
    private int iconId;
    /**
     * New shortcuts start visible and clickable; only the setters turn these off.
     */
    private boolean isVisible = true;
    private boolean isClickable = true;
    /**
     * Stays 0 unless setType is called; none of the preset entries set it.
     */
    private int type;

    
    
    static {

        // The static block runs once, on first use of the class, so ITEMS already holds these
        // seven entries in display order before anyone reads it; none of them has a description.
        ShortcutObject item = new ShortcutObject("Files", R.drawable.directory_icon);
        ITEMS.add(item);
        
        item = new ShortcutObject("Photos", R.drawable.pictures);
        ITEMS.add(item);
        
        item = new ShortcutObject("Videos", R.drawable.video);
        ITEMS.add(item);
        
        item = new ShortcutObject("Music", R.drawable.music);
        ITEMS.add(item);
        
        item = new ShortcutObject("Documents", R.drawable.docu);
        ITEMS.add(item);
        
        item = new ShortcutObject("Zip Files", R.drawable.zip);
        ITEMS.add(item);
        
        item = new ShortcutObject("Apps", R.drawable.apps);
        ITEMS.add(item);
        
    }


    public ShortcutObject() {

    }

    public ShortcutObject(String title) {
        this.title = title;

    }

    public ShortcutObject(String title,int resourceId) {
        this.title = title;
        this.iconId = resourceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Returns the icon resource id set by the two-argument constructor or setIconId, or 0 if
     * neither was used.
     */
    public int getResourceId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public boolean isClickable() {
        return isClickable;
    }

    public void setClickable(boolean isClickable) {
        this.isClickable = isClickable;
    }

    
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "ShortcutObject [title=" + title + ", desc=" + desc + ", iconId=" + iconId + ", isVisible="
                + isVisible + ", isClickable=" + isClickable + ", type="+type+"]";
    }
    
}
