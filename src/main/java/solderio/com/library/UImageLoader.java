package solderio.com.library;

/**
 * Image loading goes through Universal Image Loader's ImageLoader singleton, which each screen
 * initialises itself (ImageLoader.getInstance().init(...)) before it displays an image; this
 * object takes no context and holds nothing of its own.
 */
public class UImageLoader {

    public UImageLoader() {
    }
}
