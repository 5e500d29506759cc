package app.locale;

public final class IdentifiableMatcher {
    /** Whether the given identifiable has the given id. */
    public static boolean matchesId(final Identifiable identifiable, final int id) {
        // Compares ids only; names and object identity play no part.
        return identifiable.getId() == id;
    }
}
