package vn.edu.solbebex.robot.model;

/**
 * Reached through IRobot.getColorSensor with a zero-based sensor port.
 */
public interface IColorSensor extends ISensor {
	/**
	 * Names of the colour categories 0..7 that getColor returns.
	 */
	public static final String[] colors = {"Không màu", "Đen", "Xanh dương", "Xanh lá", "Vàng", "Đỏ", "Trắng", "Nâu"};
	public int getColor();
	public int getLightValue(int mode);
}
