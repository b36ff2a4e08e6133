/*
 * Runs a two-robot football simulation: main starts RobotKit, puts sensor types in slots 3 to 5 of
 * the shared config, shows it, then starts one thread per robot. Each robot method creates its
 * robot at a fixed pose, turns until the compass reads a target heading, calls setZeroAngle, then
 * loops with an 80 ms pause per pass until interrupted. A pass sends a numbered message to the
 * other robot, reads the IR angle and ultrasonic distance, picks one of six states and issues the
 * matching pilot commands. The two methods differ in start pose, target heading and how they chase
 * and search.
 */
package vn.edu.solbebex.robot;

import vn.edu.solbebex.robot.aux.RobotKit;
import vn.edu.solbebex.robot.model.IColorSensor;
import vn.edu.solbebex.robot.model.ICompassSensor;
import vn.edu.solbebex.robot.model.IIRSeekerSensor;
import vn.edu.solbebex.robot.model.IPilot;
import vn.edu.solbebex.robot.model.IRobot;
import vn.edu.solbebex.robot.model.IUltrasonicSensor;
import vn.edu.solbebex.robot.view.gui.config.RobotConfig;

public class FootballTest {
    
    /**
     * This one config is shared by both robot threads.
     */
    private static RobotConfig config = RobotConfig.SIMULATION_ROBOT;
    
    public static void main(String[] args) {
        RobotKit.start(false);
        
        // Puts an IR seeker (type 11), a compass (10) and a colour sensor (6) in slots 3, 4 and 5.
        config.setColor(3, 11, 0x01);
        config.setColor(4, 10, 0x01);
        config.setColor(5, 6, 0x01);
        
        config.setVisible(true);     
        
        // Both runner loops only end by an exception, so these threads keep the program running.
        Thread t1 = new Thread(new FirstFootballRunner());
        t1.start();
        
        Thread t2 = new Thread(new SecondFootballRunner());
        t2.start();
    }
    
    /**
     * Places 'football1' at (40, 190) facing 0 and returns with a message if creation fails;
     * otherwise it never returns normally, and an interrupt during a sleep ends it via
     * InterruptedException.
     */
    public static void runFootball1() throws InterruptedException {
        IRobot robot1 = RobotKit.createRobot("football1", config, 40, 190, 0);
        if (robot1 == null) {
            System.out.println("Cannot create robot.");
            return;
        }
        IPilot pilot1 = robot1.getPilot();
        IIRSeekerSensor irsensor1 = robot1.getIRSeekerSensor(3); // port 3
        ICompassSensor compasssensor1 = robot1.getCompassSensor(4); // port 4
        IUltrasonicSensor ultrasonicsensor1 = robot1.getUltrasonicSensor(2); // port 2
        IColorSensor colorsensor1 = robot1.getColorSensor(5); // port 5
        
        // Turns left by half the reading until it is at most 1; angle1 / 2 divides ints before 0.5
        // is added, so a reading of 90 turns 45, then 45 turns 22.
        int angle1 = compasssensor1.getAngle();
        while (angle1 > 1) {
            int angleToTurn = (int) ((angle1) / 2 + 0.5);
            pilot1.turnLeftByAngle(angleToTurn, 0, 100);
            angle1 = compasssensor1.getAngle();
        }
        Thread.sleep(100);
        compasssensor1.setZeroAngle();
        // Rises by one per pass, so messages read 'Hello football2 - 10000', then '- 10001' and so
        // on.
        int messageID = 10000;
        while (true) {
            robot1.getBallPosition();
            robot1.sendMessage("football2", "Hello football2 - " + messageID++);
            double ir = irsensor1.getAngle();
            double us = ultrasonicsensor1.getDistance();
            int state1 = 0;
            // NaN also counts as a ball signal, since NaN != 0 is true; state 1 handles it with a
            // fixed 90-degree turn.
            if (ir != 0 && us > 5) { // chase ball
                state1 = 1;
            } else {
                // Reached when ir is 0 or us is at most 5; e.g. ir 0 with us 30 gives state 2,
                // while ir 40 with us 3 falls to the colour check.
                if (us > 15) { // search ball
                    state1 = 2;
                } else { // check gate
                    int color = colorsensor1.getColor();
                    angle1 = compasssensor1.getAngle();
                    // Colour 1 or 5 gives state 3 unless the heading is within 2 of 0, colour 4
                    // gives state 4 unless within 2 of 90, and colour 3 gives state 5 unless
                    // within 2 of 270; an in-window heading or any other colour gives state 6.
                    if ((color == 1 || color == 5) && (angle1 > 2 && angle1 < 358)) {
                        state1 = 3;
                    } else if (color == 4 && (angle1 < 88 || angle1 > 92)) {
                        state1 = 4;
                    } else if (color == 3 && (angle1 < 268 || angle1 > 272)) {
                        state1 = 5;
                    } else {
                        state1 = 6; // move forward
                    }
                }
            }
            if (state1 == 1) { // chase ball
                if (Double.isNaN(ir)) {
                    pilot1.turnRightByAngle(90, 0, 100);
                } else {
                    // Turns right by half the IR angle, truncated toward zero, e.g. 45.0 gives 22
                    // and -30.0 gives -15.
                    pilot1.turnRightByAngle((int) (ir / 2), 0, 100);
                }
            } else if (state1 == 2) { // search ball
                pilot1.forward(0, 100);
            } else if (state1 == 3) {
                if (angle1 >= 270) {
                    pilot1.turnLeftByAngle(90, 0, 100);
                    pilot1.turnRightArcByAngle((int) (us + 4.8), 360 - angle1, 0, 100);
                    pilot1.turnRightByAngle(90, 0, 100);
                }else if (angle1 >= 180) {
                    pilot1.turnLeftByAngle(90, 0, 100);
                    pilot1.turnRightArcByAngle((int) (us + 4.8), (angle1 - 180) + 90, 0, 100);
                    pilot1.turnRightByAngle(90, 0, 100);
                }else if (angle1 >= 90) {
                    pilot1.turnRightByAngle(90, 0, 100);
                    pilot1.turnLeftArcByAngle((int) (us + 4.8), (angle1 - 90) + 90, 0, 100);
                    pilot1.turnLeftByAngle(90, 0, 100);
                }else if (angle1 > 0) {
                    pilot1.turnRightByAngle(90, 0, 100);
                    pilot1.turnLeftArcByAngle((int) (us + 4.8), angle1, 0, 100);
                    pilot1.turnLeftByAngle(90, 0, 100);
                }
            } else if (state1 == 4) {
                if (angle1 > 270) {
                    pilot1.turnLeftByAngle(90, 0, 100);
                    pilot1.turnRightArcByAngle((int) (us + 4.8), (360 - angle1) + 90, 0, 100);
                    pilot1.turnRightByAngle(90, 0, 100);
                }else if (angle1 >= 180) {
                    pilot1.turnRightByAngle(90, 0, 100);
                    pilot1.turnLeftArcByAngle((int) (us + 4.8), (angle1 - 180) + 90, 0, 100);
                    pilot1.turnLeftByAngle(90, 0, 100);
                }else if (angle1 >= 90) {
                    pilot1.turnRightByAngle(90, 0, 100);
                    pilot1.turnLeftArcByAngle((int) (us + 4.8), angle1 - 90, 0, 100);
                    pilot1.turnLeftByAngle(90, 0, 100);
                }else if (angle1 >= 0) {
                    pilot1.turnLeftByAngle(90, 0, 100);
                    pilot1.turnRightArcByAngle((int) (us + 4.8), 90 - angle1, 0, 100);
                    pilot1.turnRightByAngle(90, 0, 100);
                }
            } else if (state1 == 5) {
                if (angle1 >= 270) {
                    pilot1.turnRightByAngle(90, 0, 100);
                    pilot1.turnLeftArcByAngle((int) (us + 4.8), angle1 - 270, 0, 100);
                    pilot1.turnLeftByAngle(90, 0, 100);
                }else if (angle1 >= 180) {
                    pilot1.turnLeftByAngle(90, 0, 100);
                    pilot1.turnRightArcByAngle((int) (us + 4.8), 270 - angle1, 0, 100);
                    pilot1.turnRightByAngle(90, 0, 100);
                }else if (angle1 >= 90) {
                    pilot1.turnLeftByAngle(90, 0, 100);
                    pilot1.turnRightArcByAngle((int) (us + 4.8), 180 - angle1, 0, 100);
                    pilot1.turnRightByAngle(90, 0, 100);
                }else if (angle1 >= 0) {
                    pilot1.turnRightByAngle(90, 0, 100);
                    pilot1.turnLeftArcByAngle((int) (us + 4.8), angle1 + 90, 0, 100);
                    pilot1.turnLeftByAngle(90, 0, 100);
                }
            } else if (state1 == 6) { // move forward
                pilot1.forward(0, 50);
            } else { // stop
                pilot1.stop();
            }
            // Fixes an 80 ms gap between passes; an interrupt here throws InterruptedException out
            // of the loop.
            Thread.sleep(80);
        }
    }
    
    /**
     * Same flow as runFootball1 for 'football2', placed at (320, 40) facing 180 and aligned to 180
     * rather than 0.
     */
    public static void runFootball2() throws InterruptedException {
        IRobot robot2 = RobotKit.createRobot("football2", config, 320, 40, 180);
        if (robot2 == null) {
            System.out.println("Cannot create robot.");
            return;
        }
        IPilot pilot2 = robot2.getPilot();
        IIRSeekerSensor irsensor2 = robot2.getIRSeekerSensor(3); // port 3
        ICompassSensor compasssensor2 = robot2.getCompassSensor(4); // port 4
        IUltrasonicSensor ultrasonicsensor2 = robot2.getUltrasonicSensor(2); // port 2
        IColorSensor colorsensor2 = robot2.getColorSensor(5); // port 5
        double angle2 = compasssensor2.getAngle();
        // Aligns to 180 within 1 degree by turning half the rest each time, rounded, e.g. 177 turns
        // -1 (to the right) and 190 turns 5.
        while (angle2 < 179 || angle2 > 181) {
            int angleToTurn = (int) Math.round((angle2 - 180) / 2.0);
            pilot2.turnLeftByAngle(angleToTurn, 0, 100);
            angle2 = compasssensor2.getAngle();
        }
        Thread.sleep(100);
        compasssensor2.setZeroAngle();
        int messageID = 10000;
        while (true) {
            robot2.getBallPosition();
            robot2.sendMessage("football1", "Hello football1 - " + messageID++);
            double ir = irsensor2.getAngle();
            double us = ultrasonicsensor2.getDistance();
            int state2 = 0;

            // Same state choice as robot 1, but angle2 is a double, so the windows compare
            // fractional headings, e.g. 2.5 already counts as outside the 0 window.
            if (ir != 0 && us > 5) { // chase ball
                state2 = 1;
            } else {
                if (us > 15) { // search ball
                    state2 = 2;
                } else { // check gate
                    int color = colorsensor2.getColor();
                    angle2 = compasssensor2.getAngle();
                    if ((color == 1 || color == 5) && (angle2 > 2 && angle2 < 358)) {
                        state2 = 3;
                    } else if (color == 4 && (angle2 < 88 || angle2 > 92)) {
                        state2 = 4;
                    } else if (color == 3 && (angle2 < 268 || angle2 > 272)) {
                        state2 = 5;
                    } else {
                        state2 = 6; // move forward
                    }
                }
            }
            
            // NaN steers left with 89; otherwise it steers right by the whole IR angle, truncated,
            // e.g. 37.9 gives 37, instead of half as robot 1 does.
            if (state2 == 1) { // chase ball
                if (Double.isNaN(ir)) {
                    pilot2.steerLeft(89, 0, 100);
                } else {
                    pilot2.steerRight((int) (ir), 0, 100);
                }
            } else if (state2 == 2) { // search ball
                // Searching steers left with 0 as the first argument rather than calling forward.
                pilot2.steerLeft(0, 0, 100);
            } else if (state2 == 3) {
                if (angle2 >= 270) {
                    pilot2.turnLeftByAngle(90, 0, 100);
                    pilot2.turnRightArcByAngle((int) (us + 4.8), (int) (360 - angle2), 0, 100);
                    pilot2.turnRightByAngle(90, 0, 100);
                }else if (angle2 >= 180) {
                    pilot2.turnLeftByAngle(90, 0, 100);
                    pilot2.turnRightArcByAngle((int) (us + 4.8), (int) ((angle2 - 180) + 90), 0, 100);
                    pilot2.turnRightByAngle(90, 0, 100);
                }else if (angle2 >= 90) {
                    pilot2.turnRightByAngle(90, 0, 100);
                    pilot2.turnLeftArcByAngle((int) (us + 4.8), (int) ((angle2 - 90) + 90), 0, 100);
                    pilot2.turnLeftByAngle(90, 0, 100);
                }else if (angle2 > 0) {
                    pilot2.turnRightByAngle(90, 0, 100);
                    pilot2.turnLeftArcByAngle((int) (us + 4.8), (int) (angle2), 0, 100);
                    pilot2.turnLeftByAngle(90, 0, 100);
                }
            } else if (state2 == 4) {
                if (angle2 > 270) {
                    pilot2.turnLeftByAngle(90, 0, 100);
                    pilot2.turnRightArcByAngle((int) (us + 4.8), (int) ((360 - angle2) + 90), 0, 100);
                    pilot2.turnRightByAngle(90, 0, 100);
                }else if (angle2 >= 180) {
                    pilot2.turnRightByAngle(90, 0, 100);
                    pilot2.turnLeftArcByAngle((int) (us + 4.8), (int) ((angle2 - 180) + 90), 0, 100);
                    pilot2.turnLeftByAngle(90, 0, 100);
                }else if (angle2 >= 90) {
                    pilot2.turnRightByAngle(90, 0, 100);
                    pilot2.turnLeftArcByAngle((int) (us + 4.8), (int) (angle2 - 90), 0, 100);
                    pilot2.turnLeftByAngle(90, 0, 100);
                }else if (angle2 >= 0) {
                    pilot2.turnLeftByAngle(90, 0, 100);
                    pilot2.turnRightArcByAngle((int) (us + 4.8), (int) (90 - angle2), 0, 100);
                    pilot2.turnRightByAngle(90, 0, 100);
                }
            } else if (state2 == 5) {
                if (angle2 >= 270) {
                    pilot2.turnRightByAngle(90, 0, 100);
                    pilot2.turnLeftArcByAngle((int) (us + 4.8), (int) (angle2 - 270), 0, 100);
                    pilot2.turnLeftByAngle(90, 0, 100);
                }else if (angle2 >= 180) {
                    pilot2.turnLeftByAngle(90, 0, 100);
                    pilot2.turnRightArcByAngle((int) (us + 4.8), (int) (270 - angle2), 0, 100);
                    pilot2.turnRightByAngle(90, 0, 100);
                }else if (angle2 >= 90) {
                    pilot2.turnLeftByAngle(90, 0, 100);
                    pilot2.turnRightArcByAngle((int) (us + 4.8), (int) (180 - angle2), 0, 100);
                    pilot2.turnRightByAngle(90, 0, 100);
                }else if (angle2 >= 0) {
                    pilot2.turnRightByAngle(90, 0, 100);
                    pilot2.turnLeftArcByAngle((int) (us + 4.8), (int) (angle2 + 90), 0, 100);
                    pilot2.turnLeftByAngle(90, 0, 100);
                }
            } else if (state2 == 6) { // move forward
                pilot2.forward(0, 50);
            } else { // stop
                pilot2.stop();
            }
            // Same 80 ms gap between passes as robot 1.
            Thread.sleep(80);
        }
    }
}
