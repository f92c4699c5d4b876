package app.measurement;

import app.measurement2.ValueFilter;
import app.measurement2.NumberFilter;
import app.measurement2.StringFilter;
import common.Preconditions;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public abstract class AudienceFilter {
    public final String propertyName;
    public final int filterType;
    public Boolean booleanDefault;
    public Boolean booleanOverride;
    public Long longDefault;
    public Long longOverride;

    /**
     * Returns null, meaning no verdict, for a null input, a missing filter, match type 1, or a
     * missing comparison value.
     */
    public static Boolean evaluateStringFilter(String str, StringFilter stringFilter, Logger2 logger2) {
        Boolean bool = null;
        Preconditions.checkNotNull(stringFilter);
        if (str == null) {
            return null;
        }
        if (!stringFilter.hasMatchType() || stringFilter.getMatchType() == 1) {
            return null;
        }
        if (stringFilter.getMatchType() == 7) {
            if (stringFilter.getExpressionCount() == 0) {
                return null;
            }
        } else if (!stringFilter.hasExpression()) {
            return null;
        }
        int matchType = stringFilter.getMatchType();
        boolean isCaseSensitive = stringFilter.isCaseSensitive();
        // Uppercases the comparison value for a case-insensitive match, except for regexp (type
        // 2), which uses pattern flags instead, and list (type 7), whose values are uppercased
        // below.
        String stringValue = (isCaseSensitive || matchType == 2 || matchType == 7) ? stringFilter.getExpression() : stringFilter.getExpression().toUpperCase(Locale.ENGLISH);
        List<String> list = (stringFilter.getExpressionCount() == 0) ? null : stringFilter.getExpressionList();
        List<String> list2;
        if (list == null || isCaseSensitive) {
            list2 = list;
        } else {
            // Builds an uppercased copy so the caller's list is left unchanged.
            ArrayList arrayList = new ArrayList(list.size());
            for (String ucase : list) {
                arrayList.add(ucase.toUpperCase(Locale.ENGLISH));
            }
            list2 = Collections.unmodifiableList(arrayList);
        }
        String str2 = matchType == 2 ? stringValue : null;
        if (matchType == 7) {
            if (list2 == null || list2.isEmpty()) {
                return null;
            }
        } else if (stringValue == null) {
            return null;
        }
        // The input is uppercased the same way so both sides compare in one case.
        if (!isCaseSensitive && matchType != 2) {
            str = str.toUpperCase(Locale.ENGLISH);
        }
        // Match types 2..7: regexp, begins with, ends with, contains, exact, in list
        switch (matchType - 1) {
            case 1:
                if (str2 != null) {
                    try {
                        // A case-insensitive regexp matches the raw input using CASE_INSENSITIVE
                        // with UNICODE_CASE; matches() requires the whole string to match.
                        bool = Boolean.valueOf(Pattern.compile(str2, true != isCaseSensitive ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0).matcher(str).matches());
                        break;
                    } catch (PatternSyntaxException e) {
                        if (logger2 != null) {
                            logger2.errorLogger.logMessage("Invalid regular expression in REGEXP audience filter. expression", str2);
                        }
                        return null;
                    }
                }
                break;
            case 2:
                bool = Boolean.valueOf(str.startsWith(stringValue));
                break;
            case 3:
                bool = Boolean.valueOf(str.endsWith(stringValue));
                break;
            case 4:
                bool = Boolean.valueOf(str.contains(stringValue));
                break;
            case 5:
                bool = Boolean.valueOf(str.equals(stringValue));
                break;
            case 6:
                if (list2 != null) {
                    bool = Boolean.valueOf(list2.contains(str));
                }
                break;
            default:
        }

        return bool;
    }

    public AudienceFilter(String str, int i) {
        this.propertyName = str;
        this.filterType = i;
    }

    public abstract int getFilterType();

    public abstract boolean isDefined();

    public abstract boolean isExact();

    /**
     * Compares the value against bounds parsed from the number filter's strings; any unparsable bound or
     * missing field yields null.
     */
    public static Boolean evaluateNumericFilter(BigDecimal bigDecimal, NumberFilter numberFilter, double d) {
        BigDecimal bigDecimal2;
        BigDecimal bigDecimal3;
        boolean z;
        Preconditions.checkNotNull(numberFilter);
        BigDecimal bigDecimal4 = null;
        if (!numberFilter.hasComparisonType() || numberFilter.getComparisonType() == 1) {
            return null;
        }
        if (numberFilter.getComparisonType() == 5) {
            if (!numberFilter.hasMinComparisonValue() || !numberFilter.hasMaxComparisonValue()) {
                return null;
            }
        } else if (!numberFilter.hasComparisonValue()) {
            return null;
        }
        int sourceType = numberFilter.getComparisonType();
        // Type 5 (between) takes its lower bound from the min comparison value and its upper bound
        // from the max comparison value.
        if (numberFilter.getComparisonType() == 5) {
            if (!ProtoTextFormatter.isNumeric(numberFilter.getMinComparisonValue()) || !ProtoTextFormatter.isNumeric(numberFilter.getMaxComparisonValue())) {
                return null;
            }
            try {
                BigDecimal bigDecimal5 = new BigDecimal(numberFilter.getMinComparisonValue());
                BigDecimal bigDecimal6 = new BigDecimal(numberFilter.getMaxComparisonValue());
                bigDecimal3 = null;
                bigDecimal4 = bigDecimal5;
                bigDecimal2 = bigDecimal6;
            } catch (NumberFormatException e) {
                return null;
            }
        } else {
            // Every other type takes its single bound from the comparison value field.
            if (!ProtoTextFormatter.isNumeric(numberFilter.getComparisonValue())) {
                return null;
            }
            try {
                bigDecimal3 = new BigDecimal(numberFilter.getComparisonValue());
                bigDecimal2 = null;
            } catch (NumberFormatException e2) {
                return null;
            }
        }
        if (sourceType == 5) {
            if (bigDecimal4 == null) {
                return null;
            }
        } else if (bigDecimal3 == null) {
            return null;
        }
        // Types 2..5: less than, greater than, equal (within tolerance), between
        int i = sourceType - 1;
        if (i != 1) {
            if (i != 2) {
                if (i == 3) {
                    if (bigDecimal3 == null) {
                        return null;
                    }
                    // With a nonzero tolerance d the match is strictly within bound plus or minus
                    // 2d: bound 10, d 0.5 accepts values above 9 and below 11. With d of zero an
                    // exact compareTo is required, so 10.0 equals 10.
                    if (d != 0.0d ? bigDecimal.compareTo(bigDecimal3.subtract(new BigDecimal(d).multiply(new BigDecimal(2)))) <= 0 || bigDecimal.compareTo(bigDecimal3.add(new BigDecimal(d).multiply(new BigDecimal(2)))) >= 0 : bigDecimal.compareTo(bigDecimal3) != 0) {
                        z = false;
                    } else {
                        z = true;
                    }
                } else if (i == 4) {
                    if (bigDecimal4 == null) {
                        return null;
                    }
                    // Both ends are inclusive.
                    z = bigDecimal.compareTo(bigDecimal4) >= 0 && bigDecimal.compareTo(bigDecimal2) <= 0;
                } else {
                    return null;
                }
                return Boolean.valueOf(z);
            }
            if (bigDecimal3 == null) {
                return null;
            }
            // Greater-than is strict; a value equal to the bound gives false.
            Boolean bool = bigDecimal.compareTo(bigDecimal3) <= 0 ? Boolean.FALSE : Boolean.TRUE;
            return bool;
        } else if (bigDecimal3 == null) {
            return null;
        }
        // Less-than is strict as well.
        Boolean bool2 = bigDecimal.compareTo(bigDecimal3) >= 0 ? Boolean.FALSE : Boolean.TRUE;
        return bool2;
    }

    /**
     * Flips a definite result when negate is set; null stays null so an undecided filter is never
     * turned into a match.
     */
    public static Boolean negateResult(Boolean result, boolean negate) {
        return result == null ? null : Boolean.valueOf(result.booleanValue() != negate);
    }

    /**
     * The verdict of a parameter or property filter on a value given as text, integer or double:
     * its string filter on the value's text, or its number filter on the value's number; the
     * complement flag inverts it. Null when the filter cannot decide.
     */
    public static Boolean evaluateValueFilter(ValueFilter filter, String text, Long integer, Double decimal, Logger2 logger2) {
        Boolean result;
        if (filter.hasStringFilter()) {
            String value = text != null ? text : integer != null ? integer.toString() : decimal != null ? decimal.toString() : null;
            result = evaluateStringFilter(value, filter.getStringFilter(), logger2);
        } else if (filter.hasNumberFilter()) {
            BigDecimal value;
            if (integer != null) {
                value = new BigDecimal(integer.longValue());
            } else if (decimal != null) {
                value = new BigDecimal(decimal.doubleValue());
            } else if (ProtoTextFormatter.isNumeric(text)) {
                value = new BigDecimal(text);
            } else {
                return null;
            }
            result = evaluateNumericFilter(value, filter.getNumberFilter(), decimal != null ? Math.ulp(decimal.doubleValue()) : 0.0d);
        } else {
            return null;
        }
        return negateResult(result, filter.hasComplement() && filter.getComplement());
    }
}
