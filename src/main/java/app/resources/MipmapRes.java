/*
 * Holds four int identifiers, 2131689472 to 2131689475 in declaration order. Only icon is set
 * inline; the rest are set in the static initializer.
 */
package app.resources;

public final class MipmapRes {

    public static final int ic_launcher;
    public static final int ic_launcher_round;
    public static final int icon = 2131689474;
    public static final int icon_pro;

    static {
        ic_launcher = 2131689472;
        ic_launcher_round = 2131689473;
        icon_pro = 2131689475;
    }
}
