/*
 * Builds an XML description of every robot held in a RobotConfigData and writes it to data.xml.
 * run creates a DOM with a robots root. Under it goes one robot element per config, with a name
 * attribute, wheelDiameter, trackWidth and maxRpm values, then motors and sensors. Only enabled
 * entries are listed, each with its array index as text. Type and wheel names come from the static
 * tables. The document is then written with indentation, on the calling thread when run is invoked
 * directly.
 */
package vn.edu.solbebex.robot.view.gui;

import java.io.File;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import vn.edu.solbebex.robot.view.gui.aux.RobotConfigData;
import vn.edu.solbebex.robot.view.gui.config.RobotConfig;

public final class RobotXmlWriter implements Runnable {
    
    private RobotConfigData source;

    /**
     * This table is indexed by getMotorMode, so mode 0 is LARGE, 1 is MEDIUM and 2 is NXT. Any
     * other mode throws ArrayIndexOutOfBoundsException.
     */
    private static String[] motorTypes = new String[] { "LARGE" , "MEDIUM" , "NXT" };
    
    /**
     * This table is indexed by the motor port minus 12, so port 12 gives left, 13 gives right and
     * 14 gives unknown.
     */
    private static String[] wheelSides = new String[] { "left" , "right", "unknown" };
    
    /**
     * This table is indexed directly by getSensorPort, so valid values run from 0 to 12.
     */
    private static String[] sensorTypes = new String[]{ "MOTOR" , "LIGHT" , "TOUCH" , "SOUND" , "US" , "GEAR" , "COLOR" , "ANGLE" , "GYRO" , "ACCEL" , "COMPASS" , "IRSEEKER" , "GUN" };
    
    public RobotXmlWriter(RobotConfigData source)
    {
	super();
	this.source = source;
    }

	@Override
	public final void run()
	{
		List<RobotConfig> robots = this.source.getRobots();
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder documentBuilder = null;
		try
		{
			documentBuilder = documentBuilderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException parserConfigurationException)
		{
			// On failure the trace is printed and documentBuilder stays null, so the newDocument
			// call below throws a NullPointerException.
			parserConfigurationException.printStackTrace();
		}
		Document document = documentBuilder.newDocument();
		document.setXmlStandalone(true);
		Element robotsElement = document.createElement("robots");
		document.appendChild(robotsElement);
		for (RobotConfig r : robots)
		{
			Element robotElement = document.createElement("robot");
			robotsElement.appendChild(robotElement);
			Attr robotNameAttr = document.createAttribute("name");
			robotNameAttr.setValue(r.getName());
			robotElement.setAttributeNode(robotNameAttr);
			Element wheelDiameterElement = document.createElement("wheelDiameter");
			// Values are written with Double.toString, so a diameter of 5.6 becomes "5.6" and 56
			// becomes "56.0".
			wheelDiameterElement.appendChild(document.createTextNode(Double.toString(r.getWheelDiameter())));
			robotElement.appendChild(wheelDiameterElement);
			Element trackWidthElement = document.createElement("trackWidth");
			trackWidthElement.appendChild(document.createTextNode(Double.toString(r.getTrackWidth())));
			robotElement.appendChild(trackWidthElement);
			Element maxRpmElement = document.createElement("maxRpm");
			maxRpmElement.appendChild(document.createTextNode(Double.toString(r.getMaxRpm())));
			robotElement.appendChild(maxRpmElement);
			Element motorsElement = document.createElement("motors");
			robotElement.appendChild(motorsElement);
			 boolean[] motors = r.getMotorsEnabled();
			 // Disabled motors are skipped but indices are kept, so enabled flags of true, false,
			 // true produce motor elements 0 and 2.
			 for (int i = 0; i < motors.length; i++)
			 {
			     if (motors[i])
			     {
			    	Element m = document.createElement("motor");
			    	m.appendChild(document.createTextNode(Integer.toString(i)));
			    	Attr motorTypeAttr = document.createAttribute("type");
			    	motorTypeAttr.setValue(motorTypes[r.getMotorMode(i)]);
					m.setAttributeNode(motorTypeAttr);
					Attr wheelAttr = document.createAttribute("wheel");
					// wheel values start at 12
					wheelAttr.setValue(wheelSides[r.getMotorPort(i) - 12]);
					m.setAttributeNode(wheelAttr);
					motorsElement.appendChild(m);
			    
			    }
			 }
			Element sensorsElement = document.createElement("sensors");
			robotElement.appendChild(sensorsElement);
			boolean[] sensors = r.getSensorsEnabled();
			// Sensors follow the same rule as motors: only enabled indices are written, and the
			// type comes from the sensor port value.
			for (int i = 0; i < sensors.length; i++)
			{
				if (sensors[i])
				{
					Element s = document.createElement("sensor");
					s.appendChild(document.createTextNode(Integer.toString(i)));
					Attr sensorTypeAttr = document.createAttribute("type");
					sensorTypeAttr.setValue(sensorTypes[r.getSensorPort(i)]);
					s.setAttributeNode(sensorTypeAttr);
					sensorsElement.appendChild(s);

				}

			}

		}
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer = null;
		try
		{
			transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// This property is read by the JDK's built-in transformer. It sets four spaces per
			// nesting level; INDENT alone does not fix the width.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
		} catch (TransformerConfigurationException transformerConfigurationException)
		{
			// If configuration fails, transformer stays null and the transform call below throws a
			// NullPointerException.
			transformerConfigurationException.printStackTrace();
		}
		DOMSource domSource = new DOMSource(document);
		// This is a relative path, so the file is created in the process working directory and is
		// replaced on every run. A failed write throws, so the caller does not go on without it.
		StreamResult streamResult = new StreamResult(new File("data.xml"));
		try {
		    transformer.transform(domSource, streamResult);
		} catch (TransformerException transformerException) {
		    throw new RuntimeException(transformerException);
		}
	}

}
