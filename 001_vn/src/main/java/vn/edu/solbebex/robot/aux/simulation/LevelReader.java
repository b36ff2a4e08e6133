package vn.edu.solbebex.robot.aux.simulation;

/**
 * Reads the sound level from the recorder.
 */
final class LevelReader implements Runnable {

	LevelReader(SoundSensor sensor) {
	}

	/**
	 * Reads the recorder and keeps the peak level of each buffer.
	 */
	@Override
	public final void run() {

		int i = 0;
		byte[] buffer = new byte[2000];

		SoundSensor.recorder.start();
		SoundSensor.setRecording(true);

		while ((!Thread.interrupted()) && (SoundSensor.running)) {
			i = SoundSensor.recorder.read(buffer, 0, 2000);
			byte b = 0;
			for (int j = 0; j < i; j++) {
				byte value = buffer[j];
				if (value > b) {
					b = value;
				}
			}

			// Peak of signed samples scaled to 0..100; negative samples never raise it. 127 gives
			// 100, 64 gives 50.
			SoundSensor.level = (int) (b * 100.0D / 127.0D);
		}
	}
}
