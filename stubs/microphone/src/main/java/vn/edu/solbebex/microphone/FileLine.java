/*
 * Plays the audio file named by a system property as a capture line: read converts the samples to
 * the opened format, starts the file over at its end, and sleeps so frames come out no faster than
 * the frame rate since start.
 */
package vn.edu.solbebex.microphone;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

/**
 * Capture line of the stand-in microphone. While started, read hands out the file's samples,
 * converted to the opened format, no faster than a microphone would deliver them; at the end of
 * the file it starts again from the beginning.
 */
public class FileLine implements TargetDataLine {

	private static final AudioFormat DEFAULT_FORMAT = new AudioFormat(44100f, 16, 1, true, false);

	private final DataLine.Info info;
	private final List<LineListener> listeners = new ArrayList<>();
	private File file;
	private AudioFormat format;
	private AudioInputStream stream;
	private volatile boolean open;
	private volatile boolean running;
	private long startNanos;
	private long frames;

	FileLine(DataLine.Info info) {
		this.info = info;
	}

	/**
	 * The bufferSize argument is ignored, and getBufferSize always reports one second of frames
	 * (44100 × 2 = 88200 bytes for the default format), where a real line sizes its buffer from
	 * the request.
	 */
	@Override
	public synchronized void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
		if (open) {
			return;
		}
		String name = System.getProperty(FileMicrophone.FILE_PROPERTY);
		if (name == null || name.isEmpty()) {
			throw new LineUnavailableException("No audio file given (-D" + FileMicrophone.FILE_PROPERTY + "=file)");
		}
		this.file = new File(name);
		this.format = format;
		try {
			stream = openStream();
		} catch (Exception e) {
			LineUnavailableException ex = new LineUnavailableException("Cannot play " + file + " as " + format);
			ex.initCause(e);
			throw ex;
		}
		open = true;
		notify(LineEvent.Type.OPEN);
	}

	/** The file from its start, converted to the line's format (in two steps if need be). */
	private AudioInputStream openStream() throws Exception {
		AudioInputStream source = AudioSystem.getAudioInputStream(file);
		if (source.getFormat().matches(format)) {
			return source;
		}
		if (AudioSystem.isConversionSupported(format, source.getFormat())) {
			return AudioSystem.getAudioInputStream(format, source);
		}
		AudioFormat from = source.getFormat();
		AudioFormat pcm = new AudioFormat(from.getSampleRate(), 16, from.getChannels(), true, false);
		return AudioSystem.getAudioInputStream(format, AudioSystem.getAudioInputStream(pcm, source));
	}

	@Override
	public void open(AudioFormat format) throws LineUnavailableException {
		open(format, AudioSystem.NOT_SPECIFIED);
	}

	@Override
	public void open() throws LineUnavailableException {
		open(DEFAULT_FORMAT);
	}

	@Override
	public int read(byte[] b, int off, int len) {
		int frameSize = format.getFrameSize();
		// A length that is not a whole number of frames is rounded down here, whereas the
		// TargetDataLine contract throws IllegalArgumentException.
		len -= len % frameSize;
		int done = 0;
		boolean restarted = false;
		try {
			while (done < len && open && running) {
				int n;
				synchronized (this) {
					n = stream.read(b, off + done, len - done);
					if (n < 0) {
						if (restarted) {
							break; // an empty file
						}
						stream.close();
						stream = openStream();
						restarted = true;
						continue;
					}
				}
				restarted = false;
				done += n;
			}
		} catch (Exception e) {
			return done;
		}
		done -= done % frameSize;
		// A microphone hands out its samples only as time goes by.
		frames += done / frameSize;
		long due = startNanos + (long) (frames * 1e9 / format.getFrameRate());
		long wait = due - System.nanoTime();
		if (wait > 0) {
			try {
				Thread.sleep(wait / 1000000L, (int) (wait % 1000000L));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return done;
	}

	@Override
	public synchronized void start() {
		if (open && !running) {
			startNanos = System.nanoTime();
			frames = 0;
			running = true;
			notify(LineEvent.Type.START);
		}
	}

	@Override
	public synchronized void stop() {
		if (running) {
			running = false;
			notify(LineEvent.Type.STOP);
		}
	}

	@Override
	public synchronized void close() {
		if (open) {
			stop();
			open = false;
			try {
				stream.close();
			} catch (IOException e) {
			}
			notify(LineEvent.Type.CLOSE);
		}
	}

	private void notify(LineEvent.Type type) {
		for (LineListener listener : new ArrayList<>(listeners)) {
			listener.update(new LineEvent(this, type, getLongFramePosition()));
		}
	}

	@Override
	public void drain() {
	}

	@Override
	public void flush() {
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public boolean isActive() {
		return running;
	}

	@Override
	public AudioFormat getFormat() {
		return format != null ? format : DEFAULT_FORMAT;
	}

	@Override
	public int getBufferSize() {
		return (int) getFormat().getFrameRate() * getFormat().getFrameSize();
	}

	@Override
	public int available() {
		// Always 0 in this stub, where a real capture line reports how many bytes it can read
		// without blocking.
		return 0;
	}

	@Override
	public int getFramePosition() {
		return (int) frames;
	}

	@Override
	public long getLongFramePosition() {
		return frames;
	}

	@Override
	public long getMicrosecondPosition() {
		return format == null ? 0 : (long) (frames * 1e6 / format.getFrameRate());
	}

	@Override
	public float getLevel() {
		return AudioSystem.NOT_SPECIFIED;
	}

	@Override
	public DataLine.Info getLineInfo() {
		return info;
	}

	@Override
	public boolean isOpen() {
		return open;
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
	public synchronized void addLineListener(LineListener listener) {
		listeners.add(listener);
	}

	@Override
	public synchronized void removeLineListener(LineListener listener) {
		listeners.remove(listener);
	}
}
