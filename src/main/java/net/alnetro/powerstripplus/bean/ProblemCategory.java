package net.alnetro.powerstripplus.bean;

import java.io.Serializable;

/**
 * One FAQ topic: its title and the page that answers it.
 */
public class ProblemCategory implements Serializable {

    private String title;

    private String url;

    /**
     * Only getters; nothing in this class sets title or url.
     */
    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
