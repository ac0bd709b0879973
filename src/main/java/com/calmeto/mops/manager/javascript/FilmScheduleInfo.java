package com.calmeto.mops.manager.javascript;

import java.io.Serializable;

/**
 * Film schedule picked on the web page, handed to the seat screens in the "seat_selection" extra.
 */
public class FilmScheduleInfo implements Serializable {
    public String city;
    public String dest_url;
    public String scheduleExtId;
    public String startTime;
    public String movieName;
    public String theaterName;
    public String screenName;
    public String movieType;
    public String movieVersion;
}
