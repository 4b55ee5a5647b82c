package com.bradezo.streamingillimite.utils;

import com.bradezo.streamingillimite.R;

import java.util.HashMap;

/**
 * Drawables and text formats tied to the catalogue's values.
 */
public class Constant {

    /**
     * Rubric id to its background on the home list; rubrics without one get the placeholder.
     */
    public static HashMap<Integer, Integer> getMovieRubricBackgrounds() {
        // A new map is built on each call, so callers may change it. A rubric id missing from it
        // gives null from get.
        HashMap<Integer, Integer> backgrounds = new HashMap<>();
        backgrounds.put(1, R.drawable.rubric_background_action);
        backgrounds.put(2, R.drawable.rubric_background_comedy);
        backgrounds.put(3, R.drawable.rubric_background_drama);
        backgrounds.put(4, R.drawable.rubric_background_thriller);
        return backgrounds;
    }

    /**
     * Restriction age to its badge, for the French ratings.
     */
    public static HashMap<Integer, Integer> getRestrictionAgeResource() {
        // Ages without a badge, such as 0, are not in the map, so get returns null for them.
        HashMap<Integer, Integer> badges = new HashMap<>();
        badges.put(10, R.drawable.restriction_age_10);
        badges.put(12, R.drawable.restriction_age_12);
        badges.put(16, R.drawable.restriction_age_16);
        badges.put(18, R.drawable.restriction_age_18);
        return badges;
    }

    /**
     * The line under a movie's title, e.g. "2012 | Action | VF | HD"; the category arrives with a
     * leading space.
     */
    public static String movieYearTypeStructure(int year, String category, String type, String format) {
        // For example, 2012 with " Action", "VF" and "HD" gives "2012 | Action | VF | HD". The
        // missing space after the bar comes from the category.
        return year + " |" + movieZeroYearTypeStructure(category, type, format);
    }

    /**
     * The same line without a year, e.g. " Action | VF | HD".
     */
    public static String movieZeroYearTypeStructure(String category, String type, String format) {
        return category + " | " + type + " | " + format;
    }
}
