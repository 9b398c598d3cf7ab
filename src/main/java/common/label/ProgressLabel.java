package common.label;

/**
 * A label handed to GPS_CircularProgressBar.setText; the bar draws its own percentage text.
 */
public interface ProgressLabel {
}
