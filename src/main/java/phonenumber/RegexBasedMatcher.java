package phonenumber;

import io.michaelrocks.libphonenumber.android.Phonemetadata.PhoneNumberDesc;

import java.util.regex.Matcher;

public final class RegexBasedMatcher {
    public final RegexCache a = new RegexCache(100);

    public boolean a(CharSequence text, PhoneNumberDesc item, boolean allowPrefixMatch) {
        final String regex = item.getNationalNumberPattern();

        // An empty pattern counts as no match and is never compiled or cached.
        if (regex.length() == 0)
            return false;

        Matcher m = a.a(regex).matcher(text);

        // A match of only the beginning counts when prefix matches are allowed
        if (m.lookingAt())
            return m.matches() || allowPrefixMatch;

        return false;
    }
}
