package com.beldarix.beldarix2015;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Facts about this build of the app, shown in the app info dialog.
 */
public class BuildInfo {

    /** The day this build was made: version 1.0.9, build 2022051300. */
    public static final Date buildDate = new GregorianCalendar(2022, Calendar.MAY, 13).getTime();
}
