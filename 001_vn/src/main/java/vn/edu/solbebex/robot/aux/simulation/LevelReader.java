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

		int count = 0;
		byte[] buffer = new byte[2000];

		SoundSensor.recorder.start();
		SoundSensor.setRecording(true);

		while ((!Thread.interrupted()) && (SoundSensor.running)) {
			count = SoundSensor.recorder.read(buffer, 0, 2000);
			byte peak = 0;
			for (int j = 0; j < count; j++) {
				byte value = buffer[j];
				if (value > peak) {
					peak = value;
				}
			}

			// Peak of signed samples scaled to 0..100; negative samples never raise it. 127 gives
			// 100, 64 gives 50.
			SoundSensor.level = (int) (peak * 100.0D / 127.0D);
		}
	}
}
