/*
 * Checks whether the national part of a phone number fits the pattern in a metadata description,
 * compiling each pattern through a shared cache.
 */
package phonenumber;

import io.michaelrocks.libphonenumber.android.Phonemetadata.PhoneNumberDesc;

import java.util.regex.Matcher;

public final class RegexBasedMatcher {
    public final RegexCache regexCache = new RegexCache(100);

    public boolean matchNationalNumber(CharSequence text, PhoneNumberDesc numberDesc, boolean allowPrefixMatch) {
        final String regex = numberDesc.getNationalNumberPattern();

        if (regex.length() == 0)
            return false;

        // With pattern \d{3} and text 12345, lookingAt succeeds and matches fails, so the result
        // is allowPrefixMatch.
        Matcher matcher = regexCache.getPatternForRegex(regex).matcher(text);

        // A match of only the beginning counts when prefix matches are allowed
        if (matcher.lookingAt())
            return matcher.matches() || allowPrefixMatch;

        return false;
    }
}
