package vn.edu.solbebex.robot.aux.simulation;

/**
 * One segment of a motor's motion: it ends at endTime (ns), lasts duration (ns) and turns the
 * motor by tachos internal units (SimulatedMotor.tachoPerDegree per degree).
 */
final class MotionPart {
	long endTime;
	long duration;
	long tachos;

	MotionPart(SimulatedMotor owner, long endTime, long duration, long tachos) {
		this.endTime = endTime;
		this.duration = duration;
		this.tachos = tachos;
	}

	public final String toString() {
		return "End time: " + endTime + " - Duration: " + duration + " - Tachos: " + tachos;
	}
}
