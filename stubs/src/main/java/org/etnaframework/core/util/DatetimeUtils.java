/* Stand-in for the etnaframework web framework, which no registry serves: only what this project calls. */
package org.etnaframework.core.util;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

public final class DatetimeUtils {

    private static final DateTimeFormatter DATETIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private DatetimeUtils() {
    }

    public static Datetime now() {
        return new Datetime(LocalDateTime.now().withNano(0));
    }

    public static Datetime today() {
        return new Datetime(LocalDate.now().atStartOfDay());
    }

    public static Datetime tomorrow() {
        return new Datetime(LocalDate.now().plusDays(1).atStartOfDay());
    }

    /** 接受 yyyy-MM-dd HH:mm:ss 与 yyyy-MM-dd */
    public static Datetime parse(String s) {
        String t = s.trim();
        return new Datetime(t.length() <= 10 ? LocalDate.parse(t).atStartOfDay() : LocalDateTime.parse(t, DATETIME));
    }

    public static Datetime parseDate(String s) {
        return parse(s);
    }

    public static String format(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(DATETIME);
    }

    /** from 到 to 之间的整分钟数 */
    public static long getMinutesBetween(String from, String to) {
        return (parse(to).getUnixTime() - parse(from).getUnixTime()) / 60;
    }

    public static class Datetime implements Comparable<Datetime> {

        private final LocalDateTime time;

        Datetime(LocalDateTime time) {
            this.time = time;
        }

        public long getUnixTime() {
            return time.atZone(ZoneId.systemDefault()).toEpochSecond();
        }

        public long getSecondsAfter(Datetime other) {
            return getUnixTime() - other.getUnixTime();
        }

        public int getYearsAfter(Datetime other) {
            return Period.between(other.time.toLocalDate(), time.toLocalDate()).getYears();
        }

        public Datetime plusSeconds(long seconds) {
            return new Datetime(time.plusSeconds(seconds));
        }

        public String toDateString() {
            return time.toLocalDate().toString();
        }

        @Override
        public String toString() {
            return time.format(DATETIME);
        }

        @Override
        public int compareTo(Datetime o) {
            return time.compareTo(o.time);
        }
    }
}
