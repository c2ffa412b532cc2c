/*
 * Builds a LocaleList from a comma-separated string of language tags, such as "en-US,fr".
 */
package unnamed;

import android.os.LocaleList;

import androidx.annotation.DoNotInline;

public abstract class LocaleListHelper {
    @DoNotInline
    public static LocaleList forLanguageTags(String languageTags) {
        return LocaleList.forLanguageTags(languageTags);
    }
}
