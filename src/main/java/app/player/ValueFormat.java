/*
 * Static helpers that turn numbers and timestamps into display strings. Most number formats go
 * through formatInteger, which groups thousands with dots. The currency helpers add a dollar sign
 * or a spade symbol, and several helpers shorten large values with K/M/B-style suffixes. Three
 * DecimalFormat instances are built on first use and cached in static fields. Most date helpers
 * take seconds since the epoch and convert them to milliseconds before formatting with
 * SimpleDateFormat in the default time zone.
 */
package app.player;

import app.countries.EnumRegistry;

import java.math.RoundingMode;
import java.sql.Date;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class ValueFormat {

    private static DecimalFormat dollarFormat;

    private static DecimalFormat integerFormat;

    /**
     * Shared by formatPercent and formatDecimal; both build it the same way, so whichever runs
     * first creates it.
     */
    private static DecimalFormat decimalFormat;

    public static String formatCount(short number) {
        return formatInteger(number);
    }

    /**
     * Picks the letter from the power of 1000 in exp: 2,500,000 gives floor(log1000) = 2, index 1,
     * 'M'. Values below 1000 get an empty string.
     */
    public static String getMagnitudeSuffix(long exp) {
        String s = "";
        if (exp >= 1000) {
            char c = "KMBTPE" .charAt((int) (Math.log(exp) / Math.log(1000)) - 1);
            s = String.valueOf(c);
        }
        return s;
    }

    /**
     * Up to two fraction digits, with a comma decimal separator and dot grouping: 1234.5f gives
     * "1.234,5%".
     */
    public static String formatPercent(float value) {
        if (decimalFormat == null) {
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
            otherSymbols.setDecimalSeparator(',');
            otherSymbols.setGroupingSeparator('.');
            decimalFormat = new DecimalFormat("#,###.##");
            decimalFormat.setDecimalFormatSymbols(otherSymbols);
        }
        return decimalFormat.format(value) + "%";
    }

    public static String formatHash(long hashNumber) {
        return "#" + formatInteger(hashNumber);
    }

    public static String formatIntZeroAsDash(final int value) {
        return formatZeroAsDash((long) value);
    }

    /**
     * Zero shows as a dash; the int and short variants widen their argument and delegate here.
     */
    public static String formatZeroAsDash(final long number) {
        return number == 0L ? "-" : formatInteger(number);
    }

    public static String formatShortZeroAsDash(final short number) {
        return formatZeroAsDash((long) number);
    }

    public static String formatHashWithDash(final long hashNumber) {
        return String.format("# %s", formatZeroAsDash(hashNumber));
    }

    /**
     * Whole millions plus two truncated digits of the remainder after a comma: 2,345,678 gives "2"
     * + "," + 345678 / 10000, so "2,34". An exact multiple such as 3,000,000 drops the fraction
     * and gives "3".
     */
    public static String formatMillions(final long number) {
        String ret = formatInteger(number / 1000000L) + "," + String.format("%02d", number % 1000000L / 10000L);
        if (number % 1000000L == 0L) {
            ret = formatInteger(number / 1000000L);
        }
        return ret;
    }

    /**
     * Divides by the power of 1000 found via logarithms and keeps at most one digit, rounded down,
     * but adds no suffix. For example, 1,550 becomes 1.55 and prints "1.5"; values of 999 and
     * below print unchanged.
     */
    public static String formatShortDecimal(final long number) {
        if (number < 1000L) return "" + number;
        int exp = (int) (Math.log(number) / Math.log(1000L));
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('.');
        otherSymbols.setGroupingSeparator('.');
        DecimalFormat formatter = new DecimalFormat("#,###");
        formatter.setDecimalFormatSymbols(otherSymbols);
        formatter.setMaximumFractionDigits(1);
        formatter.setRoundingMode(RoundingMode.FLOOR);
        return formatter.format(number / Math.pow(1000L, exp));
    }

    public static String formatShortDecimalZeroAsDash(final long number) {
        return number == 0L ? "-" : formatShortDecimal(number);
    }

    public static String formatSpadesInt(final int number) {
        return formatSpades((long) number);
    }

    /**
     * A negative amount puts the minus sign before the spade symbol and formats the magnitude, so
     * -1500 gives minus, spade, "1.500".
     */
    public static String formatSpades(final long number) {
        if (number < 0) {
            return String.format("-\u2660%s", formatInteger(Math.abs(number)));
        }
        return String.format("\u2660%s", formatInteger(number));
    }

    public static String formatSpadesRange(final int start, final int end) {
        return String.format("\u2660 %s - %s", formatInt(start), formatInt(end));
    }

    /**
     * The '$' in the pattern is a literal suffix and groups use dots, so 1234567 gives
     * "1.234.567$".
     */
    public static String formatDollars(final long money) {
        if (dollarFormat == null) {
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
            otherSymbols.setDecimalSeparator('.');
            otherSymbols.setGroupingSeparator('.');
            dollarFormat = new DecimalFormat("#,###$");
            dollarFormat.setDecimalFormatSymbols(otherSymbols);
        }
        return dollarFormat.format(money);
    }

    /**
     * Zero yields an empty string rather than "0$". Otherwise a spaced sign precedes the dollar
     * text of the magnitude, so -500 gives "- 500$".
     */
    public static String formatSignedDollars(final long money) {
        if (money == 0L) {
            return "";
        }
        String sign = "+ ";
        if (money < 0) {
            sign = "- ";
        }
        return sign + formatDollars(Math.abs(money));
    }

    /**
     * NONE and any constant without a case fall back to plain grouped digits; a null currency
     * makes the switch throw NullPointerException.
     */
    public static String formatByCurrencyType(long runningMoney, EnumRegistry.Currency currency) {
        switch(currency) {
            case NONE:
            return formatInteger(runningMoney);
            case DOLLARS:
            return formatDollars(runningMoney);
            case SPADES:
            return formatSpades(runningMoney);
        }
        return formatInteger(runningMoney);
    }

    /**
     * formatAmountByCurrency and formatLobbyAmountByCurrency both delegate unchanged to
     * formatByCurrencyType.
     */
    public static String formatAmountByCurrency(long amount, EnumRegistry.Currency currency) {
        return formatByCurrencyType(amount, currency);
    }

    public static String formatLobbyAmountByCurrency(long amount, EnumRegistry.Currency currency) {
        return formatByCurrencyType(amount, currency);
    }

    /**
     * Seconds are multiplied by 1000 because Date expects milliseconds.
     */
    public static String formatDateIso(final long dateInSecs) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(dateInSecs * 1000L);
        return formatter.format(date);
    }

    public static String formatDate(String format, final long dateInMillis) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date date = new Date(dateInMillis);
        return formatter.format(date);
    }

    public static String formatDateShort(final long dateInSecs) {
        return formatDate("dd-MM-yy HH:mm", dateInSecs * 1000L);
    }

    public static String formatRomanDate(final long dateInSecs) {
        return formatDateWithRomanMonths(dateInSecs, "dd MMMM HH:mm");
    }

    /**
     * Replaces the month names with Roman numerals, so "MMMM" prints them; for example, the fifth
     * of March at 14:30 with "dd MMMM HH:mm" gives "05 III 14:30".
     */
    public static String formatDateWithRomanMonths(final long dateInSecs, String format) {
        DateFormatSymbols dateFormatSymbols = DateFormatSymbols.getInstance();
        dateFormatSymbols.setMonths(new String[]{"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X", "XI", "XII"});
        SimpleDateFormat formatter = new SimpleDateFormat(format, dateFormatSymbols);
        Date date = new Date(dateInSecs * 1000L);
        return formatter.format(date);
    }

    /**
     * SimpleDateFormat prints the full year for any year pattern other than two letters, so "yyy"
     * shows the full year, not three digits.
     */
    public static String formatDateMinutesIso(final long dateInSecs) {
        return formatDate("yyy-MM-dd HH:mm", dateInSecs * 1000L);
    }

    /**
     * Multiplies by 1000 like the other seconds-based helpers, so the argument is treated as
     * seconds.
     */
    public static String formatDateSeconds(final long dateinMillis) {
        return formatDate("yyyy-MM-dd HH:mm:ss", dateinMillis * 1000L);
    }

    public static String formatAbbreviated(final long toAbbreviate) {
        return abbreviate(toAbbreviate, false);
    }

    /**
     * Truncates to one decimal digit within the chosen unit: 1,250 gives num 1 and 250 / 100 = 2,
     * so "1.2K", while 1,050 gives digit 0 and just "1K". Values below 1000, negatives included,
     * return as plain digits, and 1e9 and above use B.
     */
    public static String abbreviate(final long toAbbreviate, boolean smallLetters) {
        long toTenth = 1000L;
        String suffix;
        if (toAbbreviate < 1000L) {
            return String.valueOf(toAbbreviate);
        } else if (toAbbreviate < 1000000L) {
            suffix = smallLetters ? "k" : "K";
        } else if (toAbbreviate < 1000000000L) {
            toTenth = 1000000L;
            suffix = smallLetters ? "m" : "M";
        } else {
            toTenth = 1000000000L;
            suffix = smallLetters ? "b" : "B";
        }
        long num = toAbbreviate / toTenth;
        long one_post_point = toAbbreviate % toTenth / (toTenth / 10L);
        String abbreviated;
        if (one_post_point == 0L) {
            abbreviated = num + suffix;
        } else {
            abbreviated = num + "." + one_post_point + suffix;
        }
        return abbreviated;
    }

    /**
     * Zero shows as "-". SPADES gets the spade-prefixed abbreviation, and every other currency,
     * null included, gets the "$" suffix form, so 1,500 gives "1.5K $".
     */
    public static String formatByCurrency(final long amount, EnumRegistry.Currency currency) {
        if (amount == 0L) {
            return "-";
        }
        if (EnumRegistry.Currency.SPADES.equals(currency)) {
            return formatSpadesAbbreviated(amount);
        }
        return formatDollarSuffix(amount);
    }

    public static String formatDollarSuffix(final long money) {
        return formatAbbreviated(money) + " $";
    }

    public static String formatSpadesAbbreviated(final long points) {
        return String.format("\u2660%s", formatAbbreviated(points));
    }

    /**
     * Takes milliseconds and starts from the largest nonzero unit; days are not wrapped. Example:
     * 3,725,000 ms gives 1 h, 2 m and 5 s, so "<B>01</B> H <B>02</B> M <B>05</B> S". The
     * seconds-only branch prints seconds unpadded.
     */
    public static String formatDuration(long duration) {
        long days = duration / 86400000L;
        long hours = duration / 3600000L % 24L;
        long minutes = duration / 60000L % 60L;
        long seconds = duration / 1000L % 60L;
        boolean hasDays = days > 0L;
        boolean hasHours = hours > 0L;
        boolean hasMinutes = minutes > 0L;
        NumberFormat formatter = new DecimalFormat("00");
        String sDays = formatter.format(days);
        String sHours = formatter.format(hours);
        String sMinutes = formatter.format(minutes);
        String sSeconds = formatter.format(seconds);
        if (hasDays) {
            return "<B>" + sDays + "</B> D <B>" + sHours + "</B> H <B>" + sMinutes + "</B> M <B>" + sSeconds + "</B> S";
        } else if (hasHours) {
            return "<B>" + sHours + "</B> H <B>" + sMinutes + "</B> M <B>" + sSeconds + "</B> S";
        } else if (hasMinutes) {
            return "<B>" + sMinutes + "</B> M <B>" + sSeconds + "</B> S";
        } else {
            return "<B>" + seconds + "</B> S";
        }
    }

    public static String formatHourMinute(final long timeInSecs) {
        return formatDate("HH:mm", timeInSecs * 1000L);
    }

    public static String formatHourMinuteSecond(final long timeInSecs) {
        return formatDate("HH:mm:ss", timeInSecs * 1000L);
    }

    /**
     * Casts to int, then peels off whole days, hours and minutes, dropping leftover seconds.
     * Example: 93,784 s gives 1 day with 7,384 s left, then 2 h with 184 s left, then 3 m, so "1d
     * 2h 3m".
     */
    public static String formatDaysHoursMinutes(final long timeInSecs) {
        int secondsLeft = (int) timeInSecs;
        int days = secondsLeft / 86400;
        secondsLeft -= days * 86400;
        int hours = secondsLeft / 3600;
        secondsLeft -= hours * 3600;
        int minutes = secondsLeft / 60;
        return String.format("%dd %dh %dm", days, hours, minutes);
    }

    /**
     * Unlike the neighbouring helpers, this one takes milliseconds directly.
     */
    public static String formatMinuteSecond(final long timeInMillis) {
        return formatDate("mm:ss", timeInMillis);
    }

    /**
     * Returns the pattern text that matches formatDollars, formatSpades or formatInteger for the
     * currency; a null currency throws, as in formatByCurrencyType.
     */
    public static String getCurrencyPattern(final EnumRegistry.Currency currency) {
        switch(currency) {
            case DOLLARS:
            return "#,###$";
            case SPADES:
            return "\u2660#,###";
        }
        return "#,###";
    }

    /**
     * Only amounts of one billion or more are shown in whole millions, so 2,500,000,000 gives
     * "2.500M $"; smaller amounts use formatDollars.
     */
    public static String formatDollarsMillions(final long money) {
        if (money >= 1000000000L) {
            return formatInteger(money / 1000000L) + "M $";
        }
        return formatDollars(money);
    }

    /**
     * Same cached formatter as formatPercent, without the percent sign.
     */
    public static String formatDecimal(final float number) {
        if (decimalFormat == null) {
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
            otherSymbols.setDecimalSeparator(',');
            otherSymbols.setGroupingSeparator('.');
            decimalFormat = new DecimalFormat("#,###.##");
            decimalFormat.setDecimalFormatSymbols(otherSymbols);
        }
        return decimalFormat.format(number);
    }

    /**
     * Like formatShortDecimal but with US separators and a magnitude letter: 1,550 gives "1.5K"
     * and 2,340,000 gives "2.3M".
     */
    public static String formatCompactUS(final long number) {
        if (number < 1000L) return "" + number;
        int exp = (int) (Math.log(number) / Math.log(1000L));
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        nf.setMaximumFractionDigits(1);
        nf.setRoundingMode(RoundingMode.FLOOR);
        return String.format("%s%c", nf.format(number / Math.pow(1000L, exp)), "KMBTPE" .charAt(exp - 1));
    }

    public static String formatInt(final int number) {
        return formatInteger((long) number);
    }

    public static String numberFormatWithDots(final long number) {
        return formatInteger(number);
    }

    /**
     * Cached formatter that groups thousands with dots and has no fraction part: 1234567 gives
     * "1.234.567" and -1500 gives "-1.500".
     */
    public static String formatInteger(final long number) {
        if (integerFormat == null) {
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
            otherSymbols.setDecimalSeparator('.');
            otherSymbols.setGroupingSeparator('.');
            integerFormat = new DecimalFormat("#,###");
            integerFormat.setDecimalFormatSymbols(otherSymbols);
        }
        return integerFormat.format(number);
    }
}
