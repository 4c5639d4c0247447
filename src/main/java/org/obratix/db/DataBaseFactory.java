/*
 * Maps a cache name to a new DAO through one shared factory. getInstance creates the factory on
 * first use, and getDAOObject builds a fresh DAO on every call. The result is typed as Object, so
 * the caller must cast it to the class its name selects.
 */
package org.obratix.db;

import org.obratix.dao.BlogsDAO;
import org.obratix.dao.BlogsMediaDAO;
import org.obratix.dao.ConventionDAO;
import org.obratix.dao.ConventionsMediaDAO;
import org.obratix.dao.CustomDAO;
import org.obratix.dao.CustomMediaDAO;
import org.obratix.dao.EventsDAO;
import org.obratix.dao.EventsMediaDAO;
import org.obratix.dao.NewsDAO;
import org.obratix.dao.NewsMediaDAO;

/**
 * Hands out the DAO for each cache name the screens pass: the values of the string resources
 * news_text, news_media_text, events_text and events_caps_text, events_media_text,
 * convention_caps_text, convention_media_text, blog_dao_text, blog_media_text, custom_text and
 * custom_media_text.
 */
public class DataBaseFactory {

    /**
     * Null until the first getInstance call; only getInstance writes it.
     */
    private static DataBaseFactory instance;

    /**
     * Synchronized so that two threads arriving first at the same time cannot each create a
     * factory.
     */
    public static synchronized DataBaseFactory getInstance() {
        if (instance == null) {
            instance = new DataBaseFactory();
        }
        return instance;
    }

    /**
     * Matching is exact and case-sensitive. "CONVENTIONS" is the only upper-case key, so
     * "Conventions" falls through to the default. A null name throws NullPointerException from the
     * string switch.
     */
    public Object getDAOObject(String name) {
        switch (name) {
            case "News":
                return new NewsDAO();
            case "NewsMedia":
                return new NewsMediaDAO();
            case "Events":
                return new EventsDAO();
            case "EventsMedia":
                return new EventsMediaDAO();
            case "CONVENTIONS":
                return new ConventionDAO();
            case "ConventionsMedia":
                return new ConventionsMediaDAO();
            case "Blogs":
                return new BlogsDAO();
            case "BlogsMedia":
                return new BlogsMediaDAO();
            case "Custom":
                return new CustomDAO();
            case "CustomMedia":
                return new CustomMediaDAO();
            // An unknown name gives null, so a caller must check the result before casting and
            // using it.
            default:
                return null;
        }
    }
}
