/*
 * Evaluates audience filter conditions against a single value and returns a three-valued Boolean,
 * where null means the filter cannot decide. evaluateValueFilter picks the string or number
 * sub-filter and converts the incoming text, integer or double into the form that sub-filter
 * needs. It then calls evaluateStringFilter or evaluateNumericFilter and passes the verdict
 * through negateResult for the complement flag. Instances carry a property name, a filter type and
 * nullable boolean and long default and override slots, and subclasses answer the abstract type,
 * definedness and exactness queries.
 */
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
     * stringFilter must be non-null; a null value, an absent or type-1 match type, or a missing
     * expression makes the result null instead of false.
     */
    public static Boolean evaluateStringFilter(String value, StringFilter stringFilter, MeasurementLogger logger) {
        Boolean result = null;
        Preconditions.checkNotNull(stringFilter);
        if (value == null) {
            return null;
        }
        if (!stringFilter.hasMatchType() || stringFilter.getMatchType() == 1) {
            return null;
        }
        // Type 7 reads the expression list instead of the single expression, so only type 7 is
        // checked for list entries here.
        if (stringFilter.getMatchType() == 7) {
            if (stringFilter.getExpressionCount() == 0) {
                return null;
            }
        } else if (!stringFilter.hasExpression()) {
            return null;
        }
        int matchType = stringFilter.getMatchType();
        boolean isCaseSensitive = stringFilter.isCaseSensitive();
        // For case-insensitive matching the expression is upper-cased with Locale.ENGLISH, so the
        // result does not depend on the device locale; regex (type 2) keeps the raw text because
        // CASE_INSENSITIVE handles case there, and type 7 never reads this value.
        String stringValue = (isCaseSensitive || matchType == 2 || matchType == 7) ? stringFilter.getExpression() : stringFilter.getExpression().toUpperCase(Locale.ENGLISH);
        List<String> list = (stringFilter.getExpressionCount() == 0) ? null : stringFilter.getExpressionList();
        List<String> list2;
        // List entries go into a new unmodifiable upper-cased copy only when matching is
        // case-insensitive, so ["abc", "Def"] becomes ["ABC", "DEF"].
        if (list == null || isCaseSensitive) {
            list2 = list;
        } else {
            ArrayList arrayList = new ArrayList(list.size());
            for (String ucase : list) {
                arrayList.add(ucase.toUpperCase(Locale.ENGLISH));
            }
            list2 = Collections.unmodifiableList(arrayList);
        }
        String regex = matchType == 2 ? stringValue : null;
        if (matchType == 7) {
            if (list2 == null || list2.isEmpty()) {
                return null;
            }
        } else if (stringValue == null) {
            return null;
        }
        // The value gets the same folding as the expression, so "Hello" against begins-with "he"
        // compares "HELLO" with "HE" and matches.
        if (!isCaseSensitive && matchType != 2) {
            value = value.toUpperCase(Locale.ENGLISH);
        }
        // Match types 2..7: regexp, begins with, ends with, contains, exact, in list
        switch (matchType - 1) {
            // matches() requires the pattern to cover the whole value, so pattern "ab" does not
            // match "abc".
            case 1:
                if (regex != null) {
                    try {
                        result = Boolean.valueOf(Pattern.compile(regex, !isCaseSensitive ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0).matcher(value).matches());
                        break;
                    } catch (PatternSyntaxException e) {
                        // An invalid pattern is logged when a logger is given and leaves the
                        // filter undecided rather than false.
                        if (logger != null) {
                            logger.infoLogger.logMessage("Invalid regular expression in REGEXP audience filter. expression", regex);
                        }
                        return null;
                    }
                }
                break;
            case 2:
                result = Boolean.valueOf(value.startsWith(stringValue));
                break;
            case 3:
                result = Boolean.valueOf(value.endsWith(stringValue));
                break;
            case 4:
                result = Boolean.valueOf(value.contains(stringValue));
                break;
            case 5:
                result = Boolean.valueOf(value.equals(stringValue));
                break;
            case 6:
                // Membership uses exact element equality after folding, so "ABC" matches only an
                // entry equal to "ABC", not one containing it.
                if (list2 != null) {
                    result = Boolean.valueOf(list2.contains(value));
                }
                break;
            // Unknown match types fall through with result still null.
            default:
        }

        return result;
    }

    public AudienceFilter(String propertyName, int filterType) {
        this.propertyName = propertyName;
        this.filterType = filterType;
    }

    public abstract int getFilterType();

    public abstract boolean isDefined();

    public abstract boolean isExact();

    /**
     * Compares the value against bounds parsed from the number filter's strings; any unparsable bound or
     * missing field yields null.
     */
    public static Boolean evaluateNumericFilter(BigDecimal value, NumberFilter numberFilter, double tolerance) {
        BigDecimal upperBound;
        BigDecimal bound;
        boolean matches;
        Preconditions.checkNotNull(numberFilter);
        BigDecimal lowerBound = null;
        // Comparison type 1 or an absent type yields null; type 5 needs both the min and the max
        // value, and every other type needs the single comparison value.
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
            // Strings are screened with ProtoTextFormatter.isNumeric first, and any
            // NumberFormatException from BigDecimal still maps to null.
            if (!ProtoTextFormatter.isNumeric(numberFilter.getMinComparisonValue()) || !ProtoTextFormatter.isNumeric(numberFilter.getMaxComparisonValue())) {
                return null;
            }
            try {
                BigDecimal minBound = new BigDecimal(numberFilter.getMinComparisonValue());
                BigDecimal maxBound = new BigDecimal(numberFilter.getMaxComparisonValue());
                bound = null;
                lowerBound = minBound;
                upperBound = maxBound;
            } catch (NumberFormatException e) {
                return null;
            }
        } else {
            // Every other type takes its single bound from the comparison value field.
            if (!ProtoTextFormatter.isNumeric(numberFilter.getComparisonValue())) {
                return null;
            }
            try {
                bound = new BigDecimal(numberFilter.getComparisonValue());
                upperBound = null;
            } catch (NumberFormatException e2) {
                return null;
            }
        }
        if (sourceType == 5) {
            if (lowerBound == null) {
                return null;
            }
        } else if (bound == null) {
            return null;
        }
        // Types 2..5: less than, greater than, equal (within tolerance), between
        int boundType = sourceType - 1;
        // boundType 1 (less than) drops to the final comparison at the end, and boundType 2
        // (greater than) to the one after this block.
        if (boundType != 1) {
            if (boundType != 2) {
                if (boundType == 3) {
                    if (bound == null) {
                        return null;
                    }
                    // With a non-zero tolerance, equality accepts values strictly inside bound ±
                    // 2×tolerance: bound 10 and tolerance 0.5 accept 10.9 but not 11; with zero
                    // tolerance compareTo ignores scale, so 10.0 equals 10.
                    if (tolerance != 0.0d ? value.compareTo(bound.subtract(new BigDecimal(tolerance).multiply(new BigDecimal(2)))) <= 0 || value.compareTo(bound.add(new BigDecimal(tolerance).multiply(new BigDecimal(2)))) >= 0 : value.compareTo(bound) != 0) {
                        matches = false;
                    } else {
                        matches = true;
                    }
                } else if (boundType == 4) {
                    if (lowerBound == null) {
                        return null;
                    }
                    // Between is inclusive at both ends: min 1 and max 3 accept both 1 and 3.
                    matches = value.compareTo(lowerBound) >= 0 && value.compareTo(upperBound) <= 0;
                } else {
                    return null;
                }
                return Boolean.valueOf(matches);
            }
            if (bound == null) {
                return null;
            }
            // Greater than is strict, so a value equal to the bound gives FALSE.
            Boolean result = value.compareTo(bound) <= 0 ? Boolean.FALSE : Boolean.TRUE;
            return result;
        } else if (bound == null) {
            return null;
        }
        // Less than is strict, so a value equal to the bound gives FALSE.
        Boolean result = value.compareTo(bound) >= 0 ? Boolean.FALSE : Boolean.TRUE;
        return result;
    }

    /**
     * Acts as an XOR with the flag, and null stays null, so an undecided filter is never turned
     * into a match by negation.
     */
    public static Boolean negateResult(Boolean result, boolean negate) {
        return result == null ? null : Boolean.valueOf(result.booleanValue() != negate);
    }

    /**
     * The verdict of a parameter or property filter on a value given as text, integer or double:
     * its string filter on the value's text, or its number filter on the value's number; the
     * complement flag inverts it. Null when the filter cannot decide.
     */
    public static Boolean evaluateValueFilter(ValueFilter filter, String text, Long integer, Double decimal, MeasurementLogger logger) {
        Boolean result;
        if (filter.hasStringFilter()) {
            // Text is preferred, then the integer, then the double, each in its toString form;
            // integer 42 is matched as "42" and double 1.0 as "1.0".
            String value = text != null ? text : integer != null ? integer.toString() : decimal != null ? decimal.toString() : null;
            result = evaluateStringFilter(value, filter.getStringFilter(), logger);
        } else if (filter.hasNumberFilter()) {
            BigDecimal value;
            // Integer is preferred, then double, then text that passes isNumeric; with none of
            // these the result is null.
            if (integer != null) {
                value = new BigDecimal(integer.longValue());
            } else if (decimal != null) {
                // new BigDecimal(double) keeps the exact binary value, so 0.1 becomes
                // 0.1000000000000000055…, which is why a tolerance is passed for double inputs.
                value = new BigDecimal(decimal.doubleValue());
            } else if (ProtoTextFormatter.isNumeric(text)) {
                value = new BigDecimal(text);
            } else {
                return null;
            }
            // The tolerance is one ulp of the double and is used only for double inputs; integer
            // and text values compare exactly, and tolerance only affects the equality type.
            result = evaluateNumericFilter(value, filter.getNumberFilter(), decimal != null ? Math.ulp(decimal.doubleValue()) : 0.0d);
        } else {
            return null;
        }
        // The complement inverts the verdict only when it is present and set to true.
        return negateResult(result, filter.hasComplement() && filter.getComplement());
    }
}
