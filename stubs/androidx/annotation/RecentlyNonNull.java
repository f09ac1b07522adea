// Stand-in for androidx.annotation.RecentlyNonNull, which no served AndroidX artifact holds (the
// Android SDK's tools add it): marks a value that is never null.
package androidx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNonNull {
}
