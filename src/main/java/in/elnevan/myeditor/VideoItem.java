package in.elnevan.myeditor;

/**
 * One of the device's videos in the join list: its title and file path.
 */
public class VideoItem {

    private String title;
    private String path;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
