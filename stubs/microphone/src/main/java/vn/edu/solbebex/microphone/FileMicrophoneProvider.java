package vn.edu.solbebex.microphone;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in for a microphone on a machine without a capture device. It offers one mixer whose
 * TargetDataLine delivers, in real time and over and over, the samples of the audio file named by
 * the system property {@value FileMicrophone#FILE_PROPERTY}, converted to the format the line is
 * opened with. Registered in META-INF/services.
 */
public class FileMicrophoneProvider extends MixerProvider {

	private static final FileMicrophone MIXER = new FileMicrophone();

	@Override
	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { MIXER.getMixerInfo() };
	}

	@Override
	public Mixer getMixer(Mixer.Info info) {
		if (info == null || info.equals(MIXER.getMixerInfo())) {
			return MIXER;
		}
		throw new IllegalArgumentException("Mixer not supported: " + info);
	}
}
