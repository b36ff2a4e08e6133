/*
 * A mixer that offers only capture lines, handing out a new file-playing line on each request.
 */
package vn.edu.solbebex.microphone;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

/**
 * The stand-in microphone's mixer: capture lines only, each one a new {@link FileLine}.
 */
public class FileMicrophone implements Mixer {

	/** System property naming the audio file the microphone hears. */
	public static final String FILE_PROPERTY = "srobot.microphone";

	private static final Mixer.Info INFO = new Mixer.Info("SRobot file microphone", "SRobot stand-in",
			"Capture line that plays the file named by -D" + FILE_PROPERTY, "1.0") {
	};

	private static final DataLine.Info LINE_INFO = new DataLine.Info(TargetDataLine.class,
			new AudioFormat[] { new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED,
					AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED,
					AudioSystem.NOT_SPECIFIED, false) },
			AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);

	@Override
	public Mixer.Info getMixerInfo() {
		return INFO;
	}

	@Override
	public Line.Info[] getSourceLineInfo() {
		return new Line.Info[0];
	}

	@Override
	public Line.Info[] getTargetLineInfo() {
		return new Line.Info[] { LINE_INFO };
	}

	@Override
	public Line.Info[] getSourceLineInfo(Line.Info info) {
		return new Line.Info[0];
	}

	@Override
	public Line.Info[] getTargetLineInfo(Line.Info info) {
		return isLineSupported(info) ? getTargetLineInfo() : new Line.Info[0];
	}

	@Override
	public boolean isLineSupported(Line.Info info) {
		return info != null && info.getLineClass().isAssignableFrom(TargetDataLine.class);
	}

	@Override
	public Line getLine(Line.Info info) throws LineUnavailableException {
		if (!isLineSupported(info)) {
			throw new IllegalArgumentException("Line not supported: " + info);
		}
		return new FileLine(LINE_INFO);
	}

	@Override
	public int getMaxLines(Line.Info info) {
		return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
	}

	@Override
	public Line[] getSourceLines() {
		return new Line[0];
	}

	@Override
	public Line[] getTargetLines() {
		// Lines handed out are not tracked, so none are listed here, unlike a real mixer, which
		// returns its open target lines; open and close do nothing, and isOpen is always true.
		return new Line[0];
	}

	@Override
	public void synchronize(Line[] lines, boolean maintainSync) {
		throw new IllegalArgumentException("Synchronization not supported");
	}

	@Override
	public void unsynchronize(Line[] lines) {
		throw new IllegalArgumentException("Synchronization not supported");
	}

	@Override
	public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
		return false;
	}

	@Override
	public Line.Info getLineInfo() {
		return new Line.Info(Mixer.class);
	}

	@Override
	public void open() {
	}

	@Override
	public void close() {
	}

	@Override
	public boolean isOpen() {
		return true;
	}

	@Override
	public Control[] getControls() {
		return new Control[0];
	}

	@Override
	public boolean isControlSupported(Control.Type control) {
		return false;
	}

	@Override
	public Control getControl(Control.Type control) {
		throw new IllegalArgumentException("Control not supported: " + control);
	}

	@Override
	public void addLineListener(LineListener listener) {
	}

	@Override
	public void removeLineListener(LineListener listener) {
	}
}
