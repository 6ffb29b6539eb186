package dev.syrelin.arcanebeam.update;

/** Which update notices are shown: only critical releases, or every release. */
public enum UpdateNoticeFilter {
    CRITICAL,
    ALL;

    /** The filter named by {@code value} (any case, surrounding spaces ignored), else {@code fallback}. */
    public static UpdateNoticeFilter fromConfigValue(String value, UpdateNoticeFilter fallback) {
        for (UpdateNoticeFilter filter : values()) {
            if (value != null && filter.name().equalsIgnoreCase(value.trim())) return filter;
        }
        return fallback;
    }
}
