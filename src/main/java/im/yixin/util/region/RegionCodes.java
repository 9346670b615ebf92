package im.yixin.util.region;

import im.yixin.util.country.CountryCodeChecker;

public final class RegionCodes {
    /** The calling code used when the user has chosen none. */
    public static final String DEFAULT_REGION = CountryCodeChecker.DOMESTIC_CODE;

    private RegionCodes() {
    }
}
