/*
 * Holds a wb text value and a kv0 offset mapping as an immutable pair, compared and hashed by both
 * fields.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class TransformedText {
    public final wb text;
    public final kv0 offsetMapping;

    public TransformedText(wb text, kv0 offsetMapping) {
        this.text = text;
        this.offsetMapping = offsetMapping;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TransformedText)) {
            return false;
        }
        TransformedText that = (TransformedText) other;
        // text is compared with Intrinsics.areEqual, but offsetMapping must be non-null for
        // equals.
        return Intrinsics.areEqual(this.text, that.text) && this.offsetMapping.equals(that.offsetMapping);
    }

    @Override
    public final int hashCode() {
        int result = this.text.hashCode();
        // Combines the two hashes with multiplier 31; both fields must be non-null.
        return (result * 31) + this.offsetMapping.hashCode();
    }

    @Override
    public final String toString() {
        return "TransformedText(text=" + ((Object) this.text) + ", offsetMapping=" + this.offsetMapping + ')';
    }
}
