/*
 * Holds one offer, built in a single constructor call. Its id, times, text, links and source stay
 * fixed after that, while the like and unlike counts and the user's two flags can be changed
 * through setters.
 */
package solderio.com.offer;

/**
 * One offer of the offers list, with its like counts and the user's own like or unlike.
 */
public class Offer {

    private String id;
    private long starttime;
    private long endtime;
    private String title;
    private String description;
    private String url;
    private String imageurl;
    private String source;
    private int likes;
    private int unlikes;
    private int liked;
    private int unliked;

    /**
     * The user_liked and user_unliked arguments are stored as liked and unliked, the flags that
     * getLiked and getUnliked return.
     */
    public Offer(String id, long starttime, long endtime, String title, String description, String url,
                 String imageurl, String source, int likes, int unlikes, int user_liked, int user_unliked) {
        this.id = id;
        this.starttime = starttime;
        this.endtime = endtime;
        this.title = title;
        this.description = description;
        this.url = url;
        this.imageurl = imageurl;
        this.source = source;
        this.likes = likes;
        this.unlikes = unlikes;
        this.liked = user_liked;
        this.unliked = user_unliked;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getSource() {
        return source;
    }

    public int getLikes() {
        return likes;
    }

    /**
     * The setters only store the value. The caller keeps the counts in step with the flags, for
     * example raising likes from 5 to 6 when liked goes from 0 to 1.
     */
    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getUnlikes() {
        return unlikes;
    }

    public void setUnlikes(int unlikes) {
        this.unlikes = unlikes;
    }

    /** 1 when the user liked this offer. */
    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    /** 1 when the user unliked this offer. */
    public int getUnliked() {
        return unliked;
    }

    public void setUnliked(int unliked) {
        this.unliked = unliked;
    }
}
