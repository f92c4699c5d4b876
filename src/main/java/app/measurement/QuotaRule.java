package app.measurement;

import common.Preconditions;

public final class QuotaRule {
    public final long capacity;
    public final Long digits;
    public final long duration;
    public final long end;
    public final String id;
    public final String label;
    public final long limit;
    public final Long maxAge;
    public final Long minAge;
    public final long start;
    public final Boolean type;

    /**
     * id and label must be non-empty; start, end, limit and duration must be zero or more.
     * capacity, minAge, maxAge, digits and type are not checked.
     */
    public QuotaRule(String id, String label, long start, long end, long limit, long capacity, long duration, Long minAge, Long maxAge, Long digits, Boolean type) {
        Preconditions.checkNotEmpty(id);
        Preconditions.checkNotEmpty(label);
        boolean valid = start >= 0L;
        Preconditions.checkArgument(valid);
        valid = end >= 0L;
        Preconditions.checkArgument(valid);
        valid = limit >= 0L;
        Preconditions.checkArgument(valid);
        valid = duration >= 0L;
        Preconditions.checkArgument(valid);
        this.id = id;
        this.label = label;
        this.start = start;
        this.end = end;
        this.limit = limit;
        this.capacity = capacity;
        this.duration = duration;
        this.minAge = minAge;
        this.maxAge = maxAge;
        this.digits = digits;
        this.type = type;
    }

    /**
     * Replaces duration and minAge and keeps capacity as it is. The constructor checks duration
     * again, so a negative value throws here.
     */
    public final QuotaRule withCapacity(long duration, long minAge) {
        return new QuotaRule(this.id, this.label, this.start, this.end, this.limit, this.capacity, duration, minAge, this.maxAge, this.digits, this.type);
    }

    public final QuotaRule withLimits(Long maxAge, Long digits, Boolean type) {
        // false is stored as null, only true is kept
        Boolean flag = type;
        if (type != null) {
            flag = type.booleanValue() ? type : null;
        }
        // Every other field is carried over unchanged from this rule.
        return new QuotaRule(this.id, this.label, this.start, this.end, this.limit, this.capacity, this.duration, this.minAge, maxAge, digits, flag);
    }
}
