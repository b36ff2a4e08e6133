package vn.edu.solbebex.robot.view.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.SplashScreen;
import java.awt.geom.Rectangle2D;

/** Thanh loading trên splash của ứng dụng */
public final class SplashProgressThread extends Thread {

	/** Splash screen (hiển thị trước form chính của ứng dụng) */
	private static SplashScreen splashScreen;
	/** Graphics2D của Splash screen */
	private static Graphics2D graphics;
	/** Thanh load */
	private static Rectangle2D.Double progressBar;
	/** % đổ của thanh load */
	private int progress = 0;

	@Override
	public final void run() {

		// Without a splash screen nothing is drawn, but the loop still sleeps through every step.
		if ((splashScreen = SplashScreen.getSplashScreen()) != null) {
			Dimension screenSize = splashScreen.getSize();
			int height = screenSize.height;
			int width = screenSize.width;

			new Rectangle2D.Double(100, height * 0.88, width * 0.3, 32.0);

			// Fixed pixel coordinates, independent of the splash size.
			progressBar = new Rectangle2D.Double(105, 232, 410, 8);

			graphics = splashScreen.createGraphics();

			Font font = new Font("Dialog", Font.PLAIN, 14);
			graphics.setFont(font);

		}

		// Advance the bar step by step up to 100%
		while (progress < 100) {

			// Steps of 2 give 50 iterations, about 7.5 s at 150 ms each.
			progress = progress + 2;

			// Fill the entire bar with red, draw a white border, then
			// calculate the stopX for the progress portion and fill that with white.
			if (splashScreen != null && splashScreen.isVisible()) {

				graphics.setPaint(new Color(214, 24, 21));
				graphics.fill(progressBar);
				graphics.setPaint(Color.WHITE);
				graphics.draw(progressBar);

				int startX = (int) progressBar.getMinX();
				int startY = (int) progressBar.getMinY();
				int width = (int) progressBar.getWidth();
				int height = (int) progressBar.getHeight();
				// Clamp the progress width into [0, width - 1]
				int stopX = Math.max(0, Math.min(Math.round(progress * width / 100.0F), width - 1));

				graphics.setPaint(Color.WHITE);
				graphics.fillRect(startX, startY + 1, stopX, height - 1);

				// update pushes the drawing onto the visible splash.
				splashScreen.update();
			}

			// Wait before the next step
			try {
				Thread.sleep(150);
			} catch (InterruptedException e) {
			}

		}

		// Close the splash screen
		if (splashScreen != null)
			splashScreen.close();
	}
}
