/*
 * Immutable record of one video's name, title, path, url, overview and id, read only through
 * getters, since every field is private, final and set once in a constructor.
 */
package com.ralmerex.model;

public class Video {

    private final int id;
    private final String name;
    private final String path;
    private final String url;
    private final String overview;
    private final String title;

    /**
     * Minimal form: id becomes -1 and path, url and overview stay null, so callers must null-check
     * those getters.
     */
    public Video(String name, String title) {
        this.id = -1;
        this.name = name;
        this.path = null;
        this.url = null;
        this.overview = null;
        this.title = title;
    }

    /**
     * Same as the full form, but with no known id, so it defaults to -1.
     */
    public Video(String name, String path, String url, String overview, String title) {
        this.id = -1;
        this.name = name;
        this.path = path;
        this.url = url;
        this.overview = overview;
        this.title = title;
    }

    public Video(int id, String name, String path, String url, String overview, String title) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.url = url;
        this.overview = overview;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public String getOverview() {
        return overview;
    }

    public String getTitle() {
        return title;
    }
}
