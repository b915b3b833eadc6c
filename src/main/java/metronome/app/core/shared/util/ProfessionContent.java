/*
 * One constant, the action string of a local broadcast; the class holds nothing else.
 */
package metronome.app.core.shared.util;

public class ProfessionContent {
    /** The local broadcast that hands the notification buttons' actions to the home screen. */
    public static final String MAIN_ACTION = "com.vr9.cv62.tvl.MAIN_ACTION";
}
